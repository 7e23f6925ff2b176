package com.ralmevia.unique.wallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmevia.unique.wallpaper.SignUp.SignUp;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the server stand-in for a test and waits for the main looper. */
final class TestSupport {
    static final Path DATA = Paths.get("stubs/server/data");

    private TestSupport() {
    }

    /**
     * Starts the server stand-in on a free port with the given data and points the app at it. The
     * device gets the ANDROID_ID a real one has, which login and sign-up send as their token.
     */
    static HttpServer startServer(Path data) throws IOException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        HttpServer server = StubServer.start(0, data);
        Splash.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The title of the showing retry dialog, or null. */
    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.txt_title) : null;
        return title == null ? null : title.getText().toString();
    }

    /** Signs a new user up through the sign-up screen; the session is saved and the task list opened. */
    static Intent signUp(String name, String mobile, String password) {
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        ((EditText) signUp.findViewById(R.id.edit_firstName)).setText(name);
        ((EditText) signUp.findViewById(R.id.edit_phone)).setText(mobile);
        ((EditText) signUp.findViewById(R.id.edit_password)).setText(password);
        signUp.findViewById(R.id.txt_sign_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_conform).performClick();
        return nextStarted(signUp);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started, waiting for it; permission prompts are passed over. */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = nextScreen(activity)) != null);
        return next[0];
    }

    /** The next activity the given one started, or null; permission prompts are passed over. */
    static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }
}
