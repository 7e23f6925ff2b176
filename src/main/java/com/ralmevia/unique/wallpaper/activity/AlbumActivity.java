/*
 * Shows the files of one folder on external storage as a two-column grid. onCreate sets up the
 * toolbar and the banner ad, then initViews reads the folder into imagePaths and binds it to the
 * grid. Tapping a tile waits for an ad to close, records the file in AppUtils.selectedImage and
 * opens ShareImageActivity for a result. A RESULT_OK return rereads the folder and binds a new
 * adapter.
 */
package com.ralmevia.unique.wallpaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ralmevia.unique.wallpaper.AdManager;
import com.ralmevia.unique.wallpaper.AdManager2;
import com.ralmevia.unique.wallpaper.R;
import com.ralmevia.unique.wallpaper.adapters.ImagePathAdapter;
import com.ralmevia.unique.wallpaper.touch.ItemClickListener;
import com.ralmevia.unique.wallpaper.prefs.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class AlbumActivity extends AppCompatActivity
{
    ProgressBar progressBar;
    LinearLayout emptyLayout;
    RecyclerView recyclerView;
    /**
     * Full paths of the folder's entries. loadImages rebuilds it, and the adapter and the click
     * handler read it.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Evaluated when the activity is constructed: the external storage root followed by the "Name
     * Designer" folder.
     */
    String albumPath = Environment.getExternalStorageDirectory().getPath() + "/Name Designer";

    AdManager adManager;
    AdView adView;
    RelativeLayout adContainer;

    /**
     * Clears imagePaths, then adds every entry of the folder with no filtering. For example, a
     * file "a.png" becomes albumPath + "/a.png". The order is whatever File.list returns, which
     * Java does not specify.
     */
    private void loadImages()
    {
        this.imagePaths.clear();
        File albumDir = new File(this.albumPath);
        String[] list = albumDir.list();
        // File.list returns null when the folder is missing or cannot be read, and an empty array
        // when it has no entries. Both cases show the empty layout and leave imagePaths empty.
        if (list == null || list.length <= 0)
        {
            this.recyclerView.setVisibility(View.INVISIBLE);
            this.emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        for (int i = 0; i < list.length; i++)
        {
            this.imagePaths.add(String.valueOf(albumDir) + "/" + list[i]);
        }
    }

    private void initViews()
    {
        adContainer = (RelativeLayout) findViewById(R.id.rl_ads);
        progressBar = (ProgressBar) findViewById(R.id.CropProgressBar);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_foundedd);
        recyclerView = (RecyclerView) findViewById(R.id.recy_album);
        // loadImages runs before setupGrid so the adapter is built over the filled list.
        loadImages();
        setupGrid();
    }

    private void setupGrid()
    {
        ImagePathAdapter imagePathAdapter = new ImagePathAdapter(getApplicationContext(), this.imagePaths);
        // Two columns, vertical scrolling, not reversed.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(imagePathAdapter);
        this.recyclerView.addOnItemTouchListener(new ItemClickListener(this, this.recyclerView, new ItemClickListener.OnItemClickListener()
        {

            @Override
            public void onItemLongClick(View view, int i) { }

            @Override
            public void onItemClick(View view, final int position)
            {
                // position is used only after the ad completes.
                AdManager2.getInstance().showAd(new AdManager2.AdCallback() {
                    @Override
                    public void onClosed()
                    {
                        // The chosen path goes both into this static field and into the image_Uri
                        // extra before the share screen starts.
                        AppUtils.selectedImage = new File(imagePaths.get(position));
                        Intent intent = new Intent(getApplicationContext(), ShareImageActivity.class);
                        intent.putExtra("image_Uri", imagePaths.get(position));
                        startActivityForResult(intent, 100);
                    }
                });
            }
        }));
        // The progress bar is hidden once the grid is wired.
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    public void loadBannerAd()
    {
        adView = new AdView(this,adManager.getValue(AdManager.BANNER_KEY), AdSize.BANNER_HEIGHT_50);
        LinearLayout banner_container = (LinearLayout)findViewById(R.id.banner_container);
        banner_container.addView(adView);
        adView.loadAd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any request code with RESULT_OK reloads the folder and attaches a new adapter.
        if (resultCode == RESULT_OK)
        {
            loadImages();
            ImagePathAdapter imagePathAdapter = new ImagePathAdapter(getApplicationContext(), this.imagePaths);
            this.recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false));
            this.recyclerView.setItemAnimator(new DefaultItemAnimator());
            this.recyclerView.setAdapter(imagePathAdapter);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The full-screen flag is set before setContentView, hiding the status bar on this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.album_layout_);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // adManager must exist before loadBannerAd reads the banner key. The banner is placed
        // before initViews fills the grid.
        adManager = new AdManager(this);

        loadBannerAd();

        initViews();
    }

    @Override
    protected void onDestroy()
    {
        // Releases the banner view that loadBannerAd created in onCreate.
        adView.destroy();
        super.onDestroy();
    }
}
