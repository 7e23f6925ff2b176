/*
 * Robolectric tests of the name-art flow, run in native graphics mode so saved images can be
 * decoded and their pixels compared. Before each test the stub server starts and a home screen is
 * built. Helpers go from the start button through the storage permission request with code 786 to
 * the category grid, open a category, type a name and press done. The tests check the saved file,
 * the share and delete screen, the name rules, a failed save and the album.
 */
package com.ralmevia.unique.wallpaper;

import static com.ralmevia.unique.wallpaper.TestSupport.idle;
import static com.ralmevia.unique.wallpaper.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevia.unique.wallpaper.activity.AlbumActivity;
import com.ralmevia.unique.wallpaper.activity.Main2Activity;
import com.ralmevia.unique.wallpaper.activity.NameDesignFragment;
import com.ralmevia.unique.wallpaper.activity.ShareImageActivity;
import com.ralmevia.unique.wallpaper.prefs.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NameArtTest {
    private HttpServer server;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(TestSupport.DATA);
        // Home is idled so its startup requests finish before any clicks.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Main2Activity openCategories() {
        home.findViewById(R.id.ll_start).performClick();
        idle();
        // Granting the permission and replaying the result by hand is what starts the category
        // screen.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(786, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED; the -1 in the deny test is PERMISSION_DENIED.
        home.onRequestPermissionsResult(786, request.requestedPermissions, new int[]{0});
        Intent next = nextStarted(home);
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Main2Activity.class, next).setup().get();
    }

    private NameDesignFragment openCategory(Main2Activity categories, int position) {
        RecyclerView grid = categories.findViewById(R.id.recyclerview);
        idle();
        // The grid must hold exactly the two categories before a cell is clicked.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imagview_view).performClick();
        // The fragment appears in @id/container only after the click has been processed, so the
        // test waits for it.
        TestSupport.waitFor(() -> categories.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return (NameDesignFragment) categories.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void typeAndDone(NameDesignFragment fragment, String name) {
        ((EditText) fragment.getView().findViewById(R.id.name_et)).setText(name);
        fragment.getView().findViewById(R.id.done_btn).performClick();
        idle();
    }

    /**
     * Loads the letter drawable named by the letter plus the category number, such as a1. Its
     * pixel at (10,10) is the colour that saved images are compared against.
     */
    private static int letterColor(char letter, int category) {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        int id = any.getResources().getIdentifier(letter + String.valueOf(category), "drawable", any.getPackageName());
        return BitmapFactory.decodeResource(any.getResources(), id).getPixel(10, 10);
    }

    @Test
    public void startAsksForStorageAndADeniedRequestOpensNothing() {
        home.findViewById(R.id.ll_start).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(786, request.requestCode);
        home.onRequestPermissionsResult(786, request.requestedPermissions, new int[]{-1});
        idle();
        assertEquals(null, TestSupport.nextScreen(home));
    }

    @Test
    public void aNameBecomesOneSavedImageThatCanBeSharedAndDeleted() {
        Main2Activity categories = openCategories();
        NameDesignFragment fragment = openCategory(categories, 1);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.native_layout).getVisibility());

        typeAndDone(fragment, "Ab");
        Intent share = nextStarted(categories);
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        // The typed name travels as the "name" extra, while the file itself is handed over through
        // AppUtils.savedFile.
        assertEquals("Ab", share.getStringExtra("name"));
        File saved = AppUtils.savedFile;
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Name Designer"), saved.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The canvas is 1000 by 1000. Point (500,100), above the letter tiles, must read 0, which
        // is fully transparent.
        assertEquals(1000, image.getWidth());
        assertEquals(1000, image.getHeight());
        // Two letters side by side, centred vertically: "a" of category 1 on the left, "b" on the right.
        assertEquals(letterColor('a', 1), image.getPixel(250, 500));
        assertEquals(letterColor('b', 1), image.getPixel(750, 500));
        assertEquals(0, image.getPixel(500, 100));

        ShareImageActivity shareScreen = Robolectric.buildActivity(ShareImageActivity.class, share).setup().get();
        shareScreen.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(shareScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The shared stream is a content URI, not a file path.
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        shareScreen.findViewById(R.id.btn_delete).performClick();
        assertFalse(saved.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(shareScreen).getResultCode());
        assertTrue(shareScreen.isFinishing());
    }

    @Test
    public void nameLengthRules() {
        NameDesignFragment fragment = openCategory(openCategories(), 0);
        // Each row is a name and the error string it must raise: one letter gives error2, fifteen
        // letters error3, and a digit or an empty name error4.
        String[][] cases = {{"a", "error2"}, {"abcdefghijklmno", "error3"}, {"ab1", "error4"}, {"", "error4"}};
        for (String[] c : cases) {
            typeAndDone(fragment, c[0]);
            int id = home.getResources().getIdentifier(c[1], "string", home.getPackageName());
            // The name is the assertion message, so a failure shows which case broke.
            assertEquals(c[0], home.getString(id), ShadowToast.getTextOfLatestToast());
        }
        // Five letters and fourteen letters (the shrunk tiles) make images too.
        for (String name : new String[]{"hello", "abcdefghijklmn"}) {
            typeAndDone(fragment, name);
            Bitmap image = BitmapFactory.decodeFile(AppUtils.savedFile.getPath());
            assertEquals(1000, image.getWidth());
            // Pixels 2 and 997 at mid height lie inside the first and last tiles, so the tiles
            // span nearly the whole width even at fourteen letters.
            assertEquals(letterColor(name.charAt(0), 0), image.getPixel(2, 500));
            assertEquals(letterColor(name.charAt(name.length() - 1), 0), image.getPixel(997, 500));
        }
    }

    @Test
    public void anImageThatCannotBeSavedOpensNoShareScreen() throws Exception {
        NameDesignFragment fragment = openCategory(openCategories(), 0);
        // A file where the album folder should be, so the image cannot be written.
        Environment.getExternalStorageDirectory().mkdirs();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Name Designer").createNewFile());
        typeAndDone(fragment, "ab");
        assertEquals(home.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextScreen(fragment.getActivity()));
    }

    @Test
    public void albumListsSavedImagesAndReloadsAfterADelete() {
        NameDesignFragment fragment = openCategory(openCategories(), 0);
        typeAndDone(fragment, "ok");
        // Only the saved file matters here, so the share screen is never built.
        nextStarted(fragment.getActivity());

        home.findViewById(R.id.ll_album).performClick();
        Intent albumIntent = nextStarted(home);
        assertEquals(AlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
        RecyclerView grid = album.findViewById(R.id.recy_album);
        idle();
        // Exactly the one saved image is listed, so the empty notice is hidden.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, album.findViewById(R.id.ll_no_foundedd).getVisibility());

        View row = grid.getChildAt(0);
        // A tap at the centre of the first cell is sent as down and up events 50 ms apart, through
        // the grid's touch handling rather than a view click.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent share = nextStarted(album);
        // The album passes the file path as image_Uri, and that extra makes the share screen use
        // AppUtils.selectedImage.
        assertEquals(AppUtils.savedFile.getPath(), share.getStringExtra("image_Uri"));

        ShareImageActivity shareScreen = Robolectric.buildActivity(ShareImageActivity.class, share).setup().get();
        shareScreen.findViewById(R.id.btn_delete).performClick();
        // The share screen's result is passed back by hand with request code 100. After the delete
        // the album reloads and, now empty, shows the notice.
        album.onActivityResult(100, shadowOf(shareScreen).getResultCode(), null);
        assertEquals(View.VISIBLE, album.findViewById(R.id.ll_no_foundedd).getVisibility());
    }
}
