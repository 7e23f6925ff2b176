/*
 * Holds the key strings that SessionStore uses to write and read saved values.
 */
package com.ralmevia.unique.wallpaper.prefs;

public class PrefKeys {
    public static String USER_ID="USER_ID";
    public static String EMAIL="EMAIL";
    public static String PASSWORD="PASSWORD";
    public static String REMEMBER="REMEMBER";
    public static String IS_LOGIN="IS_LOGIN";
    public static String FIRST_NAME="FIRST_NAME";
    /**
     * Stored data lives under the string values, not the field names, so changing a value loses
     * whatever was saved under the old one.
     */
    public static String REFERRAL_NUMBER="REFERAL_NIMBER";
    public static String LAST_NAME="LAST_NAME";
    public static String PHONE="PHONE";
    public static String PICTURE="PICTURE";
    public static String STATUS="STATUS";
    public static String FIRST_LAUNCH="FIRST_LAUNCH";
}
