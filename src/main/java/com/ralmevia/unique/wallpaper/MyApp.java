package com.ralmevia.unique.wallpaper;

import android.app.Application;
import android.content.Context;

/**
 * This keeps the application instance reachable from code that has no Context.
 */
public class MyApp extends Application {

    // Declare a private static context variable
    private static Context context;

    // Getter for the application's context
    public static Context getAppContext() {
        // This returns null until onCreate has run.
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize the context with the application instance
        context = this;
    }
}
