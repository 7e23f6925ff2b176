package com.ralmevia.unique.wallpaper;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: holds the server address and the search countdown, and opens the home screen.
 */
public class Splash extends AppCompatActivity {

    /**
     * The server, from the base_url setting; every request URL starts with it.
     */
    public static String baseUrl = MyApp.getAppContext().getString(R.string.base_url);

    /**
     * Seconds a search task has to stay open before it counts.
     */
    public static int timerSeconds = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
