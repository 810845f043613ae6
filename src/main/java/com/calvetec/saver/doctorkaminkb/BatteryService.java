/*
 * Keeps an ongoing notification with the battery percent, the status name and, while a mode is on,
 * that mode's name, rebuilt from each ACTION_BATTERY_CHANGED broadcast. onCreate sets up the
 * channel and registers the receiver. onDestroy unregisters it and removes the notification. The
 * service is started, never bound, so onBind returns null.
 */
package com.calvetec.saver.doctorkaminkb;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.calvetec.saver.doctorkaminkb.data.BS_SharedPreference;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;

/**
 * Started and stopped by ConstantData.connectToBatteryService. While it runs it keeps one ongoing
 * notification of the battery state, renewed on each battery broadcast, that opens MainActivity.
 */
public class BatteryService extends Service {

    /**
     * A single id, so each notify call replaces the earlier notification instead of adding
     * another.
     */
    private static final int NOTIFY_ID = 1;
    private static final String CHANNEL_ID = "battery_status";
    /**
     * Indexed by the saved "mode" minus one: 1 is super power saving, 2 is sleep, 3 is advanced.
     */
    private static final int[] mode_names = {R.string.Super_Power_Saving_Mode, R.string.Sleep_Mode, R.string.Advanced_Customized_Mode};
    private NotificationManager notificationManager;
    private BS_SharedPreference bs_sharedPreference;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bs_sharedPreference = BS_SharedPreference.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android O on; on older releases NotificationCompat ignores the
            // channel id given to the builder.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.Battery_notification), NotificationManager.IMPORTANCE_LOW));
        }
        // ACTION_BATTERY_CHANGED is sticky, so the notification shows at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered; that is only logged,
            // and the notification is still cancelled.
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            Log.e("BatteryService unregisterReceiver", e.toString());
        }
        notificationManager.cancel(NOTIFY_ID);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

            // The table is keyed by the status code as text and is filled in MainActivity; an
            // unknown code, or a table not yet filled, gives an empty text.
            String text = ConstantData.bat_status_hashTable.get("" + status);
            if (text == null) {
                text = "";
            }
            int mode = BS_SharedPreference.getInt("mode");
            // The name is added only while modeflag is set and mode is 1 to 3; for mode 2 the text
            // becomes "CHARGING - " followed by the sleep mode's name.
            if (bs_sharedPreference.getBoolean("modeflag") && mode >= 1 && mode <= 3) {
                text = text + " - " + getString(mode_names[mode - 1]);
            }
            // FULL counts as charging, so a full battery keeps the charge icon.
            boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
            // The percent uses integer division: level 45 of scale 50 gives "90%".
            // setOnlyAlertOnce keeps the repeated updates of this one notification silent after
            // the first.
            notificationManager.notify(NOTIFY_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(charging ? R.mipmap.status_charge_icon : R.mipmap.status_uncharge_icon)
                    .setContentTitle((level * 100 / scale) + "%")
                    .setContentText(text)
                    .setContentIntent(contentIntent)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .build());
        }
    };
}
