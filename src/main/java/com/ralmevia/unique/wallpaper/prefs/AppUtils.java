/*
 * Provides static helpers for toasts, string resources and string checks, plus static fields that
 * hand images between screens.
 */
package com.ralmevia.unique.wallpaper.prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.File;

public class AppUtils {
    /** The album image handed to ShareImageActivity. */
    public static File selectedImage;
    /** The last name image made, and the file it was saved in. */
    public static Bitmap savedBitmap;
    public static File savedFile;

    public static void log(String tag, String content) {
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }


    public static String getStringResource(Context context, int resource) {
        // Returns null without any lookup when the context is null or the id is 0.
        if (context != null && resource != 0) {
            return context.getResources().getString(resource);
        }
        return null;
    }

    public static boolean isNullOrEmpty(String s) {
        if (s != null) {
            // After trimming, blank text and the words "null" and "0" all count as empty: " 0 "
            // gives true, while "01" gives false.
            if (!s.trim().equals("null") && !s.trim().equals("0") && s.trim().length() > 0) {
            } else return true;
        } else return true;
        return false;
    }


}
