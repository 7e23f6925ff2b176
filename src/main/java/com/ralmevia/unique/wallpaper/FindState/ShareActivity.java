/*
 * Shows the stored user's referral code and offers a button that shares a promotional text with
 * the store link and that code. onCreate sets up a toolbar with an up arrow, loads the banner ad,
 * reads the user from the session store, fills the referral text and connects the button to
 * shareApp. shareApp uses the user loaded in onCreate, and onDestroy releases the ad view.
 */
package com.ralmevia.unique.wallpaper.FindState;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ralmevia.unique.wallpaper.AdManager;
import com.ralmevia.unique.wallpaper.R;
import com.ralmevia.unique.wallpaper.prefs.ReadTarget;
import com.ralmevia.unique.wallpaper.prefs.SessionData;
import com.ralmevia.unique.wallpaper.prefs.SessionStore;

public class ShareActivity extends AppCompatActivity {

    /**
     * Makes the toolbar's up arrow act like Back. Returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

    /**
     * The ad view is kept in adView so onDestroy can release it.
     */
    public void loadBannerAd() {
        adView = new AdView(this, config.getValue(AdManager.BANNER_KEY), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);

        adView.loadAd();
    }


    /**
     * Loaded once in onCreate. Both the displayed code and the shared text use this copy, so a
     * code changed elsewhere appears only after the screen is recreated.
     */
    SessionData user;
    SessionStore repository;
    TextView referralText;
    Button referButton;

    /**
     * Sends plain text through a chooser, so the user picks the target app each time. The body
     * combines fixed text, this package's store link and the referral code.
     */
    public void shareApp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String shareBody = "Spin And Earn Money Online \n\n Earn Rs.1000 Daily using our app.\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        shareBody += "\n\nMy Refferal Code is : " + user.getReferral();
        String shareSub = "WhatsApp Status Saver";
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }


    AdManager config;
    AdView adView;

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar() returns the toolbar installed just above, so these calls act on
        // it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // repository and config are created before loadBannerAd and the session read that depend
        // on them.
        repository = new SessionStore(this);
        config = new AdManager(this);
        loadBannerAd();

        ReadTarget target = new ReadTarget();
        target.setUserData(true);
        user = repository.load(target);

        referralText = findViewById(R.id.txt_refferal);
        referButton = findViewById(R.id.btn_refer);
        referralText.setText(user.getReferral());


        referButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
    }
}
