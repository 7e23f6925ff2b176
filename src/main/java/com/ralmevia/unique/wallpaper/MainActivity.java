/*
 * Runs the app's home screen. On creation it starts the push, ad and startup services, resets
 * per-day ad state when the calendar day has changed, then posts to the status endpoint through a
 * Volley queue and loads two native ads into fixed containers. The status reply is stored through
 * appPrefs as an ad status with two point values, and a blocking spinner stays up until a callback
 * closes it; connection, server and timeout failures open a retry dialog that sends the same
 * request again. Each menu tile first shows an ad through AdManager2 and opens its screen only in
 * that ad's onClosed callback. appPrefs and requestQueue must be set in onCreate before
 * checkAppStatus or the ad loaders run, because both read them.
 */
package com.ralmevia.unique.wallpaper;

import XXXX.XXXXXX.XXXXX.XXXXXXX.TokenProvider;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;
import com.ralmevia.unique.wallpaper.FindState.FindPlace.Find;
import com.ralmevia.unique.wallpaper.FindState.Main;
import com.ralmevia.unique.wallpaper.Login.Login;
import com.ralmevia.unique.wallpaper.activity.AlbumActivity;
import com.ralmevia.unique.wallpaper.activity.Main2Activity;
import com.ralmevia.unique.wallpaper.prefs.ReadTarget;
import com.ralmevia.unique.wallpaper.prefs.SessionStore;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    AlertDialog.Builder dialogBuilder;
    LinearLayout albumLayout;
    LinearLayout startLayout;
    LinearLayout moreLayout, rateUsLayout, shareLayout;
    /**
     * Read by the More tile to decide whether a user is logged in; it is created in onCreate,
     * before that tile's listener is attached.
     */
    private SessionStore authClient;
    /**
     * Replaced on every showLoadingDialog call; the status callbacks close whichever dialog this
     * field holds when they run.
     */
    AlertDialog loadingDialog;

    /**
     * Built when the activity is constructed, so it uses Splash.baseUrl as it stands at that
     * moment.
     */
    String statusUrl = Splash.baseUrl+"unique_wallpaper/service_uniquewallpaper/check_app_status";

    /**
     * Holds the ad keys and the status values saved from the server; onCreate creates it before
     * anything in this class reads it.
     */
    AdManager appPrefs;
    /**
     * Created in onCreate just before the first status request, and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    /**
     * Below API 23, or with a null context or permission array, this returns true because there is
     * nothing to check at runtime. Any result other than PERMISSION_GRANTED means denied.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * On API 23 and up, if any of the five listed permissions is missing, it starts the system
     * prompt with request code 112 and returns false; otherwise it returns true. The answer to the
     * prompt only comes back later through onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            Log.d("TAG", "@@@ IN IF Build.VERSION.SDK_INT >= 23");
            String[] PERMISSIONS = new String[]{"android.permission.INTERNET", "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            if (!hasPermissions(this, PERMISSIONS)) {
                Log.e("TAG", "@@@ IN IF hasPermissions");
                ActivityCompat.requestPermissions(this, PERMISSIONS, 112);
                isGranted = false;
                return isGranted;
            }
            Log.e("TAG", "@@@ IN ELSE hasPermissions");
        }
        return isGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a reply to request code 786, the code that startAfterPermission uses, whose first
        // result is granted opens the next screen. Any other code, the empty result the system
        // gives when the prompt is interrupted, or a denial does nothing.
        if (requestCode != 786 || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        } else {
            openMain2();
        }
    }

    private void openMain2() {
        startActivity(new Intent(MainActivity.this, Main2Activity.class));
    }

    /**
     * On API 23 and up the next screen opens only from the permission reply; below that,
     * permissions are granted at install time, so the screen opens straight away.
     */
    private void startAfterPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 786);
        } else {
            openMain2();
        }
    }

    /**
     * Retry dismisses this dialog and calls checkAppStatus again, which shows a new spinner and
     * posts again. Not now dismisses it and goes through onBackPressed, so it arms the double-back
     * exit rather than leaving at once, unless back was already pressed within the last two
     * seconds.
     */
    public void showNoInternetDialog(int status, String title, String message) {
        View view = getLayoutInflater().inflate(R.layout.alter_no_internet, null);

        final TextView btn_retry = (TextView) view.findViewById(R.id.btn_retry);
        final TextView btn_notnow = (TextView) view.findViewById(R.id.btn_notnow);
        final TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        final TextView txt_msg = (TextView) view.findViewById(R.id.txt_msg);

        txt_title.setText(title);
        txt_msg.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // Not cancelable, so back or an outside tap cannot close it; only the two buttons do.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkAppStatus();
            }
        });

        btn_notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onBackPressed();
            }
        });
    }

    /**
     * Shows the spinner first and then queues a form POST. Every path in both callbacks closes the
     * spinner: both status branches, a JSONException, and every error type.
     */
    public void checkAppStatus() {

        showLoadingDialog();

        StringRequest sr = new StringRequest(Request.Method.POST, statusUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Strip a byte order mark that was decoded as three separate characters
                    JSONObject jsonObject = new JSONObject(response.toString().replace("\u00ef\u00bb\u00bf", ""));

                    // Missing status or message keys throw JSONException and land in the catch,
                    // which leaves the saved ad values unchanged.
                    String appStatus = jsonObject.getString("status");
                    String message = jsonObject.getString("message");

                    Log.e("STATE_GATA", appStatus + ", " + message);
                    // A status of "0" only shows the server's message as a long toast and saves
                    // nothing.
                    if (appStatus.equals("0")) {
                        loadingDialog.cancel();
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                    } else {
                        // Any other status needs a data object. All fields are read before
                        // saveAdStatus runs, so a missing field throws first and nothing is
                        // half-saved.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String status = data.getString("ads_status");

                        // Only the exact string "true" keeps the server's points. For example,
                        // "false" or "TRUE" stores that status with "No" for both points.
                        if(status.equals("true")) {
                            String view_point = data.getString("view_point");
                            String install_point = data.getString("install_point");

                            Log.e("STATE_GATA", "status = " + status + "\nview_point = " + view_point + "\ninstall_point = " + install_point+"\n");

                            appPrefs.saveAdStatus(status, view_point, install_point);

                            loadingDialog.cancel();
                        } else {
                            Log.e("STATE_GATA", "status = " + status + "\nview_point = No"+"\ninstall_point = N0\n");
                            appPrefs.saveAdStatus(status, "No", "No");

                            loadingDialog.cancel();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("STATE_GATA", e.toString());
                    loadingDialog.cancel();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                Log.e("STATE_GATA", error.toString());

                // NoConnectionError is a subclass of Volley's NetworkError, so it must be tested
                // first or it would get the generic network message. Types not listed here, such
                // as a parse error, close the spinner without showing a dialog.
                if (error instanceof NoConnectionError) {
                    showNoInternetDialog(1, "No Intenet Connection !", "Check your connection and \n try again.");
                } else if (error instanceof ServerError) {
                    showNoInternetDialog(1, "Server Error !", "Check your connection and \n try again.");
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof NetworkError) {
                    showNoInternetDialog(1, "Server Coonection Error !", "Check your connection and \n try again.");
                } else if (error instanceof TimeoutError) {
                    showNoInternetDialog(1, "Connection Timeout error !", "Check your connection and \n try again.");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", "YOUR_UID");
                params.put("key", TokenProvider.token());
                return params;
            }
        };
        // Starts with a 10000 ms timeout and allows one retry. The backoff grows the timeout by
        // timeout times 1.0, so the retry waits 10000 + 10000 = 20000 ms, about 30 s in all before
        // the error listener runs.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));

        requestQueue.add(sr);
    }

    @Override
    protected void onDestroy() {
        // Pending requests are dropped and the queue's threads end with the screen.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Both native loaders use the same placement key from appPrefs and differ only in their target
     * views. Each call makes its own NativeAd, and each successful load appends one rendered view
     * to the container.
     */
    public void loadTopNativeAd() {
        final NativeAd nativeAd = new NativeAd(this, appPrefs.getValue(AdManager.NATIVE_AD_KEY));

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("FBNATIVE", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("FBNATIVE", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("FBNATIVE", "Native ad is loaded and ready to be displayed!");
                // Only a callback for this call's own ad object renders, so a callback from any
                // other ad is ignored.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                LinearLayout nativeAdLayout = findViewById(R.id.native_layout);

                // Add the Ad view into the ad container.
                LinearLayout adView = findViewById(R.id.native_ad_container);
                View inflate = NativeAdView.render(MainActivity.this, nativeAd);
                // 250 dp is converted to pixels for the current screen. For example, at density
                // 2.0 it becomes 500 px.
                int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
                // The width fills the container and the height is the 250 dp value in pixels. The
                // holder is made visible only after the view is added, so a failed load never
                // shows it from here.
                adView.addView(inflate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixel));

                // Show the layout holding the ad.
                nativeAdLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Follows the same flow as loadTopNativeAd but renders into the lower end holder and its
     * container.
     */
    public void loadEndNativeAd() {
        final NativeAd nativeAd = new NativeAd(this, appPrefs.getValue(AdManager.NATIVE_AD_KEY));

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("FBNATIVE", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("FBNATIVE", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("FBNATIVE", "Native ad is loaded and ready to be displayed!");
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                LinearLayout nativeAdLayout = findViewById(R.id.native_layoutend);

                // Add the Ad view into the ad container.
                LinearLayout adView = findViewById(R.id.native_ad_containerend);
                View inflate = NativeAdView.render(MainActivity.this, nativeAd);
                int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
                adView.addView(inflate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixel));

                // Show the layout holding the ad.
                nativeAdLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Builds a fresh dialog on every call and stores it in dialogBuilder and loadingDialog.
     * Because it cannot be cancelled, back cannot close it; only the status callbacks do.
     */
    public void showLoadingDialog() {
        View view = getLayoutInflater().inflate(R.layout.alter_avi, null);

        final AVLoadingIndicatorView avi = view.findViewById(R.id.avi);
        // The library picks the animation by its class name, given here as a string.
        avi.setIndicator("BallTrianglePathIndicator");
        avi.smoothToShow();

        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        loadingDialog = dialogBuilder.create();
        loadingDialog.show();
        loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The day is stored as year * 1000 + day of the year, so any other calendar day, in any month
     * or year, resets. The default 0 never equals such a value, so the first launch always resets.
     */
    public void resetDailyStateIfNeeded() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_YEAR is at most 366, which is below 1000, so no two calendar days map to the same
        // number. For example, day 32 of year Y gives Y*1000+32.
        int today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

        SharedPreferences mPrefs;
        mPrefs = getSharedPreferences("PREFS", MODE_PRIVATE);

        int storedDay = mPrefs.getInt("day", 0);

        if(storedDay == today) {

        } else {
            SharedPreferences.Editor pref = mPrefs.edit();
            pref.putInt("day", today);
            // commit() writes synchronously, so the new day is stored before resetDaily runs.
            pref.commit();

            appPrefs.resetDaily();

            Log.e("ONEDAY", "OHKK");
        }
    }

    @Override
    public void onBackPressed() {
        // A second back press within 2000 ms of the first closes every activity in this task
        // through finishAffinity. Otherwise the press only arms exitPending and shows a toast.
        if(exitPending) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            } else {
                ActivityCompat.finishAffinity(this);
            }
        } else {
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Called on the UI thread, so the Handler posts to the main looper, and the flag is
            // cleared on the same thread that reads it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }
    /**
     * Set by the first back press and cleared two seconds later by the posted runnable.
     */
    boolean exitPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        //ONESIGNAL
        OneSignal.Builder oneSignalBuilder = OneSignal.startInit(this);
        oneSignalBuilder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        oneSignalBuilder.unsubscribeWhenNotificationsAreDisabled(true);
        oneSignalBuilder.init();
        authClient = new SessionStore(this);

        appPrefs = new AdManager(this);

        boolean state = (appPrefs.getValue(AdManager.STATUS_KEY).equals("0"));

        AudienceNetworkAds.initialize(this);
        // The second call replaces the first, so callback mode is the one in effect.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);

        // AdManager2 is initialised here, before any tile listener can call showAd.
        AdManager2.getInstance().init(this);
        MobileAds.initialize(this, appPrefs.getValue(AdManager.ADMOB_APP_ID_KEY));
        StartupHelper.getInstance().start(this);

        // Runs before the status request, so the daily reset finishes before new server values can
        // be saved.
        resetDailyStateIfNeeded();

        // The queue must exist before checkAppStatus adds a request to it.
        requestQueue = Volley.newRequestQueue(this);
        checkAppStatus();

        loadTopNativeAd();
        loadEndNativeAd();

        startLayout = findViewById(R.id.ll_start);
        // Start shows an ad, and when it closes asks for storage permission. On API 23 and up,
        // Main2Activity opens only from the permission reply.
        startLayout.setOnClickListener(view -> {
            AdManager2.getInstance().showAd(new AdManager2.AdCallback() {
                @Override
                public void onClosed() {
                    startAfterPermission();
                }
            });
        });
        albumLayout = findViewById(R.id.ll_album);
        albumLayout.setOnClickListener(view -> {
            AdManager2.getInstance().showAd(new AdManager2.AdCallback() {
                @Override
                public void onClosed() {
                    // Uses the application context, so the new screen starts from outside this
                    // activity's own context.
                    startActivity(new Intent(getApplicationContext(), AlbumActivity.class));
                }
            });
        });
        moreLayout = findViewById(R.id.ll_more);
        rateUsLayout = findViewById(R.id.ll_rate_us);
        rateUsLayout.setOnClickListener(view -> {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
            }
        });
        shareLayout = findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(view -> {
            try {

                // The chooser lists apps that take plain text. The body carries a store link built
                // from this package name, and any exception here is dropped without a message.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String subject = "" + getResources().getString(R.string.app_name);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                String body = "\n Create New Facncy Name and Mack Look Better" + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(sendIntent, "choose one"));

            } catch (Exception e) {
            }
        });
        moreLayout.setOnClickListener(view -> {
            // Login is required only when appPrefs holds exactly the string "true". Then a
            // logged-in user goes to Main and anyone else to Login; otherwise Find opens directly.
            // In all three cases the ad is shown first.
            if(appPrefs.getValue(AdManager.LOGIN_REQUIRED_KEY).equals("true")) {
                //check Login
                ReadTarget readTarget = new ReadTarget();
                readTarget.setLogin(true);
                if(authClient.load(readTarget).isUserLogin()) {
                    AdManager2.getInstance().showAd(new AdManager2.AdCallback() {
                        @Override
                        public void onClosed() {
                            Intent intent = new Intent(MainActivity.this, Main.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    AdManager2.getInstance().showAd(new AdManager2.AdCallback() {
                        @Override
                        public void onClosed() {
                            Intent intent = new Intent(MainActivity.this, Login.class);
                            startActivity(intent);
                        }
                    });
                }

            } else {
                AdManager2.getInstance().showAd(new AdManager2.AdCallback() {
                    @Override
                    public void onClosed() {
                        Intent intent = new Intent(MainActivity.this, Find.class);
                        startActivity(intent);
                    }
                });
            }

        });

        // Runs last, after every view and listener is set up. Its return value is not used, so a
        // missing permission only raises the system prompt with code 112.
        checkPermissions();
    }

}
