/*
 * Shows a fixed web search results page in an embedded browser with JavaScript turned on, and
 * places a banner ad under it. onCreate sets the layout, creates the AdManager, sets up and loads
 * the WebView, then calls loadBannerAd, which reads adManager and so must come after it. onDestroy
 * destroys the banner that loadBannerAd created.
 */
package com.ralmevia.unique.wallpaper.FindState.FindPlace;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ralmevia.unique.wallpaper.AdManager;
import com.ralmevia.unique.wallpaper.R;

public class Find extends AppCompatActivity {
    WebView webView;
    AdManager adManager;
    AdView adView;

    public void loadBannerAd() {
        // The banner id is read from adManager, so this needs onCreate to have created it; the
        // view is kept in adView so onDestroy can destroy it.
        adView = new AdView(this, adManager.getValue(AdManager.BANNER_KEY), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();


    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_find);
        adManager = new AdManager(this);
        this.webView = findViewById(R.id.webView);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.loadUrl("https://www.google.com/search?q=fancy name generator apps");
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // adView is only set by loadBannerAd, so this relies on onCreate having run to its end.
        adView.destroy();
        super.onDestroy();
    }
}
