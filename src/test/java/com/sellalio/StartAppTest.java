/*
 * Drives the launch path end to end: splashOpens builds SplashActivity, advances the looper past
 * its delay and returns the Intent it started, and each test then builds whichever activity that
 * Intent names. The first test relies on application start-up having created the shared HTTP
 * client, Retrofit builder and typeface cache. The second seeds the tutorial-completed preference
 * before launch, so the splash branches to MainActivity instead. Both use app, service and
 * controller from AppTestBase.
 */
package com.sellalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lander.app.R;
import com.sellalio.activity.HelpActivity;
import com.sellalio.activity.MainActivity;
import com.sellalio.activity.SplashActivity;
import com.sellalio.info.MenuFragment;
import com.sellalio.utils.AppUtils;
import com.sellalio.utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the app runs SplashActivity, the manifest's launcher, which opens the
 * tutorial on a first run and the main screen once the tutorial is done.
 */
public class StartAppTest extends AppTestBase {

    /**
     * The two idles pin the splash delay: nothing may be started at 2900 ms, yet by 3000 ms the
     * splash must be finishing and have started its next screen, so the delay lies in (2900,
     * 3000]. peekNextStartedActivity leaves the queue untouched, while getNextStartedActivity
     * removes the Intent it returns.
     */
    private Intent splashOpens() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(2900);
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        idleFor(100);
        assertTrue(splash.get().isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheTutorialAfterThreeSeconds() throws Exception {
        assertNotNull(SellalioApplication.httpClient);
        assertNotNull(SellalioApplication.retrofitBuilder);
        // The typeface cache may fill off the main thread, so this polls for up to 100 × 20 ms = 2
        // s before the assertion below.
        for (int i = 0; i < 100 && !SellalioApplication.typefaceCache.containsKey(app.getString(R.string.geogrotesque_regular)); i++) {
            Thread.sleep(20);
        }
        assertNotNull(SellalioApplication.typefaceCache.get(app.getString(R.string.geogrotesque_regular)));

        Intent intent = splashOpens();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        // Gives HelpActivity 500 ms of looper time to show its first step before the two labels
        // are read.
        idleFor(500);
        String step = ((TextView) help.findViewById(R.id.tvControlName)).getText() + " - "
                + ((TextView) help.findViewById(R.id.tvControlDescription)).getText();
        assertEquals("Power - Press to continue", step);
        System.out.println("SplashActivity opened " + help.getClass().getSimpleName() + " after 3 s, showing: " + step);
    }

    @Test
    public void tutorialDoneOpensTheMainScreen() {
        // Set before splashOpens so the splash finds it when it chooses which screen to open.
        Prefs.putBoolean(app, AppUtils.tutorialCompletedKey, true);
        Intent intent = splashOpens();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        Fragment shown = shownFragment();
        assertTrue(shown instanceof MenuFragment);
        // This checks identity, not equality: MainActivity must hold the same service instance the
        // base fixture uses.
        assertTrue(controller.get().bleService == service);
        System.out.println("SplashActivity opened MainActivity, showing the menu with "
                + service.devices.size() + " lanterns found");
    }
}
