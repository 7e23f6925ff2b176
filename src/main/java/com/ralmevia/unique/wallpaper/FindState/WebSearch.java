/*
 * Runs one task screen. It opens a Google search for the task title in a WebView. A task type of
 * "0" makes the user stay for a countdown; any other type shows an interstitial ad and checks
 * whether the number of non-system apps grew. The countdown starts when the first banner loads,
 * and when it ends it calls onBackPressed, which picks the result: "1" for a finished countdown or
 * a larger app count, "2" for an install task whose interstitial has been shown twice for this
 * title. submitTask then POSTs that result through Volley and finishes the screen on a parsed
 * reply, or offers a retry dialog.
 */
package com.ralmevia.unique.wallpaper.FindState;

import XXXX.XXXXXX.XXXXX.XXXXXXX.TokenProvider;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ralmevia.unique.wallpaper.AdManager;
import com.ralmevia.unique.wallpaper.R;
import com.ralmevia.unique.wallpaper.Splash;
import com.ralmevia.unique.wallpaper.prefs.ReadTarget;
import com.ralmevia.unique.wallpaper.prefs.SessionData;
import com.ralmevia.unique.wallpaper.prefs.SessionStore;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSearch extends AppCompatActivity {

    private final String tag = WebSearch.class.getSimpleName();
    /**
     * The start value is taken in onCreate before any ad shows; the current value is refreshed
     * when the interstitial is dismissed and on back press, and the two are compared only for
     * install tasks.
     */
    int installedAppsAtStart, installedAppsNow;
    WebView webView;
    String searchTitle, taskType, taskId;
    TextView countdownText;
    RelativeLayout countdownLayout;
    CountDownTimer countDownTimer;
    /**
     * Shown as the countdown text and decremented once per tick, independently of the timer's own
     * millisecond value.
     */
    public int remainingSeconds = Splash.timerSeconds;
    AlertDialog loadingDialog;
    AlertDialog.Builder dialogBuilder;
    AdManager taskPrefs;
    AdView bannerAd, bottomBannerAd;
    private InterstitialAd interstitialAd;
    SessionStore taskRepository;
    RequestQueue requestQueue;
    String taskUrl = Splash.baseUrl + "unique_wallpaper/service_uniquewallpaper/work";


    /**
     * Counts apps without FLAG_SYSTEM; a preinstalled app that has been updated still carries the
     * flag and is not counted. On Android 11 and later the list holds only packages visible to
     * this app under its manifest's package-visibility rules.
     */
    public int countUserApps() {
        PackageManager packageManager = getPackageManager();
        int userAppCount = 0;

        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);
        for (ApplicationInfo appInfo : installedApps) {
            // Check if the application does not have the FLAG_SYSTEM flag set
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                userAppCount++;
            }
        }

        return userAppCount;
    }


    /**
     * Same counting rule as countUserApps; onCreate uses it for the starting count so the two
     * results can be compared.
     */
    public int countNonSystemApps() {
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);
        int nonSystemAppsCount = 0;
        for (ApplicationInfo appInfo : installedApps) {
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                nonSystemAppsCount++;
            }
        }
        return nonSystemAppsCount;
    }


    /**
     * Error dialog that cannot be cancelled. Retry resubmits with the same taskStatus, and "not
     * now" closes every activity in this task's affinity.
     */
    public void showNoInternetDialog(final String taskStatus,String title,String msg) {
        final View dialogView1 = getLayoutInflater().inflate(R.layout.alter_no_internet, null);
        TextView btn_retry = (TextView) dialogView1.findViewById(R.id.btn_retry);
        TextView btn_notnow = (TextView) dialogView1.findViewById(R.id.btn_notnow);
        TextView txt_title = (TextView) dialogView1.findViewById(R.id.txt_title);
        TextView txt_msg = (TextView) dialogView1.findViewById(R.id.txt_msg);

        txt_title.setText(title);
        txt_msg.setText(msg);

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setView(dialogView1);
        builder1.setCancelable(false);

        final AlertDialog dialog1 = builder1.create();
        dialog1.show();
        dialog1.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();

                ReadTarget target = new ReadTarget();
                target.setUserData(true);
                // User data is reloaded on each retry; the last-name field is sent as the unique
                // id.
                SessionData extra = taskRepository.load(target);
                submitTask(extra.getUserId(), extra.getLastName(), taskId, taskStatus);

            }
        });
        btn_notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {
                    ActivityCompat.finishAffinity(WebSearch.this);
                }
            }
        });
    }

    /**
     * The ad is shown as soon as it loads. Each display adds one to a counter stored under the
     * task title, and each dismissal recounts user apps.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, taskPrefs.getValue(AdManager.INTERSTITIAL_KEY));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // For example, a stored 1 becomes 2 on the second display, which is the value
                // onBackPressed reports as task status "2".
                int count = taskPrefs.getInt(searchTitle)+1;
                taskPrefs.putInt(searchTitle,count);
                Log.e(tag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                installedAppsNow = countUserApps();
                Log.e(tag, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Starts another load and then asks the user to leave; pressing Okay finishes the
                // screen without submitting anything.
                interstitialAd.loadAd();
                Log.e(tag, "Interstitial ad failed to load: " + adError.getErrorMessage());
                new AlertDialog.Builder(WebSearch.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage("Please try again Because Ads not open")
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
                Log.d(tag, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(tag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(tag, "Interstitial ad impression logged!");
            }
        };

        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();
        interstitialAd.loadAd(loadAdConfig);
    }

    public void loadTopBanner() {
        // Both banners use the same placement key; a banner that fails only logs its error and
        // never starts the countdown.
        bannerAd = new AdView(this, taskPrefs.getValue(AdManager.BANNER_KEY), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FbBanner", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (taskType.equals("0")) {
                    // The null check lets only the first banner to load start the timer. If
                    // neither banner loads, a countdown task never counts down.
                    if (countDownTimer == null) {
                        startCountdown();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        bannerAd.setAdListener(adListener);
        bannerAd.loadAd();
    }

    public void loadBottomBanner() {
        bottomBannerAd = new AdView(this, taskPrefs.getValue(AdManager.BANNER_KEY), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container2);
        adContainer.addView(bottomBannerAd);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FbBanner", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (taskType.equals("0")) {
                    if (countDownTimer == null) {
                        startCountdown();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        bottomBannerAd.setAdListener(adListener);
        bottomBannerAd.loadAd();
    }

    /**
     * Shows the countdown and ticks every 1000 ms. With timerSeconds 30, the first tick shows 30,
     * and remainingSeconds falls by one on each later tick.
     */
    public void startCountdown() {
        countdownLayout.setVisibility(View.VISIBLE);
        long timerDuration = Splash.timerSeconds * 1000L;
        countDownTimer = new CountDownTimer(timerDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                countdownText.setText(String.valueOf(remainingSeconds));
                remainingSeconds--;
            }

            @Override
            public void onFinish() {
                // onBackPressed treats the text "0" as proof that the countdown finished, so this
                // value must match that check.
                countdownText.setText("0");
                Toasty.success(WebSearch.this, "Success !!", Toast.LENGTH_SHORT, true).show();
                // Sends completion through the same path as a manual back press, which submits
                // status "1".
                onBackPressed();
            }
        };
        countDownTimer.start();
    }

    /**
     * Shows the loading dialog, then POSTs the task result as form fields. Any JSON reply that
     * parses finishes the screen, while errors or an unparsable reply open the retry dialog.
     */
    public void submitTask(final String userId, final String uId, final String taskID, final String taskStatus) {
        Log.e("All_DATA", userId + ", " + uId + ", " + taskID + ", " + taskStatus);

        showLoadingDialog();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, taskUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // strip a UTF-8 byte order mark that was decoded as Latin-1
                    JSONObject json = new JSONObject(response.replace("\u00ef\u00bb\u00bf", ""));

                    String status = json.getString("status");
                    String message = json.getString("message");

                    // Only a status other than "1" shows the server's message; the screen closes
                    // either way.
                    if (!status.equals("1")) {
                        Toast.makeText(WebSearch.this, message, Toast.LENGTH_SHORT).show();
                    }
                    loadingDialog.cancel();
                    finish();

                    Log.e("All_DATA", status + ", " + message);


                } catch (JSONException e) {
                    e.printStackTrace();

                    loadingDialog.cancel();
                    showNoInternetDialog(taskStatus,"Server Error !","Check your connection and \n try again.");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();

                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // first to get its own title.
                if (error instanceof NoConnectionError) {
                    showNoInternetDialog(taskStatus,"No Intenet Connection !","Check your connection and \n try again.");
                } else if (error instanceof ServerError) {
                    showNoInternetDialog(taskStatus,"Server Error !","Check your connection and \n try again.");
                } else if (error instanceof AuthFailureError) {
                    // no dialog for this error type
                } else if (error instanceof NetworkError) {
                    showNoInternetDialog(taskStatus,"Server Coonection Error !","Check your connection and \n try again.");
                } else if (error instanceof TimeoutError) {
                    showNoInternetDialog(taskStatus,"Connection Timeout error !","Check your connection and \n try again.");
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("user_id", userId);
                params.put("unique_id", uId);
                params.put("task_id", taskID);
                params.put("task_status", taskStatus);
                params.put("key", TokenProvider.token());

                return params;
            }
        };

        // 10000 ms initial timeout, 1 retry, backoff multiplier 1: the retry waits 10000 + 10000 ×
        // 1 = 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                1));
        requestQueue.add(stringRequest);
    }


    /**
     * Builds a new dialog on every call and overwrites loadingDialog, so cancel and dismiss act on
     * the most recent one.
     */
    public void showLoadingDialog() {

        final View dialogView = getLayoutInflater().inflate(R.layout.alter_avi, null);
        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) dialogView.findViewById(R.id.avi);
        avi.setIndicator("BallTrianglePathIndicator");
        avi.smoothToShow();

        dialogBuilder = new AlertDialog.Builder(WebSearch.this);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        loadingDialog = dialogBuilder.create();
        loadingDialog.show();
        loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Decides the task result. Paths that call submitTask return without calling super, so the
     * screen closes only when the server reply finishes it.
     */
    @Override
    public void onBackPressed() {
        installedAppsNow = countUserApps();
        SessionData extra;
        ReadTarget target;
        if (taskType.equals("0")) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // A back press before the timer reaches zero cancels it, shows "Failed" and leaves the
            // screen without submitting.
            if (countdownText.getText().toString().equals("0")) {
                target = new ReadTarget();
                target.setUserData(true);
                extra = taskRepository.load(target);
                submitTask(extra.getUserId(), extra.getLastName(), taskId, "1");
                return;
            } else {
                Toasty.error(WebSearch.this, "Failed !!", Toast.LENGTH_SHORT, true).show();
            }
        } else {
            // an install task succeeds when the number of user apps has grown
            if (installedAppsAtStart < installedAppsNow) {
                Toasty.success(this, "Success !!", Toast.LENGTH_SHORT, true).show();

                target = new ReadTarget();
                target.setUserData(true);
                extra = taskRepository.load(target);
                submitTask(extra.getUserId(), extra.getLastName(), taskId, "1");
                return;
            } else {
                Toasty.error(WebSearch.this, "Failed !!", Toast.LENGTH_SHORT, true).show();
            }
            int count = taskPrefs.getInt(searchTitle);
            Log.e("Count", "==" + String.valueOf(count));
            // Exactly 2 submits status "2"; a count of 0, 1, 3 or more falls through to a plain
            // back with nothing sent.
            if (count == 2) {
                target = new ReadTarget();
                target.setUserData(true);
                extra = taskRepository.load(target);
                submitTask(extra.getUserId(), extra.getLastName(), taskId, "2");
                return;
            }


        }

        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_search);

        taskPrefs = new AdManager(WebSearch.this);
        requestQueue = Volley.newRequestQueue(this);
        loadTopBanner();
        loadBottomBanner();
        taskPrefs.mark(AdManager.SEARCH_KEY);
        taskRepository = new SessionStore(WebSearch.this);

        installedAppsAtStart = countNonSystemApps();
        searchTitle = getIntent().getStringExtra("tital");
        taskType = getIntent().getStringExtra("task");
        taskId = getIntent().getStringExtra("task_id");
        // Uri.encode escapes spaces and symbols in the title, so "Tamil Nadu" becomes
        // "Tamil%20Nadu" in the query.
        String finalquery = "https://www.google.com/search?q=" + Uri.encode(searchTitle);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl(finalquery);

        countdownText = findViewById(R.id.counttime);
        countdownLayout = findViewById(R.id.relative_txt);
        // Any type other than "0" is an install task: the countdown is hidden and the interstitial
        // is requested.
        if (!taskType.equals("0")) {

            countdownLayout.setVisibility(View.GONE);
            loadInterstitialAd();
            Toasty.info(WebSearch.this, "Install App !!", Toast.LENGTH_SHORT, true).show();
            Log.e("NUMBER_OF_INSTALL", "==" + String.valueOf(countNonSystemApps()));
        }
    }

    @Override
    public void onDestroy() {
        // Pending requests are dropped and the queue's threads end with the screen; a countdown
        // still running would otherwise submit the task from the closed screen.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Destroyed and cleared so its listener can no longer act on this finished activity.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // Each banner is destroyed only if it was created, since onCreate could stop before
        // building both.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (bottomBannerAd != null) {
            bottomBannerAd.destroy();
        }

        super.onDestroy();
    }


}
