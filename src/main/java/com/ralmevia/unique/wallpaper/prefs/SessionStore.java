/*
 * Reads and writes groups of session values in one private SharedPreferences file named after the
 * app_name string. load picks one group from a ReadTarget and returns it in a fresh SessionData.
 * save writes one group, chosen by the picking flags on a SessionData, and then commits. Profile
 * data and remembered login share the PHONE and PASSWORD keys, so saving either group replaces
 * those two values for the other.
 */
package com.ralmevia.unique.wallpaper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralmevia.unique.wallpaper.R;

public class SessionStore {

    private SharedPreferences preferences;

    public SessionStore(Context context) {

        // The file name comes from a string resource, so changing the text of app_name starts a
        // new, empty file.
        preferences = context.getSharedPreferences(AppUtils.getStringResource(context, R.string.app_name), Context.MODE_PRIVATE);
    }


    public SessionData load(ReadTarget target) {

        SessionData sharedPrefObject = null;

        if (target.getUserData()) {
            // Read user data
            sharedPrefObject = new SessionData();
            // Missing keys read as "0" for user id, password, last name and picture, and as null
            // for the rest, so checks on the result must allow both; AppUtils.isNullOrEmpty treats
            // either one as empty.
            sharedPrefObject.setUserId(preferences.getString(PrefKeys.USER_ID, "0"))
                    .setEmail(preferences.getString(PrefKeys.EMAIL, null))
                    .setPassword(preferences.getString(PrefKeys.PASSWORD, "0"))
                    .setFirstName(preferences.getString(PrefKeys.FIRST_NAME, null))
                    .setReferral(preferences.getString(PrefKeys.REFERRAL_NUMBER, null))
                    .setLastName(preferences.getString(PrefKeys.LAST_NAME, "0"))
                    .setPhone(preferences.getString(PrefKeys.PHONE, null))
                    .setPicture(preferences.getString(PrefKeys.PICTURE, "0"))
                    .setStatus(preferences.getBoolean(PrefKeys.STATUS, false));

        } else if (target.getLogin()) {
            // Read login state
            sharedPrefObject = new SessionData();
            sharedPrefObject.setUserLogin(preferences.getBoolean(PrefKeys.IS_LOGIN, false));

        } else if (target.getRemember()) {
            // Read remembered login data
            sharedPrefObject = new SessionData();
            sharedPrefObject.setRemember(preferences.getBoolean(PrefKeys.REMEMBER, false))
                    .setPhone(preferences.getString(PrefKeys.PHONE, null))
                    .setPassword(preferences.getString(PrefKeys.PASSWORD, null));

        } else if(target.getFirstLaunch()){
            sharedPrefObject = new SessionData();
            // With no saved value, first launch reads as true, so a fresh install counts as a
            // first launch.
            sharedPrefObject.setFirstLaunch(preferences.getBoolean(PrefKeys.FIRST_LAUNCH, true));
        }
        return sharedPrefObject;
    }

    public void save(SessionData sharedPrefObject) {
        SharedPreferences.Editor editor = preferences.edit();

        // sharedPrefObject must not be null, because toString is called on it before any check.
        AppUtils.log("Shared Object", sharedPrefObject.toString());

        if (sharedPrefObject.isUserData()) {
            // Save user Data
            editor.putString(PrefKeys.USER_ID, sharedPrefObject.getUserId());
            editor.putString(PrefKeys.FIRST_NAME, sharedPrefObject.getFirstName());
            editor.putString(PrefKeys.REFERRAL_NUMBER, sharedPrefObject.getReferral());
            editor.putString(PrefKeys.LAST_NAME, sharedPrefObject.getLastName());
            editor.putString(PrefKeys.EMAIL, sharedPrefObject.getEmail());
            editor.putString(PrefKeys.PASSWORD, sharedPrefObject.getPassword());
            editor.putString(PrefKeys.PHONE, sharedPrefObject.getPhone());
            editor.putString(PrefKeys.PICTURE, sharedPrefObject.getPicture());
            editor.putBoolean(PrefKeys.STATUS, sharedPrefObject.isStatus());

        } else if (sharedPrefObject.isSaveRemember()) {
            // Save Login data
            editor.putString(PrefKeys.PHONE, sharedPrefObject.getPhone());
            editor.putString(PrefKeys.PASSWORD, sharedPrefObject.getPassword());
            editor.putBoolean(PrefKeys.REMEMBER, sharedPrefObject.isRemember());

        } else if (sharedPrefObject.isSaveUserLogin()) {
            // Save User Login
            editor.putBoolean(PrefKeys.IS_LOGIN, sharedPrefObject.isUserLogin());

        } else if(sharedPrefObject.isLaunchFlag()){
            editor.putBoolean(PrefKeys.FIRST_LAUNCH, sharedPrefObject.isFirstLaunch());
        }
        // commit writes to disk before returning, on the calling thread, and it runs even when no
        // branch matched.
        editor.commit();
    }

}
