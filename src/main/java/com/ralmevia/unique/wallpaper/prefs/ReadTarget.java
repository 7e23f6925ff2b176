/*
 * Tells SessionStore.load which group of saved values to read, through chainable boolean setters.
 * When several flags are true, load takes only the first of user data, login, remember and first
 * launch. When none is set, it returns null.
 */
package com.ralmevia.unique.wallpaper.prefs;

public class ReadTarget {

    private boolean remember, userData, firstLaunch, login;

    public boolean getFirstLaunch() {
        return firstLaunch;
    }

    public boolean getRemember() {
        return remember;
    }

    public boolean getUserData() {
        return userData;
    }

    public boolean getLogin() {
        return login;
    }

    public ReadTarget setRemember(boolean remember) {
        this.remember = remember;
        return this;
    }

    public ReadTarget setUserData(boolean userData) {
        this.userData = userData;
        return this;
    }

    public ReadTarget setLogin(boolean login) {
        this.login = login;
        return this;
    }

    public ReadTarget setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
        return this;
    }
}
