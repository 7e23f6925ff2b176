package com.ralmevia.unique.wallpaper.FindState;

import XXXX.XXXXXX.XXXXX.XXXXXXX.TokenProvider;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

/**
 * Withdraw screen. It shows the balance from balanceUrl and posts amounts to withdrawUrl for the
 * user loaded from SessionStore. Every request opens a loading dialog that cannot be cancelled, so
 * each response path has to close it.
 */
public class upad extends AppCompatActivity {
    EditText amountInput;
    TextView balanceText, pointText, withdrawButton;
    AdManager adManager;
    AlertDialog.Builder progressBuilder;
    AlertDialog progressDialog;
    AdView adView;
    RequestQueue requestQueue;
    SessionStore sessionManager;
    SessionData userSession;
    String balanceUrl = Splash.baseUrl + "unique_wallpaper/service_uniquewallpaper/getBalance",
            withdrawUrl = Splash.baseUrl + "unique_wallpaper/service_uniquewallpaper/withdrowReq";

    /**
     * The toolbar up arrow acts like the back key, and returning true marks the navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Shows a modal message built from alter_no_internet. Mode i decides what the first button
     * does: 2 only closes the dialog, 0 retries loadBalance, and any other value retries
     * submitWithdraw. The second button closes the dialog and leaves the screen.
     */
    public void showErrorDialog(final int i, String str, String str2) {
        View inflate = getLayoutInflater().inflate(R.layout.alter_no_internet, null);
        TextView textView = (TextView) inflate.findViewById(R.id.btn_retry);
        TextView textView2 = (TextView) inflate.findViewById(R.id.btn_notnow);
        // Mode 2 is a plain notice, so the second button is removed (8 is GONE) and the first one
        // reads "Ok".
        if (i == 2) {
            textView.setText("Ok");
            textView2.setVisibility(8);
        }
        TextView textView3 = (TextView) inflate.findViewById(R.id.txt_title);
        TextView textView4 = (TextView) inflate.findViewById(R.id.txt_msg);
        textView3.setText(str);
        textView4.setText(str2);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setView(inflate);
        builder2.setCancelable(false);
        final AlertDialog create = builder2.create();
        create.show();
        // The size is set after show(). -2 is WRAP_CONTENT for both width and height.
        create.getWindow().setLayout(-2, -2);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                create.dismiss();
                int mode = i;
                if (mode != 2) {
                    if (mode == 0) {
                        SessionStore sessionStore2 = upad.this.sessionManager;
                        ReadTarget readTarget = new ReadTarget();
                        readTarget.setUserData(true);
                        // The session is read again when the button is clicked instead of reusing
                        // userSession.
                        SessionData a2 = sessionStore2.load(readTarget);
                        upad.this.loadBalance(a2.getUserId(), a2.getLastName());
                        return;
                    }
                    SessionStore sessionStore22 = upad.this.sessionManager;
                    ReadTarget readTarget2 = new ReadTarget();
                    readTarget2.setUserData(true);
                    SessionData a22 = sessionStore22.load(readTarget2);
                    // The retry sends whatever amountInput holds now, not the amount of the failed
                    // request. If the field was edited or emptied in the meantime, that text goes
                    // out without the blank check in onCreate.
                    upad.this.submitWithdraw(a22.getUserId(), a22.getLastName(), upad.this.amountInput.getText().toString());
                }
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                create.dismiss();
                upad.this.onBackPressed();
            }
        });
    }

    /**
     * Sends a withdrawal of str3 for user str and unique id str2. Its error dialogs use mode 1, so
     * a retry calls this method again.
     */
    public void submitWithdraw(final String str, final String str2, final String str3) {
        Log.e("All_DATA", str + ", " + str2 + ", " + str3);
        showLoadingDialog();
        Request<String> r0 = new StringRequest(1, this.withdrawUrl, new Response.Listener<String>() {
            public void onResponse(String str) {
                try {
                    // That character sequence is removed wherever it appears before parsing. Any
                    // other non-JSON text raises JSONException, which closes the loading dialog
                    // and opens the error dialog, whose retry reloads the balance.
                    JSONObject jSONObject = new JSONObject(str.toString().replace("ï»¿", ""));
                    String string = jSONObject.getString("status");
                    String string2 = jSONObject.getString("message");
                    // The dialog is closed before either branch because the else branch calls
                    // loadBalance, which opens a new dialog and overwrites progressDialog.
                    upad.this.progressDialog.cancel();
                    // For status "0" the field is cleared and the server message is shown. Every
                    // other status also clears the field, shows the message through the other
                    // call, and reloads the balance.
                    if (string.equals("0")) {
                        upad.this.amountInput.setText("");
                        Toasty.error(upad.this, string2, 0, true).show();
                    } else {
                        upad.this.amountInput.setText("");
                        Toasty.success(upad.this, string2, 0, true).show();
                        SessionStore sessionStore = upad.this.sessionManager;
                        ReadTarget readTarget = new ReadTarget();
                        readTarget.setUserData(true);
                        SessionData a2 = sessionStore.load(readTarget);
                        upad.this.loadBalance(a2.getUserId(), a2.getLastName());
                    }
                    Log.e("All_DATA", string + ", " + string2);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    upad.this.progressDialog.cancel();
                    upad.this.showErrorDialog(0, "Server Error !", "Check your connection and \n try again.");
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError tVar) {
                upad.this.progressDialog.dismiss();
                String str = "Server Coonection Error !";
                String str2 = "No Intenet Connection !";
                // Error types are checked in this order. For AuthFailureError, or any type not listed
                // here, the loading dialog is closed and no dialog is shown.
                if (tVar instanceof NoConnectionError) {
                    upad.this.showErrorDialog(1, str2, "Check your connection and \n try again.");
                } else if (tVar instanceof ServerError) {
                    upad.this.showErrorDialog(1, "Server Error !", "Check your connection and \n try again.");
                } else if (!(tVar instanceof AuthFailureError)) {
                    if (tVar instanceof NetworkError) {
                        upad.this.showErrorDialog(1, str, "Check your connection and \n try again.");
                    } else if (tVar instanceof TimeoutError) {
                        upad.this.showErrorDialog(1, "Connection Timeout error !", "Check your connection and \n try again.");
                    }
                }
            }
        }) {
            // These are the form fields sent with the request. The amount goes exactly as typed,
            // and this class does no numeric or range check on it.
            protected Map<String, String> getParams() {
                HashMap hashMap = new HashMap();
                hashMap.put("user_id", str);
                hashMap.put("unique_id", str2);
                hashMap.put("amount", str3);
                hashMap.put("key", TokenProvider.token());
                return hashMap;
            }
        };
        r0.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        this.requestQueue.add(r0);
    }

    public void loadBannerAd() {
        adView = new AdView(this, this.adManager.getValue(AdManager.BANNER_KEY), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(adView);
        adView.loadAd();
    }

    /**
     * Fetches the balance and writes data.balance into balanceText as received. Its error dialogs
     * use mode 0, so a retry calls this method again.
     */
    public void loadBalance(final String str, final String str2) {
        showLoadingDialog();
        Request<String> r0 = new StringRequest(1, this.balanceUrl, new Response.Listener<String>() {
            public void onResponse(String str) {
                try {
                    JSONObject jSONObject = new JSONObject(str.toString().replace("ï»¿", ""));
                    String string = jSONObject.getString("status");
                    String string2 = jSONObject.getString("message");
                    Log.e("All_DATA", string + ", " + string2);
                    if (string.equals("0")) {
                        upad.this.progressDialog.cancel();
                        Toasty.error(upad.this, string2, 0, true).show();
                    } else {
                        // This is reached only when status is not "0". A missing data object or
                        // balance key lands in the catch and leaves balanceText unchanged.
                        String string3 = jSONObject.getJSONObject("data").getString("balance");
                        Log.e("GET_BALANCE", "balance = " + string3 + "\n");
                        upad.this.balanceText.setText(string3);
                        upad.this.progressDialog.cancel();
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    upad.this.progressDialog.cancel();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError tVar) {
                upad.this.progressDialog.dismiss();
                String str = "Server Coonection Error !";
                String str2 = "No Intenet Connection !";
                if (tVar instanceof NoConnectionError) {
                    upad.this.showErrorDialog(0, str2, "Check your connection and \n try again.");
                } else if (tVar instanceof ServerError) {
                    upad.this.showErrorDialog(0, "Server Error !", "Check your connection and \n try again.");
                } else if (!(tVar instanceof AuthFailureError)) {
                    if (tVar instanceof NetworkError) {
                        upad.this.showErrorDialog(0, str, "Check your connection and \n try again.");
                    } else if (tVar instanceof TimeoutError) {
                        upad.this.showErrorDialog(0, "Connection Timeout error !", "Check your connection and \n try again.");
                    }
                }
            }
        }) {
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

    /**
     * Each call builds a new loading dialog that cannot be cancelled and replaces progressDialog.
     * A dialog that is replaced while still showing can no longer be closed through the field, so
     * the current one has to be closed before another request starts.
     */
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
        setContentView((int) R.layout.activity_withdraw);
        this.sessionManager = new SessionStore(this);
        this.requestQueue = Volley.newRequestQueue(this);
        ReadTarget readTarget = new ReadTarget();
        readTarget.setUserData(true);
        this.userSession = this.sessionManager.load(readTarget);
        loadBalance(this.userSession.getUserId(), this.userSession.getLastName());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.adManager = new AdManager(this);
        loadBannerAd();
        this.balanceText = (TextView) findViewById(R.id.txt_balance);
        this.pointText = (TextView) findViewById(R.id.txt_point);
        this.amountInput = (EditText) findViewById(R.id.edit_amount);
        this.withdrawButton = (TextView) findViewById(R.id.txt_Withdraw);
        this.withdrawButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only an empty or null amount is stopped here. Any other text, including text
                // that is not a number, is sent.
                if (AppUtils.isNullOrEmpty(upad.this.amountInput.getText().toString())) {
                    AppUtils.showToast(upad.this, AppUtils.getStringResource(upad.this, R.string.amount_empty), 1);
                    return;
                }
                // This uses the session loaded once in onCreate, while the error-dialog retry
                // reloads the session.
                upad.this.submitWithdraw(upad.this.userSession.getUserId(), upad.this.userSession.getLastName(), upad.this.amountInput.getText().toString());
            }
        });
    }

    protected void onDestroy() {
        // Pending requests are dropped and the queue's threads end with the screen.
        this.requestQueue.cancelAll(request -> true);
        this.requestQueue.stop();
        this.adView.destroy();
        super.onDestroy();
    }
}
