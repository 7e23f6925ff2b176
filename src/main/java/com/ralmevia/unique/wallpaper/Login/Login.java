/*
 * Signs a user in. onCreate gathers the ANDROID_ID, a phone identifier and a version string, and
 * builds a Volley queue; initViews then fills the form from the stored remember-me record. A tap
 * on the login button checks both fields, saves the remember-me record through SessionStore, and
 * calls login. login shows a blocking spinner and posts the credentials. The response handler
 * closes that spinner on every path; on success it stores the user record and a logged-in flag,
 * then opens Main and finishes. onDestroy cancels queued requests and stops the queue that
 * onCreate built.
 */
package com.ralmevia.unique.wallpaper.Login;

import XXXX.XXXXXX.XXXXX.XXXXXXX.TokenProvider;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.ralmevia.unique.wallpaper.FindState.Main;
import com.ralmevia.unique.wallpaper.R;
import com.ralmevia.unique.wallpaper.SignUp.SignUp;
import com.ralmevia.unique.wallpaper.Splash;
import com.ralmevia.unique.wallpaper.prefs.AppUtils;
import com.ralmevia.unique.wallpaper.prefs.ReadTarget;
import com.ralmevia.unique.wallpaper.prefs.SessionData;
import com.ralmevia.unique.wallpaper.prefs.SessionStore;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText phoneEdit, passwordEdit;
    private AppCompatCheckBox rememberCheckBox;
    private Button loginButton;
    private TextView signUpText;
    ImageView shapeImage;
    /**
     * showLoadingDialog replaces dialog on each call, and the response handlers cancel whichever
     * dialog is current, so a second login started before the first reply would leave the earlier
     * spinner unreachable.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    private SessionStore store;
    /**
     * Remember-me record loaded in initViews; when the box is unchecked at login, its phone is
     * saved again.
     */
    private SessionData user;

    /**
     * Splash.baseUrl is read when this field initializes, that is when the activity object is
     * constructed, so it must already hold the base address by then.
     */
    String loginUrl = Splash.baseUrl+"unique_wallpaper/service_uniquewallpaper/login";

    String androidId,imei, appVersion;
    RequestQueue requestQueue;

    /**
     * Returns "" when READ_PHONE_STATE is not granted. When it is granted, returns the telephony
     * device id, or Build.SERIAL if that id is null or empty. Returns "not_found" if any call in
     * the block throws.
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


        phoneEdit = findViewById(R.id.edit_email);
        passwordEdit = findViewById(R.id.edit_password);
        rememberCheckBox = findViewById(R.id.checkbox_remember);
        loginButton = findViewById(R.id.txt_login);
        signUpText = findViewById(R.id.txt_sign_up);

        store = new SessionStore(this);

        // load gets a ReadTarget with only its remember flag set, and the result is used below
        // only for isRemember, phone and password.
        ReadTarget read = new ReadTarget();
        read.setRemember(true);
        user = store.load(read);

        // Fields are filled only when the stored record says remember; otherwise the box is
        // cleared and the fields keep their layout defaults.
        if (user.isRemember()){
            rememberCheckBox.setChecked(user.isRemember());
            phoneEdit.setText(user.getPhone());
            passwordEdit.setText(user.getPassword());
        }else {
            rememberCheckBox.setChecked(false);
        }


        // Both clickable views and the checkbox report to this activity, and onClick tells them
        // apart by reference.
        loginButton.setOnClickListener(this);
        signUpText.setOnClickListener(this);
        rememberCheckBox.setOnCheckedChangeListener(this);

    }

    /**
     * Sends mobile, password, deviceToken, imei and the TokenProvider key as POST form fields to
     * loginUrl. requestQueue must exist first, so this runs only after onCreate. Volley runs the
     * request off the main thread and delivers both listeners back on it.
     */
    public void login(final String mobile, final String password, final String deviceToken, final String imei, final String appVersion) {

        showLoadingDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, loginUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        try {

                            // Every occurrence of that three-character sequence is removed before
                            // parsing, so the remaining body must be a JSON object with string
                            // status and message.
                            JSONObject jsonObject = new JSONObject(s.toString().replace("\u00ef\u00bb\u00bf", ""));
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            Log.e("All_DATA",status+", "+message);
                            // Only the exact string "0" counts as failure; any other status, for
                            // example "1", goes to the success branch, which then requires a
                            // user_data object.
                            if (status.equals("0")) {

                                dialog.cancel();
                                Toast.makeText(Login.this, message, Toast.LENGTH_LONG).show();

                            } else {


                                // Each getString throws JSONException when its key is missing, so
                                // an incomplete user_data lands in the catch below and shows the
                                // exception text.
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

                                Toast.makeText(Login.this, message, Toast.LENGTH_LONG).show();

                                // The password saved is the one typed, not one from the reply.
                                // unique_id is stored through setLastName. Boolean.parseBoolean
                                // gives true only for "true" in any letter case, so a status of
                                // "1" is saved as false.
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


                                // The logged-in flags go in a second, separate save after the user
                                // fields.
                                SessionData loginData = new SessionData();
                                loginData.setUserLogin(true);
                                loginData.setSaveUserLogin(true);
                                store.save(loginData);


                                Intent intent = new Intent(Login.this, Main.class);
                                startActivity(intent);
                                // The spinner is cancelled after Main is started and before this
                                // screen finishes, so it does not outlive the activity.
                                dialog.cancel();
                                finish();
                            }

                        } catch (JSONException e) {
                            Log.e("All_DATA", e.toString());
                            e.printStackTrace();
                            dialog.cancel();
                            Toast.makeText(Login.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors, timeouts and error HTTP replies arrive here; the spinner is
            // dismissed and the error text is shown to the user.
            @Override
            public void onErrorResponse(VolleyError e) {

                dialog.dismiss();
                Log.e("All_DATA", "volly==" + e.toString());
                Toast toast = Toast.makeText(getApplicationContext(), e.toString().trim(), Toast.LENGTH_LONG);
                toast.show();
            }
        }) {
            // Volley calls this when it builds the request body, reading the final arguments
            // captured by login.
            @Override
            protected Map<String, String> getParams() {
                // Posting params to login url
                Map<String, String> params = new HashMap<String, String>();

                params.put("mobile", mobile);
                params.put("password", password);
                params.put("token", deviceToken);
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
     * The dialog cannot be cancelled, so the user cannot close it by touch or the back key; only
     * the response handlers do. setLayout runs after show so the window wraps the spinner.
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

    @Override
    public void onClick(View v) {


        if (v == loginButton) {

            if (AppUtils.isNullOrEmpty(phoneEdit.getText().toString())) {
                AppUtils.showToast(Login.this, AppUtils.getStringResource(Login.this, R.string.phone_empty), Toast.LENGTH_LONG);
            } else if (AppUtils.isNullOrEmpty(passwordEdit.getText().toString())) {
                AppUtils.showToast(Login.this, AppUtils.getStringResource(Login.this, R.string.password_empty), Toast.LENGTH_LONG);
            } else {

                // Checked: saves the typed phone and password with remember on, so the next
                // initViews fills them back in.
                if (rememberCheckBox.isChecked()) {

                    SessionData rememberData = new SessionData();
                    rememberData.setSaveRemember(true);
                    rememberData.setRemember(true);
                    rememberData.setPhone(phoneEdit.getText().toString());
                    rememberData.setPassword(passwordEdit.getText().toString());
                    this.store.save(rememberData);
                } else {
                    // Unchecked: saves remember off with a null password and the phone loaded at
                    // start, not the phone just typed.
                    SessionData rememberData = new SessionData();
                    rememberData.setSaveRemember(true);
                    rememberData.setRemember(false);
                    rememberData.setPhone(user.getPhone());
                    rememberData.setPassword(null);
                    this.store.save(rememberData);
                }


                // androidId is passed as deviceToken, so the posted "token" field carries the
                // ANDROID_ID.
                login(phoneEdit.getText().toString(), passwordEdit.getText().toString(),androidId,imei,appVersion);

            }
        }

        // This is a separate if, not an else; it is safe because a view can match only one of the
        // two references.
        if (v == signUpText) {
            Intent intent = new Intent(this, SignUp.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // ANDROID_ID is per device and app signing key; it is read once here and later sent as the
        // token.
        androidId = Settings.Secure.getString(Login.this.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
        imei = getImei(this);
        appVersion = "1.0";
        requestQueue = Volley.newRequestQueue(this);




        Log.e("GETDATA",androidId+"\n"+imei+"\n"+appVersion+"\n");


        initViews();

        shapeImage = findViewById(R.id.img_shape);


        // Converts 300 dp to pixels with the display density; at density 2.0 this gives 600.
        float screenHeight =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());



    }
}
