/*
 * Static helpers for a battery-saving app. They hold shared constants and UI state, load and show
 * interstitial ads, log analytics events, build MD5 hex strings and format byte counts. Three
 * power profiles and a restore routine change the ringer mode, the window and system brightness
 * and the screen-off timeout, and on older API levels they also switch airplane mode, mobile data,
 * Wi-Fi and Bluetooth. Every mode method writes into the same private static fields, so each call
 * overwrites what the previous one left. The ad helpers need the public interstitialAd field to be
 * assigned before loading, and the wake-lock pair shares one lazily created lock.
 */
package com.calvetec.saver.doctorkaminkb.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.calvetec.saver.doctorkaminkb.BatteryService;
import com.calvetec.saver.doctorkaminkb.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Every field and method is static, so all callers share one copy of this state and no instance is
 * needed.
 */
public class ConstantData {

	/**
	 * Numeric option identifiers 1 to 5. They are plain public ints, not final, so any caller can
	 * reassign them.
	 */
	public static int OPTION_BATTERY_INFO = 1;
	public static int OPTION_CHARGE = 2;
	public static int OPTION_MODE = 3;
	public static int OPTION_BATTERY_DETAILS = 4;
	public static int OPTION_TASK_KILLER = 5;
	public static boolean foreground_app = false;
	/**
	 * The mode methods take a parameter also named devicesize_flag, which shadows this field
	 * inside them; they read only the argument.
	 */
	public static int screenwidth,screenheight,devicesize_flag,intLevel,mCurrentPage;
	public static String batterymAH;
	public static String[] display_data ;
	/**
	 * Holds the airplane-mode state most recently read by a mode method; each read overwrites it.
	 */
	private static boolean flightmode_enable,flightmode_enable_off;
	private static BluetoothAdapter mBluetoothAdapter;
	/**
	 * newTimeoutTime is the screen-off timeout in milliseconds that a mode method is about to
	 * write; screenTimeoutMillis is read back from system settings to log the value actually
	 * stored.
	 */
	private static int newTimeoutTime, screenTimeoutMillis;
	private static AudioManager mgr;
	private static WifiManager wifiManager;
	private static Window window;
	private static WindowManager.LayoutParams lp ;
	/**
	 * System brightness read just before a mode method changes it, set back to 0 when the setting
	 * cannot be found.
	 */
	private static int curBrightnessValue;
	public static String Admob_INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	public static final String Luminati_SDK_Privacy_Policy_URL = "http://www.appmaker.example/apps/batterysaver/privacy.html";

	public static String PRO_link = "https://play.google.com/store/apps/details?id=com.calvetec.saver.doctorkaminkb.pro";
	public static String aApp_link = "https://play.google.com/store/apps/details?id=com.calvetec.saver.doctorkaminkb.pro";
	public static boolean advancebrighness;
	public static String strhealth;
	public static String talktime ;
	public static String video;
	public static String music;
	public static String internet ;
	public static String standbytime ;

	public static final String Luminati_SDK = "Luminati_SDK";
	public static final String Elephant_Data_SDK_ID = "YOUR_ELEPHANT_DATA_SDK_ID"; 
	public static final String Luminati_SDK_ONCE = "Luminati_SDK_ONCE";
	public static InterstitialAd interstitialAd ;

	public static int infocounter = 0 ;
	public static final String PREFS_NAME = "com.calvetec.saver.doctorkaminkb";
	/**
	 * Pattern gives month-day-year and 24-hour time, for example 03-07-2020 14:05:09.
	 */
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
	public static long compare_time_stamp_full = 1000000000000L;//1 trillion 

	/**
	 * Keys naming the three power profiles, with Mode below as the key under which the chosen
	 * profile is stored.
	 */
	public static String Mode_Super_Power_Saving_Mode = "Super_Power_Saving_Mode";
	public static String Mode_Sleep_Mode = "Sleep_Mode";
	public static String Mode_Advance_Customized_Mode = "Advance_Customized_Mode";
	public static String Mode = "Mode";
	public static ArrayList<Manufacture> yearDatalist = new ArrayList<Manufacture>();
	public static Battery_Info_Data btInfo_Data = new Battery_Info_Data();
	public static Hashtable<String, String> bat_health_hashTable = new Hashtable<String, String>();
	public static Hashtable<String, String> bat_status_hashTable = new Hashtable<String, String>();
	public static Hashtable<String, String> bat_plugged_hashTable = new Hashtable<String, String>();
	/**
	 * Display labels that run in parallel with timevalues. Indexes 0 to 4 are seconds and 5 to 12
	 * are minutes, so both arrays must keep the same length and order.
	 */
	public static String[] values = new String[] { "5 sec", "10 sec", "15 sec",
		"30 sec", "45 sec", "1 min", "2 min", "5 min", "10 min", "15 min",
		"20 min", "25 min", "30 min" };
	/**
	 * Bare numbers whose unit depends on the index; customize_mode multiplies by 1000 for indexes
	 * below 5 and by 60000 otherwise.
	 */
	public static int[] timevalues = { 5, 10, 15, 30, 45, 1, 2, 5, 10, 15, 20,
		25, 30 };

	public static int interstitialAd_info_counter = 0;


	/**
	 * Maps the four AdRequest error codes to short text; any other code returns an empty string
	 * rather than null.
	 */
	public static String getErrorReason(int errorCode) {
		String errorReason = "";
		switch(errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}

	/**
	 * True when counter is a multiple of 3, so counters 0, 3 and 6 show an ad while 1, 2 and 4 do
	 * not. A negative multiple such as -3 also gives true, and the context is not read.
	 */
	public static boolean interstitialAd_for_all_screen(Context context, int counter) {
		boolean ad_show_flag=false;
		if (counter%3==0) {
			ad_show_flag=true;
		} 
		return ad_show_flag;
	}


	/**
	 * Builds a default AdRequest and loads it into the shared interstitialAd. If that field is
	 * still null, the call fails inside the try and is only logged.
	 */
	public static void interstitialAd_loadAd(Context context, String str_deviceId_md5) 
	{
		try
		{
			AdRequest adRequest_interstitialAd = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest_interstitialAd);
		}catch (Exception e) {
			Log.e("interstitialAd_loadAd:",""+e.toString());
		}
	}

	/**
	 * Shows the interstitial only when it exists and has finished loading; otherwise it does
	 * nothing, so calling it early is harmless.
	 */
	public static void interstitialAd_show() 
	{		
		try
		{
			if(interstitialAd !=null)
			{
				if(interstitialAd.isLoaded())
				{
					interstitialAd.show();
				}
			}
		}catch (Exception e) {
			Log.e("interstitialAd.show",e.toString());
		}
	}

	/**
	 * Returns 32 lowercase hex characters for the 16-byte MD5 of s, encoded with the platform
	 * default charset. A null s throws inside the try, so the method returns an empty string.
	 */
	public final static String md5(final String s)
	{
		String retStr = "";
		try 
		{
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) 
			{
				// Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 becomes "ff"
				// rather than a negative value, and byte 10 gives "a", which the loop below pads
				// to "0a".
				String hex = Integer.toHexString(0xFF & messageDigest[i]);
				while (hex.length() < 2)
					hex = "0" + hex;
				hexString.append(hex);
			}
			retStr = hexString.toString();

		} catch (Exception e) {
			Log.e("md5 Exception: ",e.toString());
		}
		return retStr;
	}

	/**
	 * Logs one "battery_event" with the screen name and, if present, the action. A null
	 * string_action throws at the comparison, so the whole event is skipped and only the error is
	 * logged.
	 */
	public static void set_firebase_analitics(Context context, String str_class_name, String string_action) 
	{
		try
		{
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			Bundle params = new Bundle();

			// An empty or single-space action is left out of the bundle instead of being sent as
			// blank.
			if(!string_action.equalsIgnoreCase("") && !string_action.equalsIgnoreCase(" "))
			{
				params.putString("action", string_action);
			}
			params.putString("screen_name", str_class_name);
			mFirebaseAnalytics.logEvent("battery_event",params);
		} catch (Exception e) {
			Log.e("set_firebase_analitics AnalyticsView",e.toString());
		}		
	}


	@SuppressLint("DefaultLocale")
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		// Values below one unit, including any negative count, return as plain bytes, for example
		// "512 B". This also keeps exp at 1 or more for charAt(exp-1).
		if (bytes < unit) return bytes + " B";
		// The exponent is the floor of log base unit. For 1536 bytes with si false:
		// log(1536)/log(1024) is about 1.06, so exp is 1, the prefix is "K" plus "i", and the
		// result is "1.50 KiB".
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
		return String.format("%.2f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Always returns the battery-usage intent. When no activity can handle it, the method only
	 * shows a toast, so the caller still has to decide whether to start it.
	 */
	public static Intent call_power_usage_summery(Context context) {
		Intent intentBatteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);	 
	
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intentBatteryUsage, 0);
		if (resolveInfo == null) {
			//Battery Info Not Supported
			Toast.makeText(context, "Not Support!",Toast.LENGTH_LONG).show();
		}
		
		return intentBatteryUsage;
	}

	/**
	 * Reads the hidden getMobileDataEnabled method of the runtime ConnectivityManager class by
	 * reflection. Any failure, such as a missing method or denied access, leaves the default of
	 * false.
	 */
	public static boolean mobiledata_enable_disable(Context context) {
		boolean mobileDataEnabled = false; // Assume disabled
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class<?> cmClass = Class.forName(cm.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true); // Make the method callable
			// get the setting for "mobile data"
			mobileDataEnabled = (Boolean)method.invoke(cm);
			Log.e("mobileDataEnabled", ""+mobileDataEnabled);
		} catch (Exception e) {
			// Private API not accessible, keep the default
		}
		return mobileDataEnabled;
	}

	/**
	 * Switches mobile data by reflection: on API 8 through the internal telephony object's
	 * enable/disableDataConnectivity, otherwise through the mService field's
	 * setMobileDataEnabled(boolean). Returns true only if the invocation threw nothing.
	 */
	public static boolean turnOnDataConnection(boolean ON,Context context) {
		try {

			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {// Android 2.2
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				//reflection stuff to use getITelephony  method
				Class<?> telephonyClass = Class.forName(tm.getClass().getName());
				Method getITelephonyMethod = telephonyClass.getDeclaredMethod("getITelephony");
				getITelephonyMethod.setAccessible(true);
				Object telephonyService = getITelephonyMethod.invoke(tm); // Get the internal ITelephony object
				// getDeclaredMethod finds only methods declared on that exact runtime class, not
				// inherited ones, which is why the class is taken from the object itself.
				telephonyClass = Class.forName(telephonyService.getClass().getName()); // Get its class
				Method dataConnSwitchmethod;
				if(ON)
					dataConnSwitchmethod = telephonyClass.getDeclaredMethod("enableDataConnectivity"); // Get the "enableDataConnectivity"           
				else
					dataConnSwitchmethod = telephonyClass.getDeclaredMethod("disableDataConnectivity"); // Get the "disableDataConnectivity" 
				dataConnSwitchmethod.setAccessible(true); // Make it accessible
				dataConnSwitchmethod.invoke(telephonyService); // invoke data switching method
			} else {// other API levels
				ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				Class<?> conmanClass = Class.forName(conman.getClass().getName());
				Field iConnectivityManagerField = conmanClass.getDeclaredField("mService"); 
				iConnectivityManagerField.setAccessible(true);//making it accessible
				Object iConnectivityManager =  iConnectivityManagerField.get(conman);
				Class<?> iConnectivityManagerClass =  Class.forName(iConnectivityManager.getClass().getName());
				Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled",Boolean.TYPE);
				setMobileDataEnabledMethod.setAccessible(true); // Make it accessible
				setMobileDataEnabledMethod.invoke(iConnectivityManager,ON);// switch data on/off
			}
			return true;
		} catch (Exception e) {
			Log.e("error turning on/off data",e.toString());
			return false;
		}
	}

	/**
	 * Sleep profile: silent ringer, 10% brightness, screen-off timeout of 15 seconds, and Wi-Fi
	 * and Bluetooth off. When the size flag is below 3, mobile data is also turned off. Below API
	 * 17, airplane mode is turned on.
	 */
	public static void sleep_mode(Activity activity,int devicesize_flag) 
	{

		//mode volume
		mgr = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		mgr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		try {
			//To Set BackLight
			window = activity.getWindow();
			lp = window.getAttributes();
			// getInt without a default throws SettingNotFoundException. It runs before the window
			// is touched, so on failure neither the window nor the system brightness changes, and
			// only the toast appears.
			curBrightnessValue=android.provider.Settings.System.getInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS);
			float brightness=(float).1;
			lp.screenBrightness = brightness;  

			//To Set BackLight
			window.setAttributes(lp);  

			// 0.1 times 255 is 25.5, and the cast truncates it to 25 on the system brightness
			// scale.
			int SysBackLightValue =(int)(brightness*255);
			Log.e("SysBackLightValue", ""+SysBackLightValue);
			android.provider.Settings.System.putInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue); 

		} catch (SettingNotFoundException  e) {
			e.printStackTrace(); 
			Log.e("SettingNotFoundException",""+e.toString());
			curBrightnessValue=0;
			Toast.makeText(activity, activity.getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
		}

		//mode flight
		if (devicesize_flag < 3) {

			try 
			{	
				boolean mobiledata = mobiledata_enable_disable(activity);
				if (mobiledata) 
				{
					turnOnDataConnection(false, activity);	
				}


			} catch (Exception e) {

				Log.e("mobiledata",e.toString());
			}

			// Airplane mode is written through Settings.System only below API 17 (JELLY_BEAN_MR1);
			// from API 17 the setting lives in Settings.Global, so the step is skipped.
			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) 
			{
				try {
					flightmode_enable = Settings.System.getInt(activity.getContentResolver(),
							Settings.System.AIRPLANE_MODE_ON, 0) == 1;

					Log.e("flightmode_enable", ""+flightmode_enable);

					// Inside this branch flightmode_enable is false, so the ternaries store 1 and
					// broadcast state true, turning airplane mode on. The broadcast tells
					// listeners about the change that was just written.
					if (!flightmode_enable && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
						Settings.System.putInt(
								activity.getContentResolver(),
								Settings.System.AIRPLANE_MODE_ON,  flightmode_enable ? 0 : 1);
						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state",flightmode_enable ? false : true);
						activity.sendBroadcast(intent);
					}

				} catch (Exception e) {

					Log.e("flightmode_enable",e.toString());
				}

			}
		} else {

			// Larger size flags take the same airplane-mode step but leave mobile data alone.
			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) 
			{

				try
				{

					flightmode_enable = Settings.System.getInt(activity.getContentResolver(),
							Settings.System.AIRPLANE_MODE_ON, 0) == 1;

					Log.e("flightmode_enable", ""+flightmode_enable);

					if (!flightmode_enable && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
						Settings.System.putInt(
								activity.getContentResolver(),
								Settings.System.AIRPLANE_MODE_ON,  flightmode_enable ? 0 : 1);

						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", flightmode_enable ? false : true);
						activity.sendBroadcast(intent);
					}

				}catch (Exception e) {

					Log.e("flightmode_enable",e.toString());
				}

			}
		}

		//wifi on/off
		wifiManager = (WifiManager) activity.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is disabled only when it is currently on. The manager comes from the application
		// context rather than the activity.
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);

		}

		//bluetooth on /off
		try
		{
			// getDefaultAdapter returns null on hardware without Bluetooth. The adapter is
			// disabled only in STATE_ON, so an adapter that is turning on or off is left as it is.
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			if(mBluetoothAdapter!=null)
			{
				if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
				{
					mBluetoothAdapter.disable();

				} else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF)
				{
					// already off

				} else 
				{					
					mBluetoothAdapter.getState();
				}
			}
		}catch (Exception e) {
		}


		//screen
		newTimeoutTime=15000;
		try {
			// The timeout is read before writing so both old and new values can be logged, then
			// re-read to log what was stored. If the first read throws, the new value is never
			// written.
			screenTimeoutMillis = android.provider.Settings.System.getInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("newTimeoutTime",""+newTimeoutTime);
			Log.e("screenTimeoutMillis",""+screenTimeoutMillis);
			android.provider.Settings.System.putInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_OFF_TIMEOUT,newTimeoutTime);
			screenTimeoutMillis = android.provider.Settings.System.getInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("screenTimeoutMillis",""+screenTimeoutMillis);

		} catch (SettingNotFoundException e) {

			e.printStackTrace();
			Log.e("screenTimeoutMillis SettingNotFoundException ",""+e.toString());
		}

	}

	/**
	 * Restore routine: normal ringer, full brightness, 30-second timeout, and below API 17
	 * airplane mode off when it is on. Wi-Fi, Bluetooth and mobile data are not touched.
	 */
	public static void off(Activity activity,int devicesize_flag) {
		//mode volume
		mgr = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		mgr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		//mode flight
		if (devicesize_flag < 3) {

			//flight

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// In this branch the airplane read and write sit outside any try, so an exception
				// here reaches the caller, and the brightness and timeout steps below do not run.
				flightmode_enable_off = Settings.System.getInt(activity.getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON, 0) == 1;

				Log.e("flightmode_enable", ""+flightmode_enable_off);
				// Only when airplane mode is on: the ternaries then write 0 and broadcast state
				// false.
				if(	flightmode_enable_off)
				{
					Settings.System.putInt(
							activity.getContentResolver(),
							Settings.System.AIRPLANE_MODE_ON, flightmode_enable_off ? 0
									: 1);

					Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
					intent.putExtra("state", flightmode_enable_off ? false : true);
					activity.sendBroadcast(intent);
				}
			}
		}
		else
		{
			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) 
			{
				try
				{

					//flight mode

					flightmode_enable = Settings.System.getInt(activity.getContentResolver(),
							Settings.System.AIRPLANE_MODE_ON, 0) == 1;

					Log.e("flightmode_enable", ""+flightmode_enable);

					if(	flightmode_enable)
					{ 
						Settings.System.putInt(
								activity.getContentResolver(),
								Settings.System.AIRPLANE_MODE_ON, flightmode_enable ? 0
										: 1);

						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", flightmode_enable ? false : true);
						activity.sendBroadcast(intent);
						Log.e("if", "if");
					} 
				}catch (Exception e) {

					Log.e("flightmode_enable",e.toString());
				}

			}
		}

		//brighness

		try {

			//To Set BackLight
			window = activity.getWindow();
			lp = window.getAttributes();
			curBrightnessValue=android.provider.Settings.System.getInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS);
			// 10/10 gives 1.0, the full window brightness, which maps to 255 on the system scale
			// below.
			float brightness=(float)10/10;
			lp.screenBrightness = brightness;  

			//To Set BackLight
			window.setAttributes(lp);  

			int SysBackLightValue =(int)(brightness*255);
			Log.e("SysBackLightValue", ""+SysBackLightValue);
			android.provider.Settings.System.putInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue); 


		} catch (SettingNotFoundException  e) {
			e.printStackTrace(); 
			Log.e("SettingNotFoundException",""+e.toString());
			curBrightnessValue=0;
			Toast.makeText(activity, activity.getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
		}

		//screen off time out
		newTimeoutTime=30000;
		try {
			screenTimeoutMillis = android.provider.Settings.System.getInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("newTimeoutTime",""+newTimeoutTime);
			Log.e("screenTimeoutMillis",""+screenTimeoutMillis);
			android.provider.Settings.System.putInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_OFF_TIMEOUT,newTimeoutTime);
			screenTimeoutMillis = android.provider.Settings.System.getInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("screenTimeoutMillis",""+screenTimeoutMillis);

		} catch (SettingNotFoundException e) {

			e.printStackTrace();
			Log.e("screenTimeoutMillis SettingNotFoundException ",""+e.toString());

		}


	}

	/**
	 * Super saving profile: 25% brightness, 30-second timeout, and Wi-Fi and Bluetooth off. When
	 * the size flag is below 3, it also sets vibrate and turns mobile data off. The ringer is
	 * otherwise left unchanged.
	 */
	public static void super_Powersaving(Activity activity,int devicesize_flag) {
		//mode volume
		mgr = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);

		try {

			//To Set BackLight
			window = activity.getWindow();
			lp = window.getAttributes();
			curBrightnessValue=android.provider.Settings.System.getInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS);
			float brightness=(float)25/100;
			lp.screenBrightness = brightness;  

			//To Set BackLight
			window.setAttributes(lp);  

			// 0.25 times 255 is 63.75, and the cast truncates it to 63.
			int SysBackLightValue =(int)(brightness*255);
			Log.e("SysBackLightValue", ""+SysBackLightValue);
			android.provider.Settings.System.putInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue); 


		} catch (SettingNotFoundException  e) {
			e.printStackTrace(); 
			Log.e("SettingNotFoundException",""+e.toString());
			curBrightnessValue=0;
			Toast.makeText(activity, activity.getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();	
		}


		//mode flight
		if (devicesize_flag < 3) {

			try
			{
				mgr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

			}catch (Exception e) {
			}

			try 
			{	
				boolean mobiledata = mobiledata_enable_disable(activity);
				if (mobiledata) 
				{
					turnOnDataConnection(false, activity);	
				}


			} catch (Exception e) {

				Log.e("mobiledata",e.toString());
			}

			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) 
			{
				try {
					flightmode_enable = Settings.System.getInt(activity.getContentResolver(),
							Settings.System.AIRPLANE_MODE_ON, 0) == 1;
					Log.e("flightmode_enable", ""+flightmode_enable);
					// Here airplane mode is switched off when it is on, the opposite of
					// sleep_mode.
					if(flightmode_enable)
					{
						Settings.System.putInt(
								activity.getContentResolver(),
								Settings.System.AIRPLANE_MODE_ON,  flightmode_enable ? 0 : 1);

						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", flightmode_enable ? false : true);
						activity.sendBroadcast(intent);
						Log.e("if", "if");
					}

				} catch (Exception e) {

					Log.e("flightmode_enable",e.toString());
				}

			}
		} else {

			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) 
			{

				try
				{

					flightmode_enable = Settings.System.getInt(activity.getContentResolver(),
							Settings.System.AIRPLANE_MODE_ON, 0) == 1;

					Log.e("flightmode_enable", ""+flightmode_enable);
					if(flightmode_enable)
					{
						Settings.System.putInt(
								activity.getContentResolver(),
								Settings.System.AIRPLANE_MODE_ON,  flightmode_enable ? 0 : 1);

						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", flightmode_enable ? false : true);
						activity.sendBroadcast(intent);
						Log.e("if", "if");
					}

				}catch (Exception e) {

					Log.e("flightmode_enable",e.toString());
				}

			}
		}

		//wifi on/off
		wifiManager = (WifiManager) activity.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);

		}

		//bluetooth on /off

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		try 
		{


			// Without a Bluetooth adapter this step is skipped; the try around it only logs
			// nothing and continues.
			if(mBluetoothAdapter!=null)
			{
				if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
					mBluetoothAdapter.disable();

				} else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {

					// already off

				} else {

					mBluetoothAdapter.getState();
				}
			}
		} catch (Exception e) {
		}


		//screen off time out
		newTimeoutTime=30000;
		try {
			screenTimeoutMillis = android.provider.Settings.System.getInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("newTimeoutTime",""+newTimeoutTime);
			Log.e("screenTimeoutMillis",""+screenTimeoutMillis);
			android.provider.Settings.System.putInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_OFF_TIMEOUT,newTimeoutTime);
			screenTimeoutMillis = android.provider.Settings.System.getInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("screenTimeoutMillis",""+screenTimeoutMillis);

		} catch (SettingNotFoundException e) {

			e.printStackTrace();
			Log.e("screenTimeoutMillis SettingNotFoundException ",""+e.toString());
		}


	}

	/**
	 * Custom profile driven by the caller's choices: brighness is a percentage, and standbyindex
	 * selects an entry of timevalues. Neither Wi-Fi, Bluetooth, airplane mode nor mobile data is
	 * changed.
	 */
	public static void customize_mode(Activity activity,boolean isMuteindex,boolean isVibrateindex,int brighness,int standbyindex,int devicesize_flag) {
		mgr = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		try {

			//To Set BackLight
			window = activity.getWindow();
			lp = window.getAttributes();
			curBrightnessValue=android.provider.Settings.System.getInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS);
			// Window brightness is the percentage as a 0 to 1 float, so 40 becomes 0.4f and 0
			// becomes 0.0f.
			float brightness=(float)brighness/100;
			lp.screenBrightness = brightness;  

			//To Set BackLight
			window.setAttributes(lp);  

			// Integer arithmetic on the percentage: 40 gives 10200/100 = 102, and 100 gives 255.
			int SysBackLightValue =(brighness*255)/100;
			Log.e("SysBackLightValue", ""+SysBackLightValue);
			android.provider.Settings.System.putInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue); 
		}

		catch (SettingNotFoundException  e) {
			e.printStackTrace(); 
			Log.e("SettingNotFoundException",""+e.toString());
			curBrightnessValue=0;
			Toast.makeText(activity, activity.getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
		}	
		//screen off time out: first five entries are seconds, the rest minutes

		if (standbyindex < 5) {
			// For indexes below 5 the value is seconds, so index 3 gives 30 * 1000 = 30000 ms. An
			// index outside 0 to 12 throws outside any try, after brightness has already been
			// applied.
			newTimeoutTime = ((timevalues[standbyindex]) * 1000) ;
		} else { 
			// For indexes from 5 up the value is minutes, so index 6 gives 2 * 1000 * 60 = 120000
			// ms.
			newTimeoutTime = ((timevalues[standbyindex]) * 1000)	* 60 ;
		}
		try {
			screenTimeoutMillis = android.provider.Settings.System.getInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("newTimeoutTime",""+newTimeoutTime);
			Log.e("screenTimeoutMillis",""+screenTimeoutMillis);
			android.provider.Settings.System.putInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_OFF_TIMEOUT,newTimeoutTime);
			screenTimeoutMillis = android.provider.Settings.System.getInt(activity.getContentResolver(),android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("screenTimeoutMillis",""+screenTimeoutMillis);

		} catch (SettingNotFoundException e) {

			e.printStackTrace();
			Log.e("screenTimeoutMillis SettingNotFoundException ",""+e.toString());

		}

		//mode volume

		if(isMuteindex)
		{
			try
			{
				mgr.setRingerMode(AudioManager.RINGER_MODE_SILENT);

			}catch (Exception e) {
			}

		}

		// Vibrate is set after mute, so with both flags on and a size flag below 3 the ringer ends
		// in vibrate. With neither flag set, the ringer is left unchanged.
		if (devicesize_flag < 3) {

			if (isVibrateindex) {

				try
				{
					mgr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

				}catch (Exception e) {
				}
			}

		}
	} 

	/**
	 * Reads the notification preference from default shared preferences, treating a missing key as
	 * true, so the service starts unless the user turned it off.
	 */
	public static void connectToBatteryService(Context mContext) {
		SharedPreferences app_preference = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		connectToBatteryService(mContext,app_preference.getBoolean(mContext.getResources().getString(R.string.pref_key_notification), true));

	}

	/**
	 * startTheService is a boxed Boolean, so passing null throws when it is unboxed in the if.
	 */
	public static void connectToBatteryService(Context mContext,
			Boolean startTheService) 
	{
		if (startTheService)
			mContext.startService(new Intent(mContext, BatteryService.class));
		else
			// Stop the service here
			mContext.stopService(new Intent(mContext, BatteryService.class));

	}  

	/**
	 * One wake lock shared by all callers, created on the first start call and reused afterwards.
	 */
	public static PowerManager.WakeLock wakeLock_alarm;
	private static final String Alarm_WAKE_LOCK = "SBM_Alarm_WAKE_LOCK";

	@SuppressWarnings("deprecation")
	public static void startWakeLock_alarm(Activity ft_Main_Activity) {
		try {
			if (wakeLock_alarm == null) { // lazy loading: first call, create
				// wakeLock via PowerManager.
				Log.d(Alarm_WAKE_LOCK, "wakeLock is null, getting a new WakeLock");
				PowerManager pm = (PowerManager) ft_Main_Activity
						.getSystemService(Context.POWER_SERVICE);
				Log.d(Alarm_WAKE_LOCK, "PowerManager acquired");

				// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
				// FULL_WAKE_LOCK keeps the screen and keyboard at full brightness. The deprecation
				// warning is suppressed because FULL_WAKE_LOCK is deprecated.
				wakeLock_alarm = pm.newWakeLock(
						PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.FULL_WAKE_LOCK, Alarm_WAKE_LOCK);
				Log.d(Alarm_WAKE_LOCK, "WakeLock set");
			}
			// The lock is acquired with no timeout. PowerManager wake locks are reference counted
			// by default, so each start call adds one hold that a stop call has to release.
			wakeLock_alarm.acquire();

			Log.d(Alarm_WAKE_LOCK, "WakeLock acquired");
		} catch (Exception e) {
			Log.d("startWakeLock_alarm" + Alarm_WAKE_LOCK, e.toString());
		}
	}

	/**
	 * Releases one hold when the lock exists and is held; with no lock created yet, it does
	 * nothing.
	 */
	public static void stopWakeLock_alarm() {
		try {
			if (wakeLock_alarm != null) {
				if (wakeLock_alarm.isHeld()) {
					wakeLock_alarm.release();
					Log.d(Alarm_WAKE_LOCK, "WakeLock released");
				}
			}
		} catch (Exception e) {
			Log.d("stopWakeLock_alarm" + Alarm_WAKE_LOCK, e.toString());
		}
	}
}
