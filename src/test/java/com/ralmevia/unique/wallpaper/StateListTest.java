/*
 * Robolectric tests for the state list screen, run against a local HTTP server that
 * TestSupport.startServer starts from a data folder and points Splash.baseUrl at. Each test starts
 * a server and builds State_List. shownRows then drives the main looper until the RecyclerView has
 * its adapter and the expected number of rows. tearDown stops whatever server the field still
 * holds, so a test that stops its own server first sets the field to null.
 */
package com.ralmevia.unique.wallpaper;

import static com.ralmevia.unique.wallpaper.TestSupport.dialogTitle;
import static com.ralmevia.unique.wallpaper.TestSupport.nextStarted;
import static com.ralmevia.unique.wallpaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ralmevia.unique.wallpaper.State_Discription.State_Discription;
import com.ralmevia.unique.wallpaper.State_List.State_List;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class StateListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Counts live threads that are Volley NetworkDispatcher instances. Compared before and after a
     * screen's life, the count shows whether the request queues the screen started were stopped.
     */
    private static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /**
     * Waits until the adapter is set and exactly rows child views are laid out; waitFor fails the
     * test after its time limit.
     */
    private static RecyclerView shownRows(State_List states, int rows) {
        RecyclerView list = states.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void aStateOpensItsTitleTextAndImage() throws Exception {
        server = TestSupport.startServer(TestSupport.DATA);
        Robolectric.buildActivity(MainActivity.class).setup();
        State_List states = Robolectric.buildActivity(State_List.class).setup().get();
        // The default data yields three rows, and the test expects the second one to be Kerala.
        RecyclerView list = shownRows(states, 3);
        assertEquals("Kerala", ((TextView) list.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        ImageView icon = list.getChildAt(1).findViewById(R.id.img_image);
        waitFor(() -> icon.getDrawable() != null);

        icon.performClick();
        Intent intent = nextStarted(states);
        // The url extra starts with Splash.baseUrl, so it points at the local server's port rather
        // than a fixed host.
        assertEquals(Splash.baseUrl + "stateinfoofindia/images/app_icon/kerala.png", intent.getStringExtra("url"));
        State_Discription detail = Robolectric.buildActivity(State_Discription.class, intent).setup().get();
        assertEquals("Kerala", ((CollapsingToolbarLayout) detail.findViewById(R.id.collapsing_layout)).getTitle().toString());
        assertEquals("Kerala lies in the south-west of India, known for its backwaters.",
                ((TextView) detail.findViewById(R.id.txt_dis)).getText().toString());
        ImageView image = detail.findViewById(R.id.expandedImage);
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void aStateListRetriedAndClosedLeavesNoRequestThreads() throws Exception {
        server = TestSupport.startServer(TestSupport.DATA);
        // The server is started only so that Splash.baseUrl names a port, then stopped, so every
        // request to it fails. Nulling the field keeps tearDown from stopping it a second time.
        server.stop(0);
        server = null;
        // The baseline is taken before the screen exists, so dispatcher threads left by anything
        // earlier are not blamed on this screen.
        long before = requestThreads();
        ActivityController<State_List> states = Robolectric.buildActivity(State_List.class).setup();
        // Each retry should fail again and bring the no-connection dialog back; the expected title
        // matches the app's own spelling.
        for (int attempt = 0; attempt < 2; attempt++) {
            waitFor(() -> "No Intenet Connection !".equals(dialogTitle()));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
        }
        // Runs the screen's lifecycle down to destroy; the count must then fall back to the
        // baseline.
        states.pause().stop().destroy();
        waitFor(() -> requestThreads() == before);
    }

    @Test
    public void aMalformedStateIsSkipped() throws Exception {
        // Only states.tsv differs from the default data; settings and tasks are copied unchanged.
        Path data = folder.newFolder("data").toPath();
        Files.copy(TestSupport.DATA.resolve("settings.properties"), data.resolve("settings.properties"));
        Files.copy(TestSupport.DATA.resolve("tasks.tsv"), data.resolve("tasks.tsv"));
        // The Assam line has two tab-separated fields where the others have three, so only Goa and
        // Punjab should be listed, putting Punjab at index 1.
        Files.writeString(data.resolve("states.tsv"), "Goa\tgoa.png\tBeaches.\nAssam\tassam.png\nPunjab\tpunjab.png\tFields.\n");
        server = TestSupport.startServer(data);
        RecyclerView list = shownRows(Robolectric.buildActivity(State_List.class).setup().get(), 2);
        assertEquals("Punjab", ((TextView) list.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
    }
}
