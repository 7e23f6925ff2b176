/*
 * Fetches the list of states from the server and shows it in a vertical RecyclerView. fetchStates
 * opens a blocking progress dialog and posts uid and key form fields through the screen's Volley
 * queue. A reply is parsed into StateItem objects, which are appended to stateList before that
 * list is handed to a new StateAdapter. On a network failure, an error dialog replaces the
 * progress dialog, and its retry button calls fetchStates again. A banner ad fills the bottom
 * container, and onDestroy cancels the queue and destroys the banner.
 */
package com.ralmevia.unique.wallpaper.State_List;

import XXXX.XXXXXX.XXXXX.XXXXXXX.TokenProvider;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ralmevia.unique.wallpaper.AdManager;
import com.ralmevia.unique.wallpaper.R;
import com.ralmevia.unique.wallpaper.Splash;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class State_List extends AppCompatActivity
{
    /**
     * Shared between fetchStates, which appends to it, and the adapter, which reads it. It is
     * created once in onCreate.
     */
    private List<StateItem> stateList;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Built when the activity object is constructed, so it uses whatever Splash.baseUrl holds at
     * that moment.
     */
    String url = Splash.baseUrl + "unique_wallpaper/service_uniquewallpaper/all_statelist";

    AlertDialog.Builder dialogBuilder;
    /**
     * Always the dialog from the latest showProgress call. The response and error handlers close
     * this one.
     */
    AlertDialog progressDialog;

    AdManager adManager;
    AdView adView;
    RequestQueue requestQueue;

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    /**
     * Shows a non-cancelable dialog with the given title and message and two choices. Retry
     * dismisses it and calls fetchStates again, which opens a new progress dialog. Not now
     * dismisses it and leaves the screen through onBackPressed.
     */
    public void showErrorDialog(int mode, final String title, String message)
    {
        View view =  getLayoutInflater().inflate(R.layout.alter_no_internet,null);
        TextView btn_retry = (TextView)view.findViewById(R.id.btn_retry);
        TextView btn_notnow = (TextView)view.findViewById(R.id.btn_notnow);
        TextView txt_title = (TextView)view.findViewById(R.id.txt_title);
        TextView txt_msg = (TextView)view.findViewById(R.id.txt_msg);

        txt_title.setText(title);
        txt_msg.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // Back presses and outside taps cannot close it, so the user must pick one of the two
        // buttons.
        builder.setCancelable(false);
        AlertDialog dialog =  builder.create();
        dialog.show();
        // After show(), the window is resized to wrap the inflated view instead of using the
        // default dialog width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                fetchStates();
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


    public void loadBannerAd()
    {
        adView = new AdView(this,adManager.getValue(AdManager.BANNER_KEY), AdSize.BANNER_HEIGHT_50);
        RelativeLayout banner_container = (RelativeLayout)findViewById(R.id.banner_container);
        banner_container.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state__list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Both are created before fetchStates and loadBannerAd, which use them right away.
        adManager = new AdManager(this);
        requestQueue = Volley.newRequestQueue(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        stateList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        fetchStates();

        loadBannerAd();
    }

    public void fetchStates()
    {
        // Each call opens a fresh progress dialog, and every response and error path below closes
        // it.
        showProgress();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String str)
                    {
                        try
                        {
                            // Strip a UTF-8 byte order mark that was decoded as Latin-1
                            JSONObject jsonObject = new JSONObject(str.toString().replace("\u00ef\u00bb\u00bf", ""));

                            // getString throws JSONException when a key is missing. That jumps to
                            // the outer catch, which closes the dialog and still sets the adapter.
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            Log.e("STATE_GATA", status +", "+ message);

                            // A status of "0" shows the server's message as a toast and adds
                            // nothing to stateList. Any other status reads the "data" array.
                            if (status.equals("0"))
                            {
                                progressDialog.cancel();
                                Toast.makeText(State_List.this, message, Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                JSONArray states = jsonObject.getJSONArray("data");

                                for (int i = 0; i < states.length(); i++)
                                {
                                    // The inner try skips only a bad entry. For example, if entry
                                    // 3 of 10 lacks "thumb", entries 0–2 and 4–9 are still added.
                                    try
                                    {
                                        JSONObject state = states.getJSONObject(i);
                                        String stateName = state.getString("state_name");
                                        String thumbnail = state.getString("thumb");
                                        String description = state.getString("description");

                                        StateItem item = new StateItem();
                                        item.setStateName(stateName);
                                        item.setThumb(thumbnail);
                                        item.setDescription(description);

                                        stateList.add(item);
                                        Log.e("STATE_GATA", "amount = "+ stateName + "\npoint = "+ thumbnail + "\nstatu = " + description +"\n");
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        progressDialog.dismiss();
                                    }
                                }
                                progressDialog.cancel();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            Log.e("STATE_GATA", e.toString());
                            progressDialog.cancel();
                        }

                        // Runs after every reply that reaches onResponse, parsed or not, so the
                        // list always gets a new adapter over stateList, even an empty one.
                        adapter = new StateAdapter(getApplicationContext(), stateList);
                        recyclerView.setAdapter(adapter);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        progressDialog.dismiss();
                        Log.e("STATE_GATA", volleyError.toString());

                        // NoConnectionError is tested before NetworkError because in Volley
                        // NoConnectionError extends NetworkError. In the reverse order, the
                        // no-connection text would never show.
                        if (volleyError instanceof NoConnectionError)
                        {
                            showErrorDialog(1, "No Intenet Connection !", "Check your connection and \n try again.");
                        }
                        else if (volleyError instanceof ServerError)
                        {
                            showErrorDialog(1, "Server Error !", "Check your connection and \n try again.");
                        }
                        else if (volleyError instanceof AuthFailureError) {
                            // An auth failure only closes the progress dialog and shows nothing.
                            // Errors that match none of these branches end the same way.
                            return;
                        }
                        else if (volleyError instanceof NetworkError)
                        {
                            showErrorDialog(1, "Server Coonection Error !", "Check your connection and \n try again.");
                        }
                        else if (volleyError instanceof TimeoutError)
                        {
                            showErrorDialog(1, "Connection Timeout error !", "Check your connection and \n try again.");
                        }
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> hashMap = new HashMap<>();
                // Volley calls getParams when it builds the request body, so these form fields are
                // sent as the POST body and the token is read at send time.
                hashMap.put("uid", "YOUR_API_UID");
                hashMap.put("key", TokenProvider.token());
                return hashMap;
            }
        };
        // The first attempt times out after 10 000 ms, and one retry is allowed. Volley adds
        // timeout × multiplier before retrying, so the second attempt waits 20 000 ms before the
        // error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Every call, including each retry from the error dialog, goes through the screen's one
        // queue.
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy()
    {
        // Pending requests are dropped and the queue's threads end with the screen.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        // Releases the banner that loadBannerAd created in onCreate.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Builds and shows a new non-cancelable dialog with a loading animation. It stores the dialog
     * in progressDialog, replacing the reference to any earlier one.
     */
    public void showProgress()
    {
        final View view = getLayoutInflater().inflate(R.layout.alter_avi, null);
        final AVLoadingIndicatorView avi = (AVLoadingIndicatorView)view.findViewById(R.id.avi);
        avi.setIndicator("BallTrianglePathIndicator");
        avi.smoothToShow();

        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);

        progressDialog = dialogBuilder.create();
        progressDialog.show();
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
