/*
 * Base of the Robolectric tests. Before each test it takes the current application, clears the
 * app's static state and seeds the settings the modes read. Its helpers fake a battery broadcast
 * and an installed, recently used app, and they drive the main looper so that posted and
 * background work completes.
 */
package com.calvetec.saver.doctorkaminkb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.calvetec.saver.doctorkaminkb.data.BS_SharedPreference;
import com.calvetec.saver.doctorkaminkb.data.Battery_Info_Data;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Shared set-up of the tests: a fresh app state and the device facts the jobs read. */
public abstract class AppTestSupport {

    protected Application app;

    @Before
    public void resetAppState() {
        // Fetched for each test, because Robolectric gives each test a new application.
        app = RuntimeEnvironment.getApplication();
        // The app keeps these in statics, which outlive one test's application.
        ReflectionHelpers.setStaticField(BS_SharedPreference.class, "bs_sharedPreference", null);
        // Resetting btInfo_Data and the device figures keeps one test's broadcast or model match
        // from showing up in the next.
        ConstantData.btInfo_Data = new Battery_Info_Data();
        ConstantData.batterymAH = null;
        ConstantData.standbytime = null;
        ConstantData.talktime = null;
        ConstantData.internet = null;
        ConstantData.music = null;
        ConstantData.video = null;
        // A device always holds these settings; the modes read them before writing.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        // 102 lies between the bands 63 and 127 of the widget's brightness steps, so one
        // brightness tap moves it to 191; the timeout above is one minute in milliseconds.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
    }

    /** The sticky battery broadcast that the screens, services and widgets read. */
    protected void battery(int level, int scale, int status, int plugged, int temperature) {
        // Sent sticky, so a receiver registered later, such as in BatteryService.onCreate, still
        // gets the last one sent; idle delivers it to receivers already registered.
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        // Health, voltage, presence and technology are fixed, and only the five parameters vary.
        intent.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
        intent.putExtra(BatteryManager.EXTRA_VOLTAGE, 4100);
        intent.putExtra(BatteryManager.EXTRA_PRESENT, true);
        intent.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        app.sendStickyBroadcast(intent);
        idle();
    }

    /** An installed app used in the last days, with the sizes its package stats report. */
    protected void recentApp(String packageName, String label, long codeSize, long dataSize, long cacheSize) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        // These are the sizes the package manager shadow reports when this package's stats are
        // queried.
        PackageStats stats = new PackageStats(packageName);
        stats.codeSize = codeSize;
        stats.dataSize = dataSize;
        stats.cacheSize = cacheSize;
        shadowOf(app.getPackageManager()).addPackage(packageInfo, stats);

        // Usage goes into one weekly bucket that runs from two days ago to an hour ago.
        long now = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The last-used time is moved back by the package name's length in milliseconds, so names
        // of different lengths get distinct times: "com.a" was last used one hour and 5 ms ago.
        shadowOf(usageStatsManager).addUsageStats(UsageStatsManager.INTERVAL_WEEKLY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 2 * 86400000L).setLastTimeStamp(now - 3600000L)
                        .setLastTimeUsed(now - 3600000L - packageName.length()).build());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until background work (AsyncTasks) has brought the condition about. */
    protected void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 1000 rounds of about 10 ms each, roughly ten seconds, without failing, so
        // the caller's assertions must catch a condition that never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // One last idle delivers what the final background step posted to the main thread.
        idle();
    }

    protected void click(View view) {
        // performClick runs the listener, and idle then runs whatever the listener posted.
        view.performClick();
        idle();
    }
}
