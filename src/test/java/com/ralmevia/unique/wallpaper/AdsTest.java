/*
 * Robolectric tests of the ad helpers, the day counters and the advertised-app rows, run without a
 * server. Interstitial shows are counted from log entries tagged InterstitialAd whose message is
 * "displayed". idle lets queued loads and dismissals run before counting.
 */
package com.ralmevia.unique.wallpaper;

import static com.ralmevia.unique.wallpaper.TestSupport.idle;
import static com.ralmevia.unique.wallpaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevia.unique.wallpaper.adapters.AppDialogAdapter;
import com.ralmevia.unique.wallpaper.adapters.AppListAdapter;
import com.ralmevia.unique.wallpaper.model.AdvertApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static long interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(log -> log.msg.equals("displayed")).count();
    }

    @Test
    public void theInterstitialCallsBackOnceWhenClosedAndAtOnceWhenNoneIsLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] calls = new int[1];
        // Nothing has loaded right after init, so showAd calls back at once.
        AdManager2.getInstance().init(activity);
        AdManager2.getInstance().showAd(() -> calls[0]++);
        assertEquals(1, calls[0]);

        idle();
        long shown = interstitialsShown();
        // After idling the ad is loaded, so the callback waits until the ad closes during the next
        // idle. A further idle must not call it again.
        AdManager2.getInstance().showAd(() -> calls[0]++);
        assertEquals(1, calls[0]);
        idle();
        assertEquals(2, calls[0]);
        assertEquals(shown + 1, interstitialsShown());
        idle();
        assertEquals(2, calls[0]);
    }

    @Test
    public void theStartUpAdShowsOncePerProcess() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long shown = interstitialsShown();
        // A fresh helper is used instead of getInstance, so flags left by earlier tests do not
        // matter. The second start must not show a second ad.
        StartupHelper helper = new StartupHelper();
        helper.start(activity);
        idle();
        helper.start(activity);
        idle();
        assertEquals(shown + 1, interstitialsShown());
    }

    @Test
    public void theDaysCountersAreClearedOnceTheDayChanges() {
        Context context = Robolectric.buildActivity(Activity.class).get();
        // The day stamp is year*1000 plus the day of the year, so day 45 of year Y is Y*1000+45.
        int today = Calendar.getInstance().get(Calendar.YEAR) * 1000 + Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        context.getSharedPreferences("PREFS", 0).edit().putInt("day", today).commit();
        AdManager adManager = new AdManager(context);
        adManager.mark(AdManager.SEARCH_KEY);
        adManager.putInt("Stylish text keyboard", 2);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, adManager.getInt(AdManager.SEARCH_KEY));

        // today % 28 + 1 lies between 1 and 28 and so never equals a real stamp. The next home
        // screen therefore sees a changed day, clears every counter and writes today back.
        context.getSharedPreferences("PREFS", 0).edit().putInt("day", today % 28 + 1).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, adManager.getInt(AdManager.SEARCH_KEY));
        assertEquals(0, adManager.getInt("Stylish text keyboard"));
        assertEquals(today, context.getSharedPreferences("PREFS", 0).getInt("day", 0));
    }

    @Test
    public void advertisedAppRowsBindNameAndLogo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AdvertApp> apps = Arrays.asList(new AdvertApp("Photo editor", TestSupport.DATA.resolve("icons/task1.png").toAbsolutePath().toString()));
        FrameLayout parent = new FrameLayout(activity);
        // Both adapters get the same one-item list. Each must bind the name at once, but the logo
        // loads from the local file later, hence the wait.
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{new AppListAdapter(activity, apps), new AppDialogAdapter(activity, apps)}) {
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(row, 0);
            assertEquals("Photo editor", ((TextView) row.itemView.findViewById(R.id.txt_name)).getText().toString());
            ImageView logo = row.itemView.findViewById(R.id.img_logo);
            waitFor(() -> logo.getDrawable() != null);
        }
    }
}
