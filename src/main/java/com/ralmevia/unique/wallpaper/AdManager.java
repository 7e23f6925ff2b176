package com.ralmevia.unique.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the app status from the server and the ad placement ids, and keeps the day's counters in a
 * file of their own that resetDaily clears.
 */
public class AdManager {
    public static final String STATUS_KEY = "status";
    /** The ads status from check_app_status; "true" means the task part needs a login. */
    public static final String LOGIN_REQUIRED_KEY = "ads_status";
    private static final String VIEW_POINT_KEY = "view_point";
    private static final String INSTALL_POINT_KEY = "install_point";
    public static final String BANNER_KEY = "banner_id";
    public static final String NATIVE_AD_KEY = "native_id";
    public static final String INTERSTITIAL_KEY = "interstitial_id";
    public static final String ADMOB_APP_ID_KEY = "admob_app_id";
    /** Day counter of opened search pages. */
    public static final String SEARCH_KEY = "search_count";

    private final SharedPreferences prefs;
    private final SharedPreferences daily;

    public AdManager(Context context) {
        prefs = context.getSharedPreferences("AdManager", Context.MODE_PRIVATE);
        daily = context.getSharedPreferences("AdManagerDaily", Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or "" when none was stored.
     */
    public String getValue(String key) {
        return prefs.getString(key, "");
    }

    public void saveAdStatus(String status, String viewPoint, String installPoint) {
        prefs.edit()
                .putString(LOGIN_REQUIRED_KEY, status)
                .putString(VIEW_POINT_KEY, viewPoint)
                .putString(INSTALL_POINT_KEY, installPoint)
                .commit();
    }

    public int getInt(String key) {
        return daily.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        daily.edit().putInt(key, value).commit();
    }

    /**
     * Counts one more of key today.
     */
    public void mark(String key) {
        putInt(key, getInt(key) + 1);
    }

    public void resetDaily() {
        daily.edit().clear().commit();
    }
}
