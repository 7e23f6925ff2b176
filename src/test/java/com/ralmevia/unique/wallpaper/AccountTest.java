/*
 * Robolectric tests of the account screens against a local HTTP stub server. TestSupport starts
 * the server from its data folder before each test, and it is stopped after. The tests fill the
 * Login and SignUp fields and click, then check the toast, the next started activity and the saved
 * session read through SessionStore. The More button is checked in two server modes: with login
 * required it opens Login until a sign-up exists, and with the ads status off it opens Find.
 */
package com.ralmevia.unique.wallpaper;

import static com.ralmevia.unique.wallpaper.TestSupport.nextStarted;
import static com.ralmevia.unique.wallpaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralmevia.unique.wallpaper.FindState.FindPlace.Find;
import com.ralmevia.unique.wallpaper.FindState.Main;
import com.ralmevia.unique.wallpaper.Login.Login;
import com.ralmevia.unique.wallpaper.SignUp.SignUp;
import com.ralmevia.unique.wallpaper.prefs.ReadTarget;
import com.ralmevia.unique.wallpaper.prefs.SessionData;
import com.ralmevia.unique.wallpaper.prefs.SessionStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(TestSupport.DATA);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Waits until the app status answer has stored a non-empty ads status, so the More click sees
     * the server's setting.
     */
    private static String openedByMore() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdManager adManager = new AdManager(home);
        waitFor(() -> !adManager.getValue(AdManager.LOGIN_REQUIRED_KEY).isEmpty());
        home.findViewById(R.id.ll_more).performClick();
        return nextStarted(home).getComponent().getClassName();
    }

    private static Login loginWith(String phone, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_email)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.txt_login).performClick();
        return login;
    }

    /**
     * Builds a new SessionStore on each call and asks it only for the user data part of the
     * session.
     */
    private static SessionData user() {
        return new SessionStore(RuntimeEnvironment.getApplication()).load(new ReadTarget().setUserData(true));
    }

    @Test
    public void moreOpensLoginThenTheTaskListWhenLoginIsRequired() {
        assertEquals(Login.class.getName(), openedByMore());
        // After a sign-up the same click opens the task list, so the route depends on the stored
        // session.
        TestSupport.signUp("Asha", "9876500001", "secret");
        assertEquals(Main.class.getName(), openedByMore());
    }

    @Test
    public void moreOpensFindWhenTheAdsStatusIsOff() throws Exception {
        // Replaces the default server with one whose data folder copies the task and state tables.
        // That folder has its own settings file with ads_status=false.
        server.stop(0);
        Path data = folder.newFolder("data").toPath();
        for (String name : new String[]{"tasks.tsv", "states.tsv"}) {
            Files.copy(TestSupport.DATA.resolve(name), data.resolve(name));
        }
        Files.writeString(data.resolve("settings.properties"), "ads_status=false\n");
        server = TestSupport.startServer(data);
        assertEquals(Find.class.getName(), openedByMore());
        Find find = Robolectric.buildActivity(Find.class).setup().get();
        // With the status off, Find puts exactly one view into its banner container.
        assertEquals(1, ((ViewGroup) find.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void loginChecksItsFieldsAndSavesTheSession() {
        TestSupport.signUp("Ravi", "9876500002", "pass1");
        // The session's last name field serves as the unique id. It is read before login and must
        // be the same after it.
        String uniqueId = user().getLastName();
        // The toasts for an empty phone and an empty password are read right after the click. The
        // wrong-password toast comes from the server reply, hence the wait.
        Login empty = loginWith("", "pass1");
        assertEquals(empty.getString(R.string.phone_empty), ShadowToast.getTextOfLatestToast());
        loginWith("9876500002", "");
        assertEquals(empty.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        loginWith("9876500002", "wrong");
        waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_email)).setText("9876500002");
        ((EditText) login.findViewById(R.id.edit_password)).setText("pass1");
        ((CheckBox) login.findViewById(R.id.checkbox_remember)).setChecked(true);
        login.findViewById(R.id.txt_login).performClick();
        // A good login starts the task list, finishes itself and stores the phone in the session.
        assertEquals(Main.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(uniqueId, user().getLastName());
        assertEquals("9876500002", user().getPhone());

        // Remembered: the next login screen is filled in; its link opens sign-up.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("9876500002", ((EditText) again.findViewById(R.id.edit_email)).getText().toString());
        assertEquals("pass1", ((EditText) again.findViewById(R.id.edit_password)).getText().toString());
        again.findViewById(R.id.txt_sign_up).performClick();
        assertEquals(SignUp.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void signUpChecksItsFieldsConfirmsAndRefusesAKnownMobile() {
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        // Each row holds first name, phone, password and the name of the string resource the toast
        // must show. The five-digit phone is expected to give phone_empty.
        String[][] cases = {{"", "9876500003", "pw", "empty_first_name"}, {"Meera", "98765", "pw", "phone_empty"}, {"Meera", "9876500003", "", "password_empty"}};
        for (String[] c : cases) {
            ((EditText) signUp.findViewById(R.id.edit_firstName)).setText(c[0]);
            ((EditText) signUp.findViewById(R.id.edit_phone)).setText(c[1]);
            ((EditText) signUp.findViewById(R.id.edit_password)).setText(c[2]);
            signUp.findViewById(R.id.txt_sign_up).performClick();
            int id = signUp.getResources().getIdentifier(c[3], "string", signUp.getPackageName());
            assertEquals(signUp.getString(id), ShadowToast.getTextOfLatestToast());
        }
        // None of the invalid forms opened a dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());

        Intent taskList = TestSupport.signUp("Meera", "9876500003", "pw");
        assertEquals(Main.class.getName(), taskList.getComponent().getClassName());
        SessionData user = user();
        assertEquals("Meera", user.getFirstName());
        assertFalse(user.getReferral().isEmpty());
        // Sign-up alone leaves the user logged in, with a referral code filled in.
        assertTrue(new SessionStore(signUp).load(new ReadTarget().setLogin(true)).isUserLogin());

        SignUp twice = Robolectric.buildActivity(SignUp.class).setup().get();
        ((EditText) twice.findViewById(R.id.edit_firstName)).setText("Other");
        ((EditText) twice.findViewById(R.id.edit_phone)).setText("9876500003");
        ((EditText) twice.findViewById(R.id.edit_password)).setText("pw2");
        twice.findViewById(R.id.txt_sign_up).performClick();
        // A valid form first opens a confirm dialog. Only its confirm button sends the request,
        // and the server's refusal of the known number arrives as a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_conform).performClick();
        waitFor(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
    }
}
