/*
 * Shows the battery charge as a filling circular wave with a percentage, and lets the user turn
 * the saved power mode on or off. A receiver registered in onCreateView copies each
 * battery-changed broadcast into ConstantData.btInfo_Data and then redraws the level from those
 * stored values; onDestroyView unregisters it. onResume starts the wave animation and rebuilds the
 * mode label and switch from shared preferences, and onPause stops the animation. The switch
 * handler saves the new flag, calls the ConstantData routine for the chosen mode and reconnects
 * the battery service.
 */
package com.calvetec.saver.doctorkaminkb.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvetec.saver.doctorkaminkb.Activity_Optimize_23;
import com.calvetec.saver.doctorkaminkb.MainActivity;
import com.calvetec.saver.doctorkaminkb.R;
import com.calvetec.saver.doctorkaminkb.data.Advance_Mode_data;
import com.calvetec.saver.doctorkaminkb.data.BS_SharedPreference;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;
import com.calvetec.saver.doctorkaminkb.data.WaveHelper;
import com.gelitenight.waveview.library.WaveView;
import com.google.gson.Gson;

public class Battery_Fragment extends Fragment implements View.OnClickListener {

    private BS_SharedPreference bs_sharedPreference;
    private MainActivity mainActivity;
    private ConnectivityManager connMgr_setting_business;
    /**
     * Kept in a field so the same instance can be unregistered in onCreateView and onDestroyView.
     */
    private Broadcast_BatteryInfo_Receiver batteryInfoReceiver;

    private Context context;
    private TextView txt_optimize;
    private WaveView battery_wave;
    private TextView txt_battery_level;
    private TextView txt_mode_name;

    private SwitchCompat swtch_mode_name;

    /**
     * The border colour stays as set here, while both wave colours below are replaced from
     * resources in onCreate.
     */
    private int mBorderColor = Color.parseColor("#FFFFFF");
    private int wave_back_color = Color.parseColor("#44123456");

    private int wave_frnt_color = Color.parseColor("#44654321");

    private int mBorderWidth = 5;
    private WaveHelper mWaveHelper;

    //Battery Data
    private int health,icon_small,plugged,temperature,voltage,status,scale;
    private int level = 0;
    private boolean present;
    private String technology;
    private  int currentPercent = 0;
    /**
     * Mode read from preference "mode": 1 is super power saving, 2 is sleep, 3 is the advanced
     * customized mode.
     */
    private int modeprefdata = 1;
    /**
     * Mirrors preference "modeflag"; the switch handler toggles from this value, not from the
     * switch's own state.
     */
    private boolean modebooleanflag = false;

    /**
     * Fallback values for the customized mode, replaced only when saved mode data is found.
     */
    private int standbyindex = 0;
    private int brighness = 63;
    private boolean isMuteindex,isVibrateindex;

    private String stradMode_data;

    private Advance_Mode_data get_text_data;
    /**
     * Passed unchanged to every ConstantData mode call.
     */
    private int devicesize_flag;

    private String str_language;

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than MainActivity.
        context = activity;
        this.mainActivity = ((MainActivity) activity);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        wave_back_color = getResources().getColor(R.color.wave_back_color);
        wave_frnt_color = getResources().getColor(R.color.wave_front_color);
        connMgr_setting_business = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);


        bs_sharedPreference = BS_SharedPreference.getInstance(getActivity());
        str_language = bs_sharedPreference.getString("language");
        // These values are read again in layout_for_options on every resume, so the copies taken
        // here are only a starting state.
        modeprefdata = BS_SharedPreference.getInt("mode");

        //mode check dat
        modebooleanflag = bs_sharedPreference.getBoolean("modeflag");

        devicesize_flag = BS_SharedPreference.getInt("devicesize_flag");


        // An analytics failure is only logged, so creating the fragment still goes on.
        try{
            ConstantData.set_firebase_analitics(getActivity(),"Battery Home Screen","");
        }
        catch (Exception e){
            Log.e("AnalyticsView",e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_battery, container, false);


        swtch_mode_name = (SwitchCompat) rootView.findViewById(R.id.swtch_mode_name);
        txt_mode_name = (TextView) rootView.findViewById(R.id.txt_mode_name);
        txt_optimize = (TextView) rootView.findViewById(R.id.txt_optimize);
        txt_battery_level = (TextView) rootView.findViewById(R.id.txt_battery_level);
        battery_wave = (WaveView) rootView.findViewById(R.id.battery_wave);
        battery_wave.setShapeType(WaveView.ShapeType.CIRCLE);
        battery_wave.setBorder(mBorderWidth,mBorderColor);
        battery_wave.setShowWave(true);
        battery_wave.setWaveColor(wave_back_color,wave_frnt_color);
        mWaveHelper = new WaveHelper(battery_wave);

        // Drops any receiver left from an earlier view before making a new one; unregistering a
        // receiver that is no longer registered throws, which is caught here.
        try {
            if (batteryInfoReceiver != null) {
                getActivity().unregisterReceiver(batteryInfoReceiver);
            }
        }
        catch (Exception e){
            Log.e("unregisterReceiver batteryInfoReceiver Exception",e.toString());
        }
        try {

            batteryInfoReceiver = new Broadcast_BatteryInfo_Receiver();
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so onReceive normally fires right
            // after registering and the percentage appears without waiting for a change.
            getActivity().registerReceiver(batteryInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        }
        catch (Exception e){
            Log.e("registerReceiver All Receiver Exception",e.toString());
        }

        txt_optimize.setOnClickListener(this);



        ConstantData.connectToBatteryService(getActivity());


        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with start in onResume so the wave only animates while the fragment is visible.
        mWaveHelper.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWaveHelper.start();
        // Runs on every resume so that mode changes saved elsewhere show in the label and switch.
        layout_for_options();
    }
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.txt_optimize) {

            Intent mainIntent_setting = new Intent(getActivity(), Activity_Optimize_23.class);
            getActivity().startActivity(mainIntent_setting);

        }

    }

    /**
     * Turns level and scale into a percentage and a 0–1 water ratio, for example level 45 with
     * scale 100 gives 45% and ratio 0.45; if either is 0 the display is left unchanged.
     */
    private void baterrylevel(int level,int scale2) {
        Log.e("level",""+level);
        Log.e("scale2",""+scale2);
        if (level != 0) {
            if (scale2 != 0) {


                // Integer division truncates, so level 1 of scale 200 gives 0, which is then
                // raised to 1 so a battery with some charge never shows empty.
                currentPercent = (level * 100) / scale2;
                if (currentPercent == 0) {
                    currentPercent = 1;
                }
                Log.e("currentPercent",""+currentPercent);
                float  water_level = (float)currentPercent / 100;
                Log.e("water_level",""+water_level);
                battery_wave.setWaterLevelRatio(water_level);
                txt_battery_level.setText(String.valueOf(currentPercent) + "%");

            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The field is not set to null after this, so the next onCreateView tries to
            // unregister it again and that exception is caught there.
            if (batteryInfoReceiver != null) {
                getActivity().unregisterReceiver(batteryInfoReceiver);
            }
        }
        catch (Exception e){
            Log.e("batteryInfoReceiver unregisterReceiver Exception",e.toString());
        }
    }

    //Broadcast info_Receiver
    public class Broadcast_BatteryInfo_Receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each extra falls back to 0 when the broadcast lacks it.
            health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            Log.e("health",""+health);

            icon_small = intent.getIntExtra("icon-small", 0);
            Log.e("icon_small",""+icon_small);


            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            Log.e("plugged",""+plugged);

            present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
            Log.e("present",""+present);

            technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            Log.e("technology",""+technology);


            temperature =  intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0);
            Log.e("temperature",""+temperature);

            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,0);
            Log.e("voltage",""+voltage);

            level =  intent.getIntExtra(BatteryManager.EXTRA_LEVEL,0);
            Log.e("level",""+level);

            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,0);
            Log.e("status",""+status);

            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,0);
            Log.e("scale",""+scale);
            currentPercent = (level * 100) / scale;



            // Stores the readings in a shared static holder; the UI update below reads level and
            // scale back from it rather than from the local fields.
            ConstantData.btInfo_Data.setHealth(health);
            ConstantData.btInfo_Data.setLevel(level);
            ConstantData.btInfo_Data.setPlugged(plugged);
            ConstantData.btInfo_Data.setScale(scale);
            ConstantData.btInfo_Data.setStatus(status);
            ConstantData.btInfo_Data.setTechnology(technology);
            ConstantData.btInfo_Data.setTemperature(temperature);
            ConstantData.btInfo_Data.setVoltage(voltage);

            // The update goes through the host activity, so it needs the fragment to still be
            // attached when the broadcast arrives.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    baterrylevel(ConstantData.btInfo_Data.getLevel(),ConstantData.btInfo_Data.getScale());
                }
            });

        }
    }
    /**
     * Sets the label for mode 1, 2 or 3 and leaves it unchanged for any other value, then sets the
     * switch from the saved flag and installs its click listener.
     */
    private void layout_for_options() {

        //mode check dat
        modeprefdata = BS_SharedPreference.getInt("mode");
        modebooleanflag = bs_sharedPreference.getBoolean("modeflag");
        if(modeprefdata == 1)
        {
            txt_mode_name.setText(R.string.Super_Power_Saving_Mode);

        }
        if(modeprefdata == 2)
        {
            txt_mode_name.setText(R.string.Sleep_Mode);
        }
        if(modeprefdata == 3)
        {
            txt_mode_name.setText(R.string.Advanced_Customized_Mode);

        }

        if(modebooleanflag == true)
        {
            swtch_mode_name.setChecked(true);
        }
        else
        {
            swtch_mode_name.setChecked(false);
        }


        // Installed again on every call, replacing the previous listener, so it always sees the
        // current field values.
        swtch_mode_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Turning off saves false and calls ConstantData.off whatever the mode is.
                if (modebooleanflag == true) {
                    swtch_mode_name.setChecked(false);
                    modebooleanflag = false;
                    bs_sharedPreference.putBoolean("modeflag", modebooleanflag);
                    ConstantData.off(getActivity(), devicesize_flag);

                } else {
                    swtch_mode_name.setChecked(true);
                    bs_sharedPreference.putBoolean("modeflag", true);
                    modebooleanflag = true;

                    // Turning on applies only the routine matching the saved mode; an unknown mode
                    // saves the flag without applying anything.
                    if (modeprefdata == 1) {
                        ConstantData.super_Powersaving(getActivity(), devicesize_flag);
                    }
                    if (modeprefdata == 2) {
                        ConstantData.sleep_mode(getActivity(), devicesize_flag);
                    }
                    if (modeprefdata == 3) {
                        stradMode_data = BS_SharedPreference.getString("adMode_data");
                        Gson gson = new Gson();
                        get_text_data = new Advance_Mode_data();
                        // With no saved customized data the flag is still stored as on, but
                        // customize_mode is not called.
                        if (stradMode_data != null && !stradMode_data.equalsIgnoreCase("")) {
                            get_text_data = gson.fromJson(stradMode_data, Advance_Mode_data.class);
                            brighness = get_text_data.getBrightness();
                            standbyindex = get_text_data.getStandbytime();
                            isMuteindex = get_text_data.isMute();
                            isVibrateindex = get_text_data.isVibrate();

                            Log.e("standbyindex", "" + standbyindex);
                            Log.e("brighness", "" + brighness);
                            ConstantData.customize_mode(getActivity(), isMuteindex, isVibrateindex, brighness, standbyindex, devicesize_flag);
                        }
                    }
                }

                // Re-reads the preferences and redraws label and switch so they match what was
                // just saved.
                layout_for_options();
                // The battery service connection is called with false and then without the
                // argument, in that order, after each toggle.
                ConstantData.connectToBatteryService(getActivity(), false);
                ConstantData.connectToBatteryService(getActivity());

            }
        });

    }


}
