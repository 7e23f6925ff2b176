/*
 * Robolectric tests of the task list screen Main and the task screen WebSearch, run against the
 * local HTTP server with a user signed up through TestSupport.signUp. openTaskList, or equivalent
 * setup inside a test, fills the taskList and taskListController fields, and the helpers
 * shownRows, tap, reloaded and openTask depend on those fields. reloaded pauses and resumes Main
 * so that it loads again, then compares each row's status icon with a drawable resource by pixel.
 * balance reads the points shown on the withdraw screen upad. The tests cover the drawer's
 * targets, a load started twice, countdown-timed search tasks and install tasks judged by a newly
 * installed package.
 */
package com.ralmevia.unique.wallpaper;

import static com.ralmevia.unique.wallpaper.TestSupport.idle;
import static com.ralmevia.unique.wallpaper.TestSupport.nextStarted;
import static com.ralmevia.unique.wallpaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ralmevia.unique.wallpaper.FindState.Main;
import com.ralmevia.unique.wallpaper.FindState.ShareActivity;
import com.ralmevia.unique.wallpaper.FindState.WebSearch;
import com.ralmevia.unique.wallpaper.FindState.upad;
import com.ralmevia.unique.wallpaper.History.History;
import com.ralmevia.unique.wallpaper.State_List.State_List;
import com.ralmevia.unique.wallpaper.prefs.ReadTarget;
import com.ralmevia.unique.wallpaper.prefs.SessionStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * Set by openTaskList or directly by a test; every helper below reads these fields instead of
     * taking the screen as an argument.
     */
    private Main taskList;
    private ActivityController<Main> taskListController;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts the server with these tasks, signs a user up and shows the task list. */
    private RecyclerView openTaskList(String tasks, int rows) throws Exception {
        Path data = TestSupport.DATA;
        // With null tasks the default data folder is used as is. Otherwise a copy replaces only
        // tasks.tsv. TemporaryFolder.newFolder throws if "data" already exists, so this path runs
        // at most once per test.
        if (tasks != null) {
            data = folder.newFolder("data").toPath();
            Files.copy(TestSupport.DATA.resolve("settings.properties"), data.resolve("settings.properties"));
            Files.copy(TestSupport.DATA.resolve("states.tsv"), data.resolve("states.tsv"));
            Files.writeString(data.resolve("tasks.tsv"), tasks);
        }
        server = TestSupport.startServer(data);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = TestSupport.signUp("Kiran", "9876511111", "pw");
        taskListController = Robolectric.buildActivity(Main.class, intent).setup();
        taskList = taskListController.get();
        return shownRows(rows);
    }

    private RecyclerView shownRows(int rows) {
        RecyclerView list = taskList.findViewById(R.id.recyclerview);
        // Both the adapter's item count and the laid-out child count must equal rows before the
        // list is returned.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private void tap(RecyclerView list, int position) {
        // Clicks the row's inner view with id linear, then drains the main looper so that the
        // click's posted work has run before the caller asserts.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.linear).performClick();
        idle();
    }

    /** Reloads the list, as coming back to it does, and checks the status icon of each row. */
    private RecyclerView reloaded(int... icons) {
        taskListController.pause().resume();
        RecyclerView list = shownRows(icons.length);
        for (int i = 0; i < icons.length; i++) {
            ImageView status = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img_status);
            waitFor(() -> status.getDrawable() != null);
            // The expected colour is the resource's pixel at (32, 32), while the shown bitmap is
            // sampled at its centre. The two only line up when the icon's centre is at (32, 32),
            // as for a 64 by 64 icon shown unscaled.
            int expected = BitmapFactory.decodeResource(taskList.getResources(), icons[i]).getPixel(32, 32);
            Bitmap shown = ((BitmapDrawable) status.getDrawable()).getBitmap();
            assertEquals(expected, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
        return list;
    }

    private String balance() {
        // Builds a fresh upad on each call and returns the first non-empty balance text it shows.
        upad withdraw = Robolectric.buildActivity(upad.class).setup().get();
        TextView balance = withdraw.findViewById(R.id.txt_balance);
        waitFor(() -> balance.getText().length() > 0);
        return balance.getText().toString();
    }

    /**
     * The task extra carries the task type as a string; these tests use "0" for search tasks and
     * "1" for install tasks.
     */
    private WebSearch openTask(RecyclerView list, int position, String type) {
        tap(list, position);
        Intent intent = nextStarted(taskList);
        assertEquals(WebSearch.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("task"));
        return Robolectric.buildActivity(WebSearch.class, intent).setup().get();
    }

    @Test
    public void taskListShowsTheUsersTasksAndItsDrawerItems() throws Exception {
        RecyclerView list = openTaskList(null, 3);
        assertEquals("Fancy name fonts", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_name)).getText().toString());
        // All three tasks start out as waiting for a newly signed-up user.
        reloaded(R.drawable.waiting, R.drawable.waiting, R.drawable.waiting);

        NavigationView drawer = taskList.findViewById(R.id.navigation_view);
        // Each pair holds a drawer item id and the activity it must start; performIdentifierAction
        // runs the menu's selection handling as a tap would.
        Object[][] items = {{R.id.share, ShareActivity.class}, {R.id.withdraw, upad.class}, {R.id.History, History.class}, {R.id.state_list, State_List.class}};
        for (Object[] item : items) {
            drawer.getMenu().performIdentifierAction((int) item[0], 0);
            assertEquals(((Class<?>) item[1]).getName(), nextStarted(taskList).getComponent().getClassName());
        }
        drawer.getMenu().performIdentifierAction(R.id.rate, 0);
        assertEquals("market://details?id=" + taskList.getPackageName(), nextStarted(taskList).getDataString());

        // Logout must start MainActivity, finish Main and clear the stored login flag read back
        // through SessionStore.
        drawer.getMenu().performIdentifierAction(R.id.logout, 0);
        assertEquals(MainActivity.class.getName(), nextStarted(taskList).getComponent().getClassName());
        assertTrue(taskList.isFinishing());
        assertFalse(new SessionStore(taskList).load(new ReadTarget().setLogin(true)).isUserLogin());
    }

    @Test
    public void aPendingLoadRunsOnceAndNeverReachesAClosedScreen() throws Exception {
        server = TestSupport.startServer(TestSupport.DATA);
        Intent intent = TestSupport.signUp("Kiran", "9876511111", "pw");
        // Back on the screen before its list came: one load, whose dialog closes, each row once.
        taskListController = Robolectric.buildActivity(Main.class, intent).create().start().resume().pause().resume().visible();
        taskList = taskListController.get();
        RecyclerView list = shownRows(3);
        // Checks every dialog shown so far, so a progress dialog opened by a second load that
        // never closed would fail the test.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(3, list.getAdapter().getItemCount());

        // Closed while a retry is pending: no dialog opens on the closed screen.
        server.stop(0);
        server = null;
        // The server is down, so this screen's load fails and shows the retry dialog; the retry
        // click queues a new attempt just before the screen is destroyed.
        ActivityController<Main> closed = Robolectric.buildActivity(Main.class, intent).setup();
        waitFor(() -> "No Intenet Connection !".equals(TestSupport.dialogTitle()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
        closed.pause().stop().destroy();
        // The expected outcome is that nothing happens, which waitFor cannot wait for. The loop
        // gives background work about half a second, draining the looper after each step.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
        // dialogTitle returns null when the latest dialog is absent or not showing.
        assertNull(TestSupport.dialogTitle());
    }

    @Test
    public void aSearchTaskCountsOnlyWhenTheCountdownEnds() throws Exception {
        RecyclerView list = openTaskList(null, 3);
        // Row 1 cannot be started before row 0 is complete; the tap only shows a toast.
        tap(list, 1);
        assertEquals("Please Complite Above Task First !!", ShadowToast.getTextOfLatestToast());

        WebSearch early = openTask(list, 0, "0");
        idle();
        assertEquals(View.VISIBLE, early.findViewById(R.id.relative_txt).getVisibility());
        // Five seconds of looper time is too early, so leaving through back counts as a failure
        // and finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        early.onBackPressed();
        assertEquals("Failed !!", ShadowToast.getTextOfLatestToast());
        assertTrue(early.isFinishing());

        // Closed while the countdown runs: it stops and submits nothing.
        tap(list, 0);
        ActivityController<WebSearch> closed = Robolectric.buildActivity(WebSearch.class, nextStarted(taskList)).setup();
        idle();
        closed.pause().stop().destroy();
        // Advances the looper clock past the full countdown. A countdown text other than "0" shows
        // that the timer stopped when the screen was destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Splash.timerSeconds + 1));
        assertNotEquals("0", ((TextView) closed.get().findViewById(R.id.counttime)).getText().toString());

        WebSearch search = openTask(list, 0, "0");
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Splash.timerSeconds + 1));
        assertEquals("0", ((TextView) search.findViewById(R.id.counttime)).getText().toString());
        // Finishing follows the result being sent, so the test waits for it instead of asserting
        // at once.
        waitFor(search::isFinishing);

        list = reloaded(R.drawable.right, R.drawable.waiting, R.drawable.waiting);
        tap(list, 0);
        assertEquals("Task Complited !!", ShadowToast.getTextOfLatestToast());
        // One completed search task leaves a balance of 5.
        assertEquals("5", balance());
    }

    @Test
    public void anInstallTaskCountsANewAppAndFailsOnItsSecondAdWithout() throws Exception {
        // Two install tasks; each line ends in 1, the type openTask then expects as the task
        // extra.
        RecyclerView list = openTaskList("1\tPhoto editor\tp.png\t1\n2\tMusic player\tm.png\t1\n", 2);

        WebSearch first = openTask(list, 0, "1");
        idle();
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.photoeditor";
        // A package installed through Robolectric's shadow package manager while the task screen
        // is open counts as the new app the task asks for.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        first.onBackPressed();
        assertEquals("Success !!", ShadowToast.getTextOfLatestToast());
        waitFor(first::isFinishing);
        list = reloaded(R.drawable.right, R.drawable.waiting);
        // After one completed install task the balance is 10.
        assertEquals("10", balance());

        // Without a new app: the first display only fails, the second also tells the server.
        for (int display = 1; display <= 2; display++) {
            WebSearch task = openTask(list, 1, "1");
            idle();
            task.onBackPressed();
            assertEquals("Failed !!", ShadowToast.getTextOfLatestToast());
            waitFor(task::isFinishing);
            list = reloaded(R.drawable.right, display == 1 ? R.drawable.waiting : R.drawable.wrong);
        }
        // Tapping a failed row gives a toast instead of reopening the task.
        tap(list, 1);
        assertEquals("Task Failed !!", ShadowToast.getTextOfLatestToast());
    }
}
