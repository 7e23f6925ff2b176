/*
 * Robolectric tests of the launcher and the home screen. Each test starts its own HTTP server,
 * either TestSupport's stub or a hand-built one, and tearDown stops whichever is left unless it is
 * null. The tests follow the app status request to three outcomes: a saved status with native ads,
 * a refused status showing the server's message, and a failed request with a retry dialog. They
 * also cover the double back press and the rate and share buttons.
 */
package com.ralmevia.unique.wallpaper;

import static com.ralmevia.unique.wallpaper.TestSupport.dialogTitle;
import static com.ralmevia.unique.wallpaper.TestSupport.nextStarted;
import static com.ralmevia.unique.wallpaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Runs Splash, checks that it started home and finished itself, then builds home with that
     * same intent.
     */
    private static MainActivity launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void launcherOpensHomeScreenWhichSavesTheAppStatusAndShowsItsAds() throws Exception {
        server = TestSupport.startServer(TestSupport.DATA);
        MainActivity home = launch();
        for (int id : new int[]{R.id.ll_start, R.id.ll_album, R.id.ll_more, R.id.ll_rate_us, R.id.ll_share}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        AdManager adManager = new AdManager(home);
        // Waits for the saved status, by which time the latest dialog must no longer be showing.
        waitFor(() -> adManager.getValue(AdManager.LOGIN_REQUIRED_KEY).equals("true"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for (int id : new int[]{R.id.native_layout, R.id.native_layoutend}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // Both native ad areas become visible, and the container holds exactly one ad view.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void aRefusedStatusShowsTheServersMessage() throws Exception {
        // Port 0 lets the system pick a free port. Every path answers status 0 with a message.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"0\",\"message\":\"Down for maintenance\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The app is pointed at this server by assigning the static field that request URLs start
        // with.
        Splash.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        launch();
        waitFor(() -> "Down for maintenance".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverDownOpensRetryDialogWhoseRetryAsksAgain() throws Exception {
        server = TestSupport.startServer(TestSupport.DATA);
        // The port is kept and the server stopped, so the first request fails. A stub started
        // later on the same port lets the retry reach a server.
        int port = server.getAddress().getPort();
        server.stop(0);
        MainActivity home = launch();
        waitFor(() -> "No Intenet Connection !".equals(dialogTitle()));

        server = stubserver.StubServer.start(port, TestSupport.DATA);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
        AdManager adManager = new AdManager(home);
        waitFor(() -> adManager.getValue(AdManager.LOGIN_REQUIRED_KEY).equals("true"));

        // "Not now" goes through the back rule: the first press only warns.
        server.stop(0);
        // Set to null so tearDown skips the server already stopped.
        server = null;
        home.checkAppStatus();
        waitFor(() -> "No Intenet Connection !".equals(dialogTitle()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_notnow).performClick();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        server = TestSupport.startServer(TestSupport.DATA);
        MainActivity home = launch();
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2.1 seconds is past the two-second window, so the next press only warns again. The press
        // right after it then exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateUsOpensTheStoreOrToastsAndShareSendsTheStoreLink() throws Exception {
        server = TestSupport.startServer(TestSupport.DATA);
        MainActivity home = launch();
        home.findViewById(R.id.ll_rate_us).performClick();
        Intent market = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());

        // With activity checking on, no app handles the market intent, so the click falls back to
        // a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.ll_rate_us).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        home.findViewById(R.id.ll_share).performClick();
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Share wraps a SEND intent in a chooser, with the app name as subject and the store web
        // link in the text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + home.getPackageName()));
    }
}
