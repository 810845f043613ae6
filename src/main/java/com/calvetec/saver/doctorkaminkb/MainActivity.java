/*
 * Entry screen. On creation it stores the screen size class, fills ConstantData's lookup tables of
 * battery codes, and copies this phone model's battery figures from the bundled device table, all
 * before any screen is shown. Then displayView swaps one of five fragments into the container and
 * records the choice in ConstantData.mCurrentPage; the five buttons call it through onClick. The
 * tables and figures live in statics that the fragments, BatteryService and the widgets read.
 */
package com.calvetec.saver.doctorkaminkb;

import android.app.Fragment;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.calvetec.saver.doctorkaminkb.data.BS_SharedPreference;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;
import com.calvetec.saver.doctorkaminkb.data.MakedataModel;
import com.calvetec.saver.doctorkaminkb.data.Manufacture;
import com.calvetec.saver.doctorkaminkb.fragments.Battery_Details_Fragment;
import com.calvetec.saver.doctorkaminkb.fragments.Battery_Fragment;
import com.calvetec.saver.doctorkaminkb.fragments.Charge_Fragment;
import com.calvetec.saver.doctorkaminkb.fragments.Mode_Fragment;
import com.calvetec.saver.doctorkaminkb.fragments.Task_Killer_Fragment;
import com.calvetec.saver.doctorkaminkb.widget.MainWidget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * The launcher: fills the battery tables and device figures the screens read, then shows one of
 * the five screens (ConstantData.OPTION_*) in its container, chosen by the row of buttons.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private BS_SharedPreference bs_sharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /*=========== Screen size class (1 small to 4 xlarge), read by the screens and the modes ======== */
        bs_sharedPreference = BS_SharedPreference.getInstance(MainActivity.this);
        // Whatever isTablet returns is stored as is under KEY_devicesize_flag; getInstance runs
        // first, before this static put.
        BS_SharedPreference.putInt(BS_SharedPreference.KEY_devicesize_flag, new MainWidget().isTablet(MainActivity.this));

        // Filled before any fragment is created, so the first screen finds the names already in
        // place.
        fill_battery_tables();
        load_device_data();

        findViewById(R.id.btn_battery).setOnClickListener(this);
        findViewById(R.id.btn_charge).setOnClickListener(this);
        findViewById(R.id.btn_mode).setOnClickListener(this);
        findViewById(R.id.btn_details).setOnClickListener(this);
        findViewById(R.id.btn_task_killer).setOnClickListener(this);

        // A recreated activity gets its shown screen back from the fragment manager.
        if (savedInstanceState == null) {
            displayView(ConstantData.OPTION_BATTERY_INFO);
        }
    }

    @Override
    public void onClick(View view) {
        // A view other than the five buttons leaves the shown screen as it is.
        int id = view.getId();
        if (id == R.id.btn_battery) {
            displayView(ConstantData.OPTION_BATTERY_INFO);
        } else if (id == R.id.btn_charge) {
            displayView(ConstantData.OPTION_CHARGE);
        } else if (id == R.id.btn_mode) {
            displayView(ConstantData.OPTION_MODE);
        } else if (id == R.id.btn_details) {
            displayView(ConstantData.OPTION_BATTERY_DETAILS);
        } else if (id == R.id.btn_task_killer) {
            displayView(ConstantData.OPTION_TASK_KILLER);
        }
    }

    /**
     * Builds a new fragment on every call, so pressing the shown screen's button again replaces it
     * with a fresh one. Any option not matched below, OPTION_BATTERY_INFO included, gets
     * Battery_Fragment.
     */
    public void displayView(int option) {
        Fragment fragment;
        if (option == ConstantData.OPTION_CHARGE) {
            fragment = new Charge_Fragment();
        } else if (option == ConstantData.OPTION_MODE) {
            fragment = new Mode_Fragment();
        } else if (option == ConstantData.OPTION_BATTERY_DETAILS) {
            fragment = new Battery_Details_Fragment();
        } else if (option == ConstantData.OPTION_TASK_KILLER) {
            fragment = new Task_Killer_Fragment();
        } else {
            fragment = new Battery_Fragment();
        }
        // mCurrentPage changes at once, while commit only schedules the swap to run later on the
        // main thread.
        ConstantData.mCurrentPage = option;
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /*=========== Names of the BatteryManager codes, keyed by the code as text ======== */
    private void fill_battery_tables() {
        // Keys are the codes as strings, so BATTERY_HEALTH_GOOD, which is 2, is stored under "2";
        // readers must build the same string from the int, as BatteryService does with "" +
        // status.
        ConstantData.bat_health_hashTable.put("" + BatteryManager.BATTERY_HEALTH_UNKNOWN, "Unknown");
        ConstantData.bat_health_hashTable.put("" + BatteryManager.BATTERY_HEALTH_GOOD, "Good");
        ConstantData.bat_health_hashTable.put("" + BatteryManager.BATTERY_HEALTH_OVERHEAT, "Overheat");
        ConstantData.bat_health_hashTable.put("" + BatteryManager.BATTERY_HEALTH_DEAD, "Dead");
        ConstantData.bat_health_hashTable.put("" + BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, "Over voltage");
        ConstantData.bat_health_hashTable.put("" + BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, "Failure");
        ConstantData.bat_health_hashTable.put("" + BatteryManager.BATTERY_HEALTH_COLD, "Cold");

        // put replaces existing keys, so running this again on each onCreate rewrites the same
        // entries without adding duplicates.
        ConstantData.bat_status_hashTable.put("" + BatteryManager.BATTERY_STATUS_UNKNOWN, "UNKNOWN");
        ConstantData.bat_status_hashTable.put("" + BatteryManager.BATTERY_STATUS_CHARGING, "CHARGING");
        ConstantData.bat_status_hashTable.put("" + BatteryManager.BATTERY_STATUS_DISCHARGING, "DISCHARGING");
        ConstantData.bat_status_hashTable.put("" + BatteryManager.BATTERY_STATUS_NOT_CHARGING, "NOT CHARGING");
        ConstantData.bat_status_hashTable.put("" + BatteryManager.BATTERY_STATUS_FULL, "FULL");

        // 0 is the plugged value when the device runs on battery; BatteryManager has no constant
        // for it.
        ConstantData.bat_plugged_hashTable.put("0", "Not plugged");
        ConstantData.bat_plugged_hashTable.put("" + BatteryManager.BATTERY_PLUGGED_AC, "AC");
        ConstantData.bat_plugged_hashTable.put("" + BatteryManager.BATTERY_PLUGGED_USB, "USB");
        ConstantData.bat_plugged_hashTable.put("" + BatteryManager.BATTERY_PLUGGED_WIRELESS, "Wireless");
    }

    /*=========== Device table from assets; the entry of this model gives its battery figures ======== */
    private void load_device_data() {
        try {
            // The asset is read as UTF-8; a missing or malformed file is only logged, and
            // yearDatalist keeps whatever it held before.
            Reader reader = new InputStreamReader(getAssets().open("device_data.json"), "UTF-8");
            ConstantData.yearDatalist = new Gson().fromJson(reader, new TypeToken<ArrayList<Manufacture>>() {
            }.getType());
            reader.close();
        } catch (Exception e) {
            Log.e("load_device_data", e.toString());
        }
        // Matches Build.MODEL exactly, case included. When several entries match, the last one
        // wins; when none match, the figures stay unchanged.
        for (Manufacture manufacture : ConstantData.yearDatalist) {
            for (MakedataModel model : manufacture.getModel()) {
                if (model.getName().equals(Build.MODEL)) {
                    ConstantData.batterymAH = model.getBatterymAH();
                    ConstantData.standbytime = model.getStandbytime();
                    ConstantData.talktime = model.getTalktime();
                    ConstantData.internet = model.getInternet();
                    ConstantData.music = model.getMusic();
                    ConstantData.video = model.getVideo();
                }
            }
        }
    }
}
