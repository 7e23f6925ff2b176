/*
 * Registers a new user. onCreate collects the ANDROID_ID, a phone identifier, a version string and
 * the Wi-Fi IP address, and builds a Volley queue; initViews then binds the form. A tap on the
 * sign-up button checks the name, a 10-character phone and the password, then opens a confirm
 * dialog whose button calls signUp. signUp shows a blocking spinner and posts the form. On success
 * it stores the same user and login records that Login writes and opens Main. onDestroy cancels
 * queued requests and stops the queue.
 */
package com.ralmevia.unique.wallpaper.SignUp;

import XXXX.XXXXXX.XXXXX.XXXXXXX.TokenProvider;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.ralmevia.unique.wallpaper.FindState.Main;
import com.ralmevia.unique.wallpaper.Login.Login;
import com.ralmevia.unique.wallpaper.R;
import com.ralmevia.unique.wallpaper.Splash;
import com.ralmevia.unique.wallpaper.prefs.AppUtils;
import com.ralmevia.unique.wallpaper.prefs.SessionData;
import com.ralmevia.unique.wallpaper.prefs.SessionStore;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends AppCompatActivity implements View.OnClickListener {

    private EditText firstNameEdit, passwordEdit, phoneEdit, referEdit;
    private Button signUpButton;
    private TextView loginText;



    private SessionStore store;
    /**
     * The confirm dialog and the spinner share dialog: the confirm click dismisses it, and
     * showLoadingDialog then puts the spinner in its place.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;

    /**
     * Splash.baseUrl is read when the activity object is constructed, so it must already be set by
     * then.
     */
    String signUpUrl = Splash.baseUrl+"unique_wallpaper/service_uniquewallpaper/signup";

    String androidId,imei, appVersion,ipAddress;
    RequestQueue requestQueue;


    /**
     * Same rules as in Login: "" without READ_PHONE_STATE, the device id or Build.SERIAL when
     * permitted, and "not_found" if a call throws.
     */
    public static String getImei(Context context) {

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return  "";
            }else {

                String imei = telephonyManager.getDeviceId();
                Log.e("imei","="+imei);
                if (imei == null || imei.isEmpty()) {
                    imei = Build.SERIAL;
                }

                return imei;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return "not_found";
    }


    private void initViews() {

        store = new SessionStore(this);

        firstNameEdit = findViewById(R.id.edit_firstName);
        passwordEdit = findViewById(R.id.edit_password);
        phoneEdit = findViewById(R.id.edit_phone);
        referEdit = findViewById(R.id.edit_referUser);
        signUpButton = findViewById(R.id.txt_sign_up);
        loginText = findViewById(R.id.txt_login);

        signUpButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    /**
     * Posts username, mobile, password, token, referral, imei and the TokenProvider key as form
     * fields to signUpUrl; both listeners run on the main thread.
     */
    public void signUp(final String name, final String mobile, final String email, final String password, final String deviceToken,final String refer,
                       final String imei, final String appVersion, final String ipAddress) {

        showLoadingDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, signUpUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {


                    // Every occurrence of that three-character sequence is stripped before
                    // parsing, and the rest must be a JSON object with string status and message.
                    JSONObject jsonObject = new JSONObject(s.toString().replace("\u00ef\u00bb\u00bf", ""));
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    Log.e("All_DATA",status+", "+message);
                    // Only "0" is a failure; any other status takes the success branch and needs
                    // user_data with all seven keys, or the catch reports the JSONException.
                    if (status.equals("0")) {

                        dialog.cancel();
                        Toast.makeText(SignUp.this,message,Toast.LENGTH_LONG).show();

                    } else {


                        JSONObject user_data_obj = jsonObject.getJSONObject("user_data");

                        String userId = user_data_obj.getString("user_id");
                        String name = user_data_obj.getString("username");
                        String mobile = user_data_obj.getString("mobile");
                        String referralKey = user_data_obj.getString("refferal_key");
                        String accessToken = user_data_obj.getString("unique_id");
                        String deviceToken = user_data_obj.getString("token");
                        String isActive = user_data_obj.getString("status");


                        Log.e("All_DATA","UserID = "+userId+"\n"+"name = "+name+
                                "\n"+"UserID = "+userId+"\n"+"mobile = "+mobile+"\n"+"referralKey = "+referralKey
                                +"\n"+"isActive = "+isActive+"\n");




                        // The spinner is cancelled here and again before finish; cancelling an
                        // already closed dialog has no further effect.
                        dialog.cancel();
                        Toast.makeText(SignUp.this, message, Toast.LENGTH_LONG).show();

                        // The saved password comes from the form, not the reply. unique_id goes
                        // into lastName, and status is saved as true only when it reads "true".
                        SessionData userData = new SessionData();
                        userData.setUserId(userId);
                        userData.setPassword(password);
                        userData.setFirstName(name);
                        userData.setReferral(referralKey);
                        userData.setLastName(accessToken);
                        userData.setUserData(true);
                        userData.setPicture("");
                        userData.setPhone(mobile);
                        userData.setStatus(Boolean.parseBoolean(isActive));
                        store.save(userData);


                        // The logged-in flags are saved separately, after the user record, just as
                        // in Login.
                        SessionData loginData = new SessionData();
                        loginData.setUserLogin(true);
                        loginData.setSaveUserLogin(true);
                        store.save(loginData);


                        Intent intent = new Intent(SignUp.this, Main.class);
                        startActivity(intent);
                        dialog.cancel();
                        finish();
                    }

                } catch (JSONException e) {
                    Log.e("All_DATA", e.toString());
                    e.printStackTrace();
                    dialog.cancel();
                    Toast.makeText(SignUp.this, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request shows the Volley error text and closes the spinner, leaving the
            // form filled so the user can retry.
            @Override
            public void onErrorResponse(VolleyError e) {
                Toast.makeText(SignUp.this,e.toString().trim(),Toast.LENGTH_LONG).show();
                Log.e("All_DATA", "volly==" + e.toString());
                dialog.cancel();
            }
            }) {

                // Volley calls this while building the body, reading the values signUp captured.
                @Override
                protected Map<String, String> getParams() {
                    // Posting params to register url
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("username", name);
                    params.put("mobile", mobile);
                    params.put("password", password);
                    params.put("token", deviceToken);
                    params.put("referral", refer);
                    params.put("imei", imei);
                    params.put("key", TokenProvider.token());

                    return params;
                }
            };


        requestQueue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        // Pending requests are dropped and the queue's threads end with the screen.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * The spinner cannot be cancelled, so only the response handlers close it; setLayout after
     * show makes the window wrap its content.
     */
    public void showLoadingDialog() {

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alter_avi, null);

        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) dialogView.findViewById(R.id.avi);
        avi.setIndicator("BallTrianglePathIndicator");
        avi.smoothToShow();

        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);


        dialog = dialogBuilder.create();
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    }

    /**
     * Unlike the spinner, this dialog can be cancelled, so dismissing it without tapping confirm
     * sends nothing.
     */
    public void showConfirmDialog() {

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alter_text, null);

        Button btnConfirm = dialogView.findViewById(R.id.txt_conform);

        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        dialog = dialogBuilder.create();
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The form fields are read now, at confirm time, so edits made while the dialog
                // was open would be included; androidId fills the deviceToken argument.
                dialog.dismiss();
                signUp(firstNameEdit.getText().toString(),
                        phoneEdit.getText().toString(),
                        "demo@mail.example",
                        passwordEdit.getText().toString(),
                        androidId,
                        referEdit.getText().toString(),
                        imei,
                        appVersion,
                        ipAddress);
            }
        });


    }

    @Override
    public void onClick(View v) {

        // Checks run in order and only the first failure is shown; for example, an empty name
        // hides a bad phone number.
        if (v == signUpButton) {

            if (AppUtils.isNullOrEmpty(firstNameEdit.getText().toString())) {
                AppUtils.showToast(SignUp.this, AppUtils.getStringResource(SignUp.this, R.string.empty_first_name), Toast.LENGTH_SHORT);
            } else if (AppUtils.isNullOrEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() != 10) {
                AppUtils.showToast(SignUp.this, AppUtils.getStringResource(this, R.string.phone_empty), Toast.LENGTH_SHORT);
            } else if (AppUtils.isNullOrEmpty(passwordEdit.getText().toString())) {
                AppUtils.showToast(SignUp.this, AppUtils.getStringResource(SignUp.this, R.string.password_empty), Toast.LENGTH_SHORT);
            } else {

                showConfirmDialog();

            }
        }

        // Opens Login and finishes this screen, so going back does not return to the sign-up form.
        if (v == loginText) {

            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            finish();

        }
    }


    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // ANDROID_ID is read once here and later posted as the token.
        androidId = Settings.Secure.getString(SignUp.this.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
        imei = getImei(this);
        appVersion = "1.0";
        requestQueue = Volley.newRequestQueue(this);


        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ipAddress = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());



        Log.e("GETDATA",androidId+"\n"+imei+"\n"+appVersion+"\n"+ipAddress);


        initViews();

    }
}
