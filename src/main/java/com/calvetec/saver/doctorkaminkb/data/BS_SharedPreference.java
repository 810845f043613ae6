/*
 * Wraps one private SharedPreferences file named BS_HD_SharedPreference with typed put and get
 * helpers, keyed by the string constants declared here. getInstance creates the single wrapper on
 * its first call, and its constructor opens the file into a static field that every helper, static
 * or not, reads. Each put opens an editor, writes one value and applies it, so the in-memory value
 * changes at once while the disk write happens in the background. Each get falls back to a fixed
 * default when the key is absent.
 */
package com.calvetec.saver.doctorkaminkb.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class BS_SharedPreference {

    public static final String KEY_DEVICE_ID = "deviceID";
    public static final String KEY_DeviceToken = "deviceToken";
    public static final String KEY_IS_LOGIN = "isLogin";
    public static final String KEY_Battery_Status_Notification = "Battery_Status_Notification";
    public static final String KEY_NOTIFY_ID = "notify_ID";
    public static final String KEY_Start_App_on_Charging = "Start_App_on_Charging";
    public static final String KEY_hasFlash = "hasFlash";
    public static final String KEY_devicesize_flag = "devicesize_flag";
    public static final String KEY_splashflag = "splashflag";
    public static final String KEY_sound = "sound";
    public static final String KEY_language = "language";
    public static final String KEY_startflag = "startflag";
    public static final String KEY_brightness = "brightness";
    public static final String KEY_mode = "mode";
    public static final String KEY_modeflag = "modeflag";
    public static final String KEY_screenwidth = "screenwidth";
    public static final String KEY_screenheight = "screenheight";
    public static final String KEY_battery_details = "battery_details";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_adMode_data = "adMode_data";
    public static final String KEY_connecting_plug = "connecting_plug";
    public static final String KEY_device_data_flag = "device_data_flag";
    /**
     * Only the constructor assigns this field, so getInstance must have run before any static
     * helper is called; otherwise preferences is null.
     */
    private static SharedPreferences preferences;
    private static final String PREFERENCE_NAME = "BS_HD_SharedPreference";
    private static BS_SharedPreference bs_sharedPreference;

    private BS_SharedPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the wrapper only on the first call; later calls return the same object whatever
     * context they pass.
     */
    public static BS_SharedPreference getInstance(Context context) {
        if (bs_sharedPreference == null) {
            bs_sharedPreference = new BS_SharedPreference(context);
        }
        return bs_sharedPreference;
    }

    /**
     * apply returns without waiting for the disk write, and a later write to the same key replaces
     * this one.
     */
    public static void putString(String Key_Value, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Key_Value, value);
        editor.apply();
    }

    public void putBoolean(String Key_Value, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Key_Value, value);
        editor.apply();
    }

    public void putLong(String Key_Value, Long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(Key_Value, value);
        editor.apply();
    }

    /**
     * The Integer is unboxed, so a null value throws NullPointerException; the Boolean and Long
     * putters behave the same way.
     */
    public static void putInt(String Key_Value, Integer value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Key_Value, value);
        editor.apply();
    }

    public void putStringSet(String Key_Value, Set<String> value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(Key_Value, value);
        editor.apply();
    }

    public static String getString(String Key_Value) {
        return preferences.getString(Key_Value, null);
    }

    public static String getString(String Key_Value, String str_value) {
        return preferences.getString(Key_Value, str_value);
    }

    /**
     * A missing key reads as false.
     */
    public Boolean getBoolean(String Key_Value) {
        return preferences.getBoolean(Key_Value, false);
    }

    public Boolean getBoolean(String Key_Value, boolean boolalue) {
        return preferences.getBoolean(Key_Value, boolalue);
    }

    /**
     * A missing key reads as 0.
     */
    public long getLong(String Key_Value) {
        return preferences.getLong(Key_Value, 0);
    }

    /**
     * A key that was never stored reads as 1, not 0; use the two-argument form to choose another
     * default.
     */
    public static int getInt(String Key_Value) {
        return preferences.getInt(Key_Value, 1);
    }

    public static int getInt(String Key_Value, int int_vlaue) {
        return preferences.getInt(Key_Value, int_vlaue);
    }

    public Set<String> getStringSet(String Key_Value) {
        return preferences.getStringSet(Key_Value, null);
    }

    public static void call_logout() {


    }
}
