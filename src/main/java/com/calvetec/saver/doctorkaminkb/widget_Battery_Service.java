/*
 * Started service that keeps a home-screen battery widget current. On start it reports the screen
 * through ConstantData, marks itself running and registers a receiver for battery-change
 * broadcasts. Each broadcast recomputes the charge percentage and charging status, then rebuilds
 * the widget's views and pushes them through WidgetBatteryProvider. Destroying the service
 * unregisters the receiver and clears isRunning, which, like plug_flag, is static and shared
 * across the process.
 */
package com.calvetec.saver.doctorkaminkb;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.calvetec.saver.doctorkaminkb.data.ConstantData;

public class widget_Battery_Service extends Service {
    /**
     * Updated from the charging status on each broadcast, but only while the startflag preference
     * is true.
     */
    public static boolean plug_flag = false;
    private int currentPercent = 0;
    private int status = 0;
    private boolean startbooleanflag;
    private SharedPreferences preferences;

    public static boolean isRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can't be bound and runs only when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBatInfoReceiver != null) {
            unregisterReceiver(mBatInfoReceiver);
        }
        isRunning = false;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        try {
            ConstantData.set_firebase_analitics(this, "Widget Battery Screen", "");
        } catch (Exception e) {
            Log.e("AnalyticsView", e.toString());
        }

        // Reads the app's default preferences file, not the BS_HD_SharedPreference file used by
        // BS_SharedPreference.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        startbooleanflag = preferences.getBoolean("startflag", false);
        Log.d("BATTERY_STAT", "battery service onCreate");
        isRunning = true;
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state right away and the widget refreshes without waiting for a change.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            Log.d("BATTERY_STAT", intent.getClass().getName());

            // A missing status extra reads as 0, which is neither charging nor full, so it counts
            // as not charging below.
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            Log.e("status", status + "");
            Log.e("level", level + "");
            Log.e("scale", scale + "");
            startbooleanflag = preferences.getBoolean("startflag", false);
            Log.e("startbooleanflag", startbooleanflag + "");

            // Whichever branch runs, plug_flag ends false while charging or full and true
            // otherwise. With startflag false it keeps its previous value.
            if (startbooleanflag)
                if (plug_flag) {
                    if ((status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL)) {
                        Log.e("call if plug_flag", plug_flag + "");
                        plug_flag = false;
                    } else {
                        Log.e("call else plug_flag", plug_flag + "");
                        plug_flag = true;
                    }
                } else {
                    if ((status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL)) {
                        Log.e("if plug_flag", plug_flag + "");
                        plug_flag = false;
                    } else {
                        Log.e("else plug_flag", plug_flag + "");
                        plug_flag = true;
                    }
                }
            // Integer math truncates: level 45 of scale 100 gives 45, and level 2 of scale 3 gives
            // 66.
            currentPercent = level * 100 / scale;


            updateWidgetPictureAndButtonListener(context);
        }
    };

    private void updateWidgetPictureAndButtonListener(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery_layout);

        remoteViews.setTextViewText(R.id.txtbattery_text, "" + currentPercent + "%");

        // fill bar width scales with the battery percentage; at least 1 pixel, as createBitmap
        // throws for a width of 0 (0 percent, or a missing level extra)
        int img_widht = Math.max((currentPercent * 115) / 100, 1);
        Log.e("img_widht", img_widht + "");
        // The bar is 65 pixels high and up to 115 wide; at 45 percent its width is 45*115/100 =
        // 51.
        Bitmap image = Bitmap.createBitmap(img_widht, 65, Bitmap.Config.ARGB_8888);
        image.eraseColor(getResources().getColor(R.color.widgetcolor));
        remoteViews.setImageViewBitmap(R.id.imgfill, image);

        // The charging bolt shows only for charging or full status, the same test used for
        // plug_flag.
        if ((status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL))
            remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.VISIBLE);
        else
            remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.INVISIBLE);

        // Tapping the percentage text fires the pending intent built by WidgetBatteryProvider.
        remoteViews.setOnClickPendingIntent(R.id.txtbattery_text, WidgetBatteryProvider.buildButtonPendingIntent_activity(context));

        WidgetBatteryProvider.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
    }
}
