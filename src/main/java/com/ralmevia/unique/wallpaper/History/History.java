/*
 * Screen that lists a user's withdrawal history. onCreate sets up a vertical RecyclerView, the
 * banner, the session and a Volley queue, then calls loadHistory. loadHistory posts the user's ids
 * and fills historyItems from the response's withdraw array. Once a response arrives, whatever its
 * status, a new HistoryAdapter is attached over that list. Request errors open showErrorDialog,
 * whose retry calls loadHistory again, and onDestroy cancels pending requests, stops the queue and
 * destroys the banner.
 */
package com.ralmevia.unique.wallpaper.History;

import XXXX.XXXXXX.XXXXX.XXXXXXX.TokenProvider;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ralmevia.unique.wallpaper.AdManager;
import com.ralmevia.unique.wallpaper.R;
import com.ralmevia.unique.wallpaper.Splash;
import com.ralmevia.unique.wallpaper.prefs.ReadTarget;
import com.ralmevia.unique.wallpaper.prefs.SessionData;
import com.ralmevia.unique.wallpaper.prefs.SessionStore;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History extends AppCompatActivity {
    AdManager adManager;
    SessionStore sessionManager;
    SessionData userSession;
    AlertDialog.Builder progressBuilder;
    /**
     * Replaced on each showLoadingDialog call; the callbacks close whichever dialog this holds
     * when the response arrives.
     */
    AlertDialog progressDialog;
    AdView adView;
    RequestQueue requestQueue;
    /**
     * Built from Splash.baseUrl when the activity object is created.
     */
    String historyUrl = Splash.baseUrl + "unique_wallpaper/service_uniquewallpaper/withdraw_history";
    private RecyclerView.Adapter adapter;
    /**
     * Filled only by loadHistory's response handler and not cleared here. The adapter holds this
     * same list, not a copy.
     */
    private List<HistoryItem> historyItems;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts the same as the back button.
        onBackPressed();
        return true;
    }

    /**
     * Uses the same layout as the withdraw screen's error dialog, but both buttons always show.
     * Retry reloads the session and calls loadHistory only when mode is 1; any other mode just
     * closes the dialog. Not now closes the dialog and leaves the screen.
     */
    public void showErrorDialog(final int mode, String title, String message) {
        View dialogView = getLayoutInflater().inflate(R.layout.alter_no_internet, null);
        TextView retryButton = dialogView.findViewById(R.id.btn_retry);
        TextView notNowButton = dialogView.findViewById(R.id.btn_notnow);
        TextView titleText = dialogView.findViewById(R.id.txt_title);
        TextView messageText = dialogView.findViewById(R.id.txt_msg);
        titleText.setText(title);
        messageText.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                if (mode == 1) {
                    ReadTarget readTarget = new ReadTarget();
                    readTarget.setUserData(true);
                    SessionData session = History.this.sessionManager.load(readTarget);
                    History.this.loadHistory(session.getUserId(), session.getLastName());
                }
            }
        });
        notNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                History.this.onBackPressed();
            }
        });
    }

    public void loadBannerAd() {
        adView = new AdView(this, adManager.getValue(AdManager.BANNER_KEY), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    /**
     * Posts user_id and unique_id to the history endpoint while the loading dialog is shown.
     * Status "0" shows the server message as a long toast and adds no rows.
     */
    public void loadHistory(final String userId, final String uniqueId) {
        showLoadingDialog();
        Request<String> request = new StringRequest(Request.Method.POST, this.historyUrl, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response.replace("ï»¿", ""));
                    String status = json.getString("status");
                    String message = json.getString("message");
                    Log.e("All_DATA", status + ", " + message);
                    if (status.equals("0")) {
                        History.this.progressDialog.cancel();
                        Toast.makeText(History.this, message, Toast.LENGTH_LONG).show();
                    } else {
                        // A missing withdraw array goes to the outer catch.
                        JSONArray withdrawals = json.getJSONArray("withdraw");
                        // The array is read from its last element to its first, so [A, B, C]
                        // becomes rows C, B, A.
                        for (int i = withdrawals.length() - 1; i >= 0; i--) {
                            // Each element is parsed on its own. An element missing a key is
                            // skipped after its stack trace is printed, and the rest still load.
                            // That path also dismisses the loading dialog early, so the cancel
                            // after the loop then does nothing.
                            try {
                                JSONObject withdrawal = withdrawals.getJSONObject(i);
                                String amount = withdrawal.getString("amount");
                                String mobile = withdrawal.getString("mobile");
                                String payStatus = withdrawal.getString("status");
                                String payDatetime = withdrawal.getString("pay_datetime");
                                HistoryItem item = new HistoryItem();
                                item.setAmount(amount);
                                // The mobile value is stored where the adapter shows it in the
                                // points column.
                                item.setMobile(mobile);
                                item.setStatus(payStatus);
                                item.setPayDatetime(payDatetime);
                                History.this.historyItems.add(item);
                                Log.e("HISTORY", "amount = " + amount + "\npoint = " + mobile + "\nstatu = " + payStatus + "\ncreatedTime = " + payDatetime + "\n");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                History.this.progressDialog.dismiss();
                            }
                        }
                        History.this.progressDialog.cancel();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or has no status or message, closes the dialog and
                    // adds no rows.
                    e.printStackTrace();
                    History.this.progressDialog.cancel();
                }
                // This runs after every response that reaches this listener, so even an empty list
                // gets an adapter. A new adapter is created each time instead of notifying the old
                // one, and it inflates rows with the application context.
                History.this.adapter = new HistoryAdapter(History.this.getApplicationContext(), History.this.historyItems);
                History.this.recyclerView.setAdapter(History.this.adapter);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Error types are checked in the same order as on the withdraw screen. Every
                // dialog here uses mode 1, so its retry reloads the history.
                History.this.progressDialog.dismiss();
                // Error types are checked in this order. For AuthFailureError, or any type not listed
                // here, the loading dialog is closed and no dialog is shown.
                if (error instanceof NoConnectionError) {
                    History.this.showErrorDialog(1, "No Intenet Connection !", "Check your connection and \n try again.");
                } else if (error instanceof ServerError) {
                    History.this.showErrorDialog(1, "Server Error !", "Check your connection and \n try again.");
                } else if (!(error instanceof AuthFailureError)) {
                    if (error instanceof NetworkError) {
                        History.this.showErrorDialog(1, "Server Coonection Error !", "Check your connection and \n try again.");
                    } else if (error instanceof TimeoutError) {
                        History.this.showErrorDialog(1, "Connection Timeout error !", "Check your connection and \n try again.");
                    }
                }
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("unique_id", uniqueId);
                params.put("key", TokenProvider.token());
                return params;
            }
        };
        // A 10 s first attempt, then one retry whose timeout becomes 10000 + 10000 × 1.0 = 20000
        // ms under Volley's backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        this.requestQueue.add(request);
    }

    public void showLoadingDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.alter_avi, null);
        AVLoadingIndicatorView avi = dialogView.findViewById(R.id.avi);
        avi.setIndicator("BallTrianglePathIndicator");
        avi.smoothToShow();
        this.progressBuilder = new AlertDialog.Builder(this);
        this.progressBuilder.setView(dialogView);
        this.progressBuilder.setCancelable(false);
        this.progressDialog = this.progressBuilder.create();
        this.progressDialog.show();
        this.progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_history);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.recyclerView = findViewById(R.id.recyclerview);
        adManager = new AdManager(this);
        loadBannerAd();
        // historyItems has to exist before loadHistory, whose callback appends to it and passes it
        // to the adapter.
        this.historyItems = new ArrayList<>();
        this.layoutManager = new LinearLayoutManager(this);
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Fixed size tells RecyclerView that changes to the content do not change the view's own
        // size.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.sessionManager = new SessionStore(this);
        // The queue has to exist before loadHistory adds its request.
        this.requestQueue = Volley.newRequestQueue(this);
        ReadTarget readTarget = new ReadTarget();
        readTarget.setUserData(true);
        this.userSession = this.sessionManager.load(readTarget);
        // The session's last name is sent as the unique id, the same as the retry path does.
        loadHistory(this.userSession.getUserId(), this.userSession.getLastName());
    }

    protected void onDestroy() {
        // Pending requests are dropped and the queue's threads end with the screen.
        this.requestQueue.cancelAll(request -> true);
        this.requestQueue.stop();
        this.adView.destroy();
        super.onDestroy();
    }
}
