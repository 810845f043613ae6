/*
 * Covers three surfaces outside MainActivity: the ongoing notification kept by BatteryService, the
 * MainWidget toggle widget, and the battery widget drawn by widget_Battery_Service. Widgets are
 * created through Robolectric's ShadowAppWidgetManager and fetched again with getViewFor after
 * each click to see the redrawn views. Where the first drawing is checked, battery level, Wi-Fi,
 * brightness, ringer or volume are set before the widget is created. Each click's effect is read
 * back from the system managers and settings.
 */
package com.calvetec.saver.doctorkaminkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetec.saver.doctorkaminkb.data.BS_SharedPreference;
import com.calvetec.saver.doctorkaminkb.widget.MainWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/** The battery notification, the toggle widget and the battery widget. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAndWidgetsTest extends AppTestSupport {

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Wraps the app's AppWidgetManager in its Robolectric shadow, which creates widgets and
     * returns their inflated views.
     */
    private ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    private int imageRes(View widget, int id) {
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /*==================== Battery notification ==================== */

    @Test
    public void batteryServiceKeepsOngoingNotificationWhileRunning() {
        battery(40, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        // modeflag true together with mode 2 makes the notification text name Sleep Mode.
        BS_SharedPreference.getInstance(app).putBoolean("modeflag", true);
        BS_SharedPreference.putInt("mode", 2);
        // Only create is run, with no start command, yet the notification is already posted after
        // idling.
        ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class).create();
        idle();
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        // The title is the percent: 40 of 100.
        assertEquals("40%", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Sleep Mode"));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A later battery change updates the same notification in place: there is still one
        // notification, now titled 39%.
        battery(39, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("39%", shadowOf(notifications()).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Destroying the service removes the notification.
        service.destroy();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void notificationLeavesModeOutWhenModeIsOff() {
        battery(40, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        // Mode 2 is stored but modeflag is not set, so the text leaves the mode name out.
        BS_SharedPreference.getInstance(app);
        BS_SharedPreference.putInt("mode", 2);
        Robolectric.buildService(BatteryService.class).create();
        idle();
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertTrue(!notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Sleep Mode"));
    }

    /*==================== Toggle widget ==================== */

    @Test
    public void toggleWidgetButtonsActAndRedraw() {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Starting state for the first drawing: Wi-Fi off, brightness 63, and level 45 of scale
        // 50, which the widget shows as 90%.
        wifiManager.setWifiEnabled(false);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 63);
        battery(45, 50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        int id = widgets().createWidget(MainWidget.class, R.layout.widget_wifi_options);
        View widget = widgets().getViewFor(id);
        assertEquals(R.mipmap.wifi36, imageRes(widget, R.id.imgbtnwifi));
        assertEquals(R.mipmap.brightness_2_36, imageRes(widget, R.id.imgbtnbrightness));
        assertEquals("90%", text(widget, R.id.txtbattery_text));

        // The Wi-Fi button turns Wi-Fi on, and the redrawn widget swaps wifi36 for wifi_36.
        click(widget.findViewById(R.id.imgbtnwifi));
        assertTrue(wifiManager.isWifiEnabled());
        assertEquals(R.mipmap.wifi_36, imageRes(widgets().getViewFor(id), R.id.imgbtnwifi));

        click(widgets().getViewFor(id).findViewById(R.id.imgbtnbrightness));
        // Brightness steps from 63 up to 127, with the matching brightness_3_36 icon.
        assertEquals(127, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(R.mipmap.brightness_3_36, imageRes(widgets().getViewFor(id), R.id.imgbtnbrightness));
    }

    @Test
    public void brightnessAndSoundStepsWrapAround() {
        battery(45, 50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        int id = widgets().createWidget(MainWidget.class, R.layout.widget_wifi_options);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        // From the top value 255, the next step wraps around to 25.
        click(widgets().getViewFor(id).findViewById(R.id.imgbtnbrightness));
        assertEquals(25, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));

        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The sound button cycles the ringer from normal to vibrate, silent and back to normal,
        // each with its own icon.
        int[] expected = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL};
        int[] icons = {R.mipmap.vibrate_32, R.mipmap.silent_32, R.mipmap.sound_3_32};
        for (int i = 0; i < expected.length; i++) {
            click(widgets().getViewFor(id).findViewById(R.id.imgbtnSound));
            assertEquals(expected[i], audioManager.getRingerMode());
            assertEquals(icons[i], imageRes(widgets().getViewFor(id), R.id.imgbtnSound));
        }
    }

    @Test
    @Config(qualifiers = "large")
    public void soundOnLargeScreenStepsMusicVolumeBands() {
        battery(45, 50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With the large qualifier the sound button changes music volume instead of the ringer.
        // Volume 0 draws the silent icon.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        int id = widgets().createWidget(MainWidget.class, R.layout.widget_wifi_options);
        assertEquals(R.mipmap.silent_32, imageRes(widgets().getViewFor(id), R.id.imgbtnSound));
        click(widgets().getViewFor(id).findViewById(R.id.imgbtnSound));
        // One tap raises music volume from 0 to 2 and shows the first sound band.
        assertEquals(2, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.mipmap.sound_1_32, imageRes(widgets().getViewFor(id), R.id.imgbtnSound));
    }

    @Test
    public void toggleWidgetListensToBatteryAgainAfterProcessRestart() {
        battery(45, 50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        int id = widgets().createWidget(MainWidget.class, R.layout.widget_wifi_options);
        // A restarted process has lost the receiver and the static that onEnabled set when the widget was placed.
        app.unregisterReceiver(ReflectionHelpers.getStaticField(MainWidget.class, "registeredReceiver"));
        // Unregistering the stored receiver and nulling the static field reproduces that state. A
        // button click must then register a battery receiver again.
        ReflectionHelpers.setStaticField(MainWidget.class, "registeredReceiver", null);
        click(widgets().getViewFor(id).findViewById(R.id.imgbtnwifi));
        // Looks for a MainWidget among the receivers registered for ACTION_BATTERY_CHANGED.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).stream()
                .anyMatch(receiver -> receiver instanceof MainWidget));
    }

    @Test
    public void widgetScreenButtonsOpenTheirScreens() {
        battery(45, 50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300);
        int id = widgets().createWidget(MainWidget.class, R.layout.widget_wifi_options);
        int[] buttons = {R.id.imgbtngps, R.id.imgbtnFlightmode};
        String[] screens = {Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_AIRPLANE_MODE_SETTINGS};
        for (int i = 0; i < buttons.length; i++) {
            click(widgets().getViewFor(id).findViewById(buttons[i]));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i], started.getAction());
            // Widget clicks start activities from a non-activity context, which requires
            // FLAG_ACTIVITY_NEW_TASK.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // Tapping the percent text opens MainActivity.
        click(widgets().getViewFor(id).findViewById(R.id.txtbattery_text));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /*==================== Battery widget ==================== */

    @Test
    public void batteryWidgetShowsPercentDrawnByServiceAndOpensApp() {
        battery(70, 100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 300);
        int id = widgets().createWidget(WidgetBatteryProvider.class, R.layout.widget_battery_layout);
        // Placing the battery widget starts widget_Battery_Service. The percent is checked only
        // after that service has run.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(widget_Battery_Service.class.getName(), started.getComponent().getClassName());

        // Replays the captured intent into a service built by Robolectric, with startCommand flags
        // 0 and start id 1.
        Robolectric.buildService(widget_Battery_Service.class, started).create().startCommand(0, 1);
        idle();
        View widget = widgets().getViewFor(id);
        assertEquals("70%", text(widget, R.id.txtbattery_text));
        // The zigzag charge mark is visible because the battery is charging on AC.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.imgcharge_zigzag).getVisibility());

        click(widget.findViewById(R.id.txtbattery_text));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void batteryWidgetDrawsAnEmptyBattery() {
        // Level 0 is the empty edge case: the widget still draws 0% and the charge mark.
        battery(0, 100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 300);
        int id = widgets().createWidget(WidgetBatteryProvider.class, R.layout.widget_battery_layout);
        // Built without the provider's intent, since only the drawing at level 0 is checked.
        Robolectric.buildService(widget_Battery_Service.class).create().startCommand(0, 1);
        idle();
        View widget = widgets().getViewFor(id);
        assertEquals("0%", text(widget, R.id.txtbattery_text));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.imgcharge_zigzag).getVisibility());
    }
}
