package com.ralmevia.unique.wallpaper.model;

/**
 * A name-art category, shown by its thumbnail drawable.
 */
public class ImageItem {
    public int drawableRes;

    public ImageItem(int drawableRes) {
        this.drawableRes = drawableRes;
    }
}
