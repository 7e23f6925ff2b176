/*
 * Screen that shows a user's balance from the server and sends withdrawal requests. onCreate loads
 * the saved user session, posts for the balance, and connects the withdraw button to
 * submitWithdraw; a successful withdrawal reloads the balance. Each request opens a blocking
 * loading dialog held in one shared field, which the response callbacks close. Failures open
 * showErrorDialog, whose mode decides whether retry reloads the balance or sends the withdrawal
 * again. Every request goes through one Volley queue, which onDestroy cancels and stops.
 */
package com.ralmevia.unique.wallpaper.FindState;

import XXXX.XXXXXX.XXXXX.XXXXXXX.TokenProvider;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.ralmevia.unique.wallpaper.prefs.AppUtils;
import com.ralmevia.unique.wallpaper.prefs.ReadTarget;
import com.ralmevia.unique.wallpaper.prefs.SessionData;
import com.ralmevia.unique.wallpaper.prefs.SessionStore;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class upad extends AppCompatActivity {
    EditText amountInput;
    TextView balanceText, pointText, withdrawButton;
    AdManager adManager;
    /**
     * Replaced on each showLoadingDialog call. The callbacks close whichever dialog is stored here
     * when the response arrives, so only the latest loading dialog can be reached.
     */
    AlertDialog.Builder progressBuilder;
    AlertDialog progressDialog;
    AdView adView;
    RequestQueue requestQueue;
    SessionStore sessionManager;
    /**
     * Read once in onCreate and used by the withdraw button. Retries and the refresh after a
     * withdrawal load a fresh copy from sessionManager instead.
     */
    SessionData userSession;
    /**
     * Both endpoints are built from Splash.baseUrl when this activity object is created, so
     * baseUrl has to be set before then.
     */
    String balanceUrl = Splash.baseUrl + "unique_wallpaper/service_uniquewallpaper/getBalance",
            withdrawUrl = Splash.baseUrl + "unique_wallpaper/service_uniquewallpaper/withdrowReq";

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts the same as the back button.
        onBackPressed();
        return true;
    }

    /**
     * Builds a dialog from alter_no_internet with the given title and message; it cannot be
     * cancelled. In mode 0 retry reloads the session and calls loadBalance. In mode 2 the single
     * button only closes the dialog. Any other mode sends the withdrawal again. Not now closes the
     * dialog and leaves the screen through back.
     */
    public void showErrorDialog(final int mode, String title, String message) {
        View dialogView = getLayoutInflater().inflate(R.layout.alter_no_internet, null);
        TextView retryButton = dialogView.findViewById(R.id.btn_retry);
        TextView notNowButton = dialogView.findViewById(R.id.btn_notnow);
        // Mode 2 is a plain notice, so the second button is removed and the first one reads "Ok".
        if (mode == 2) {
            retryButton.setText("Ok");
            notNowButton.setVisibility(View.GONE);
        }
        TextView titleText = dialogView.findViewById(R.id.txt_title);
        TextView messageText = dialogView.findViewById(R.id.txt_msg);
        titleText.setText(title);
        messageText.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The size is set after show().
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                if (mode != 2) {
                    if (mode == 0) {
                        ReadTarget readTarget = new ReadTarget();
                        readTarget.setUserData(true);
                        // The session is loaded again when retry is clicked instead of reusing
                        // userSession.
                        SessionData session = upad.this.sessionManager.load(readTarget);
                        upad.this.loadBalance(session.getUserId(), session.getLastName());
                        return;
                    }
                    // Any mode other than 0 and 2 ends here and sends the text now in the amount
                    // field, which may differ from the amount of the failed attempt.
                    ReadTarget readTarget = new ReadTarget();
                    readTarget.setUserData(true);
                    SessionData session = upad.this.sessionManager.load(readTarget);
                    upad.this.submitWithdraw(session.getUserId(), session.getLastName(), upad.this.amountInput.getText().toString());
                }
            }
        });
        notNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // After a failed request, "not now" leaves the whole screen, not just the dialog.
                upad.this.onBackPressed();
            }
        });
    }

    /**
     * Sends a withdrawal of amount for the user userId with uniqueId. Its error dialogs use mode 1,
     * so a retry calls this method again.
     */
    public void submitWithdraw(final String userId, final String uniqueId, final String amount) {
        Log.e("All_DATA", userId + ", " + uniqueId + ", " + amount);
        // Opens a new loading dialog. Every path through both callbacks closes it, but if
        // onDestroy cancels the request, neither callback runs.
        showLoadingDialog();
        Request<String> request = new StringRequest(Request.Method.POST, this.withdrawUrl, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    // That character sequence is removed wherever it appears before parsing. Any
                    // other non-JSON text raises JSONException, which closes the loading dialog
                    // and opens the error dialog, whose retry reloads the balance.
                    JSONObject json = new JSONObject(response.replace("ï»¿", ""));
                    String status = json.getString("status");
                    String message = json.getString("message");
                    // The dialog must be cancelled here, before the success branch calls
                    // loadBalance. That call opens a new loading dialog and overwrites
                    // progressDialog, so a later cancel would close the new one and leave this one
                    // open.
                    upad.this.progressDialog.cancel();
                    // Status "0" means the server refused: its message is shown as an error toast.
                    // Any other status counts as success. Both branches clear the amount field.
                    if (status.equals("0")) {
                        upad.this.amountInput.setText("");
                        Toasty.error(upad.this, message, Toast.LENGTH_SHORT, true).show();
                    } else {
                        upad.this.amountInput.setText("");
                        Toasty.success(upad.this, message, Toast.LENGTH_SHORT, true).show();
                        ReadTarget readTarget = new ReadTarget();
                        readTarget.setUserData(true);
                        // The refresh uses a freshly loaded session and passes getLastName as the
                        // unique id, the same as every other call here.
                        SessionData session = upad.this.sessionManager.load(readTarget);
                        upad.this.loadBalance(session.getUserId(), session.getLastName());
                    }
                    Log.e("All_DATA", status + ", " + message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    upad.this.progressDialog.cancel();
                    upad.this.showErrorDialog(0, "Server Error !", "Check your connection and \n try again.");
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                upad.this.progressDialog.dismiss();
                // Error types are checked in this order. For AuthFailureError, or any type not listed
                // here, the loading dialog is closed and no dialog is shown.
                if (error instanceof NoConnectionError) {
                    upad.this.showErrorDialog(1, "No Intenet Connection !", "Check your connection and \n try again.");
                } else if (error instanceof ServerError) {
                    upad.this.showErrorDialog(1, "Server Error !", "Check your connection and \n try again.");
                } else if (!(error instanceof AuthFailureError)) {
                    if (error instanceof NetworkError) {
                        upad.this.showErrorDialog(1, "Server Coonection Error !", "Check your connection and \n try again.");
                    } else if (error instanceof TimeoutError) {
                        upad.this.showErrorDialog(1, "Connection Timeout error !", "Check your connection and \n try again.");
                    }
                }
            }
        }) {
            // Volley sends these as a form-encoded POST body. TokenProvider.token() is called when
            // Volley builds the body, not when the request object is created.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("unique_id", uniqueId);
                params.put("amount", amount);
                params.put("key", TokenProvider.token());
                return params;
            }
        };
        // The timeout is 10 s with one retry. With Volley's backoff multiplier of 1.0, the retry's
        // timeout becomes 10000 + 10000 × 1.0 = 20000 ms, so the error listener can run about 30 s
        // after sending.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        this.requestQueue.add(request);
    }

    public void loadBannerAd() {
        // The banner's view is added to banner_container, below the screen's content as the layout
        // places it.
        adView = new AdView(this, this.adManager.getValue(AdManager.BANNER_KEY), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(adView);
        adView.loadAd();
    }

    /**
     * Posts user_id and unique_id and, unless status is "0", writes data.balance into balanceText.
     * Its error dialogs use mode 0, so retry calls this method again. A response that cannot be
     * parsed only closes the loading dialog and shows no message.
     */
    public void loadBalance(final String userId, final String uniqueId) {
        showLoadingDialog();
        Request<String> request = new StringRequest(Request.Method.POST, this.balanceUrl, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response.replace("ï»¿", ""));
                    String status = json.getString("status");
                    String message = json.getString("message");
                    Log.e("All_DATA", status + ", " + message);
                    // On status "0" the server message appears as an error toast and the displayed
                    // balance is left as it was.
                    if (status.equals("0")) {
                        upad.this.progressDialog.cancel();
                        Toasty.error(upad.this, message, Toast.LENGTH_SHORT, true).show();
                    } else {
                        // The balance is shown as the raw string:
                        // {"status":"1","message":"ok","data":{"balance":"120"}} puts 120 in
                        // balanceText. A missing data object or balance key goes to the catch.
                        String balance = json.getJSONObject("data").getString("balance");
                        Log.e("GET_BALANCE", "balance = " + balance + "\n");
                        upad.this.balanceText.setText(balance);
                        upad.this.progressDialog.cancel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    upad.this.progressDialog.cancel();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                upad.this.progressDialog.dismiss();
                if (error instanceof NoConnectionError) {
                    upad.this.showErrorDialog(0, "No Intenet Connection !", "Check your connection and \n try again.");
                } else if (error instanceof ServerError) {
                    upad.this.showErrorDialog(0, "Server Error !", "Check your connection and \n try again.");
                } else if (!(error instanceof AuthFailureError)) {
                    if (error instanceof NetworkError) {
                        upad.this.showErrorDialog(0, "Server Coonection Error !", "Check your connection and \n try again.");
                    } else if (error instanceof TimeoutError) {
                        upad.this.showErrorDialog(0, "Connection Timeout error !", "Check your connection and \n try again.");
                    }
                }
            }
        }) {
            // Same form fields as the withdrawal request, without the amount.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("unique_id", uniqueId);
                params.put("key", TokenProvider.token());
                return params;
            }
        };
        // Same policy as the withdrawal: a 10 s first attempt, then one retry with a 20 s timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        this.requestQueue.add(request);
    }

    /**
     * Inflates alter_avi with an animated indicator into a loading dialog that cannot be
     * cancelled. It is stored in progressDialog, replacing any earlier reference, and the window
     * is sized to wrap its content.
     */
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
        setContentView(R.layout.activity_withdraw);
        // sessionManager and requestQueue have to exist before loadBalance runs, because it uses
        // the queue.
        this.sessionManager = new SessionStore(this);
        this.requestQueue = Volley.newRequestQueue(this);
        ReadTarget readTarget = new ReadTarget();
        readTarget.setUserData(true);
        this.userSession = this.sessionManager.load(readTarget);
        // The request is asynchronous and Volley delivers its response on the main thread after
        // onCreate returns, so balanceText, looked up further down, is set by the time the
        // callback writes to it.
        loadBalance(this.userSession.getUserId(), this.userSession.getLastName());
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // adManager is created just before loadBannerAd, which reads it.
        this.adManager = new AdManager(this);
        loadBannerAd();
        this.balanceText = findViewById(R.id.txt_balance);
        this.pointText = findViewById(R.id.txt_point);
        this.amountInput = findViewById(R.id.edit_amount);
        this.withdrawButton = findViewById(R.id.txt_Withdraw);
        this.withdrawButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An empty amount field shows a long toast and sends nothing. Any non-empty text
                // is sent as typed, with no number check here.
                if (AppUtils.isNullOrEmpty(upad.this.amountInput.getText().toString())) {
                    AppUtils.showToast(upad.this, AppUtils.getStringResource(upad.this, R.string.amount_empty), Toast.LENGTH_LONG);
                    return;
                }
                // Uses the session read in onCreate, not a reloaded one.
                upad.this.submitWithdraw(upad.this.userSession.getUserId(), upad.this.userSession.getLastName(), upad.this.amountInput.getText().toString());
            }
        });
    }

    protected void onDestroy() {
        // Pending requests are dropped and the queue's threads end with the screen.
        this.requestQueue.cancelAll(request -> true);
        this.requestQueue.stop();
        // adView exists only if onCreate reached loadBannerAd.
        this.adView.destroy();
        super.onDestroy();
    }
}
