/*
 * Starts each mode screen directly with the ConstantData.Mode extra, presses Apply or back, and
 * checks two things: the result handed back to the caller, and the system settings and ringer mode
 * left behind. Advanced mode also stores its choices as a JSON string under adMode_data. One test
 * then launches MainActivity to show that the Battery screen's switch reapplies that saved string.
 * Settings are read back through Settings.System, with -1 returned when a setting is missing.
 */
package com.calvetec.saver.doctorkaminkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.calvetec.saver.doctorkaminkb.data.BS_SharedPreference;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The super power saving, sleep and advanced mode screens, started as Mode_Fragment starts them. */
@RunWith(RobolectricTestRunner.class)
public class ModeScreensTest extends AppTestSupport {

    /**
     * Builds the intent as a caller would, with the mode name as its only extra, and runs the
     * screen through setup so its views exist.
     */
    private <T extends Activity> T start(Class<T> screen, String mode) {
        Intent intent = new Intent(app, screen).putExtra(ConstantData.Mode, mode);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private int setting(String name) {
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    /**
     * A confirmed mode means the screen finishes with RESULT_OK and returns a result intent
     * carrying the same mode name and flags equal to 1. ScreensTest shows that MainActivity saves
     * nothing from a result without that flag.
     */
    private void assertReturnsMode(Activity screen, String mode) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(mode, result.getStringExtra(ConstantData.Mode));
        assertEquals(1, result.getFlags());
    }

    @Test
    public void superPowerSavingAppliesAndReturnsItsMode() {
        Activity_Super_Saver_Mode screen = start(Activity_Super_Saver_Mode.class, ConstantData.Mode_Super_Power_Saving_Mode);
        assertEquals("Super Power Saving Mode", screen.getSupportActionBar().getTitle().toString());
        click(screen.findViewById(R.id.txt_apply));
        assertReturnsMode(screen, ConstantData.Mode_Super_Power_Saving_Mode);
        // 63 is about a quarter of the 0 to 255 brightness range, and 30000 ms is a 30 second
        // timeout.
        assertEquals(63, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void sleepModeSilencesRingerAndReturnsItsMode() {
        Activity_Sleep_Mode screen = start(Activity_Sleep_Mode.class, ConstantData.Mode_Sleep_Mode);
        click(screen.findViewById(R.id.txt_apply));
        assertReturnsMode(screen, ConstantData.Mode_Sleep_Mode);
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
    }

    @Test
    public void backWithoutApplyingCancels() {
        Activity_Sleep_Mode screen = start(Activity_Sleep_Mode.class, ConstantData.Mode_Sleep_Mode);
        // Back without Apply must finish with RESULT_CANCELED and leave the timeout at 60000, not
        // the 15000 that sleep mode sets in MainActivityTest.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void advancedModeSavesAppliesAndBatterySwitchReappliesIt() {
        // Sets the four controls in code before Apply: brightness progress 50, standby spinner
        // position 7, and both mute and vibrate ticked.
        Activity_Advance_Costomized_Mode screen = start(Activity_Advance_Costomized_Mode.class, ConstantData.Mode_Advance_Customized_Mode);
        ((SeekBar) screen.findViewById(R.id.seek_brightness)).setProgress(50);
        ((Spinner) screen.findViewById(R.id.spn_standby)).setSelection(7);
        ((CheckBox) screen.findViewById(R.id.chk_mute)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.chk_vibrate)).setChecked(true);
        click(screen.findViewById(R.id.txt_apply));

        assertReturnsMode(screen, ConstantData.Mode_Advance_Customized_Mode);
        // The JSON is checked by substrings, so key order and spacing in the saved string do not
        // matter.
        String saved = BS_SharedPreference.getString("adMode_data");
        assertTrue(saved, saved.contains("\"advancemode\":true") && saved.contains("\"brightness\":50")
                && saved.contains("\"standbytime\":7") && saved.contains("\"mute\":true") && saved.contains("\"vibrate\":true"));
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Spinner position 7 becomes 300000 ms, five minutes. Progress 50 becomes brightness 127,
        // half of 255 rounded down.
        assertEquals(300000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(127, setting(Settings.System.SCREEN_BRIGHTNESS));
        // vibrate is set after mute on a normal screen, so the ringer ends on vibrate
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());

        // The Battery screen's switch applies the same saved values later.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        // The timeout, brightness and ringer are first reset to other values. Matching values
        // after the switch then prove the switch reapplied them rather than leaving them in place.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 10);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Mode 3 selects the advanced mode, whose values come from the adMode_data string saved
        // above.
        BS_SharedPreference.putInt("mode", 3);
        battery(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        // MainActivity is built the same way MainActivityTest launches it, then idled before the
        // switch is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(main.findViewById(R.id.swtch_mode_name));
        assertEquals(300000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(127, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
    }

    @Test
    public void advancedModeShowsSavedSettingsAndCountsShortStandbyInSeconds() {
        BS_SharedPreference.getInstance(app);
        // The saved values preload the controls. standbytime 2 is a spinner position, not a
        // duration.
        BS_SharedPreference.putString("adMode_data", "{\"advancemode\":true,\"brightness\":20,\"standbytime\":2,\"mute\":true,\"vibrate\":false}");
        Activity_Advance_Costomized_Mode screen = start(Activity_Advance_Costomized_Mode.class, ConstantData.Mode_Advance_Customized_Mode);
        assertEquals(20, ((SeekBar) screen.findViewById(R.id.seek_brightness)).getProgress());
        assertEquals(2, ((Spinner) screen.findViewById(R.id.spn_standby)).getSelectedItemPosition());
        assertTrue(((CheckBox) screen.findViewById(R.id.chk_mute)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.chk_vibrate)).isChecked());
        click(screen.findViewById(R.id.txt_apply));
        // Position 2 yields 15000 ms, a timeout counted in seconds, while position 7 above yields
        // minutes. Mute without vibrate leaves the ringer silent.
        assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
    }
}
