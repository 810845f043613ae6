/*
 * Runs a home-screen widget that shows quick-setting state and battery charge. onUpdate reads
 * Wi-Fi, Bluetooth, GPS, airplane mode, mobile data, sound and brightness into icons on a fresh
 * RemoteViews, draws the battery level, wires each button to a broadcast aimed at
 * AirplaneModeReceiver, and pushes the whole view. The provider also registers itself for
 * battery-change broadcasts through the application context, so onReceive redraws the percentage,
 * fill bar and charging mark as a partial update before the base class dispatches widget
 * callbacks. The static remoteViews and registeredReceiver are shared by these paths, and a
 * device-size class cached in default preferences decides how the sound icon is chosen.
 */
package com.calvetec.saver.doctorkaminkb.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.calvetec.saver.doctorkaminkb.R;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;

import java.lang.reflect.Method;

public class MainWidget extends AppWidgetProvider {

	private static final String TAG = "MainWidget";

	/**
	 * Action strings set on the click intents; since intent matching includes the action, each
	 * button gets its own PendingIntent even though all use request code 0.
	 */
	public static final String ACTION_WIDGET_WIFI = "ActionReceiverWifi";
	public static final String ACTION_WIDGET_BLUETOOTH = "ActionReceiverBluetooth";
	public static final String ACTION_WIDGET_GPS = "ActionReceiverGPS";
	public static final String ACTION_WIDGET_AIRPLANE = "ActionReceiverAirplane";
	public static final String ACTION_WIDGET_SOUND = "ActionReceiverSound";
	public static final String ACTION_WIDGET_BRIGHTNESS = "ActionReceiverBrightness";
	public static final String ACTION_WIDGET_DATA = "ActionReceiverData";
	public static final String ACTION_WIDGET_HOTSPOT = "ActionReceiverHotspot";
	public static final String ACTION_WIDGET_BATTERYSTATUS = "ActionReceiverBatteryStatus";
	/**
	 * Static and replaced on each onUpdate and onReceive; getBatteryLevel and the toggle methods
	 * write into whichever instance was built last.
	 */
	public static RemoteViews remoteViews;
	// This registers our broadcast receiver.
	private static BroadcastReceiver registeredReceiver = null;
	/**
	 * Default of 25 is also the fallback when the brightness setting cannot be read, which selects
	 * the dimmest icon.
	 */
	private int curBrightnessValue = 25;
	/**
	 * devicesize_flag holds 0 until isTablet has run, then 1 to 4; sound_mode holds either a
	 * volume or a ringer mode depending on that flag.
	 */
	private int sound_mode, devicesize_flag;
	private AudioManager audio_mngr;
	private boolean gps_enabled = false, flightmode_enable = false;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Set from level and scale as a whole-number percentage by both battery paths.
	 */
	private int currentPercent;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Preferences must be loaded first because devicesize_flag is read from them below and
		// togglesound depends on it.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();

		// A restarted process has lost the battery receiver that onEnabled registered.
		if (registeredReceiver == null) {
			onEnabled(context);
		}

		// A stored 0 means the size class has not been computed yet; isTablet never returns 0, so
		// it is computed and committed once, then reused.
		devicesize_flag = preferences.getInt("devicesize_flag", 0);

		if (devicesize_flag == 0) {
			devicesize_flag = isTablet(context);
			editor.putInt("devicesize_flag", devicesize_flag);
			editor.commit();
		}

		// A fresh full layout is built so that every icon and click handler below is set on the
		// same object before updateAppWidget replaces the widget content.
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_wifi_options);

		toggleWifi(context, remoteViews);
		togglebluetooth(context, remoteViews);
		toggleGPS(context, remoteViews);
		toggleFlight_mode(context, remoteViews);
		toggledata(context, remoteViews);
		togglesound(context, remoteViews);
		togglebrightness(context, remoteViews);
		// Must run after remoteViews is created, since it writes the battery text, fill bitmap and
		// charging mark into it.
		getBatteryLevel(context);

		// AIRPLANE
		Intent active_wifi = new Intent(context, AirplaneModeReceiver.class);
		active_wifi.setAction(ACTION_WIDGET_AIRPLANE);
		PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context,
				0, active_wifi, 0);
		remoteViews.setOnClickPendingIntent(R.id.imgbtnFlightmode,
				actionPendingIntent);
		// WIFI
		Intent active_wifi1 = new Intent(context, AirplaneModeReceiver.class);
		active_wifi1.setAction(ACTION_WIDGET_WIFI);
		actionPendingIntent = PendingIntent.getBroadcast(context, 0,
				active_wifi1, 0);
		remoteViews.setOnClickPendingIntent(R.id.imgbtnwifi,
				actionPendingIntent);
		// BLUETOOTH
		Intent active_bluetooth = new Intent(context, AirplaneModeReceiver.class);
		active_bluetooth.setAction(ACTION_WIDGET_BLUETOOTH);
		actionPendingIntent = PendingIntent.getBroadcast(context, 0,
				active_bluetooth, 0);
		remoteViews.setOnClickPendingIntent(R.id.imgbtnbluetooth,
				actionPendingIntent);
		// DATA
		Intent active_data = new Intent(context, AirplaneModeReceiver.class);
		active_data.setAction(ACTION_WIDGET_DATA);
		actionPendingIntent = PendingIntent.getBroadcast(context, 0,
				active_data, 0);
		remoteViews.setOnClickPendingIntent(R.id.imgbtnData, actionPendingIntent);
		// GPS
		Intent active_gps = new Intent(context, AirplaneModeReceiver.class);
		active_gps.setAction(ACTION_WIDGET_GPS);
		actionPendingIntent = PendingIntent.getBroadcast(context, 0, active_gps,
				0);
		remoteViews.setOnClickPendingIntent(R.id.imgbtngps, actionPendingIntent);
		// SOUND
		Intent active_sound = new Intent(context, AirplaneModeReceiver.class);
		active_sound.setAction(ACTION_WIDGET_SOUND);
		actionPendingIntent = PendingIntent.getBroadcast(context, 0,
				active_sound, 0);
		remoteViews.setOnClickPendingIntent(R.id.imgbtnSound,
				actionPendingIntent);
		// BRIGHTNESS
		Intent active_brightness = new Intent(context, AirplaneModeReceiver.class);
		active_brightness.setAction(ACTION_WIDGET_BRIGHTNESS);
		actionPendingIntent = PendingIntent.getBroadcast(context, 0,
				active_brightness, 0);
		remoteViews.setOnClickPendingIntent(R.id.imgbtnbrightness,
				actionPendingIntent);
		// BATTERY STATUS
		Intent active_batteryStatus = new Intent(context, AirplaneModeReceiver.class);
		active_batteryStatus.setAction(ACTION_WIDGET_BATTERYSTATUS);
		actionPendingIntent = PendingIntent.getBroadcast(context, 0,
				active_batteryStatus, 0);
		remoteViews.setOnClickPendingIntent(R.id.txtbattery_text,
				actionPendingIntent);

		// A full update, unlike the partial one in onReceive, so any view not set above reverts to
		// the layout default.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A new RemoteViews is built on every broadcast and merged into the placed widgets, so only
		// the views set below change.
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_wifi_options);
		// Battery broadcasts reach here because onEnabled registered this provider; widget
		// broadcasts fall through with an empty RemoteViews and only the base class handles them.
		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

			int level = intent.getIntExtra("level", -1);
			int scale = intent.getIntExtra("scale", -1);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

			// Skips drawing when an extra is missing or the level is 0, which also keeps the
			// division below from using scale -1.
			if (level != -1 && scale != -1 && level != 0) {
				try {
					ConstantData.set_firebase_analitics(context,
							"Widget Main Screen", "");
				} catch (Exception e) {
					Log.e("AnalyticsView", e.toString());
				}
				// For example level 57 and scale 100 give 57 percent; integer division truncates
				// toward zero.
				currentPercent = (level * 100) / scale;

				remoteViews.setTextViewText(R.id.txtbattery_text, currentPercent
						+ "%");

				// The fill bar scales the percentage to a width of up to 115 pixels: 57 percent
				// gives 6555 / 100 = 65 pixels wide, at a fixed height of 65.
				int img_widht = ((currentPercent * 115) / 100);

				Bitmap image = Bitmap.createBitmap(img_widht, 65,
						Bitmap.Config.ARGB_8888);
				image.eraseColor(context.getResources().getColor(
						R.color.widgetcolor));
				remoteViews.setImageViewBitmap(R.id.imgfill, image);

				// The charging mark shows while charging or full and is hidden for discharging,
				// not-charging or unknown status.
				if (status == BatteryManager.BATTERY_STATUS_CHARGING
						|| status == BatteryManager.BATTERY_STATUS_FULL) {
					remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.VISIBLE);
				} else {
					remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.INVISIBLE);
				}

			}
		}

		// All placed instances of this provider get the same battery views, since the ids come
		// from the component name rather than from the intent.
		ComponentName componentName = new ComponentName(context,
				MainWidget.class);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		// A partial update keeps the toggle icons and click handlers of every placed instance.
		widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName), remoteViews);

		// The base class dispatches widget broadcasts to onUpdate, onEnabled and onDisabled after
		// the battery update above.
		super.onReceive(context, intent);
	}

	@Override
	public void onEnabled(Context context) {
		// When the first widget is created, or onUpdate runs in a restarted process, register for
		// the battery changed event.
		Log.d(TAG, "Registering BatteryLine broadcast receiver...");
		// Stored statically so onUpdate can tell whether a registration exists in this process and
		// onDisabled can unregister the same object.
		registeredReceiver = this;
		// Registering with the application context keeps the receiver alive beyond this broadcast;
		// because the battery broadcast is sticky, the current state is delivered right away.
		context.getApplicationContext().registerReceiver(registeredReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void onDisabled(Context context) {
		// When the last widget is deleted, unregister for the battery
		// changed event.
		Log.d(TAG, "Cleaning up Battery Line...");
		// When nothing was registered, for example after a process restart before any update,
		// there is nothing to unregister.
		if (registeredReceiver != null) {
			try {
				context.getApplicationContext().unregisterReceiver(
						registeredReceiver);
			} catch (Exception e) {
				Log.d(TAG, "Unable to deregister broadcast receiver: " + e);
			} finally {
				// Cleared even when unregistering throws, so the next onUpdate registers again.
				registeredReceiver = null;
			}
		}
	}

	public void getBatteryLevel(Context context) {
		// With a null receiver, registerReceiver only returns the last sticky battery intent
		// without registering anything.
		Intent batteryIntent = context
				.getApplicationContext()
				.registerReceiver(null,
						new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra("level", -1);
		int scale = batteryIntent.getIntExtra("scale", -1);
		int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

		Log.e(" main widget level", "" + level);
		Log.e(" main widget scale", "" + scale);

		// Returns early when either extra is missing or the level is 0. The battery views then keep
		// whatever they held before.
		if (level == -1 || scale == -1 || level == 0) {
			return;
		} else {

			// Same arithmetic as onReceive: level 57, scale 100 gives 57 percent and a fill width
			// of 65 pixels.
			currentPercent = (level * 100) / scale;

			remoteViews.setTextViewText(R.id.txtbattery_text, currentPercent
					+ "%");

			int img_widht = ((currentPercent * 115) / 100);

			Bitmap image = Bitmap.createBitmap(img_widht, 65,
					Bitmap.Config.ARGB_8888);
			image.eraseColor(context.getResources().getColor(
					R.color.widgetcolor));
			remoteViews.setImageViewBitmap(R.id.imgfill, image);

			if (status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL) {
				remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.INVISIBLE);
			}

		}

	}

	private void togglebrightness(Context context, RemoteViews views) {

		// Get current screen brightness
		try {
			// SCREEN_BRIGHTNESS is read on a 0 to 255 scale.
			curBrightnessValue = android.provider.Settings.System.getInt(
					context.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
			Log.e("curBrightnessValue", "" + curBrightnessValue);
		} catch (SettingNotFoundException e1) {
			e1.printStackTrace();
			Log.e("SettingNotFoundException", e1.toString());
			curBrightnessValue = 25;
		}

		// A value of 0 sets no icon, so the layout's default image stays.
		if (curBrightnessValue != 0) {

			// Brightness is bucketed into five icons: up to 25, 26 to 63, 64 to 127, 128 to 191
			// and 192 to 255; for example 100 selects the third icon.
			if (curBrightnessValue <= 25) {
				views.setImageViewResource(R.id.imgbtnbrightness,
						R.mipmap.brightness_1_36);
			} else if (curBrightnessValue <= 63) {
				views.setImageViewResource(R.id.imgbtnbrightness,
						R.mipmap.brightness_2_36);
			} else if (curBrightnessValue <= 127) {
				views.setImageViewResource(R.id.imgbtnbrightness,
						R.mipmap.brightness_3_36);
			} else if (curBrightnessValue <= 191) {
				views.setImageViewResource(R.id.imgbtnbrightness,
						R.mipmap.brightness_4_36);
			} else if (curBrightnessValue <= 255) {
				views.setImageViewResource(R.id.imgbtnbrightness,
						R.mipmap.brightness_5_36);
			}

		}

	}

	private void togglesound(Context context, RemoteViews views) {

		audio_mngr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		// Size classes 3 and 4 from isTablet show media volume; sizes 1 and 2 show the ringer mode
		// instead.
		if (devicesize_flag >= 3) {

			sound_mode = audio_mngr.getStreamVolume(AudioManager.STREAM_MUSIC);

			// Music volume buckets: 0 is silent, 1 to 2 low, 3 to 6 middle and 7 or more high; a
			// volume of 5 shows the middle icon.
			if (sound_mode <= 0) {
				views.setImageViewResource(R.id.imgbtnSound, R.mipmap.silent_32);
			} else if (sound_mode <= 2) {
				views.setImageViewResource(R.id.imgbtnSound, R.mipmap.sound_1_32);
			} else if (sound_mode >= 7) {
				views.setImageViewResource(R.id.imgbtnSound,
						R.mipmap.sound_3_32);
			} else {
				views.setImageViewResource(R.id.imgbtnSound, R.mipmap.sound_2_32);
			}

		} else {

			// Any ringer mode other than the three checked leaves the sound icon unchanged.
			sound_mode = audio_mngr.getRingerMode();

			if (sound_mode == AudioManager.RINGER_MODE_SILENT) {
				views.setImageViewResource(R.id.imgbtnSound, R.mipmap.silent_32);
			} else if (sound_mode == AudioManager.RINGER_MODE_VIBRATE) {
				views.setImageViewResource(R.id.imgbtnSound, R.mipmap.vibrate_32);
			} else if (sound_mode == AudioManager.RINGER_MODE_NORMAL) {
				views.setImageViewResource(R.id.imgbtnSound, R.mipmap.sound_3_32);
			}

		}

	}

	private void toggledata(Context context, RemoteViews views) {
		// read mobile data state through the hidden getMobileDataEnabled method
		ConnectivityManager dataManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// Looks up getMobileDataEnabled by name on the manager's runtime class and makes it
			// accessible so it can be invoked.
			Method dataMtd = Class
					.forName(dataManager.getClass().getName()).getDeclaredMethod(
							"getMobileDataEnabled");
			dataMtd.setAccessible(true);
			// The reflective result is unboxed; any failure in lookup, access or invocation lands
			// in the catch below.
			boolean mobileDataEnabled = (Boolean) dataMtd.invoke(dataManager);

			if (mobileDataEnabled) {
				views.setImageViewResource(R.id.imgbtnData, R.mipmap.data_36);
			} else {
				views.setImageViewResource(R.id.imgbtnData, R.mipmap.data36);
			}

			Log.e("mobileDataEnabled", "" + mobileDataEnabled);
		} catch (Exception e) {
			// On any failure the icon falls back to the same image used for data off.
			views.setImageViewResource(R.id.imgbtnData, R.mipmap.data36);
		}

	}

	private void toggleWifi(Context context, RemoteViews views) {
		WifiManager w_manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Only the on or off state is used, so enabling and disabling states map to whichever
		// boolean isWifiEnabled reports.
		boolean wifi_enable = w_manager.isWifiEnabled();

		if (wifi_enable) {
			views.setImageViewResource(R.id.imgbtnwifi, R.mipmap.wifi_36);
		} else {
			views.setImageViewResource(R.id.imgbtnwifi, R.mipmap.wifi36);
		}
	}

	private void togglebluetooth(Context context, RemoteViews views) {

		boolean bluetooth_enable;

		// Check if the phone supports Bluetooth
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		// A null default adapter means the device has no Bluetooth, and the off icon is shown.
		if (mBluetoothAdapter != null) {

			bluetooth_enable = mBluetoothAdapter.isEnabled();

			if (bluetooth_enable) {
				views.setImageViewResource(R.id.imgbtnbluetooth,
						R.mipmap.bluetooh_36);
			} else {
				views.setImageViewResource(R.id.imgbtnbluetooth,
						R.mipmap.bluetooh36);
			}
		} else {
			views.setImageViewResource(R.id.imgbtnbluetooth, R.mipmap.bluetooh36);
		}
	}

	@SuppressLint("NewApi")
	private void toggleFlight_mode(Context context, RemoteViews views) {

		try {
			// Airplane mode moved from System to Global settings in API 17
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Below API 17 the flag is read from System settings; the Global constant is
				// passed as the setting name, and a missing value reads as 0, meaning off.
				flightmode_enable = Settings.System.getInt(
						context.getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
			} else {
				// From API 17 on, the flag is read from Global settings with the same default of
				// 0.
				flightmode_enable = Settings.Global.getInt(
						context.getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
			}

			if (flightmode_enable) {
				views.setImageViewResource(R.id.imgbtnFlightmode,
						R.mipmap.flight_36);
			} else {
				views.setImageViewResource(R.id.imgbtnFlightmode,
						R.mipmap.flight36);
			}

			Log.e("flightmode_enable", "" + flightmode_enable);
		} catch (Exception e) {
			// Any exception while reading leaves the widget showing airplane mode as off.
			views.setImageViewResource(R.id.imgbtnFlightmode, R.mipmap.flight36);
		}

	}

	private void toggleGPS(Context context, RemoteViews views) {

		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked, so network-based location alone still shows the off
		// icon.
		gps_enabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		Log.e("on activity result", "" + gps_enabled);

		if (gps_enabled) {
			views.setImageViewResource(R.id.imgbtngps, R.mipmap.gps_36);
		} else {
			views.setImageViewResource(R.id.imgbtngps, R.mipmap.gps36);
		}
	}

	public int isTablet(Context context) {

		// 1 = small
		// 2 = normal
		// 3 = large
		// 4 = xlarge
		// otherwise treated as normal

		Log.e("screenLayout", "" + context.getResources().getConfiguration().screenLayout);
		Log.e("SCREENLAYOUT_SIZE_MASK", "" + Configuration.SCREENLAYOUT_SIZE_MASK);
		// Each check masks screenLayout with SCREENLAYOUT_SIZE_MASK and compares the size bits to
		// one size constant; at most one of the four can be true.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		Log.e("xlarge", "" + xlarge);

		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		Log.e("large", "" + large);

		boolean nrml = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
		Log.e("nrml", "" + nrml);

		boolean small = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);
		Log.e("small", "" + small);

		// Checked from smallest to largest, but since only one flag can be set the order does not
		// change the result.
		if (small) {
			return 1;
		}

		if (nrml) {
			return 2;
		}

		if (large) {
			return 3;
		}

		if (xlarge) {
			return 4;
		}

		// Reached when the size bits are undefined or hold an unlisted value; 2 lets togglesound
		// use the ringer-mode branch.
		return 2;

	}

}
