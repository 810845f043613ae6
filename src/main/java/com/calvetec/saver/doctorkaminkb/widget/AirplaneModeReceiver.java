/*
 * Handles taps on the MainWidget buttons: the intent's action picks one setting to change. It
 * flips wifi, bluetooth or mobile data, steps brightness or sound to the next state, or opens a
 * settings screen or MainActivity. Any exception is logged and dropped, and every placed
 * MainWidget is then redrawn whatever happened, so the icons show the current state.
 */
package com.calvetec.saver.doctorkaminkb.widget;

import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.calvetec.saver.doctorkaminkb.MainActivity;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;

/**
 * Receives the MainWidget buttons' actions: each one acts on its setting, then the placed
 * MainWidget widgets are redrawn.
 */
public class AirplaneModeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        try {
            if (MainWidget.ACTION_WIDGET_WIFI.equals(action)) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Sets wifi to the opposite of its current state.
                wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
            } else if (MainWidget.ACTION_WIDGET_BLUETOOTH.equals(action)) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // getDefaultAdapter returns null on a device without bluetooth, and then nothing
                // changes.
                if (bluetoothAdapter != null) {
                    if (bluetoothAdapter.isEnabled()) {
                        bluetoothAdapter.disable();
                    } else {
                        bluetoothAdapter.enable();
                    }
                }
            } else if (MainWidget.ACTION_WIDGET_DATA.equals(action)) {
                // Sets mobile data to the opposite of its current state.
                ConstantData.turnOnDataConnection(!ConstantData.mobiledata_enable_disable(context), context);
            } else if (MainWidget.ACTION_WIDGET_BRIGHTNESS.equals(action)) {
                step_brightness(context);
            } else if (MainWidget.ACTION_WIDGET_SOUND.equals(action)) {
                step_sound(context);
            } else if (MainWidget.ACTION_WIDGET_AIRPLANE.equals(action)) {
                // Before Jelly Bean MR1 the setting is written directly and the change is
                // broadcast; from that release on, the airplane settings screen opens instead, for
                // the user to switch it there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    boolean flightmode_enable = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                    Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, flightmode_enable ? 0 : 1);
                    Intent intent_airplane = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                    // The "state" extra carries the new value, the opposite of the one read.
                    intent_airplane.putExtra("state", !flightmode_enable);
                    context.sendBroadcast(intent_airplane);
                } else {
                    start_screen(context, new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
                }
            } else if (MainWidget.ACTION_WIDGET_GPS.equals(action)) {
                start_screen(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } else if (MainWidget.ACTION_WIDGET_BATTERYSTATUS.equals(action)) {
                start_screen(context, new Intent(context, MainActivity.class));
            }
        } catch (Exception e) {
            Log.e("AirplaneModeReceiver", e.toString());
        }

        /*=========== Redraw every placed toggle widget ======== */
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Only the MainWidget provider's ids; the battery widget is not redrawn here.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MainWidget.class));
        new MainWidget().onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void start_screen(Context context, Intent intent) {
        // A receiver has no activity task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags the intent already had.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /*=========== Next of the five bands that MainWidget's brightness icon shows ======== */
    private void step_brightness(Context context) {
        // 25 is used only when the setting is absent.
        int brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 25);
        int[] bands = {25, 63, 127, 191, 255};
        int next = bands[0];
        // Picks the band after the first one the current value fits under, and a value above 191
        // wraps to 25. Example: 102 is above 25 and 63 but at most 127, so the next value is 191.
        for (int i = 0; i < bands.length - 1; i++) {
            if (brightness <= bands[i]) {
                next = bands[i + 1];
                break;
            }
        }
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, next);
    }

    /*=========== Next sound state that MainWidget's sound icon shows ======== */
    private void step_sound(Context context) {
        AudioManager audio_mngr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The size class comes from the default shared preferences, 0 if unset. Classes 3 and 4
        // (large and xlarge, as MainActivity stores them) step the music volume, and smaller ones
        // cycle the ringer mode.
        int devicesize_flag = PreferenceManager.getDefaultSharedPreferences(context).getInt("devicesize_flag", 0);
        if (devicesize_flag >= 3) {
            // music volume bands: 0, 1 to 2, 3 to 6, 7 and more
            int volume = audio_mngr.getStreamVolume(AudioManager.STREAM_MUSIC);
            // With a stream maximum of 15: volume 0 becomes 2, 2 becomes 6, 4 becomes 15, and 15
            // becomes 0.
            int next = volume <= 0 ? 2 : volume <= 2 ? 6 : volume <= 6 ? audio_mngr.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
            audio_mngr.setStreamVolume(AudioManager.STREAM_MUSIC, next, 0);
        } else if (audio_mngr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else if (audio_mngr.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }
}
