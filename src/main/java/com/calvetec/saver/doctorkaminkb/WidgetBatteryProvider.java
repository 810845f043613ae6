/*
 * Ties the battery widget to widget_Battery_Service: every widget update starts the service, and
 * removing the last widget stops it. The two static helpers give the service a tap intent into
 * MainActivity and push one layout to every placed widget.
 */
package com.calvetec.saver.doctorkaminkb;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * The battery widget (widget_battery_layout). widget_Battery_Service draws it while any is placed.
 */
public class WidgetBatteryProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, widget_Battery_Service.class));
    }

    @Override
    public void onDisabled(Context context) {
        context.stopService(new Intent(context, widget_Battery_Service.class));
    }

    public static PendingIntent buildButtonPendingIntent_activity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The same RemoteViews goes to every placed widget of this provider, so all of them show
        // the same state.
        appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetBatteryProvider.class)), remoteViews);
    }
}
