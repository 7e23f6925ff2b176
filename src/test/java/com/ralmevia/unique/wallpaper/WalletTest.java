/*
 * Robolectric tests for the referral share screen, the withdraw screen upad and the withdrawal
 * History list. setUp starts the local server with the default data, signs a user up and loads the
 * saved session, so tests can read that user's id, referral code and other fields. finishTask
 * posts a completed task straight to the server, which gives the user points without opening the
 * task screen. withdraw fills in the amount and presses the button. tearDown stops whichever
 * server the field holds; the retry test replaces it with a server restarted on the same port.
 */
package com.ralmevia.unique.wallpaper;

import static com.ralmevia.unique.wallpaper.TestSupport.dialogTitle;
import static com.ralmevia.unique.wallpaper.TestSupport.nextStarted;
import static com.ralmevia.unique.wallpaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevia.unique.wallpaper.FindState.ShareActivity;
import com.ralmevia.unique.wallpaper.FindState.upad;
import com.ralmevia.unique.wallpaper.History.History;
import com.ralmevia.unique.wallpaper.History.HistoryAdapter;
import com.ralmevia.unique.wallpaper.History.HistoryItem;
import com.ralmevia.unique.wallpaper.prefs.ReadTarget;
import com.ralmevia.unique.wallpaper.prefs.SessionData;
import com.ralmevia.unique.wallpaper.prefs.SessionStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private HttpServer server;
    private SessionData user;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(TestSupport.DATA);
        TestSupport.signUp("Dev", "9876522222", "pw");
        // Selecting user data in ReadTarget makes the load fill the fields that finishTask and the
        // share test use.
        user = new SessionStore(RuntimeEnvironment.getApplication()).load(new ReadTarget().setUserData(true));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Finishes a search task for the user on the server, as the task screen does: 5 points. */
    private void finishTask(String taskId) throws Exception {
        // Sends an unencoded form body to the work endpoint. unique_id is filled from the
        // session's getLastName value, and only the 200 status is checked, not the response body.
        HttpURLConnection connection = (HttpURLConnection) new URL(Splash.baseUrl + "unique_wallpaper/service_uniquewallpaper/work").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("key=k&task_status=1&task_id=" + taskId + "&user_id=" + user.getUserId() + "&unique_id=" + user.getLastName()).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    private static void withdraw(upad screen, String amount) {
        ((EditText) screen.findViewById(R.id.edit_amount)).setText(amount);
        screen.findViewById(R.id.txt_Withdraw).performClick();
    }

    @Test
    public void shareScreenShowsAndSharesTheReferralCode() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals(user.getReferral(), ((TextView) share.findViewById(R.id.txt_refferal)).getText().toString());
        share.findViewById(R.id.btn_refer).performClick();
        Intent chooser = nextStarted(share);
        // The share button starts a chooser, and the actual send intent is carried inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("My Refferal Code is : " + user.getReferral()));
    }

    @Test
    public void withdrawRefusesEmptyAndTooMuchAndTakesTheRestOffTheBalance() throws Exception {
        // Two finished search tasks at 5 points each bring the balance to 10.
        finishTask("1");
        finishTask("3");
        upad screen = Robolectric.buildActivity(upad.class).setup().get();
        TextView balance = screen.findViewById(R.id.txt_balance);
        waitFor(() -> balance.getText().toString().equals("10"));

        // An empty amount is refused at once with a toast. An amount of 25, which is above 10, is
        // refused with a toast that arrives later, so that check waits rather than reading the
        // toast directly.
        withdraw(screen, "");
        assertEquals(screen.getString(R.string.amount_empty), ShadowToast.getTextOfLatestToast());
        withdraw(screen, "25");
        waitFor(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()));
        // Withdrawing 4 from 10 leaves 6. Withdrawing the remaining 6 then reaches 0, so an amount
        // equal to the balance is accepted.
        withdraw(screen, "4");
        waitFor(() -> balance.getText().toString().equals("6"));
        assertEquals("Withdraw request sent", ShadowToast.getTextOfLatestToast());
        withdraw(screen, "6");
        waitFor(() -> balance.getText().toString().equals("0"));

        History history = Robolectric.buildActivity(History.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.recyclerview);
        // Two withdrawals give two history rows with the newest first: row 0 holds the 6, and its
        // points field shows the user's mobile number.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        TextView newest = rows.getChildAt(0).findViewById(R.id.txt_amount);
        assertEquals("6", newest.getText().toString());
        assertEquals("9876522222", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_points)).getText().toString());
        TextView status = rows.getChildAt(1).findViewById(R.id.txt_status);
        assertEquals("pending", status.getText().toString());
        // An unpaid request shows the text pending in red.
        assertEquals(Color.RED, status.getCurrentTextColor());
    }

    @Test
    public void aPaidWithdrawalShowsGreen() {
        // Exercises the adapter directly, without a screen: status "1" must read Paid in green.
        HistoryItem paid = new HistoryItem();
        paid.setStatus("1");
        HistoryAdapter adapter = new HistoryAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(paid));
        // The FrameLayout only serves as the parent for inflating the row; view type 0 is passed.
        HistoryAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Paid", row.statusText.getText().toString());
        assertEquals(Color.GREEN, row.statusText.getCurrentTextColor());
    }

    @Test
    public void withdrawAndHistoryOfferARetryWhenTheServerIsDown() throws Exception {
        server.stop(0);
        // The port is kept so that a server can be started again at the address Splash.baseUrl
        // still holds.
        int port = server.getAddress().getPort();
        Robolectric.buildActivity(upad.class).setup();
        waitFor(() -> "No Intenet Connection !".equals(dialogTitle()));
        // Retry asks again: the restarted server answers, though it no longer knows the user.
        server = stubserver.StubServer.start(port, TestSupport.DATA);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
        waitFor(() -> "Invalid user".equals(ShadowToast.getTextOfLatestToast()));

        server.stop(0);
        History history = Robolectric.buildActivity(History.class).setup().get();
        waitFor(() -> "No Intenet Connection !".equals(dialogTitle()));
        // Not now closes the History screen instead of retrying.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_notnow).performClick();
        assertTrue(history.isFinishing());
    }
}
