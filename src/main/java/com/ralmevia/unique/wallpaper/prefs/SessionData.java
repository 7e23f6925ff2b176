/*
 * Carries session values between callers and SessionStore in both directions, with setters that
 * return this so calls can be chained. Some booleans are stored values (remember, status, user
 * login, first launch). Others only pick which group SessionStore.save writes: user data, save
 * remember, save user login and launch flag, tried in that order. A caller must set one picking
 * flag before save, or nothing is written. Objects returned by load never have these flags set, so
 * passing one straight back to save writes nothing.
 */
package com.ralmevia.unique.wallpaper.prefs;

public class SessionData {

    private String email, password, userName;
    private boolean remember, saveRemember, isUserData, firstLaunch;

    private String userId, firstName, referral, lastName, picture, phone;
    private boolean status;

    private boolean isUserLogin, saveUserLogin, launchFlag;

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicture() {
        return picture;
    }

    public String getReferral() {
        return referral;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public boolean isRemember() {
        return remember;
    }

    public boolean isLaunchFlag() {
        return launchFlag;
    }

    public boolean isSaveRemember() {
        return saveRemember;
    }

    public boolean isSaveUserLogin() {
        return saveUserLogin;
    }

    public boolean isUserData() {
        return isUserData;
    }

    public boolean isUserLogin() {
        return isUserLogin;
    }

    public boolean isStatus() {
        return status;
    }

    public SessionData setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public SessionData setEmail(String email) {
        this.email = email;
        return this;
    }

    public SessionData setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
        return this;
    }

    public SessionData setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public SessionData setPassword(String password) {
        this.password = password;
        return this;
    }

    public SessionData setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public SessionData setPicture(String picture) {
        this.picture = picture;
        return this;
    }

    public SessionData setReferral(String referral) {
        this.referral = referral;
        return this;
    }

    public SessionData setRemember(boolean remember) {
        this.remember = remember;
        return this;
    }

    /**
     * Picks the branch that writes phone, password and the remember flag; it is ignored when the
     * user-data flag is also set.
     */
    public SessionData setSaveRemember(boolean saveRemember) {
        this.saveRemember = saveRemember;
        return this;
    }

    public SessionData setStatus(boolean status) {
        this.status = status;
        return this;
    }

    /**
     * Marks the object for the user-data branch of SessionStore.save, which writes all nine
     * profile keys and wins over every other picking flag.
     */
    public SessionData setUserData(boolean userData) {
        isUserData = userData;
        return this;
    }

    public SessionData setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public SessionData setUserLogin(boolean userLogin) {
        isUserLogin = userLogin;
        return this;
    }

    /**
     * Picks the branch that writes only the login flag, which is reached only when neither user
     * data nor save remember is set.
     */
    public SessionData setSaveUserLogin(boolean saveUserLogin) {
        this.saveUserLogin = saveUserLogin;
        return this;
    }

    /**
     * This is the lowest-priority pick in save and writes firstLaunch, so set that value too, or
     * false is stored.
     */
    public SessionData setLaunchFlag(boolean launchFlag) {
        this.launchFlag = launchFlag;
        return this;
    }

    /**
     * Gives a text form for logging that lists the fields by name; the two launch values are not
     * included.
     */
    @Override
    public String toString() {
        return "SharedPrefObject{" +
                "email='" + email + '\'' +
                ", pass='" + password + '\'' +
                ", isRemember=" + remember +
                ", saveRemember=" + saveRemember +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", firstName='" + firstName + '\'' +
                ", referal='" + referral + '\'' +
                ", lastName='" + lastName + '\'' +
                ", picture='" + picture + '\'' +
                ", phone='" + phone + '\'' +
                ", userStatus=" + status +
                ", isUserData=" + isUserData +
                ", isUserLogin=" + isUserLogin +
                ", saveUserLogin=" + saveUserLogin +
                '}';
    }
}
