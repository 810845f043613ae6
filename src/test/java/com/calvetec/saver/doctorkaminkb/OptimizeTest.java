/*
 * Checks both optimize screens against the same scan outcome: Activity_Optimize_23, started from
 * the Battery screen, and Activity_Optimize, built directly. In each case the screen reaches 100%,
 * reports the released cache in a toast, hides its ad view and finishes. With no recent app data,
 * Activity_Optimize_23 instead opens the usage access settings and stays open.
 */
package com.calvetec.saver.doctorkaminkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Optimize from the Battery screen, and the beer view optimize screen. */
@RunWith(RobolectricTestRunner.class)
public class OptimizeTest extends AppTestSupport {

    /**
     * The last arguments are 1500000, 250000 and 250000, totalling 2000000. The toast reports this
     * as 2.00 MB, in units of 1000.
     */
    private void threeRecentApps() {
        recentApp("com.example.mail", "Mail", 3000000, 200000, 1500000);
        recentApp("com.example.maps", "Maps", 400000, 100000, 250000);
        recentApp("com.example.news", "News", 900000, 300000, 250000);
    }

    private void assertScannedAndClosed(Activity activity) throws InterruptedException {
        // The scan runs over time, so this waits until the activity finishes on its own before
        // checking the final screen.
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("100%", ((TextView) activity.findViewById(R.id.txt_optimize_per)).getText().toString());
        assertEquals("2.00 MB Cache released", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void optimizeFromBatteryScreenScansKillsAndCloses() throws InterruptedException {
        threeRecentApps();
        battery(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The optimize link starts Activity_Optimize_23 with a plain startActivity. The test then
        // builds that activity from the captured intent.
        click(main.findViewById(R.id.txt_optimize));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Optimize_23.class.getName(), started.getComponent().getClassName());

        assertScannedAndClosed(Robolectric.buildActivity(Activity_Optimize_23.class, started).setup().get());
    }

    @Test
    public void optimizeWithoutUsageDataOpensUsageAccessAndStays() throws InterruptedException {
        Activity_Optimize_23 activity = Robolectric.buildActivity(Activity_Optimize_23.class).setup().get();
        // No recentApp call here, so there is no usage data. This waits until the screen starts
        // another activity; the later idle then checks it neither finished nor showed a toast.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void beerViewOptimizeScansToFullAndCloses() throws InterruptedException {
        threeRecentApps();
        assertScannedAndClosed(Robolectric.buildActivity(Activity_Optimize.class).setup().get());
    }
}
