/*
 * Shows the signed-in user's list of state tasks, fetched from the server, inside a screen with a
 * navigation drawer and a banner ad. onCreate builds the shared pieces (session store, ad config,
 * Volley queue, drawer, banner and an empty list bound to the RecyclerView). onResume reads the
 * stored user and calls fetchStates. fetchStates shows the loading dialog, posts the request,
 * parses the "data" array into stateList and binds a new TaskAdapter. On a network error it opens
 * showErrorDialog, whose retry button calls fetchStates again. Because onCreate always runs before
 * onResume, stateList, requestQueue and repository exist before the first fetch.
 */
package com.ralmevia.unique.wallpaper.FindState;

import XXXX.XXXXXX.XXXXX.XXXXXXX.TokenProvider;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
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
import com.google.android.material.navigation.NavigationView;
import com.ralmevia.unique.wallpaper.AdManager;
import com.ralmevia.unique.wallpaper.History.History;
import com.ralmevia.unique.wallpaper.MainActivity;
import com.ralmevia.unique.wallpaper.R;
import com.ralmevia.unique.wallpaper.Splash;
import com.ralmevia.unique.wallpaper.State_List.StateItem;
import com.ralmevia.unique.wallpaper.State_List.State_List;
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

public class Main extends AppCompatActivity {

    /**
     * Installs the toolbar as the action bar and links it to the drawer through a toggle.
     * syncState sets the toggle icon to match the drawer's current open or closed state. Each menu
     * id starts its screen or action. Every selection, including unknown ids, closes the drawer,
     * and returning true marks the item as handled.
     */
    private void setupNavigation() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_drawer, R.string.close_drawer);
        toggle.syncState();
        drawer.addDrawerListener(toggle);

        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        Intent intent;
                        switch (item.getItemId()) {
                            case R.id.share:
                                intent = new Intent(Main.this, ShareActivity.class);
                                startActivity(intent);
                                break;
                            case R.id.rate:
                                rateApp();
                                break;
                            case R.id.withdraw:
                                Intent intent2 = new Intent(Main.this, upad.class);
                                // Started with request code 2. When the user comes back, onResume
                                // reloads the list.
                                startActivityForResult(intent2, 2);
                                break;
                            case R.id.History:
                                intent = new Intent(Main.this, History.class);
                                startActivity(intent);
                                break;
                            case R.id.state_list:
                                startActivity(new Intent(Main.this, State_List.class));
                                break;
                            case R.id.logout:
                                // A new session object with login off and save-login on is
                                // written. Then MainActivity is started and this activity is
                                // finished, so Back does not lead here again.
                                SessionData session = new SessionData();
                                session.setUserLogin(false);
                                session.setSaveUserLogin(true);
                                repository.save(session);
                                Intent intent1 = new Intent(Main.this, MainActivity.class);
                                startActivity(intent1);
                                finish();
                                break;
                            default:
                                break;
                        }
                        drawer.closeDrawers();
                        return true;
                    }
                });
    }


    AdView adView;
    AdManager config;
    /**
     * Built once when the activity instance is created, from the value Splash.baseUrl has at that
     * moment.
     */
    String stateTaskUrl = Splash.baseUrl + "unique_wallpaper/service_uniquewallpaper/get_state_task";

    // for Error Dialog
    public void showErrorDialog(int id, String title, String subtitle) {


        final View layoutView = getLayoutInflater().inflate(R.layout.alter_no_internet, null);
        TextView retryButton = layoutView.findViewById(R.id.btn_retry);
        TextView notnow = layoutView.findViewById(R.id.btn_notnow);
        TextView txt_title = layoutView.findViewById(R.id.txt_title);
        TextView txt_sub = layoutView.findViewById(R.id.txt_msg);

        txt_title.setText(title);
        txt_sub.setText(subtitle);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // The window is resized to wrap its content once show() has created it.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                stateList.clear();
                ReadTarget target = new ReadTarget();
                target.setUserData(true);
                SessionData user = repository.load(target);
                fetchStates(user.getUserId(), user.getLastName());
            }
        });
        notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });
    }

    /**
     * The placement comes from AdManager's BANNER_KEY, so config must be assigned first; onCreate
     * does this. The view is kept in adView so onDestroy can release it.
     */
    public void loadBannerAd() {
        adView = new AdView(this, config.getValue(AdManager.BANNER_KEY),
                AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);

        adView.loadAd();
    }


    @Override
    public void onDestroy() {
        // Pending loads are dropped, so no callback reaches the closed screen, and the queue's
        // threads end with it.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        // adView is set only by loadBannerAd, hence the null check.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    // For State Api
    AlertDialog.Builder dialogBuilder;
    /**
     * Besides being the spinner, this dialog marks a pending load: fetchStates returns at once
     * while it is showing.
     */
    AlertDialog loadingDialog;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager layoutManager;
    private List<StateItem> stateList;

    /**
     * Set to true once a response with a status other than "0" has been parsed.
     */
    boolean loaded;
    /**
     * Created in onCreate and stopped in onDestroy. Each fetch adds one request to it.
     */
    RequestQueue requestQueue;

    /**
     * Posts user_id and unique_id and fills stateList from the "data" array. Callers pass the
     * session's getLastName() as uniqueid. While a load is still pending (its loading dialog
     * showing) a call does nothing, so that load's dialog is the one its response closes and the
     * list is filled once.
     */
    public void fetchStates(final String userid, final String uniqueid) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        // Cleared before each load, so items from an earlier response are never mixed with new
        // ones.
        stateList.clear();
        showLoading();

        Request<String> req = new StringRequest(Request.Method.POST, stateTaskUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Each occurrence of this character sequence is removed from the whole body
                    // before parsing, because JSONObject would reject it at the start.
                    String response = s.replace("\u00ef\u00bb\u00bf", "");

                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    String message = json.getString("message");

                    Log.e("STATE_GATA", status + ", " + message);

                    // A status of "0" shows the server's message as a toast and adds no items. The
                    // code below still binds the empty list.
                    if (status.equals("0")) {
                        loadingDialog.cancel();
                        Toast.makeText(Main.this, message, Toast.LENGTH_LONG).show();
                    } else {

                        // A missing "data" array throws, and the outer catch handles it, leaving
                        // the list empty.
                        JSONArray jsonArray = json.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Items are added only after all five fields have been read. An entry
                            // missing a field is skipped and the loop goes on: with five entries
                            // where the second lacks "img", the list holds entries 1, 3, 4 and 5.
                            try {
                                JSONObject jobj = jsonArray.getJSONObject(i);

                                String task_id = jobj.getString("id");
                                String name = jobj.getString("name");
                                String img = jobj.getString("img");
                                String task = jobj.getString("task");
                                String taskStatus = jobj.getString("status");

                                StateItem item = new StateItem();

                                item.setLabel(task_id);
                                item.setStateName(name);
                                item.setThumb(img);
                                item.setDescription(task);
                                item.setExtra(taskStatus);

                                stateList.add(item);

                                Log.e("STATE_GATA", "task_id = " + task_id +
                                        "\nname = " + name +
                                        "\nimg = " + img +
                                        "\ntask = " + task +
                                        "\ntaskStatus = " + taskStatus + "\n");


                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                            }
                        }
                        loaded = true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("STATE_GATA", e.toString());
                    loadingDialog.cancel();
                }

                // Reached on every parse outcome, so the spinner always closes and a fresh adapter
                // is bound, even when the list is empty.
                loadingDialog.cancel();
                adapter = new TaskAdapter(getApplicationContext(), stateList);
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The spinner is closed first so the error dialog is not shown under it. Volley's
                // NoConnectionError is a subclass of NetworkError, so it has to be tested before
                // NetworkError to get its own message. AuthFailureError, and any type not listed,
                // shows no dialog.
                loadingDialog.dismiss();
                Log.e("STATE_GATA", volleyError.toString());

                if (volleyError instanceof NoConnectionError) {
                    showErrorDialog(1, "No Intenet Connection !", "Check your connection and \n try again.");
                } else if (volleyError instanceof ServerError) {
                    showErrorDialog(1, "Server Error !", "Check your connection and \n try again.");
                } else if (volleyError instanceof AuthFailureError) {
                } else if (volleyError instanceof NetworkError) {
                    showErrorDialog(1, "Server Coonection Error !", "Check your connection and \n try again.");
                } else if (volleyError instanceof TimeoutError) {
                    showErrorDialog(1, "Connection Timeout error !", "Check your connection and \n try again.");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Parameter names must match what the server reads. "key" comes from TokenProvider.token() at
                // request time.
                Map<String, String> parms = new HashMap<>();
                parms.put("user_id", userid);
                parms.put("unique_id", uniqueid);
                parms.put("key", TokenProvider.token());
                return parms;
            }
        };
        // Allows a 10 s first attempt and one retry. With multiplier 1.0 the timeout grows by
        // itself to 20 s, so an error can take about 30 s to arrive.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(req);
    }

    /**
     * Tries the store app's market scheme first. The flags open it in its own document task and
     * keep it out of history. If no app handles the scheme, the store's web page opens in a
     * browser.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }


    /**
     * Each call builds a new non-cancellable dialog and replaces loadingDialog, so only the fetch
     * callbacks can close it. The guard in fetchStates keeps two loads from overlapping.
     */
    public void showLoading() {
        final View layoutView = getLayoutInflater().inflate(R.layout.alter_avi, null);
        AVLoadingIndicatorView aviProgress = layoutView.findViewById(R.id.avi);
        aviProgress.setIndicator("BallTrianglePathIndicator");
        aviProgress.smoothToShow();
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);
        loadingDialog = dialogBuilder.create();
        loadingDialog.show();
        loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The order matters: repository is needed by the logout item's listener, config by
     * loadBannerAd, and requestQueue and stateList by the fetchStates call in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        config = new AdManager(this);
        repository = new SessionStore(this);
        requestQueue = Volley.newRequestQueue(this);

        setupNavigation();
        loadBannerAd();

        recyclerView = findViewById(R.id.recyclerview);
        // fetchStates clears and fills this list, so it must exist before onResume.
        stateList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    protected void onResume() {
        // Reloads the list each time the screen comes to the front, including on return from the
        // withdraw or history screens, unless a load is still pending.
        ReadTarget target = new ReadTarget();
        target.setUserData(true);
        SessionData user = repository.load(target);
        fetchStates(user.getUserId(), user.getLastName());

        super.onResume();
    }

    /**
     * Assigned in onCreate and read by logout, by retry and by onResume.
     */
    SessionStore repository;
}
