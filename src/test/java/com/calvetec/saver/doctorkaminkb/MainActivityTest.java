/*
 * Drives MainActivity under Robolectric and checks what its launch leaves behind: the fragment in
 * R.id.container, the battery percent text, the screen size class saved in BS_SharedPreference,
 * the status, plug and health tables in ConstantData, and what the power-mode switch does to the
 * ringer, the screen settings and BatteryService. Each test sets battery state and preferences
 * before launching. ConstantData.mCurrentPage and the tables are static fields, so their values
 * outlive any single activity instance.
 */
package com.calvetec.saver.doctorkaminkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.calvetec.saver.doctorkaminkb.data.BS_SharedPreference;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;
import com.calvetec.saver.doctorkaminkb.fragments.Battery_Details_Fragment;
import com.calvetec.saver.doctorkaminkb.fragments.Battery_Fragment;
import com.calvetec.saver.doctorkaminkb.fragments.Charge_Fragment;
import com.calvetec.saver.doctorkaminkb.fragments.Mode_Fragment;
import com.calvetec.saver.doctorkaminkb.fragments.Task_Killer_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The launcher and its screens, the battery level, the power-mode switch and the custom font. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * Runs the full create, start and resume cycle, then calls idle() so work queued during launch
     * has settled before the caller asserts anything.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Reads the class of whichever fragment now fills R.id.container through the framework
     * fragment manager. If the container were empty, this would throw a NullPointerException.
     */
    private Class<?> shownScreen(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container).getClass();
    }

    @Test
    public void launchShowsBatteryScreenAndEachButtonShowsItsScreen() {
        // Level 50 of scale 100, discharging and unplugged. The last argument is the temperature
        // in tenths of a degree, as the 315 to 31.5℃ case in ScreensTest shows.
        battery(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        MainActivity activity = launch();
        assertEquals(Battery_Fragment.class, shownScreen(activity));
        assertEquals(ConstantData.OPTION_BATTERY_INFO, ConstantData.mCurrentPage);

        // The two arrays are paired by index. btn_battery comes last, so the loop ends back on
        // Battery_Fragment and the page check after it can expect OPTION_BATTERY_INFO again.
        int[] buttons = {R.id.btn_charge, R.id.btn_mode, R.id.btn_details, R.id.btn_task_killer, R.id.btn_battery};
        Class<?>[] screens = {Charge_Fragment.class, Mode_Fragment.class, Battery_Details_Fragment.class,
                Task_Killer_Fragment.class, Battery_Fragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(activity.findViewById(buttons[i]));
            assertEquals(screens[i], shownScreen(activity));
        }
        assertEquals(ConstantData.OPTION_BATTERY_INFO, ConstantData.mCurrentPage);
    }

    @Test
    public void batteryScreenShowsLevelOfScaleAsPercent() {
        // 57 of 100 gives 57, shown with a percent sign and no decimals.
        battery(57, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        MainActivity activity = launch();
        assertEquals("57%", ((TextView) activity.findViewById(R.id.txt_battery_level)).getText().toString());
    }

    @Test
    public void tinyLevelShowsOnePercentNotZero() {
        // 3 of 400 is 0.75 percent, which would read 0% if rounded down. The screen is expected to
        // show 1% instead.
        battery(3, 400, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        MainActivity activity = launch();
        assertEquals("1%", ((TextView) activity.findViewById(R.id.txt_battery_level)).getText().toString());
    }

    @Test
    public void launchStoresScreenSizeClassAndFillsBatteryTables() {
        // Launches without any battery() call, since only the stored size class and the static
        // tables are checked.
        launch();
        // 2 is stored at Robolectric's default screen qualifiers. The xlarge test below expects 4.
        assertEquals(2, BS_SharedPreference.getInt("devicesize_flag", 0));
        // Keys are BatteryManager constants as strings: BATTERY_STATUS_CHARGING is 2,
        // BATTERY_STATUS_FULL is 5, BATTERY_PLUGGED_WIRELESS is 4 and BATTERY_HEALTH_GOOD is 2.
        assertEquals("CHARGING", ConstantData.bat_status_hashTable.get("2"));
        assertEquals("FULL", ConstantData.bat_status_hashTable.get("5"));
        assertEquals("Wireless", ConstantData.bat_plugged_hashTable.get("4"));
        assertEquals("Good", ConstantData.bat_health_hashTable.get("2"));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void largeScreenStoresItsSizeClass() {
        launch();
        assertEquals(4, BS_SharedPreference.getInt("devicesize_flag", 0));
    }

    @Test
    public void switchAppliesSavedSleepModeAndOffRestoresRinger() {
        battery(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        // getInstance(app) runs before the static putInt, as in every test here that writes
        // preferences before launch. Mode 2 is the one the screen labels Sleep Mode.
        BS_SharedPreference.getInstance(app);
        BS_SharedPreference.putInt("mode", 2);
        MainActivity activity = launch();
        SwitchCompat modeSwitch = activity.findViewById(R.id.swtch_mode_name);
        TextView modeName = activity.findViewById(R.id.txt_mode_name);
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals("Sleep Mode", modeName.getText().toString());
        // The saved mode only sets the label. The switch starts unchecked because no modeflag has
        // been stored.
        assertFalse(modeSwitch.isChecked());

        // Clears services started during launch, so the stop and start checked below come from the
        // click alone.
        shadowOf(app).clearStartedServices();
        click(modeSwitch);
        assertTrue(modeSwitch.isChecked());
        assertTrue(BS_SharedPreference.getInstance(app).getBoolean("modeflag"));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
        // 15000 ms is the screen-off timeout that sleep mode applies.
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        // The service is stopped and then started: the switch restarts BatteryService instead of
        // leaving it running.
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Turning the switch off clears modeflag, puts the ringer back to normal and sets
        // brightness to 255, the top of the range.
        click(modeSwitch);
        assertFalse(modeSwitch.isChecked());
        assertFalse(BS_SharedPreference.getInstance(app).getBoolean("modeflag"));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void switchInAdvancedModeWithoutSavedSettingsAppliesNothing() {
        battery(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        BS_SharedPreference.getInstance(app);
        // Mode 3 is the advanced customized mode. No adMode_data has been saved in this test.
        BS_SharedPreference.putInt("mode", 3);
        MainActivity activity = launch();
        click(activity.findViewById(R.id.swtch_mode_name));
        assertTrue(BS_SharedPreference.getInstance(app).getBoolean("modeflag"));
        // 60000 is the same timeout that backWithoutApplyingCancels in ModeScreensTest expects
        // when nothing was applied. So the switch turned modeflag on without changing any setting.
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    @Test
    public void textViewsUseTheBaumansFont() {
        MainActivity activity = launch();
        Typeface typeface = ((TextView) activity.findViewById(R.id.txt_battery_level)).getTypeface();
        // Only checks that the level text does not use Typeface.DEFAULT. The exact font file is
        // not compared.
        assertNotEquals(Typeface.DEFAULT, typeface);
    }
}
