/*
 * Shows the detail screen for one state. It reads a title, a description and an image URL from the
 * launching intent, puts the title on the collapsing toolbar and the description in a text view,
 * and loads the image into the header with Glide. A banner ad goes in the bottom container, and
 * StateAdapter starts this screen with these three extras.
 */
package com.ralmevia.unique.wallpaper.State_Discription;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ralmevia.unique.wallpaper.AdManager;
import com.ralmevia.unique.wallpaper.R;

public class State_Discription extends AppCompatActivity
{
    TextView descriptionText;
    ImageView expandedImage;
    CollapsingToolbarLayout collapsingLayout;

    AdManager adManager;

    /**
     * The toolbar's up arrow acts like the back button, and returning true marks the tap as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    public void loadBannerAd()
    {
        AdView adView = new AdView(this,adManager.getValue(AdManager.BANNER_KEY), AdSize.BANNER_HEIGHT_50);
        RelativeLayout banner_container = (RelativeLayout)findViewById(R.id.banner_container);
        banner_container.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_state__discription);

        // The keys must match the ones StateAdapter puts: "tital", "dis" and "url". A missing
        // extra comes back as null.
        String title = getIntent().getStringExtra("tital");
        String description = getIntent().getStringExtra("dis");
        String imageUrl = getIntent().getStringExtra("url");

        Log.e("GET_DATA", "=="+ title +"++"+ description);

        collapsingLayout = findViewById(R.id.collapsing_layout);
        collapsingLayout.setTitle(title);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        descriptionText = (TextView) findViewById(R.id.txt_dis);
        descriptionText.setText(description);
        expandedImage = findViewById(R.id.expandedImage);
        Glide.with(this).load(imageUrl).into(expandedImage);

        // AdManager must exist before loadBannerAd runs, because that method reads the banner
        // placement key from it.
        adManager = new AdManager(this);
        loadBannerAd();
    }
}
