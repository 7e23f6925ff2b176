/*
 * Turns a typed name into a square picture. Once the done button's ad callback fires, each letter
 * is looked up as a drawable named by the letter plus the page index. The letter bitmaps are laid
 * in one row, padded to a square, scaled to 1000 by 1000 and handed to shareBitmap. shareBitmap
 * writes a PNG under saveDir, keeps the bitmap and file in AppUtils static fields, and opens
 * ShareImageActivity with the name as typed. onCreateView must run first, because it sets the
 * context, page index, views and ad manager that every later step reads; it also requests a native
 * ad and shows it once loaded.
 */
package com.ralmevia.unique.wallpaper.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

import com.ralmevia.unique.wallpaper.AdManager;
import com.ralmevia.unique.wallpaper.AdManager2;
import com.ralmevia.unique.wallpaper.R;
import com.ralmevia.unique.wallpaper.prefs.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A Fragment whose fields are filled in onCreateView, except saveDir, which is computed when the
 * object is constructed. The click listener, the native ad listener and shareBitmap all run later
 * on the same instance and read those fields, so none of them can do useful work before the view
 * has been created. The join, square and scale helpers read no field and take all their input as
 * arguments, so they can be called in any order.
 */
public class NameDesignFragment extends Fragment {
    /**
     * Set from the inflated root view in onCreateView. It serves the resource lookups that turn
     * letters into bitmaps, the toasts, the progress dialog in shareBitmap and the native ad
     * request.
     */
    Context context;
    Button doneButton;
    EditText nameInput;
    View rootView;
    /**
     * Read from the "p" fragment argument and appended to every letter to form a drawable name.
     * For example, letter "a" with index 4 looks up the drawable named "a4", and the same index is
     * used for every letter of one name.
     */
    int pageIndex;
    /**
     * Created in onCreateView just before loadNativeAd, which reads the native ad placement key
     * through it. Calling loadNativeAd before this is assigned would dereference a null field.
     */
    AdManager adManager;
    /**
     * Evaluated once, when the fragment object is built: the external storage root path plus a
     * "Name Designer" folder. saveBitmap creates the folder when needed and writes every PNG into
     * it, one file per save.
     */
    String saveDir = Environment.getExternalStorageDirectory().getPath() +
            "/Name Designer";


    /**
     * Pads a bitmap with transparent pixels into a square whose side is the source's longer edge,
     * and centres the source inside it. A 600 by 200 source gives a 600 by 600 result with the
     * source drawn at (0, 200). A 601 by 200 source gives a top offset of (601 - 200) / 2 = 200,
     * because int division drops the half pixel. The name pipeline calls this before scaleBitmap
     * so that the resize uses one factor on both axes and the letters keep their proportions.
     */
    public static Bitmap makeSquare(Bitmap bitmap) {
        Bitmap bmap = Bitmap.createBitmap(Math.max(bitmap.getWidth(), bitmap.getHeight()), Math.max(bitmap.getWidth(), bitmap.getHeight()), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmap);
        canvas.drawColor(0x00000000);
        // Both offsets are int arithmetic on the size difference. Because the side equals one of
        // the source's edges, at least one offset is 0: a wide source is centred vertically only,
        // a tall one horizontally only.
        canvas.drawBitmap(bitmap, (bmap.getWidth() - bitmap.getWidth()) / 2, (bmap.getHeight() - bitmap.getHeight()) / 2, null);

        return bmap;
    }

    /**
     * Resizes to exactly wantedWidth by wantedHeight by drawing through a scale matrix, so the
     * aspect ratio changes whenever the two factors differ. For example, 1200 by 600 into 1000 by
     * 1000 scales x by 0.833 and y by 1.667. In the name pipeline the input has already been
     * squared, so both factors match. Both wanted sizes must be positive, since
     * Bitmap.createBitmap throws IllegalArgumentException for a width or height of zero or less.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        // Logs the source width at error level under the tag "BitMap"; the log has no effect on
        // the returned bitmap.
        Log.e("BitMap", "==" + String.valueOf(bitmap.getWidth()));
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        // The float casts keep each ratio fractional; plain int division would turn 1000 / 600
        // into 1. Scaling about (0, 0) maps the source's top-left corner onto the output's, so
        // drawing at (0, 0) below fills the output exactly.
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight(), 0, 0);
        canvas.setMatrix(m);
        // FILTER_BITMAP_FLAG turns on bilinear filtering, which smooths letter edges when they are
        // enlarged or shrunk instead of repeating or skipping whole pixels.
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * Lays thirteen bitmaps in one row on a transparent canvas. The canvas width is the sum of all
     * thirteen widths; the bitmap at position k, counting from 0, is drawn at x = k times the
     * second bitmap's width, y = 0. The thirteen-letter case passes letters already resized to one
     * common size, so every width equals that step. With thirteen letters 150 wide, the canvas is
     * 1950 wide and the letters start at x = 0, 150, 300 and so on up to 1800.
     */
    public Bitmap joinBitmaps13(Bitmap one, Bitmap two, Bitmap three, Bitmap four, Bitmap five, Bitmap six, Bitmap seven, Bitmap eight, Bitmap nine, Bitmap ten, Bitmap eleven, Bitmap twelve, Bitmap thirteen) {
        final int width = one.getWidth() + two.getWidth() + three.getWidth() + four.getWidth() + five.getWidth() + six.getWidth() + seven.getWidth() + eight.getWidth() + nine.getWidth() + ten.getWidth() + eleven.getWidth() + twelve.getWidth() + thirteen.getWidth();
        // The canvas height comes from the first two bitmaps only: heights 250 and 250 give 250,
        // heights 300 and 280 give 300.
        final int height = one.getHeight() > two.getHeight() ? one.getHeight() : two.getHeight();

        Bitmap comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(comboBitmap);

        comboImage.drawBitmap(one, 0f, 0f, null);
        comboImage.drawBitmap(two, two.getWidth(), 0f, null);
        comboImage.drawBitmap(three, two.getWidth() * 2, 0f, null);
        comboImage.drawBitmap(four, two.getWidth() * 3, 0f, null);
        comboImage.drawBitmap(five, two.getWidth() * 4, 0f, null);
        comboImage.drawBitmap(six, two.getWidth() * 5, 0f, null);
        comboImage.drawBitmap(seven, two.getWidth() * 6, 0f, null);
        comboImage.drawBitmap(eight, two.getWidth() * 7, 0f, null);
        comboImage.drawBitmap(nine, two.getWidth() * 8, 0f, null);
        comboImage.drawBitmap(ten, two.getWidth() * 9, 0f, null);
        comboImage.drawBitmap(eleven, two.getWidth() * 10, 0f, null);
        comboImage.drawBitmap(twelve, two.getWidth() * 11, 0f, null);
        comboImage.drawBitmap(thirteen, two.getWidth() * 12, 0f, null);

        return comboBitmap;

    }

    /**
     * Lays three bitmaps side by side on a transparent canvas whose width is the sum of the three
     * widths and whose height is the larger of the first two heights. The first is drawn at x = 0,
     * the second at the second's width and the third at twice that. With three letters 250 wide
     * and 300 tall, the canvas is 750 by 300 and the letters start at x = 0, 250 and 500.
     */
    public Bitmap joinBitmaps3(Bitmap one, Bitmap two, Bitmap three) {
        final int width = one.getWidth() + two.getWidth() + three.getWidth();
        final int height = one.getHeight() > two.getHeight() ? one.getHeight() : two.getHeight();

        Bitmap comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(comboBitmap);

        comboImage.drawBitmap(one, 0f, 0f, null);
        comboImage.drawBitmap(two, two.getWidth(), 0f, null);
        comboImage.drawBitmap(three, two.getWidth() * 2, 0f, null);

        return comboBitmap;

    }
    /**
     * Writes the bitmap as a PNG named after the current time in milliseconds. Two saves within
     * the same millisecond target the same file, and the second one overwrites the first. Returns
     * the file's path, or null when it could not be written.
     */
    public String saveBitmap(Bitmap bitmap) {
        // The bitmap is stored before anything is written. AppUtils.savedBitmap therefore holds
        // the new bitmap even when the write below fails.
        AppUtils.savedBitmap = bitmap;

        // The boolean from mkdirs is not checked. If the folder cannot be created, opening the
        // output stream throws, and the catch below shows save_failed and returns null.
        new File(saveDir).mkdirs();
        // Also assigned before the write, so after a failure AppUtils.savedFile still names the
        // file that was targeted.
        AppUtils.savedFile = new File(saveDir, System.currentTimeMillis() + ".png");

        // The stream is closed on every path, a failed write included.
        try (FileOutputStream fos = new FileOutputStream(AppUtils.savedFile)) {
            // PNG is lossless, so compress ignores the quality value 90 for this format. The whole
            // bitmap is encoded on the calling thread before this method returns.
            AppUtils.savedBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
        } catch (Exception e) {
            // The user is told, and null tells the caller that no image was saved.
            e.printStackTrace();
            Toast.makeText(context, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return null;
        }
        // String.valueOf on a File gives its path, for example the save folder followed by
        // "/<millis>.png".
        return String.valueOf(AppUtils.savedFile);
    }
    /**
     * Requests one native ad with the placement key from adManager. Once it arrives, the ad is
     * rendered into R.id.native_ad_container and R.id.native_layout is revealed. loadAd returns at
     * once and the listener methods run later. A failed load is only logged, so the ad area keeps
     * whatever visibility the layout gives it.
     */
    public void loadNativeAd(View view) {
        NativeAd nativeAd = new NativeAd(context, adManager.getValue(AdManager.NATIVE_AD_KEY));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("FBNATIVE", "Native ad failed to load: " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("FBNATIVE", "Native ad is loaded and ready to be displayed!");
                // The local nativeAd is never reassigned, so this guard only lets through a
                // callback that reports the same ad object this method requested.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                // Both views are looked up in the view passed in, which onCreateView supplies as
                // the fragment's root view.
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.native_layout);
                LinearLayout adContainer = (LinearLayout) view.findViewById(R.id.native_ad_container);

                // NativeAdView.render builds a ready-made template view from the loaded ad's
                // assets, so no custom ad layout is inflated here.
                View adView = NativeAdView.render(context, nativeAd);
                // Converts 250 dp to pixels using the screen density: 500 pixels at density 2.0
                // and 750 at 3.0. The int cast drops any fraction, so 250 dp at density 2.625
                // gives 656 rather than 656.25.
                int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,
                        getResources().getDisplayMetrics());
                // The ad view fills the container's width and is exactly the 250 dp height
                // computed above.
                adContainer.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp));
                // The wrapper becomes visible only here, after the ad view has been added, so the
                // user never sees an empty ad frame from this code path.
                linearLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("FBNATIVE", "Native ad finished downloading all assets.");
            }
        });
        // Sends the request; none of the views has been changed at this point.
        nativeAd.loadAd();
    }

    /**
     * Handles taps on the done button. The typed text is read inside onClosed, not at tap time, so
     * the name that gets drawn is whatever the field holds when the ad callback fires.
     */
    class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Nothing is drawn in onClick itself. All image work runs inside onClosed, so no
            // image is produced until AdManager2 calls that method.
            AdManager2.getInstance().showAd(new AdManager2.AdCallback() {
                @Override
                public void onClosed() {
                    // Trims whitespace at both ends and lowercases, so " Ann " becomes "ann". The
                    // lowercase form is what names the drawables and decides the switch case.
                    String nameToCreate = nameInput.getText().toString().trim().toLowerCase();
                    // The pattern needs one or more ASCII letters and nothing else. Empty input,
                    // digits, inner spaces and accented letters all fail it and reach the error4
                    // toast below; "ann lee" fails on the space and "ann2" on the digit.
                    if (nameToCreate.matches("[a-zA-Z]+")) {
                        // Runs once for every accepted name, before the length switch, so it also
                        // runs for one-letter names and names too long to draw.
                        resetPreview();
                        // Each letter is drawn from the drawable named "<letter><page index>"
                        switch (nameToCreate.length()) {

                            case 0:
                                Toast.makeText(getActivity(), R.string.error1, Toast.LENGTH_SHORT).show();
                                break;
                            // A single letter gets the error2 toast, and no image is built or
                            // shared.
                            case 1:
                                Toast.makeText(getActivity(), R.string.error2, Toast.LENGTH_SHORT).show();
                                break;
                            // Two letters, e.g. "jo" on page 5, use the drawables "j5" and "o5".
                            // With letters 200 wide and 300 tall, the strip is 400 by 300, the
                            // square is 400 by 400 with the strip at y = 50, and the scale to 1000
                            // by 1000 is 2.5 on both axes.
                            case 2:
                                // Any exception while finding, decoding, joining or sharing these
                                // two letters is caught here and shown as a "not found" toast;
                                // onImageReady is then skipped.
                                try {
                                    String m1 = Character.toString(nameToCreate.charAt(0));
                                    String m2 = Character.toString(nameToCreate.charAt(1));

                                    int image1 = context.getResources().getIdentifier(m1.toLowerCase() + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                    int image2 = context.getResources().getIdentifier(m2 + String.valueOf(pageIndex), "drawable", context.getPackageName());

                                    Bitmap b1 = BitmapFactory.decodeResource(context.getResources(), image1);
                                    Bitmap b2 = BitmapFactory.decodeResource(context.getResources(), image2);
                                    // The steps run in a fixed order: join, then square, then
                                    // scale. Squaring first lets scaleBitmap apply one factor,
                                    // 1000 divided by the square's side, to both axes.
                                    Bitmap sbm = scaleBitmap(makeSquare(joinBitmaps2(b1, b2)), 1000, 1000);
                                    // shareBitmap saves the PNG and opens the share screen before
                                    // onImageReady receives the same bitmap object.
                                    shareBitmap(sbm);
                                    onImageReady(sbm);
                                } catch (Exception e) {
                                    Toast.makeText(context, "not found", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            // Three letters give a strip three letter-widths long. For example, 3
                            // × 250 = 750 by 300, squared to 750 by 750 with the strip at y = 225,
                            // then scaled by 1.333 to 1000 by 1000.
                            case 3:
                                String m1 = Character.toString(nameToCreate.charAt(0));
                                String m2 = Character.toString(nameToCreate.charAt(1));
                                String m3 = Character.toString(nameToCreate.charAt(2));
                                int image13 = context.getResources().getIdentifier(m1 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image23 = context.getResources().getIdentifier(m3 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                Bitmap b1 = BitmapFactory.decodeResource(context.getResources(), image13);
                                // The middle letter's identifier is looked up inline instead of
                                // being stored first, but it follows the same
                                // letter-plus-page-index rule.
                                Bitmap b2 = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(m2 + String.valueOf(pageIndex), "drawable", context.getPackageName()));
                                Bitmap b3 = BitmapFactory.decodeResource(context.getResources(), image23);
                                Bitmap sbm = scaleBitmap(makeSquare(joinBitmaps3(b1, b2, b3)), 1000, 1000);
                                shareBitmap(sbm);
                                onImageReady(sbm);
                                break;
                            // Four letters, e.g. "name" on page 3, read the drawables "n3", "a3",
                            // "m3" and "e3". The identifier lookups are written out of order, but
                            // the bitmaps reach joinBitmaps4 in letter order, so the picture
                            // spells the name left to right.
                            case 4:
                                String m14 = Character.toString(nameToCreate.charAt(0));
                                String m24 = Character.toString(nameToCreate.charAt(1));
                                String m34 = Character.toString(nameToCreate.charAt(2));
                                String m44 = Character.toString(nameToCreate.charAt(3));


                                int image144 = context.getResources().getIdentifier(m14 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image44 = context.getResources().getIdentifier(m44 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image34 = context.getResources().getIdentifier(m34 + String.valueOf(pageIndex), "drawable", context.getPackageName());

                                Bitmap b14 = BitmapFactory.decodeResource(context.getResources(), image144);
                                Bitmap b24 = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(m24 + String.valueOf(pageIndex), "drawable", context.getPackageName()));
                                Bitmap b34 = BitmapFactory.decodeResource(context.getResources(), image34);
                                Bitmap b44 = BitmapFactory.decodeResource(context.getResources(), image44);

                                Bitmap sbm44 = scaleBitmap(makeSquare(joinBitmaps4(b14, b24, b34, b44)), 1000, 1000);
                                shareBitmap(sbm44);
                                onImageReady(sbm44);
                                break;
                            // Five letters 200 pixels wide make a 1000-wide strip. After squaring
                            // to 1000 by 1000, the final scale factor is exactly 1.0, so the
                            // letters keep their drawable size.
                            case 5:
                                String m15 = Character.toString(nameToCreate.charAt(0));
                                String m25 = Character.toString(nameToCreate.charAt(1));
                                String m35 = Character.toString(nameToCreate.charAt(2));
                                String m45 = Character.toString(nameToCreate.charAt(3));
                                String m55 = Character.toString(nameToCreate.charAt(4));


                                int image155 = context.getResources().getIdentifier(m15 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image45 = context.getResources().getIdentifier(m45 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image35 = context.getResources().getIdentifier(m35 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image55 = context.getResources().getIdentifier(m55 + String.valueOf(pageIndex), "drawable", context.getPackageName());

                                Bitmap b15 = BitmapFactory.decodeResource(context.getResources(), image155);
                                Bitmap b25 = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(m25 + String.valueOf(pageIndex), "drawable", context.getPackageName()));
                                Bitmap b35 = BitmapFactory.decodeResource(context.getResources(), image35);
                                Bitmap b45 = BitmapFactory.decodeResource(context.getResources(), image45);
                                Bitmap b55 = BitmapFactory.decodeResource(context.getResources(), image55);

                                Bitmap sbm5 = scaleBitmap(makeSquare(joinBitmaps5(b15, b25, b35, b45, b55)), 1000, 1000);
                                shareBitmap(sbm5);
                                onImageReady(sbm5);
                                break;
                            // Six letters 200 wide give a 1200-wide strip, squared to 1200 by 1200
                            // and scaled by 0.833. From here on, each extra letter shrinks the
                            // whole picture further.
                            case 6:
                                String m16 = Character.toString(nameToCreate.charAt(0));
                                String m26 = Character.toString(nameToCreate.charAt(1));
                                String m36 = Character.toString(nameToCreate.charAt(2));
                                String m46 = Character.toString(nameToCreate.charAt(3));
                                String m56 = Character.toString(nameToCreate.charAt(4));
                                String m66 = Character.toString(nameToCreate.charAt(5));


                                int image16 = context.getResources().getIdentifier(m16 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image46 = context.getResources().getIdentifier(m46 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image36 = context.getResources().getIdentifier(m36 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image56 = context.getResources().getIdentifier(m56 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image66 = context.getResources().getIdentifier(m66 + String.valueOf(pageIndex), "drawable", context.getPackageName());


                                Bitmap b16 = BitmapFactory.decodeResource(context.getResources(), image16);
                                Bitmap b26 = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(m26 + String.valueOf(pageIndex), "drawable", context.getPackageName()));
                                Bitmap b36 = BitmapFactory.decodeResource(context.getResources(), image36);
                                Bitmap b46 = BitmapFactory.decodeResource(context.getResources(), image46);
                                Bitmap b56 = BitmapFactory.decodeResource(context.getResources(), image56);
                                Bitmap b66 = BitmapFactory.decodeResource(context.getResources(), image66);

                                Bitmap sbm6 = scaleBitmap(makeSquare(joinBitmaps6(b16, b26, b36, b46, b56, b66)), 1000, 1000);
                                shareBitmap(sbm6);
                                onImageReady(sbm6);
                                break;
                            // Seven letters give a 1400-wide strip with a 0.714 factor. The stored
                            // identifiers cover letters 1 to 6; the seventh is looked up inline
                            // when it is decoded.
                            case 7:
                                String m17 = Character.toString(nameToCreate.charAt(0));
                                String m27 = Character.toString(nameToCreate.charAt(1));
                                String m37 = Character.toString(nameToCreate.charAt(2));
                                String m47 = Character.toString(nameToCreate.charAt(3));
                                String m57 = Character.toString(nameToCreate.charAt(4));
                                String m67 = Character.toString(nameToCreate.charAt(5));
                                String m77 = Character.toString(nameToCreate.charAt(6));


                                int image17 = context.getResources().getIdentifier(m17 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image47 = context.getResources().getIdentifier(m47 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image37 = context.getResources().getIdentifier(m37 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image57 = context.getResources().getIdentifier(m57 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image27 = context.getResources().getIdentifier(m27 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image67 = context.getResources().getIdentifier(m67 + String.valueOf(pageIndex), "drawable", context.getPackageName());


                                Bitmap b17 = BitmapFactory.decodeResource(context.getResources(), image17);
                                Bitmap b27 = BitmapFactory.decodeResource(context.getResources(), image27);
                                Bitmap b37 = BitmapFactory.decodeResource(context.getResources(), image37);
                                Bitmap b47 = BitmapFactory.decodeResource(context.getResources(), image47);
                                Bitmap b57 = BitmapFactory.decodeResource(context.getResources(), image57);
                                Bitmap b67 = BitmapFactory.decodeResource(context.getResources(), image67);
                                Bitmap b77 = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(m77 + String.valueOf(pageIndex), "drawable", context.getPackageName()));

                                Bitmap sbm7 = scaleBitmap(makeSquare(joinBitmaps7(b17, b27, b37, b47, b57, b67, b77)), 1000, 1000);
                                shareBitmap(sbm7);
                                onImageReady(sbm7);
                                break;
                            // Eight letters 200 by 300 make a 1600 by 300 strip. In the 1600 by
                            // 1600 square it sits at y = 650, with 1300 transparent rows shared
                            // above and below, and the final factor is 0.625.
                            case 8:
                                String m18 = Character.toString(nameToCreate.charAt(0));
                                String m28 = Character.toString(nameToCreate.charAt(1));
                                String m38 = Character.toString(nameToCreate.charAt(2));
                                String m48 = Character.toString(nameToCreate.charAt(3));
                                String m58 = Character.toString(nameToCreate.charAt(4));
                                String m68 = Character.toString(nameToCreate.charAt(5));
                                String m78 = Character.toString(nameToCreate.charAt(6));
                                String m88 = Character.toString(nameToCreate.charAt(7));


                                int image18 = context.getResources().getIdentifier(m18 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image48 = context.getResources().getIdentifier(m48 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image38 = context.getResources().getIdentifier(m38 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image58 = context.getResources().getIdentifier(m58 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image28 = context.getResources().getIdentifier(m28 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image68 = context.getResources().getIdentifier(m68 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image78 = context.getResources().getIdentifier(m78 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image88 = context.getResources().getIdentifier(m88 + String.valueOf(pageIndex), "drawable", context.getPackageName());

                                Bitmap b18 = BitmapFactory.decodeResource(context.getResources(), image18);
                                Bitmap b28 = BitmapFactory.decodeResource(context.getResources(), image28);
                                Bitmap b38 = BitmapFactory.decodeResource(context.getResources(), image38);
                                Bitmap b48 = BitmapFactory.decodeResource(context.getResources(), image48);
                                Bitmap b58 = BitmapFactory.decodeResource(context.getResources(), image58);
                                Bitmap b68 = BitmapFactory.decodeResource(context.getResources(), image68);
                                Bitmap b78 = BitmapFactory.decodeResource(context.getResources(), image78);
                                Bitmap b88 = BitmapFactory.decodeResource(context.getResources(), image88);

                                Bitmap sbm8 = scaleBitmap(makeSquare(joinBitmaps8(b18, b28, b38, b48, b58, b68, b78, b88)), 1000, 1000);
                                shareBitmap(sbm8);
                                onImageReady(sbm8);
                                break;
                            // Nine letters give an 1800-wide strip, scaled by 0.556, so a 200-wide
                            // letter ends up about 111 pixels wide in the final image.
                            case 9:
                                String m19 = Character.toString(nameToCreate.charAt(0));
                                String m29 = Character.toString(nameToCreate.charAt(1));
                                String m39 = Character.toString(nameToCreate.charAt(2));
                                String m49 = Character.toString(nameToCreate.charAt(3));
                                String m59 = Character.toString(nameToCreate.charAt(4));
                                String m69 = Character.toString(nameToCreate.charAt(5));
                                String m79 = Character.toString(nameToCreate.charAt(6));
                                String m89 = Character.toString(nameToCreate.charAt(7));
                                String m99 = Character.toString(nameToCreate.charAt(8));


                                int image19 = context.getResources().getIdentifier(m19 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image49 = context.getResources().getIdentifier(m49 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image39 = context.getResources().getIdentifier(m39 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image59 = context.getResources().getIdentifier(m59 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image29 = context.getResources().getIdentifier(m29 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image69 = context.getResources().getIdentifier(m69 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image79 = context.getResources().getIdentifier(m79 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image89 = context.getResources().getIdentifier(m89 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image99 = context.getResources().getIdentifier(m99 + String.valueOf(pageIndex), "drawable", context.getPackageName());

                                Bitmap b19 = BitmapFactory.decodeResource(context.getResources(), image19);
                                Bitmap b29 = BitmapFactory.decodeResource(context.getResources(), image29);
                                Bitmap b39 = BitmapFactory.decodeResource(context.getResources(), image39);
                                Bitmap b49 = BitmapFactory.decodeResource(context.getResources(), image49);
                                Bitmap b59 = BitmapFactory.decodeResource(context.getResources(), image59);
                                Bitmap b69 = BitmapFactory.decodeResource(context.getResources(), image69);
                                Bitmap b79 = BitmapFactory.decodeResource(context.getResources(), image79);
                                Bitmap b89 = BitmapFactory.decodeResource(context.getResources(), image89);
                                Bitmap b99 = BitmapFactory.decodeResource(context.getResources(), image99);

                                Bitmap sbm9 = scaleBitmap(makeSquare(joinBitmaps9(b19, b29, b39, b49, b59, b69, b79, b89, b99)), 1000, 1000);
                                shareBitmap(sbm9);
                                onImageReady(sbm9);
                                break;
                            // Ten letters are the longest name kept at drawable size. With
                            // 200-wide letters the strip is 2000 wide and the factor is 0.5, so
                            // each letter ends up 100 pixels wide.
                            case 10:
                                String m110 = Character.toString(nameToCreate.charAt(0));
                                String m210 = Character.toString(nameToCreate.charAt(1));
                                String m310 = Character.toString(nameToCreate.charAt(2));
                                String m410 = Character.toString(nameToCreate.charAt(3));
                                String m510 = Character.toString(nameToCreate.charAt(4));
                                String m610 = Character.toString(nameToCreate.charAt(5));
                                String m710 = Character.toString(nameToCreate.charAt(6));
                                String m810 = Character.toString(nameToCreate.charAt(7));
                                String m910 = Character.toString(nameToCreate.charAt(8));
                                String m1010 = Character.toString(nameToCreate.charAt(9));


                                int image110 = context.getResources().getIdentifier(m110 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image410 = context.getResources().getIdentifier(m410 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image310 = context.getResources().getIdentifier(m310 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image510 = context.getResources().getIdentifier(m510 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image210 = context.getResources().getIdentifier(m210 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image610 = context.getResources().getIdentifier(m610 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image710 = context.getResources().getIdentifier(m710 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image810 = context.getResources().getIdentifier(m810 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image910 = context.getResources().getIdentifier(m910 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image1010 = context.getResources().getIdentifier(m1010 + String.valueOf(pageIndex), "drawable", context.getPackageName());

                                Bitmap b110 = BitmapFactory.decodeResource(context.getResources(), image110);
                                Bitmap b210 = BitmapFactory.decodeResource(context.getResources(), image210);
                                Bitmap b310 = BitmapFactory.decodeResource(context.getResources(), image310);
                                Bitmap b410 = BitmapFactory.decodeResource(context.getResources(), image410);
                                Bitmap b510 = BitmapFactory.decodeResource(context.getResources(), image510);
                                Bitmap b610 = BitmapFactory.decodeResource(context.getResources(), image610);
                                Bitmap b710 = BitmapFactory.decodeResource(context.getResources(), image710);
                                Bitmap b810 = BitmapFactory.decodeResource(context.getResources(), image810);
                                Bitmap b910 = BitmapFactory.decodeResource(context.getResources(), image910);
                                Bitmap b1010 = BitmapFactory.decodeResource(context.getResources(), image1010);

                                Bitmap sbm10 = scaleBitmap(makeSquare(joinBitmaps10(b110, b210, b310, b410, b510, b610, b710, b810, b910, b1010)), 1000, 1000);
                                shareBitmap(sbm10);
                                onImageReady(sbm10);
                                break;
                            // From eleven letters on, each letter is first resized to the first
                            // letter's width and height minus 250 each; a 400 by 500 first letter
                            // gives 150 by 250 for all eleven. Every letter then shares one width,
                            // which matches the step the join uses for x positions. The first
                            // letter's drawable must be more than 250 pixels in both directions,
                            // or scaleBitmap receives a size of zero or less and
                            // Bitmap.createBitmap throws.
                            case 11:
                                String m111 = Character.toString(nameToCreate.charAt(0));
                                String m211 = Character.toString(nameToCreate.charAt(1));
                                String m311 = Character.toString(nameToCreate.charAt(2));
                                String m411 = Character.toString(nameToCreate.charAt(3));
                                String m511 = Character.toString(nameToCreate.charAt(4));
                                String m611 = Character.toString(nameToCreate.charAt(5));
                                String m711 = Character.toString(nameToCreate.charAt(6));
                                String m811 = Character.toString(nameToCreate.charAt(7));
                                String m911 = Character.toString(nameToCreate.charAt(8));
                                String m1011 = Character.toString(nameToCreate.charAt(9));
                                String m1111 = Character.toString(nameToCreate.charAt(10));


                                int image111 = context.getResources().getIdentifier(m111 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image411 = context.getResources().getIdentifier(m411 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image311 = context.getResources().getIdentifier(m311 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image511 = context.getResources().getIdentifier(m511 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image211 = context.getResources().getIdentifier(m211 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image611 = context.getResources().getIdentifier(m611 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image711 = context.getResources().getIdentifier(m711 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image811 = context.getResources().getIdentifier(m811 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image911 = context.getResources().getIdentifier(m911 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image1011 = context.getResources().getIdentifier(m1011 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image1111 = context.getResources().getIdentifier(m1111 + String.valueOf(pageIndex), "drawable", context.getPackageName());

                                Bitmap b111 = BitmapFactory.decodeResource(context.getResources(), image111);

                                // b111 is never replaced, so its original size stays the reference
                                // for all eleven resizes, including this one of itself.
                                Bitmap sbm11 = scaleBitmap(b111, b111.getWidth() - 250, b111.getHeight() - 250);
                                Bitmap sbm211 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image211), b111.getWidth() - 250, b111.getHeight() - 250);
                                Bitmap sbm311 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image311), b111.getWidth() - 250, b111.getHeight() - 250);
                                Bitmap sbm411 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image411), b111.getWidth() - 250, b111.getHeight() - 250);
                                Bitmap sbm511 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image511), b111.getWidth() - 250, b111.getHeight() - 250);
                                Bitmap sbm611 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image611), b111.getWidth() - 250, b111.getHeight() - 250);
                                Bitmap sbm711 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image711), b111.getWidth() - 250, b111.getHeight() - 250);
                                Bitmap sbm811 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image811), b111.getWidth() - 250, b111.getHeight() - 250);
                                Bitmap sbm911 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image911), b111.getWidth() - 250, b111.getHeight() - 250);
                                Bitmap sbm1011 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image1011), b111.getWidth() - 250, b111.getHeight() - 250);
                                Bitmap sbm1111 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image1111), b111.getWidth() - 250, b111.getHeight() - 250);

                                // Continuing the 150 by 250 example, the strip is 11 × 150 = 1650
                                // by 250. It is squared to 1650 by 1650 with the strip at y = 700,
                                // then scaled by 1000 / 1650 ≈ 0.606, so each letter ends near 91
                                // by 152 pixels.
                                Bitmap b100011 = scaleBitmap(makeSquare(joinBitmaps11(sbm11, sbm211, sbm311, sbm411, sbm511, sbm611, sbm711, sbm811, sbm911, sbm1011, sbm1111)), 1000, 1000);
                                shareBitmap(b100011);
                                onImageReady(b100011);
                                break;
                            // Twelve letters follow the same shrink rule. Letters 150 wide make an
                            // 1800-wide strip, which is squared and then scaled by 0.556.
                            case 12:
                                String m112 = Character.toString(nameToCreate.charAt(0));
                                String m212 = Character.toString(nameToCreate.charAt(1));
                                String m312 = Character.toString(nameToCreate.charAt(2));
                                String m412 = Character.toString(nameToCreate.charAt(3));
                                String m512 = Character.toString(nameToCreate.charAt(4));
                                String m612 = Character.toString(nameToCreate.charAt(5));
                                String m712 = Character.toString(nameToCreate.charAt(6));
                                String m812 = Character.toString(nameToCreate.charAt(7));
                                String m912 = Character.toString(nameToCreate.charAt(8));
                                String m1012 = Character.toString(nameToCreate.charAt(9));
                                String m1112 = Character.toString(nameToCreate.charAt(10));
                                String m1212 = Character.toString(nameToCreate.charAt(11));


                                int image112 = context.getResources().getIdentifier(m112 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image412 = context.getResources().getIdentifier(m412 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image312 = context.getResources().getIdentifier(m312 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image512 = context.getResources().getIdentifier(m512 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image212 = context.getResources().getIdentifier(m212 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image612 = context.getResources().getIdentifier(m612 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image712 = context.getResources().getIdentifier(m712 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image812 = context.getResources().getIdentifier(m812 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image912 = context.getResources().getIdentifier(m912 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image1012 = context.getResources().getIdentifier(m1012 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image1112 = context.getResources().getIdentifier(m1112 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image1212 = context.getResources().getIdentifier(m1212 + String.valueOf(pageIndex), "drawable", context.getPackageName());

                                Bitmap b112 = BitmapFactory.decodeResource(context.getResources(), image112);

                                Bitmap sbm12 = scaleBitmap(b112, b112.getWidth() - 250, b112.getHeight() - 250);
                                Bitmap sbm212 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image212), b112.getWidth() - 250, b112.getHeight() - 250);
                                Bitmap sbm312 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image312), b112.getWidth() - 250, b112.getHeight() - 250);
                                Bitmap sbm412 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image412), b112.getWidth() - 250, b112.getHeight() - 250);
                                Bitmap sbm512 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image512), b112.getWidth() - 250, b112.getHeight() - 250);
                                Bitmap sbm612 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image612), b112.getWidth() - 250, b112.getHeight() - 250);
                                Bitmap sbm712 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image712), b112.getWidth() - 250, b112.getHeight() - 250);
                                Bitmap sbm812 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image812), b112.getWidth() - 250, b112.getHeight() - 250);
                                Bitmap sbm912 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image912), b112.getWidth() - 250, b112.getHeight() - 250);
                                Bitmap sbm1012 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image1012), b112.getWidth() - 250, b112.getHeight() - 250);
                                Bitmap sbm1112 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image1112), b112.getWidth() - 250, b112.getHeight() - 250);
                                Bitmap sbm1212 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image1212), b112.getWidth() - 250, b112.getHeight() - 250);

                                Bitmap b100012 = scaleBitmap(makeSquare(joinBitmaps12(sbm12, sbm212, sbm312, sbm412, sbm512, sbm612, sbm712, sbm812, sbm912, sbm1012, sbm1112, sbm1212)), 1000, 1000);
                                shareBitmap(b100012);
                                onImageReady(b100012);


                                break;
                            // Thirteen letters follow the same pattern, and joinBitmaps13 places
                            // them at multiples of the shared width. With 150-wide letters the
                            // strip is 1950 wide and the final factor is about 0.513.
                            case 13:
                                String m113 = Character.toString(nameToCreate.charAt(0));
                                String m213 = Character.toString(nameToCreate.charAt(1));
                                String m313 = Character.toString(nameToCreate.charAt(2));
                                String m413 = Character.toString(nameToCreate.charAt(3));
                                String m513 = Character.toString(nameToCreate.charAt(4));
                                String m613 = Character.toString(nameToCreate.charAt(5));
                                String m713 = Character.toString(nameToCreate.charAt(6));
                                String m813 = Character.toString(nameToCreate.charAt(7));
                                String m913 = Character.toString(nameToCreate.charAt(8));
                                String m1013 = Character.toString(nameToCreate.charAt(9));
                                String m1113 = Character.toString(nameToCreate.charAt(10));
                                String m1213 = Character.toString(nameToCreate.charAt(11));
                                String m1313 = Character.toString(nameToCreate.charAt(12));


                                int image113 = context.getResources().getIdentifier(m113 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image413 = context.getResources().getIdentifier(m413 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image313 = context.getResources().getIdentifier(m313 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image513 = context.getResources().getIdentifier(m513 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image213 = context.getResources().getIdentifier(m213 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image613 = context.getResources().getIdentifier(m613 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image713 = context.getResources().getIdentifier(m713 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image813 = context.getResources().getIdentifier(m813 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image913 = context.getResources().getIdentifier(m913 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image1013 = context.getResources().getIdentifier(m1013 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image1113 = context.getResources().getIdentifier(m1113 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image1213 = context.getResources().getIdentifier(m1213 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image1313 = context.getResources().getIdentifier(m1313 + String.valueOf(pageIndex), "drawable", context.getPackageName());

                                Bitmap b113 = BitmapFactory.decodeResource(context.getResources(), image113);

                                Bitmap sbm13 = scaleBitmap(b113, b113.getWidth() - 250, b113.getHeight() - 250);
                                Bitmap sbm213 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image213), b113.getWidth() - 250, b113.getHeight() - 250);
                                Bitmap sbm313 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image313), b113.getWidth() - 250, b113.getHeight() - 250);
                                Bitmap sbm413 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image413), b113.getWidth() - 250, b113.getHeight() - 250);
                                Bitmap sbm513 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image513), b113.getWidth() - 250, b113.getHeight() - 250);
                                Bitmap sbm613 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image613), b113.getWidth() - 250, b113.getHeight() - 250);
                                Bitmap sbm713 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image713), b113.getWidth() - 250, b113.getHeight() - 250);
                                Bitmap sbm813 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image813), b113.getWidth() - 250, b113.getHeight() - 250);
                                Bitmap sbm913 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image913), b113.getWidth() - 250, b113.getHeight() - 250);
                                Bitmap sbm1013 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image1013), b113.getWidth() - 250, b113.getHeight() - 250);
                                Bitmap sbm1113 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image1113), b113.getWidth() - 250, b113.getHeight() - 250);
                                Bitmap sbm1213 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image1213), b113.getWidth() - 250, b113.getHeight() - 250);
                                Bitmap sbm1313 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image1313), b113.getWidth() - 250, b113.getHeight() - 250);

                                Bitmap b100013 = scaleBitmap(makeSquare(joinBitmaps13(sbm13, sbm213, sbm313, sbm413, sbm513, sbm613, sbm713, sbm813, sbm913, sbm1013, sbm1113, sbm1213, sbm1313)), 1000, 1000);
                                shareBitmap(b100013);
                                onImageReady(b100013);


                                break;
                            // Fourteen letters are the longest name with its own case. With
                            // 150-wide letters the strip is 2100 wide and the final factor is 1000
                            // / 2100 ≈ 0.476.
                            case 14:
                                String m114 = Character.toString(nameToCreate.charAt(0));
                                String m214 = Character.toString(nameToCreate.charAt(1));
                                String m314 = Character.toString(nameToCreate.charAt(2));
                                String m414 = Character.toString(nameToCreate.charAt(3));
                                String m514 = Character.toString(nameToCreate.charAt(4));
                                String m614 = Character.toString(nameToCreate.charAt(5));
                                String m714 = Character.toString(nameToCreate.charAt(6));
                                String m814 = Character.toString(nameToCreate.charAt(7));
                                String m914 = Character.toString(nameToCreate.charAt(8));
                                String m1014 = Character.toString(nameToCreate.charAt(9));
                                String m1114 = Character.toString(nameToCreate.charAt(10));
                                String m1214 = Character.toString(nameToCreate.charAt(11));
                                String m1314 = Character.toString(nameToCreate.charAt(12));
                                String m1414 = Character.toString(nameToCreate.charAt(13));


                                int image114 = context.getResources().getIdentifier(m114 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image414 = context.getResources().getIdentifier(m414 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image314 = context.getResources().getIdentifier(m314 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image514 = context.getResources().getIdentifier(m514 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image214 = context.getResources().getIdentifier(m214 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image614 = context.getResources().getIdentifier(m614 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image714 = context.getResources().getIdentifier(m714 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image814 = context.getResources().getIdentifier(m814 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image914 = context.getResources().getIdentifier(m914 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image1014 = context.getResources().getIdentifier(m1014 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image1114 = context.getResources().getIdentifier(m1114 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image1214 = context.getResources().getIdentifier(m1214 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image1314 = context.getResources().getIdentifier(m1314 + String.valueOf(pageIndex), "drawable", context.getPackageName());
                                int image1414 = context.getResources().getIdentifier(m1414 + String.valueOf(pageIndex), "drawable", context.getPackageName());

                                Bitmap b114 = BitmapFactory.decodeResource(context.getResources(), image114);

                                Bitmap sbm114 = scaleBitmap(b114, b114.getWidth() - 250, b114.getHeight() - 250);
                                Bitmap sbm214 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image214), b114.getWidth() - 250, b114.getHeight() - 250);
                                // The third letter is decoded into a local first; it is still
                                // resized to the same reference size as the others.
                                Bitmap b314 = BitmapFactory.decodeResource(context.getResources(), image314);
                                Bitmap sbm314 = scaleBitmap(b314, b114.getWidth() - 250, b114.getHeight() - 250);
                                Bitmap sbm414 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image414), b114.getWidth() - 250, b114.getHeight() - 250);
                                Bitmap sbm514 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image514), b114.getWidth() - 250, b114.getHeight() - 250);
                                Bitmap sbm614 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image614), b114.getWidth() - 250, b114.getHeight() - 250);
                                Bitmap sbm714 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image714), b114.getWidth() - 250, b114.getHeight() - 250);
                                Bitmap sbm814 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image814), b114.getWidth() - 250, b114.getHeight() - 250);
                                Bitmap sbm914 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image914), b114.getWidth() - 250, b114.getHeight() - 250);
                                Bitmap sbm1014 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image1014), b114.getWidth() - 250, b114.getHeight() - 250);
                                Bitmap sbm1114 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image1114), b114.getWidth() - 250, b114.getHeight() - 250);
                                Bitmap sbm1214 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image1214), b114.getWidth() - 250, b114.getHeight() - 250);
                                Bitmap sbm1314 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image1314), b114.getWidth() - 250, b114.getHeight() - 250);
                                Bitmap sbm1414 = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), image1414), b114.getWidth() - 250, b114.getHeight() - 250);

                                Bitmap b100014 = scaleBitmap(makeSquare(joinBitmaps14(sbm114, sbm214, sbm314, sbm414, sbm514, sbm614, sbm714, sbm814, sbm914, sbm1014, sbm1114, sbm1214, sbm1314, sbm1414)), 1000, 1000);
                                shareBitmap(b100014);
                                onImageReady(b100014);


                                break;
                            // Names of 15 or more letters get the error3 toast, and no image is
                            // built.
                            default:
                                Toast.makeText(getActivity(), R.string.error3, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } else {
                        // Reached when the trimmed name is empty or contains any character outside
                        // a to z, such as "ann2" or "ann lee"; nothing is drawn.
                        Toast.makeText(getActivity(), R.string.error4, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Runs once per accepted name, after validation and before any letter is decoded, including
     * names the switch then rejects by length.
     */
    public void resetPreview() {
    }

    /**
     * Receives the final 1000 by 1000 bitmap after shareBitmap returns, for every length from 2 to
     * 14 that reached the end of its case.
     */
    public void onImageReady(Bitmap bitmap) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_layout, container, false);
        context = rootView.getContext();
        // getArguments() must not return null, so the fragment has to be created with an arguments
        // Bundle. A Bundle without "p" yields 0 from getInt, and lookups would then use names such
        // as "a0".
        pageIndex = getArguments().getInt("p");
        doneButton = rootView.findViewById(R.id.done_btn);
        nameInput = rootView.findViewById(R.id.name_et);

        // Must come before loadNativeAd, which fetches the ad key through adManager.
        adManager = new AdManager(context);
        // The ad loads in the background while the view is returned; its listener later adds the
        // ad to this root view.
        loadNativeAd(rootView);

        nameInput.getText().toString().trim().toLowerCase();
        // A new listener is attached each time the view is created. It reads nameInput and
        // pageIndex only when a tap's ad callback runs.
        doneButton.setOnClickListener(new DoneClickListener());
        return rootView;
    }

    /**
     * Joins eight bitmaps in a row, each placed at a multiple of the second bitmap's width, on a
     * canvas as wide as all eight together and as tall as the taller of the first two. Eight
     * letters 200 wide give a 1600-wide canvas with letters at x = 0, 200 and so on up to 1400.
     */
    public Bitmap joinBitmaps8(Bitmap one, Bitmap two, Bitmap three, Bitmap four, Bitmap five, Bitmap six, Bitmap seven, Bitmap eight) {
        final int width = one.getWidth() + two.getWidth() + three.getWidth() + four.getWidth() + five.getWidth() + six.getWidth() + seven.getWidth() + eight.getWidth();
        final int height = one.getHeight() > two.getHeight() ? one.getHeight() : two.getHeight();

        Bitmap comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(comboBitmap);

        comboImage.drawBitmap(one, 0f, 0f, null);
        comboImage.drawBitmap(two, two.getWidth(), 0f, null);
        comboImage.drawBitmap(three, two.getWidth() * 2, 0f, null);
        comboImage.drawBitmap(four, two.getWidth() * 3, 0f, null);
        comboImage.drawBitmap(five, two.getWidth() * 4, 0f, null);
        comboImage.drawBitmap(six, two.getWidth() * 5, 0f, null);
        comboImage.drawBitmap(seven, two.getWidth() * 6, 0f, null);
        comboImage.drawBitmap(eight, two.getWidth() * 7, 0f, null);

        return comboBitmap;

    }

    /**
     * Joins eleven bitmaps in a row, each placed at a multiple of the second bitmap's width. The
     * eleven-letter case passes letters resized to one size, so with 150-wide letters the canvas
     * is 1650 wide and the last letter starts at x = 1500.
     */
    public Bitmap joinBitmaps11(Bitmap one, Bitmap two, Bitmap three, Bitmap four, Bitmap five, Bitmap six, Bitmap seven, Bitmap eight, Bitmap nine, Bitmap ten, Bitmap eleven) {
        final int width = one.getWidth() + two.getWidth() + three.getWidth() + four.getWidth() + five.getWidth() + six.getWidth() + seven.getWidth() + eight.getWidth() + nine.getWidth() + ten.getWidth() + eleven.getWidth();
        final int height = one.getHeight() > two.getHeight() ? one.getHeight() : two.getHeight();

        Bitmap comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(comboBitmap);

        comboImage.drawBitmap(one, 0f, 0f, null);
        comboImage.drawBitmap(two, two.getWidth(), 0f, null);
        comboImage.drawBitmap(three, two.getWidth() * 2, 0f, null);
        comboImage.drawBitmap(four, two.getWidth() * 3, 0f, null);
        comboImage.drawBitmap(five, two.getWidth() * 4, 0f, null);
        comboImage.drawBitmap(six, two.getWidth() * 5, 0f, null);
        comboImage.drawBitmap(seven, two.getWidth() * 6, 0f, null);
        comboImage.drawBitmap(eight, two.getWidth() * 7, 0f, null);
        comboImage.drawBitmap(nine, two.getWidth() * 8, 0f, null);
        comboImage.drawBitmap(ten, two.getWidth() * 9, 0f, null);
        comboImage.drawBitmap(eleven, two.getWidth() * 10, 0f, null);

        return comboBitmap;

    }

    /**
     * Joins five bitmaps left to right at multiples of the second bitmap's width. Five letters 200
     * wide give a 1000-wide canvas with letters at x = 0, 200, 400, 600 and 800.
     */
    public Bitmap joinBitmaps5(Bitmap one, Bitmap two, Bitmap three, Bitmap four, Bitmap five) {
        final int width = one.getWidth() + two.getWidth() + three.getWidth() + four.getWidth() + five.getWidth();
        final int height = one.getHeight() > two.getHeight() ? one.getHeight() : two.getHeight();

        Bitmap comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(comboBitmap);

        comboImage.drawBitmap(one, 0f, 0f, null);
        comboImage.drawBitmap(two, two.getWidth(), 0f, null);
        comboImage.drawBitmap(three, two.getWidth() * 2, 0f, null);
        comboImage.drawBitmap(four, two.getWidth() * 3, 0f, null);
        comboImage.drawBitmap(five, two.getWidth() * 4, 0f, null);

        return comboBitmap;

    }

    /**
     * Joins four bitmaps left to right at multiples of the second bitmap's width. Four letters 180
     * wide make a 720-wide canvas with letters at x = 0, 180, 360 and 540.
     */
    public Bitmap joinBitmaps4(Bitmap one, Bitmap two, Bitmap three, Bitmap four) {
        final int width = one.getWidth() + two.getWidth() + three.getWidth() + four.getWidth();
        final int height = one.getHeight() > two.getHeight() ? one.getHeight() : two.getHeight();

        Bitmap comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(comboBitmap);

        comboImage.drawBitmap(one, 0f, 0f, null);
        comboImage.drawBitmap(two, two.getWidth(), 0f, null);
        comboImage.drawBitmap(three, two.getWidth() * 2, 0f, null);
        comboImage.drawBitmap(four, two.getWidth() * 3, 0f, null);

        return comboBitmap;

    }

    /**
     * Joins nine bitmaps left to right at multiples of the second bitmap's width. Nine letters 200
     * wide give an 1800-wide canvas, and the ninth starts at x = 1600.
     */
    public Bitmap joinBitmaps9(Bitmap one, Bitmap two, Bitmap three, Bitmap four, Bitmap five, Bitmap six, Bitmap seven, Bitmap eight, Bitmap nine) {
        final int width = one.getWidth() + two.getWidth() + three.getWidth() + four.getWidth() + five.getWidth() + six.getWidth() + seven.getWidth() + eight.getWidth() + nine.getWidth();
        final int height = one.getHeight() > two.getHeight() ? one.getHeight() : two.getHeight();

        Bitmap comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(comboBitmap);

        comboImage.drawBitmap(one, 0f, 0f, null);
        comboImage.drawBitmap(two, two.getWidth(), 0f, null);
        comboImage.drawBitmap(three, two.getWidth() * 2, 0f, null);
        comboImage.drawBitmap(four, two.getWidth() * 3, 0f, null);
        comboImage.drawBitmap(five, two.getWidth() * 4, 0f, null);
        comboImage.drawBitmap(six, two.getWidth() * 5, 0f, null);
        comboImage.drawBitmap(seven, two.getWidth() * 6, 0f, null);
        comboImage.drawBitmap(eight, two.getWidth() * 7, 0f, null);
        comboImage.drawBitmap(nine, two.getWidth() * 8, 0f, null);

        return comboBitmap;

    }

    /**
     * Joins seven bitmaps left to right at multiples of the second bitmap's width. Seven letters
     * 200 wide make a 1400-wide canvas, and the last starts at x = 1200.
     */
    public Bitmap joinBitmaps7(Bitmap one, Bitmap two, Bitmap three, Bitmap four, Bitmap five, Bitmap six, Bitmap seven) {
        final int width = one.getWidth() + two.getWidth() + three.getWidth() + four.getWidth() + five.getWidth() + six.getWidth() + seven.getWidth();
        final int height = one.getHeight() > two.getHeight() ? one.getHeight() : two.getHeight();

        Bitmap comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(comboBitmap);

        comboImage.drawBitmap(one, 0f, 0f, null);
        comboImage.drawBitmap(two, two.getWidth(), 0f, null);
        comboImage.drawBitmap(three, two.getWidth() * 2, 0f, null);
        comboImage.drawBitmap(four, two.getWidth() * 3, 0f, null);
        comboImage.drawBitmap(five, two.getWidth() * 4, 0f, null);
        comboImage.drawBitmap(six, two.getWidth() * 5, 0f, null);
        comboImage.drawBitmap(seven, two.getWidth() * 6, 0f, null);

        return comboBitmap;

    }

    /**
     * Joins six bitmaps left to right at multiples of the second bitmap's width. Six letters 200
     * wide make a 1200-wide canvas with letters at x = 0 to 1000 in steps of 200.
     */
    public Bitmap joinBitmaps6(Bitmap one, Bitmap two, Bitmap three, Bitmap four, Bitmap five, Bitmap six) {
        final int width = one.getWidth() + two.getWidth() + three.getWidth() + four.getWidth() + five.getWidth() + six.getWidth();
        final int height = one.getHeight() > two.getHeight() ? one.getHeight() : two.getHeight();

        Bitmap comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(comboBitmap);

        comboImage.drawBitmap(one, 0f, 0f, null);
        comboImage.drawBitmap(two, two.getWidth(), 0f, null);
        comboImage.drawBitmap(three, two.getWidth() * 2, 0f, null);
        comboImage.drawBitmap(four, two.getWidth() * 3, 0f, null);
        comboImage.drawBitmap(five, two.getWidth() * 4, 0f, null);
        comboImage.drawBitmap(six, two.getWidth() * 5, 0f, null);

        return comboBitmap;

    }


    /**
     * Joins ten bitmaps left to right at multiples of the second bitmap's width. Ten letters 200
     * wide give a 2000-wide canvas, and the tenth starts at x = 1800.
     */
    public Bitmap joinBitmaps10(Bitmap one, Bitmap two, Bitmap three, Bitmap four, Bitmap five, Bitmap six, Bitmap seven, Bitmap eight, Bitmap nine, Bitmap ten) {
        final int width = one.getWidth() + two.getWidth() + three.getWidth() + four.getWidth() + five.getWidth() + six.getWidth() + seven.getWidth() + eight.getWidth() + nine.getWidth() + ten.getWidth();
        final int height = one.getHeight() > two.getHeight() ? one.getHeight() : two.getHeight();

        Bitmap comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(comboBitmap);

        comboImage.drawBitmap(one, 0f, 0f, null);
        comboImage.drawBitmap(two, two.getWidth(), 0f, null);
        comboImage.drawBitmap(three, two.getWidth() * 2, 0f, null);
        comboImage.drawBitmap(four, two.getWidth() * 3, 0f, null);
        comboImage.drawBitmap(five, two.getWidth() * 4, 0f, null);
        comboImage.drawBitmap(six, two.getWidth() * 5, 0f, null);
        comboImage.drawBitmap(seven, two.getWidth() * 6, 0f, null);
        comboImage.drawBitmap(eight, two.getWidth() * 7, 0f, null);
        comboImage.drawBitmap(nine, two.getWidth() * 8, 0f, null);
        comboImage.drawBitmap(ten, two.getWidth() * 9, 0f, null);

        return comboBitmap;

    }


    /**
     * Joins twelve bitmaps left to right at multiples of the second bitmap's width. The
     * twelve-letter case passes letters resized to one size; at 150 wide the canvas is 1800 wide
     * and the last letter starts at x = 1650.
     */
    public Bitmap joinBitmaps12(Bitmap one, Bitmap two, Bitmap three, Bitmap four, Bitmap five, Bitmap six, Bitmap seven, Bitmap eight, Bitmap nine, Bitmap ten, Bitmap eleven, Bitmap twelve) {
        final int width = one.getWidth() + two.getWidth() + three.getWidth() + four.getWidth() + five.getWidth() + six.getWidth() + seven.getWidth() + eight.getWidth() + nine.getWidth() + ten.getWidth() + eleven.getWidth() + twelve.getWidth();
        final int height = one.getHeight() > two.getHeight() ? one.getHeight() : two.getHeight();

        Bitmap comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(comboBitmap);

        comboImage.drawBitmap(one, 0f, 0f, null);
        comboImage.drawBitmap(two, two.getWidth(), 0f, null);
        comboImage.drawBitmap(three, two.getWidth() * 2, 0f, null);
        comboImage.drawBitmap(four, two.getWidth() * 3, 0f, null);
        comboImage.drawBitmap(five, two.getWidth() * 4, 0f, null);
        comboImage.drawBitmap(six, two.getWidth() * 5, 0f, null);
        comboImage.drawBitmap(seven, two.getWidth() * 6, 0f, null);
        comboImage.drawBitmap(eight, two.getWidth() * 7, 0f, null);
        comboImage.drawBitmap(nine, two.getWidth() * 8, 0f, null);
        comboImage.drawBitmap(ten, two.getWidth() * 9, 0f, null);
        comboImage.drawBitmap(eleven, two.getWidth() * 10, 0f, null);
        comboImage.drawBitmap(twelve, two.getWidth() * 11, 0f, null);

        return comboBitmap;

    }

    /**
     * Joins two bitmaps side by side; the second is drawn at x equal to its own width. Two letters
     * 200 wide and 300 tall give a 400 by 300 canvas with the second letter at x = 200.
     */
    public Bitmap joinBitmaps2(Bitmap one, Bitmap two) {
        final int width = one.getWidth() + two.getWidth();
        final int height = one.getHeight() > two.getHeight() ? one.getHeight() : two.getHeight();

        Bitmap comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(comboBitmap);

        comboImage.drawBitmap(one, 0f, 0f, null);
        comboImage.drawBitmap(two, two.getWidth(), 0f, null);

        return comboBitmap;

    }

    /**
     * Joins fourteen bitmaps left to right at multiples of the second bitmap's width. The
     * fourteen-letter case passes letters resized to one size; at 150 wide the canvas is 2100 wide
     * and the last letter starts at x = 1950.
     */
    public Bitmap joinBitmaps14(Bitmap one, Bitmap two, Bitmap three, Bitmap four, Bitmap five, Bitmap six, Bitmap seven, Bitmap eight, Bitmap nine, Bitmap ten, Bitmap eleven, Bitmap twelve, Bitmap thirteen, Bitmap fourteen) {
        final int width = one.getWidth() + two.getWidth() + three.getWidth() + four.getWidth() + five.getWidth() + six.getWidth() + seven.getWidth() + eight.getWidth() + nine.getWidth() + ten.getWidth() + eleven.getWidth() + twelve.getWidth() + thirteen.getWidth() + fourteen.getWidth();
        final int height = one.getHeight() > two.getHeight() ? one.getHeight() : two.getHeight();

        Bitmap comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(comboBitmap);

        comboImage.drawBitmap(one, 0f, 0f, null);
        comboImage.drawBitmap(two, two.getWidth(), 0f, null);
        comboImage.drawBitmap(three, two.getWidth() * 2, 0f, null);
        comboImage.drawBitmap(four, two.getWidth() * 3, 0f, null);
        comboImage.drawBitmap(five, two.getWidth() * 4, 0f, null);
        comboImage.drawBitmap(six, two.getWidth() * 5, 0f, null);
        comboImage.drawBitmap(seven, two.getWidth() * 6, 0f, null);
        comboImage.drawBitmap(eight, two.getWidth() * 7, 0f, null);
        comboImage.drawBitmap(nine, two.getWidth() * 8, 0f, null);
        comboImage.drawBitmap(ten, two.getWidth() * 9, 0f, null);
        comboImage.drawBitmap(eleven, two.getWidth() * 10, 0f, null);
        comboImage.drawBitmap(twelve, two.getWidth() * 11, 0f, null);
        comboImage.drawBitmap(thirteen, two.getWidth() * 12, 0f, null);
        comboImage.drawBitmap(fourteen, two.getWidth() * 13, 0f, null);

        return comboBitmap;

    }


    /**
     * Shows a progress dialog, saves the bitmap through saveBitmap and, if that succeeds, opens
     * ShareImageActivity with the name as typed. Everything here runs on the calling thread, so
     * the PNG encoding happens while the dialog is on screen. The dialog is cancelled by the
     * delayed task whether or not the save succeeded.
     */
    public void shareBitmap(Bitmap bitmap) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.loading));
        progressDialog.setTitle(context.getResources().getString(R.string.wait));
        progressDialog.show();

        // new Handler() attaches to the calling thread's Looper. The cancel fires 2000 ms after
        // posting, regardless of how long the save takes.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                progressDialog.cancel();
            }
        }, 2000); // In milli seconds

        // The intent is built before saving; when saveBitmap returns null it is simply dropped.
        Intent shareIntent = new Intent(getActivity(), ShareImageActivity.class);

        // The returned path is not added to the intent. saveBitmap leaves the bitmap and the file
        // in AppUtils.savedBitmap and AppUtils.savedFile. When nothing was saved, no share screen
        // opens.
        if (saveBitmap(bitmap) == null) {
            return;
        }
        // The extra carries the text exactly as typed, untrimmed and in its original case, unlike
        // the lowercased form used to pick the drawables.
        shareIntent.putExtra("name", nameInput.getText().toString());


        // Launched from this fragment, so the share screen opens on top of the current screen each
        // time an image is saved.
        startActivity(shareIntent);


    }


}
