package com.ralmevia.unique.wallpaper.model;

/**
 * An advertised app: its name and the address of its logo.
 */
public class AdvertApp {
    private final String name;
    private final String logo;

    public AdvertApp(String name, String logo) {
        this.name = name;
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
