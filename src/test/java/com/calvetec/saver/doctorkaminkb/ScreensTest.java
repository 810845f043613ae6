/*
 * Opens MainActivity, taps one bottom button and inspects the screen shown, with one group of
 * tests each for charge, mode choice, battery details and task killer. Battery state is set
 * through battery() and recent apps through recentApp(). Calling battery() after opening checks
 * that the charge screen follows a later change without relaunching. Mode choice is tested by
 * capturing the startActivityForResult intent, running the mode screen separately and feeding its
 * result back with receiveResult. Task killer tests wait for the list adapter, which is set only
 * once loading ends.
 */
package com.calvetec.saver.doctorkaminkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetec.saver.doctorkaminkb.data.BS_SharedPreference;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The charge, mode choice, battery details and task killer screens, as MainActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestSupport {

    /**
     * Set by open and read by text and the tests, so each test must call open before using it.
     */
    private MainActivity activity;

    private void open(int button) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(activity.findViewById(button));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int imageRes(View view, int id) {
        // Returns the resource id Robolectric recorded for the ImageView's drawable, which lets
        // tests compare icons by their R.mipmap ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /*==================== Charge ==================== */

    @Test
    public void chargeScreenAtNinetyOnUsbShowsStages() {
        // 90 of 100, charging over USB: the fast stage is already finished and the full stage is
        // in progress.
        battery(90, 100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB, 300);
        open(R.id.btn_charge);
        assertEquals("90%", text(R.id.txtbattery_text));
        assertEquals("USB", text(R.id.txtimgchargeicon));
        assertEquals(R.mipmap.usb_32, imageRes(activity.getWindow().getDecorView(), R.id.imgchargeicon));
        assertEquals("Finished", text(R.id.txtfastcharge));
        assertEquals("Ongoing", text(R.id.txtfullcharge));
    }

    @Test
    public void chargeStagesFollowThePercentBoundaries() {
        // At 80 percent the fast stage is still ongoing, so the change to Finished happens above
        // 80 and at or below 90.
        battery(80, 100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 300);
        open(R.id.btn_charge);
        assertEquals("Ongoing", text(R.id.txtfastcharge));
        assertEquals(R.mipmap.plug, imageRes(activity.getWindow().getDecorView(), R.id.imgchargeicon));

        // A second battery() call after open updates the screen already shown. At 100 percent with
        // status FULL, only the trickle stage is still ongoing.
        battery(100, 100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC, 300);
        assertEquals("Finished", text(R.id.txtfastcharge));
        assertEquals("Finished", text(R.id.txtfullcharge));
        assertEquals("Ongoing", text(R.id.txttricklecharge));
    }

    @Test
    public void unpluggedChargeScreenWaitsInAllStages() {
        // Discharging at the same 90 percent: with no plug every stage waits and the plug label is
        // hidden.
        battery(90, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        open(R.id.btn_charge);
        assertEquals("Waiting", text(R.id.txtfastcharge));
        assertEquals("Waiting", text(R.id.txtfullcharge));
        assertEquals("Waiting", text(R.id.txttricklecharge));
        assertEquals(View.GONE, activity.findViewById(R.id.txtimgchargeicon).getVisibility());
    }

    @Test
    public void tapOnFillOpensPowerUsageSummary() {
        battery(90, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        open(R.id.btn_charge);
        // The battery fill image is a shortcut to the system's power usage screen.
        click(activity.findViewById(R.id.img_battery_fill));
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /*==================== Mode choice, through the sleep mode screen ==================== */

    @Test
    public void confirmedSleepModeIsSavedAndTicked() {
        open(R.id.btn_mode);
        // The sleep mode row starts Activity_Sleep_Mode for a result instead of applying the mode
        // itself.
        click(activity.findViewById(R.id.llSleep_Mode));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Activity_Sleep_Mode.class.getName(), started.getComponent().getClassName());

        Activity_Sleep_Mode sleep = Robolectric.buildActivity(Activity_Sleep_Mode.class, started).setup().get();
        click(sleep.findViewById(R.id.txt_apply));
        // Hands the sleep screen's real result code and intent back to MainActivity, as the
        // framework would once that screen finishes.
        shadowOf(activity).receiveResult(started, shadowOf(sleep).getResultCode(), shadowOf(sleep).getResultIntent());
        idle();

        // 2 is stored for sleep mode, modeflag turns on, and only the sleep row shows tick_on.
        assertEquals(2, BS_SharedPreference.getInt("mode"));
        assertTrue(BS_SharedPreference.getInstance(app).getBoolean("modeflag"));
        View root = activity.getWindow().getDecorView();
        assertEquals(R.mipmap.tick_on, imageRes(root, R.id.imgsleepmode));
        assertEquals(R.mipmap.tick_off, imageRes(root, R.id.imgpowersave));
    }

    @Test
    public void resultWithoutFlagOrCancelledSavesNothing() {
        open(R.id.btn_mode);
        click(activity.findViewById(R.id.llAdvanced_Customized_Mode));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // This hand-built result carries the mode name but no flags, unlike the one the mode
        // screens return, so it is ignored. The cancelled result with a null intent is ignored
        // too.
        Intent result = new Intent().putExtra(ConstantData.Mode, ConstantData.Mode_Advance_Customized_Mode);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        idle();
        // mode still reads 1, so neither result overwrote the stored mode.
        assertEquals(1, BS_SharedPreference.getInt("mode"));
        assertFalse(BS_SharedPreference.getInstance(app).getBoolean("modeflag"));
    }

    /*==================== Battery details ==================== */

    @Test
    public void detailsOfKnownModelShowRemainingCapacityAndHours() {
        // Build.MODEL is set before opening, so the details screen looks up the capacity listed
        // for that model.
        ShadowBuild.setModel("Pixel");
        // Temperature 315 shows as 31.5℃ below. 1385mAH is the remaining capacity shown at level
        // 50 of 100 for this model.
        battery(50, 100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC, 315);
        open(R.id.btn_details);
        assertEquals("1385mAH", text(R.id.txtcrntbattery));
        // The hour figures are fixed expectations for this model and level, compared as exact
        // strings.
        assertEquals("228 h", text(R.id.txtstandby));
        assertEquals("7 h", text(R.id.txtphone));
        assertEquals("6 h", text(R.id.txtNetwork));
        assertEquals("55 h", text(R.id.txtMusic));
        assertEquals("6 h", text(R.id.txtVideo));
        assertEquals("31.5\u2103", text(R.id.txttemperature));
        assertEquals("FULL", text(R.id.txtstatus));
        assertEquals("Good", text(R.id.txthealth));
        assertEquals("AC", text(R.id.txtplugged));
        assertEquals("4100mV", text(R.id.txtvoltage));
        assertEquals("Li-ion", text(R.id.txttechonlogy));
        // FULL status draws the charging icon, while DISCHARGING in the next test draws
        // status_uncharge_icon.
        assertEquals(R.mipmap.status_charge_icon, imageRes(activity.getWindow().getDecorView(), R.id.imgstatus));
    }

    @Test
    public void detailsOfUnknownModelShowUnknownCapacity() {
        ShadowBuild.setModel("Unlisted phone");
        battery(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 250);
        open(R.id.btn_details);
        // A model missing from the app's list leaves ConstantData.batterymAH null, and the screen
        // writes Unknown in place of a number.
        assertNull(ConstantData.batterymAH);
        assertEquals("Unknown mAH", text(R.id.txtcrntbattery));
        assertEquals("DISCHARGING", text(R.id.txtstatus));
        assertEquals(R.mipmap.status_uncharge_icon, imageRes(activity.getWindow().getDecorView(), R.id.imgstatus));
    }

    /*==================== Task killer ==================== */

    private ListAdapter listOfThreeApps() throws InterruptedException {
        // Each row's size is the third plus the fourth argument. Mail's 3200000 bytes is about
        // 3.05 MB and shows as 3 MB; Maps' 500000 bytes divided by 1024 shows as 488 KB.
        recentApp("com.example.mail", "Mail", 3000000, 200000, 1000);
        recentApp("com.example.maps", "Maps", 400000, 100000, 2000);
        recentApp("com.example.news", "News", 900000, 300000, 3000);
        open(R.id.btn_task_killer);
        ListView list = activity.findViewById(R.id.lstdata);
        // The adapter appears only after loading ends, so this waits for it rather than idling
        // once.
        idleUntil(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    @Test
    public void taskKillerListsRecentAppsAndKillsSelected() throws InterruptedException {
        ListAdapter adapter = listOfThreeApps();
        assertEquals(3, adapter.getCount());
        assertEquals("Running 3", text(R.id.txtrunning));
        ListView list = activity.findViewById(R.id.lstdata);
        View mail = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.row_txtAppName)).getText().toString();
            String size = ((TextView) row.findViewById(R.id.row_txtCodeSize)).getText().toString();
            if (name.equals("Mail")) {
                mail = row;
                assertEquals("3 MB", size);
            } else if (name.equals("Maps")) {
                assertEquals("488 KB", size);
            }
            // Every row starts ticked, so all apps are selected by default.
            assertEquals(R.mipmap.tick_on, imageRes(row, R.id.imgIcon_checkbox));
        }

        // Tapping Mail's row turns its own tick off, checked on the same row view.
        click(mail.findViewById(R.id.llitem_task));
        assertEquals(R.mipmap.tick_off, imageRes(mail, R.id.imgIcon_checkbox));
        // Clears earlier toasts so the latest one is the kill report.
        ShadowToast.reset();
        click(activity.findViewById(R.id.txtKill_Selected));
        // Killing reloads the list, which shows here as a new adapter instance. All three recent
        // apps are listed again afterwards.
        idleUntil(() -> list.getAdapter() != adapter);
        assertNotSame(adapter, list.getAdapter());
        assertEquals(3, list.getAdapter().getCount());
        // 6.00 kB matches 1000 plus 2000 plus 3000, the last arguments passed to recentApp, in
        // units of 1000.
        assertEquals("6.00 kB Cache released", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returningWhileTheListLoadsClosesEveryDialog() throws InterruptedException {
        recentApp("com.example.mail", "Mail", 3000000, 200000, 1000);
        recentApp("com.example.maps", "Maps", 400000, 100000, 2000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        // performClick and executePendingTransactions show the task killer fragment without
        // idling. The first load is therefore still pending when pause and resume start a second
        // one.
        activity.findViewById(R.id.btn_task_killer).performClick();
        activity.getFragmentManager().executePendingTransactions();
        // The user leaves and returns before the first load ends: a second load starts meanwhile.
        controller.pause().resume();
        ListView list = activity.findViewById(R.id.lstdata);
        // Waits both for the list and for every dialog to be dismissed, since two loads mean two
        // dialogs to close.
        idleUntil(() -> list.getAdapter() != null && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Exactly two dialogs were shown, one per load, and neither is left on screen.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void nothingSelectedKillsNothing() throws InterruptedException {
        ListAdapter adapter = listOfThreeApps();
        // Select-all turns every row off and switches its own icon to tick_off.
        click(activity.findViewById(R.id.imgselectAll));
        assertEquals(R.mipmap.tick_off, imageRes(activity.getWindow().getDecorView(), R.id.imgselectAll));
        ShadowToast.reset();
        click(activity.findViewById(R.id.txtKill_Selected));
        idle();
        // The same adapter instance and no toast show that the kill button did nothing with an
        // empty selection.
        assertEquals(adapter, ((ListView) activity.findViewById(R.id.lstdata)).getAdapter());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void taskKillerWithoutUsageDataOpensUsageAccessSettings() throws InterruptedException {
        open(R.id.btn_task_killer);
        // The settings screen is started from the application context, so the check reads the
        // app's started activities rather than the activity's.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
