package com.ralmevia.unique.wallpaper.History;

import XXXX.XXXXXX.XXXXX.XXXXXXX.TokenProvider;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

/**
 * Lists the user's withdrawal history from historyUrl in a RecyclerView. Each request shows a
 * loading dialog that cannot be cancelled, and each response path closes it.
 */
public class History extends AppCompatActivity {
    AdManager adManager;
    SessionStore sessionManager;
    SessionData userSession;
    AlertDialog.Builder progressBuilder;
    AlertDialog progressDialog;
    AdView adView;
    RequestQueue requestQueue;
    String historyUrl = Splash.baseUrl + "unique_wallpaper/service_uniquewallpaper/withdraw_history";
    private RecyclerView.Adapter adapter;
    private List<HistoryItem> historyItems;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * With mode 1 the first button reloads the history. Any other mode only closes the dialog.
     * Every caller in this class passes 1. The second button leaves the screen.
     */
    public void showErrorDialog(final int i, String str, String str2) {
        View inflate = getLayoutInflater().inflate(R.layout.alter_no_internet, null);
        TextView textView = (TextView) inflate.findViewById(R.id.btn_retry);
        TextView textView2 = (TextView) inflate.findViewById(R.id.btn_notnow);
        TextView textView3 = (TextView) inflate.findViewById(R.id.txt_title);
        TextView textView4 = (TextView) inflate.findViewById(R.id.txt_msg);
        textView3.setText(str);
        textView4.setText(str2);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setView(inflate);
        builder2.setCancelable(false);
        final AlertDialog create = builder2.create();
        create.show();
        create.getWindow().setLayout(-2, -2);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                create.dismiss();
                if (i == 1) {
                    SessionStore sessionStore = History.this.sessionManager;
                    ReadTarget readTarget = new ReadTarget();
                    readTarget.setUserData(true);
                    // The session is read again when the button is clicked.
                    SessionData a2 = sessionStore.load(readTarget);
                    History.this.loadHistory(a2.getUserId(), a2.getLastName());
                }
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                create.dismiss();
                History.this.onBackPressed();
            }
        });
    }

    public void loadBannerAd() {
        adView = new AdView(this, adManager.getValue(AdManager.BANNER_KEY), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    /**
     * Loads withdraw entries and rebuilds the adapter from historyItems. Entries are appended to
     * the list created in onCreate, and the list is never cleared here, so each successful call
     * adds to what earlier calls added.
     */
    public void loadHistory(final String str, final String str2) {
        showLoadingDialog();
        Request<String> r0 = new StringRequest(1, this.historyUrl, new Response.Listener<String>() {
            public void onResponse(String str) {
                try {
                    JSONObject jSONObject = new JSONObject(str.toString().replace("ï»¿", ""));
                    String string = jSONObject.getString("status");
                    String string2 = jSONObject.getString("message");
                    Log.e("All_DATA", string + ", " + string2);
                    if (string.equals("0")) {
                        History.this.progressDialog.cancel();
                        Toast.makeText(History.this, string2, 1).show();
                    } else {
                        JSONArray jSONArray = jSONObject.getJSONArray("withdraw");
                        // The loop walks the array from the last index down, so rows appear in
                        // reverse server order. For 3 entries that is indices 2, 1, 0.
                        for (int length = jSONArray.length() - 1; length >= 0; length--) {
                            try {
                                JSONObject jSONObject2 = jSONArray.getJSONObject(length);
                                String string3 = jSONObject2.getString("amount");
                                String string4 = jSONObject2.getString("mobile");
                                String string5 = jSONObject2.getString("status");
                                String string6 = jSONObject2.getString("pay_datetime");
                                HistoryItem mWHistoryModel = new HistoryItem();
                                mWHistoryModel.setAmount(string3);
                                mWHistoryModel.setMobile(string4);
                                mWHistoryModel.setStatus(string5);
                                mWHistoryModel.setPayDatetime(string6);
                                History.this.historyItems.add(mWHistoryModel);
                                Log.e("HISTORY", "amount = " + string3 + "\npoint = " + string4 + "\nstatu = " + string5 + "\ncreatedTime = " + string6 + "\n");
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                                // The dialog is dismissed here and cancelled again after the loop
                                // ends.
                                History.this.progressDialog.dismiss();
                            }
                        }
                        History.this.progressDialog.cancel();
                    }
                } catch (JSONException e3) {
                    e3.printStackTrace();
                    History.this.progressDialog.cancel();
                }
                // This runs after every response that reaches the success callback, including
                // status "0" and parse failures. The list is redrawn from whatever historyItems
                // holds at that point.
                History.this.adapter = new HistoryAdapter(History.this.getApplicationContext(), History.this.historyItems);
                History.this.recyclerView.setAdapter(History.this.adapter);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError tVar) {
                History.this.progressDialog.dismiss();
                String str = "Server Coonection Error !";
                String str2 = "No Intenet Connection !";
                // Error types are checked in this order. For AuthFailureError, or any type not listed
                // here, the loading dialog is closed and no dialog is shown.
                if (tVar instanceof NoConnectionError) {
                    History.this.showErrorDialog(1, str2, "Check your connection and \n try again.");
                } else if (tVar instanceof ServerError) {
                    History.this.showErrorDialog(1, "Server Error !", "Check your connection and \n try again.");
                } else if (!(tVar instanceof AuthFailureError)) {
                    if (tVar instanceof NetworkError) {
                        History.this.showErrorDialog(1, str, "Check your connection and \n try again.");
                    } else if (tVar instanceof TimeoutError) {
                        History.this.showErrorDialog(1, "Connection Timeout error !", "Check your connection and \n try again.");
                    }
                }
            }
        }) {
            // These are the form fields sent with the history request.
            protected Map<String, String> getParams() {
                HashMap hashMap = new HashMap();
                hashMap.put("user_id", str);
                hashMap.put("unique_id", str2);
                hashMap.put("key", TokenProvider.token());
                return hashMap;
            }
        };
        r0.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        this.requestQueue.add(r0);
    }

    public void showLoadingDialog() {
        View inflate = getLayoutInflater().inflate(R.layout.alter_avi, null);
        AVLoadingIndicatorView aVLoadingIndicatorView = (AVLoadingIndicatorView) inflate.findViewById(R.id.avi);
        aVLoadingIndicatorView.setIndicator("BallTrianglePathIndicator");
        aVLoadingIndicatorView.smoothToShow();
        this.progressBuilder = new AlertDialog.Builder(this);
        this.progressBuilder.setView(inflate);
        this.progressBuilder.setCancelable(false);
        this.progressDialog = this.progressBuilder.create();
        this.progressDialog.show();
        this.progressDialog.getWindow().setLayout(-2, -2);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_history);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        adManager = new AdManager(this);
        loadBannerAd();
        // The list must exist before loadHistory runs, because the response callback adds to it.
        this.historyItems = new ArrayList();
        this.layoutManager = new LinearLayoutManager(this);
        this.layoutManager.setOrientation(1);
        // Changes to the rows do not resize the RecyclerView itself.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.sessionManager = new SessionStore(this);
        this.requestQueue = Volley.newRequestQueue(this);
        ReadTarget readTarget = new ReadTarget();
        readTarget.setUserData(true);
        this.userSession = this.sessionManager.load(readTarget);
        // This is called last so that recyclerView, historyItems and sessionManager are already
        // set up when the callback runs.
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
