/*
 * Chooses which file to show from the launching intent and loads it into the preview with Glide.
 * Share offers the file to other apps through a content URI. Delete removes the file and returns
 * RESULT_OK so the caller can refresh.
 */
package com.ralmevia.unique.wallpaper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.ralmevia.unique.wallpaper.R;
import com.ralmevia.unique.wallpaper.prefs.AppUtils;

import java.io.File;

/**
 * Shows a saved image, shares it, or deletes it. The album hands its image over in
 * AppUtils.selectedImage with an "image_Uri" extra; the name maker in AppUtils.savedFile.
 */
public class ShareImageActivity extends AppCompatActivity {
    File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        // Only the presence of the extra matters; its value is not read here.
        imageFile = getIntent().hasExtra("image_Uri") ? AppUtils.selectedImage : AppUtils.savedFile;
        Glide.with(this).load(imageFile).into((ImageView) findViewById(R.id.img_share));

        findViewById(R.id.btn_share).setOnClickListener(view -> {
            // The FileProvider authority is the package name plus ".fileprovider", so the receiver
            // gets a content URI. The read flag lets the receiver open that URI.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/png");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        });
        findViewById(R.id.btn_delete).setOnClickListener(view -> {
            imageFile.delete();
            setResult(RESULT_OK);
            finish();
        });
    }
}
