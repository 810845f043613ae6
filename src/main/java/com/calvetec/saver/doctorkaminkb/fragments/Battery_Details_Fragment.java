/*
 * Shows live battery readings and estimated remaining hours for several activities. The fragment
 * registers a receiver for the battery-changed broadcast once its views are bound. Each broadcast
 * copies the extras into the shared static ConstantData.btInfo_Data, reads them back, scales the
 * stored full-charge hour and capacity figures by the charge level, and fills the text views and
 * status icon. The receiver is unregistered when the view is destroyed, so it only runs while the
 * views it writes to exist.
 */
package com.calvetec.saver.doctorkaminkb.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetec.saver.doctorkaminkb.MainActivity;
import com.calvetec.saver.doctorkaminkb.R;
import com.calvetec.saver.doctorkaminkb.data.BS_SharedPreference;
import com.calvetec.saver.doctorkaminkb.data.Battery_Details;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;
import com.google.gson.Gson;

public class Battery_Details_Fragment extends Fragment implements View.OnClickListener {
    private Context context;
    private TextView txtstandby, txtphone, txtNetwork, txtMusic, txtVideo;
    private TextView txthealth, txtcrntbattery, txttemperature, txtvoltage, txttechonlogy, txtstatus, txtplugged;
    private ImageView imgstatus;
    private ConnectivityManager connMgr_setting_business;
    private BS_SharedPreference bs_sharedPreference;
    private String str_language;
    private Gson gson;
    private int level = 0;
    private int scale, temperature, status, plugged, voltage, health, icon_small;
    private String technology;
    private boolean present;
    private int intLevel;
    private String strbattery_details;
    private Battery_Details get_battery_details;
    /**
     * Runs on the main thread for each battery-changed broadcast and writes straight into the
     * views bound in onCreateView, so it must not be registered before those fields are set.
     */
    private BroadcastReceiver mBatdetailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each integer extra falls back to 0 when absent, so a missing reading shows up as 0
            // rather than failing.
            health = intent.getIntExtra("health", 0);
            Log.e("health", health + "");

            icon_small = intent.getIntExtra("icon-small", 0);

            Log.e("icon_small", icon_small + "");
            plugged = intent.getIntExtra("plugged", 0);

            Log.e("plugged", plugged + "");


            present = intent.getExtras().getBoolean("present");

            Log.e("present", present + "");
            technology = intent.getExtras().getString("technology");
            Log.e("technology", technology + "");


            temperature = intent.getIntExtra("temperature", 0);

            Log.e("temperature", temperature + "");


            voltage = intent.getIntExtra("voltage", 0);

            Log.e("voltage", voltage + "");

            level = intent.getIntExtra("level", 0);

            Log.e("level", level + "");

            status = intent.getIntExtra("status", 0);

            Log.e("status", status + "");

            scale = intent.getIntExtra("scale", 0);

            Log.e("scale", scale + "");

            // The readings go into the shared static object, and the rest of this method reads
            // them back from there rather than from the fields just set.
            ConstantData.btInfo_Data.setHealth(health);
            ConstantData.btInfo_Data.setLevel(level);
            ConstantData.btInfo_Data.setPlugged(plugged);
            ConstantData.btInfo_Data.setScale(scale);
            ConstantData.btInfo_Data.setStatus(status);
            ConstantData.btInfo_Data.setTechnology(technology);
            ConstantData.btInfo_Data.setTemperature(temperature);
            ConstantData.btInfo_Data.setVoltage(voltage);

            // Requires that talktime, internet, music and video are also set and hold plain
            // integers whenever standbytime is non-null, since Integer.parseInt throws on null or
            // non-numeric text.
            if (ConstantData.standbytime != null) {
                Log.e("ConstantData.standbytime", ConstantData.standbytime + "");

                intLevel = ConstantData.btInfo_Data.getLevel();
                Log.e("intLevel", intLevel + "");

                // The division by 100 treats level as a percent and truncates: standby "400" at
                // level 55 gives 400*55/100 = 220 h, and "10" at level 55 gives 550/100 = 5 h.
                int standbydisplay = Integer.parseInt(ConstantData.standbytime) * intLevel / 100;
                txtstandby.setText(standbydisplay + " h");

                int phonedisplay = Integer.parseInt(ConstantData.talktime) * intLevel / 100;
                txtphone.setText(phonedisplay + " h");

                int Networkdisplay = Integer.parseInt(ConstantData.internet) * intLevel / 100;
                txtNetwork.setText(Networkdisplay + " h");

                int Musicdisplay = Integer.parseInt(ConstantData.music) * intLevel / 100;
                txtMusic.setText(Musicdisplay + " h");

                int Videodisplay = Integer.parseInt(ConstantData.video) * intLevel / 100;

                Log.e("Videodisplay", ConstantData.video + "");
                Log.e("intLevel", intLevel + "");


                txtVideo.setText(Videodisplay + " h");


            }

            // Saved JSON details are applied after the ConstantData values and write the same five
            // views, so when both exist the saved figures are the ones shown.
            if (strbattery_details != null && !strbattery_details.equalsIgnoreCase("")) {
                get_battery_details = gson.fromJson(strbattery_details, Battery_Details.class);

                intLevel = ConstantData.btInfo_Data.getLevel();
                Log.e("intLevel", intLevel + "");

                int standbydisplay = Integer.parseInt(get_battery_details.getStandbytime()) * intLevel / 100;
                txtstandby.setText(standbydisplay + " h");

                int phonedisplay = Integer.parseInt(get_battery_details.getTalktime()) * intLevel / 100;
                txtphone.setText(phonedisplay + " h");

                int Networkdisplay = Integer.parseInt(get_battery_details.getInternet()) * intLevel / 100;
                txtNetwork.setText(Networkdisplay + " h");

                int Musicdisplay = Integer.parseInt(get_battery_details.getMusic()) * intLevel / 100;
                txtMusic.setText(Musicdisplay + " h");

                int Videodisplay = Integer.parseInt(get_battery_details.getVideo()) * intLevel / 100;
                Log.e("Videodisplay", ConstantData.video + "");
                Log.e("intLevel", intLevel + "");

                txtVideo.setText(Videodisplay + " h");


            }
            // The status tables are keyed by the decimal string of the integer code, so the code
            // is turned into a String before lookup.
            int inthealth = ConstantData.btInfo_Data.getHealth();
            String strhealth = ConstantData.bat_health_hashTable.get(inthealth + "");

            int Temperature = ConstantData.btInfo_Data.getTemperature();

            // the reported temperature is in tenths of a degree Celsius
            float fltTemperature = (float) Temperature / 10;


            // Example: a raw reading of 312 becomes 31.2 and is shown as "31.2℃".
            String strTemperature = fltTemperature + "\u2103";
            int intvoltage = ConstantData.btInfo_Data.getVoltage();
            String strtvoltage = intvoltage + "mV";
            String strtechonlogy = ConstantData.btInfo_Data.getTechnology();
            // This local shadows the intLevel field and feeds the capacity calculation further
            // down.
            int intLevel = ConstantData.btInfo_Data.getLevel();


            int intstatus = ConstantData.btInfo_Data.getStatus();
            String strstatus = ConstantData.bat_status_hashTable.get(intstatus + "");


            // The status table must hold an entry for every reported status code, because the
            // looked-up string is dereferenced here; a match of either CHARGING or FULL shows the
            // charging icon.
            if (strstatus.equalsIgnoreCase("CHARGING") || strstatus.equalsIgnoreCase("FULL")) {
                imgstatus.setImageResource(R.mipmap.status_charge_icon);
            } else {
                imgstatus.setImageResource(R.mipmap.status_uncharge_icon);
            }

            int intplugged = ConstantData.btInfo_Data.getPlugged();
            String strplugged = ConstantData.bat_plugged_hashTable.get(intplugged + "");

            // The placeholder stays only when neither ConstantData.batterymAH nor saved details
            // supply a capacity.
            txtcrntbattery.setText("Unknown mAH");
            if (ConstantData.batterymAH != null) {

                // Current charge is the full capacity scaled by level, truncated: "3000" at level
                // 55 gives 3000*55/100 = 1650 mAH.
                int calulatemAH = Integer.parseInt(ConstantData.batterymAH) * intLevel / 100;
                txtcrntbattery.setText(calulatemAH + "mAH");
            }


            // The saved JSON is parsed again, and its capacity overrides the ConstantData figure
            // set just above; its batterymAH must be a numeric string.
            if (strbattery_details != null && !strbattery_details.equalsIgnoreCase("")) {
                get_battery_details = gson.fromJson(strbattery_details, Battery_Details.class);

                int calulatemAH = Integer.parseInt(get_battery_details.getBatterymAH()) * intLevel / 100;
                txtcrntbattery.setText(calulatemAH + "mAH");
            }

            txthealth.setText(strhealth);

            txttemperature.setText(strTemperature);

            txtvoltage.setText(strtvoltage);

            txttechonlogy.setText(strtechonlogy);
            txtstatus.setText(strstatus);
            txtplugged.setText(strplugged);
        }
    };

    /**
     * The host must be a MainActivity, or the cast throws ClassCastException while the fragment
     * attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    private MainActivity mainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        connMgr_setting_business = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        bs_sharedPreference = BS_SharedPreference.getInstance(getActivity());
        str_language = BS_SharedPreference.getString("language");
        // The saved details string is read only here, so details saved later appear only after the
        // fragment is created again.
        strbattery_details = BS_SharedPreference.getString("battery_details");
        gson = new Gson();
        try {
            // Analytics failures are only logged, so they cannot stop the fragment from being
            // created.
            ConstantData.set_firebase_analitics(getActivity(), "Details Screen", "");

        } catch (Exception e) {
            Log.e("AnalyticsView", e.toString());
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_battery_details, container, false);


        txtstandby = (TextView) rootView.findViewById(R.id.txtstandby);
        txtphone = (TextView) rootView.findViewById(R.id.txtphone);
        txtNetwork = (TextView) rootView.findViewById(R.id.txtNetwork);
        txtMusic = (TextView) rootView.findViewById(R.id.txtMusic);
        txtVideo = (TextView) rootView.findViewById(R.id.txtVideo);

        txthealth = (TextView) rootView.findViewById(R.id.txthealth);
        txtcrntbattery = (TextView) rootView.findViewById(R.id.txtcrntbattery);
        txttemperature = (TextView) rootView.findViewById(R.id.txttemperature);
        txtvoltage = (TextView) rootView.findViewById(R.id.txtvoltage);
        txttechonlogy = (TextView) rootView.findViewById(R.id.txttechonlogy);
        txtstatus = (TextView) rootView.findViewById(R.id.txtstatus);
        txtplugged = (TextView) rootView.findViewById(R.id.txtplugged);
        imgstatus = (ImageView) rootView.findViewById(R.id.imgstatus);


        // Unregistering first keeps a repeated onCreateView from leaving two registrations; when
        // nothing is registered yet, the IllegalArgumentException is caught and logged.
        try {
            if (mBatdetailsReceiver != null) {
                getActivity().unregisterReceiver(mBatdetailsReceiver);
            }
        } catch (Exception e) {
            Log.e("unregisterReceiver mBatdetailsReceiver", e.toString());
        }
        try {
            // Battery-changed is a sticky broadcast, so registering delivers the current state at
            // once and the screen fills without waiting for the next change.
            getActivity().registerReceiver(mBatdetailsReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            Log.e("registerReceiver mBatdetailsReceiver", e.toString());
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_optimize) {
        }
    }

    /**
     * Unregistering here matches registration in onCreateView, so broadcasts stop reaching views
     * that no longer exist; a failure, such as no active registration, is only logged.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mBatdetailsReceiver != null) {
                getActivity().unregisterReceiver(mBatdetailsReceiver);
            }
        } catch (Exception e) {
            Log.e("batteryInfoReceiver unregisterReceiver Exception", e.toString());

        }
    }
}
