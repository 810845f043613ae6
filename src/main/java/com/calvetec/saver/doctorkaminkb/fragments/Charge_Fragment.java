/*
 * Shows the battery percentage and a three-stage charging display (fast, continuous, trickle),
 * driven by ACTION_BATTERY_CHANGED broadcasts. onCreateView binds the views, tints the wave views,
 * resets them through view_clear and registers mBatchargeReceiver; onDestroyView unregisters it.
 * Each broadcast copies its extras into the shared ConstantData.btInfo_Data holder. It then posts
 * baterrylevel, which reads level, scale and plug source back from that holder to pick the stage
 * shown. plug_flag carries over between broadcasts, so the stage waves are force-redrawn at zero
 * only once after charging stops.
 */
package com.calvetec.saver.doctorkaminkb.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fanrunqi.waveprogress.WaveProgressView;

import com.calvetec.saver.doctorkaminkb.MainActivity;
import com.calvetec.saver.doctorkaminkb.R;
import com.calvetec.saver.doctorkaminkb.data.BS_SharedPreference;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;

public class Charge_Fragment extends Fragment implements View.OnClickListener {

    private ConnectivityManager connMgr_setting_business;
    private Animation fade_in_fade_out;
    private BS_SharedPreference bs_sharedPreference;

    private Context context;
    private MainActivity mainActivity;
    private LinearLayout ll_Continuous_Charge_completed, ll_Fast_Charge_completed;
    private TextView lbl_Fast_Charge, txtfastcharge, lbl_Continuous_Charge, txtfullcharge, lbl_Trickle_Charge, txttricklecharge, txtimgchargeicon, txtbattery_text;
    private ImageView imgchargeicon;
    private WaveProgressView img_battery_fill;
    private WaveProgressView imgfastcharge;
    private WaveProgressView imgfullcharge;
    private WaveProgressView imgtricklecharge;
    private String str_language, strWaveColor;
    /**
     * Raw EXTRA_LEVEL and EXTRA_SCALE from the latest broadcast; the percent is derived from them
     * as level * 100 / scale.
     */
    private int level = 0, scale;
    /**
     * Last computed percent; the stage branches in baterrylevel read it, so it keeps its old value
     * when a new level or scale is zero.
     */
    private int currentPercent = 0;
    /**
     * Set when a charging broadcast fills the stage waves; the first not-charging update clears it
     * after zeroing and redrawing them.
     */
    private boolean plug_flag = false;
    // Battery State
    private int health, icon_small, plugged, status, temperature, voltage;
    private String technology;
    private boolean present;

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than MainActivity.
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        connMgr_setting_business = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        bs_sharedPreference = BS_SharedPreference.getInstance(getActivity());
        str_language = bs_sharedPreference.getString("language");

        // Analytics failures are caught and logged so they cannot stop the fragment from being
        // created.
        try {
            ConstantData.set_firebase_analitics(getActivity(), "Charge Screen", "");
        } catch (Exception e) {
            Log.e("AnalyticsView", e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_charge, container, false);

        // Masks off the alpha byte and formats the rest as six uppercase hex digits, because
        // setWaveColor takes a "#RRGGBB" string; for example 0xFF336699 becomes "#336699", and any
        // transparency in the resource is lost.
        strWaveColor = String.format("#%06X", (0xFFFFFF & getActivity().getResources().getColor(R.color.image_fill_color)));

        ll_Continuous_Charge_completed = (LinearLayout) rootView.findViewById(R.id.ll_Continuous_Charge_completed);
        ll_Fast_Charge_completed = (LinearLayout) rootView.findViewById(R.id.ll_Fast_Charge_completed);

        lbl_Continuous_Charge = (TextView) rootView.findViewById(R.id.lbl_Continuous_Charge);
        lbl_Fast_Charge = (TextView) rootView.findViewById(R.id.lbl_Fast_Charge);
        lbl_Trickle_Charge = (TextView) rootView.findViewById(R.id.lbl_Trickle_Charge);


        txtfastcharge = (TextView) rootView.findViewById(R.id.txtfastcharge);
        txtfullcharge = (TextView) rootView.findViewById(R.id.txtfullcharge);
        txttricklecharge = (TextView) rootView.findViewById(R.id.txttricklecharge);
        txtimgchargeicon = (TextView) rootView.findViewById(R.id.txtimgchargeicon);

        imgchargeicon = (ImageView) rootView.findViewById(R.id.imgchargeicon);


        txtbattery_text = (TextView) rootView.findViewById(R.id.txtbattery_text);
        img_battery_fill = (WaveProgressView) rootView.findViewById(R.id.img_battery_fill);
        imgfastcharge = (WaveProgressView) rootView.findViewById(R.id.imgfastcharge);
        imgfullcharge = (WaveProgressView) rootView.findViewById(R.id.imgfullcharge);
        imgtricklecharge = (WaveProgressView) rootView.findViewById(R.id.imgtricklecharge);

        img_battery_fill.setWaveColor(strWaveColor);
        imgfastcharge.setWaveColor(strWaveColor);
        imgfullcharge.setWaveColor(strWaveColor);
        imgtricklecharge.setWaveColor(strWaveColor);

        // Only the main battery wave is clickable; onClick checks for this id.
        img_battery_fill.setOnClickListener(this);

        // Puts the stage rows in their neutral colors with empty waves before the first broadcast
        // arrives.
        view_clear();

        // Unregisters first so a recreated view does not leave a second registration;
        // unregistering a receiver that is not registered throws, and that exception is only
        // logged.
        try {
            if (mBatchargeReceiver != null)
                getActivity().unregisterReceiver(mBatchargeReceiver);
        } catch (Exception e) {
            Log.e("batteryInfoReceiver unregisterReceiver Exception", e.toString());
        }
        try {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // battery state at once and the screen fills without waiting for a change.
            getActivity().registerReceiver(mBatchargeReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            Log.e("registerReceiver All Receiver Exception", e.toString());
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_battery_fill) {
            try {
                // Any exception from building or starting the intent, such as no activity handling
                // it, is logged instead of crashing the tap.
                Intent intent_data = ConstantData.call_power_usage_summery(getActivity());
                startActivity(intent_data);
            } catch (Exception e) {
                Log.e("call_power_usage_summery Exception", "" + e.toString());
            }
        }
    }

    /**
     * Resets both "completed" rows to the main background, all stage labels and status texts to
     * white, and all three stage waves to 0. It runs at view creation and on every not-charging
     * update.
     */
    private void view_clear() {

        ll_Continuous_Charge_completed.setBackgroundColor(getResources().getColor(R.color.backgroundmaincolor));
        ll_Fast_Charge_completed.setBackgroundColor(getResources().getColor(R.color.backgroundmaincolor));

        lbl_Fast_Charge.setTextColor(getResources().getColor(R.color.textwhitecolor));
        txtfastcharge.setTextColor(getResources().getColor(R.color.textwhitecolor));

        lbl_Continuous_Charge.setTextColor(getResources().getColor(R.color.textwhitecolor));
        txtfullcharge.setTextColor(getResources().getColor(R.color.textwhitecolor));

        lbl_Trickle_Charge.setTextColor(getResources().getColor(R.color.textwhitecolor));
        txttricklecharge.setTextColor(getResources().getColor(R.color.textwhitecolor));

        imgfastcharge.setCurrent(0, "");
        imgfullcharge.setCurrent(0, "");
        imgtricklecharge.setCurrent(0, "");

    }// End of view_clear method


    /**
     * Runs on each battery change: it stores the extras in this fragment's fields and in
     * ConstantData.btInfo_Data, then hands drawing to baterrylevel.
     */
    private BroadcastReceiver mBatchargeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                health = intent.getIntExtra("health", 0);
                icon_small = intent.getIntExtra("icon-small", 0);
                plugged = intent.getIntExtra("plugged", 0);
                // getExtras() is read directly here; if it is null, the exception is caught below
                // and the holder keeps its earlier values.
                present = intent.getExtras().getBoolean("present");
                technology = intent.getExtras().getString("technology");
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                // Integer division, so level 57 with scale 100 gives 57. A scale of 0 throws
                // ArithmeticException, which the catch absorbs, so the holder setters below are
                // skipped for that broadcast.
                currentPercent = level * 100 / scale;


                ConstantData.btInfo_Data.setHealth(health);
                ConstantData.btInfo_Data.setLevel(level);
                ConstantData.btInfo_Data.setPlugged(plugged);
                ConstantData.btInfo_Data.setScale(scale);
                ConstantData.btInfo_Data.setStatus(status);
                ConstantData.btInfo_Data.setTechnology(technology);
                ConstantData.btInfo_Data.setTemperature(temperature);
                ConstantData.btInfo_Data.setVoltage(voltage);

            } catch (Exception e) {
                Log.e("mBatchargeReceiver", "" + e.toString());
            }
            // This runs even when extraction failed, so baterrylevel draws from whatever values
            // the shared holder last received.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    baterrylevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
                }
            });
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView so no broadcasts reach views that have been
        // destroyed.
        try {
            if (mBatchargeReceiver != null)
                getActivity().unregisterReceiver(mBatchargeReceiver);
        } catch (Exception e) {
            Log.e("batteryInfoReceiver unregisterReceiver Exception", e.toString());
        }
    }//end of onDestroyView method

    /**
     * level and batteryScale come from the shared holder, not from this fragment's fields; the
     * plug source is also read from the holder.
     */
    private void baterrylevel(int level, int batteryScale) {
        Log.e("charge level", level + "");
        Log.e("charge scale2", batteryScale + "");
               /* level -(current battery level)
                batteryScale -(maximum battery level)*/

        if (level != 0 && batteryScale != 0) {
            // Skipped when either value is 0, so the text and main wave keep the previous reading;
            // for example level 4 with scale 5 gives 80 and shows "80%".
            currentPercent = (level * 100) / batteryScale;
            txtbattery_text.setText(currentPercent + "%");
            img_battery_fill.setCurrent(currentPercent, "");
        }

        // If the shared holder or the plug-name table is missing, the outer else runs and the
        // screen is drawn as not charging.
        if (ConstantData.btInfo_Data != null && ConstantData.bat_plugged_hashTable != null) {

            // Plugged 0 means running on battery; any value except 0 and 3 counts as charging
            // here.
            if (ConstantData.btInfo_Data.getPlugged() != 0 && ConstantData.btInfo_Data.getPlugged() != 3) {// 1=ac ,2=usb, 4=wireless
                plug_flag = true;
                txtimgchargeicon.setVisibility(View.VISIBLE);
                imgchargeicon.setVisibility(View.VISIBLE);

                int intplugged = ConstantData.btInfo_Data.getPlugged();
                // The table is keyed by the plug code as a decimal string, such as "2". A name
                // matching none of the three icons keeps whatever image the icon view last had.
                String strplugged = ConstantData.bat_plugged_hashTable.get("" + intplugged);
                txtimgchargeicon.setText(strplugged);
                if (strplugged.equalsIgnoreCase("AC"))
                    imgchargeicon.setImageResource(R.mipmap.plug);
                else if (strplugged.equalsIgnoreCase("USB"))
                    imgchargeicon.setImageResource(R.mipmap.usb_32);
                else if (strplugged.equalsIgnoreCase("Wireless"))
                    imgchargeicon.setImageResource(R.mipmap.wifi36);


                // The fade animation is reloaded and restarted on every charging broadcast.
                fade_in_fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_fade_out);
                imgchargeicon.startAnimation(fade_in_fade_out);

                // Picks the stage from the percent: up to 80 is fast charging, 81 to 99 is
                // continuous, 100 is trickle. For example 80 stays in fast and 81 moves to
                // continuous. Active and finished stages fill their wave to 95, pending ones to 0.
                if (currentPercent <= 80) {
                    txtfastcharge.setText(getString(R.string.Ongoing));
                    txtfullcharge.setText(getString(R.string.Waiting));
                    txttricklecharge.setText(getString(R.string.Waiting));
                    ll_Continuous_Charge_completed.setBackgroundColor(getResources().getColor(R.color.backgroundmaincolor));
                    ll_Fast_Charge_completed.setBackgroundColor(getResources().getColor(R.color.backgroundmaincolor));
                    imgfastcharge.setCurrent(95, "");
                    imgfullcharge.setCurrent(0, "");
                    imgtricklecharge.setCurrent(0, "");

                    lbl_Fast_Charge.setTextColor(getResources().getColor(R.color.textwhitecolor));
                    txtfastcharge.setTextColor(getResources().getColor(R.color.textwhitecolor));
                    lbl_Continuous_Charge.setTextColor(getResources().getColor(R.color.textwhite_details_color));
                    txtfullcharge.setTextColor(getResources().getColor(R.color.textwhite_details_color));
                    lbl_Trickle_Charge.setTextColor(getResources().getColor(R.color.textwhite_details_color));
                    txttricklecharge.setTextColor(getResources().getColor(R.color.textwhite_details_color));

                } else if (currentPercent < 100) {
                    // Fast stage is shown as finished with its row highlighted; continuous is
                    // ongoing and trickle is still pending with dimmed text.
                    ll_Fast_Charge_completed.setBackgroundColor(getResources().getColor(R.color.charge_circle_color));
                    ll_Continuous_Charge_completed.setBackgroundColor(getResources().getColor(R.color.backgroundmaincolor));
                    txtfastcharge.setText(getString(R.string.Finished));
                    txtfullcharge.setText(getString(R.string.Ongoing));
                    txttricklecharge.setText(getString(R.string.Waiting));

                    lbl_Fast_Charge.setTextColor(getResources().getColor(R.color.textwhitecolor));
                    txtfastcharge.setTextColor(getResources().getColor(R.color.textwhitecolor));
                    lbl_Continuous_Charge.setTextColor(getResources().getColor(R.color.textwhitecolor));
                    txtfullcharge.setTextColor(getResources().getColor(R.color.textwhitecolor));
                    lbl_Trickle_Charge.setTextColor(getResources().getColor(R.color.textwhite_details_color));
                    txttricklecharge.setTextColor(getResources().getColor(R.color.textwhite_details_color));

                    imgfastcharge.setCurrent(95, "");
                    imgfullcharge.setCurrent(95, "");
                    imgtricklecharge.setCurrent(0, "");

                } else {
                    // Percent is 100 or more: both earlier stages are finished and highlighted,
                    // trickle is ongoing, and every wave is filled.
                    txtfastcharge.setText(getString(R.string.Finished));
                    txtfullcharge.setText(getString(R.string.Finished));
                    txttricklecharge.setText(getString(R.string.Ongoing));

                    imgfastcharge.setCurrent(95, "");
                    imgfullcharge.setCurrent(95, "");
                    imgtricklecharge.setCurrent(95, "");

                    lbl_Fast_Charge.setTextColor(getResources().getColor(R.color.textwhitecolor));
                    txtfastcharge.setTextColor(getResources().getColor(R.color.textwhitecolor));
                    lbl_Continuous_Charge.setTextColor(getResources().getColor(R.color.textwhitecolor));
                    txtfullcharge.setTextColor(getResources().getColor(R.color.textwhitecolor));
                    lbl_Trickle_Charge.setTextColor(getResources().getColor(R.color.textwhitecolor));
                    txttricklecharge.setTextColor(getResources().getColor(R.color.textwhitecolor));


                    ll_Continuous_Charge_completed.setBackgroundColor(getResources().getColor(R.color.charge_circle_color));
                    ll_Fast_Charge_completed.setBackgroundColor(getResources().getColor(R.color.charge_circle_color));
                }
            } else {

                //Not charging: normal battery state
                view_clear();

                // view_clear has already reset colors and waves; this sets all three statuses back
                // to Waiting.
                txtfastcharge.setText(getString(R.string.Waiting));
                txtfullcharge.setText(getString(R.string.Waiting));
                txttricklecharge.setText(getString(R.string.Waiting));

                // Stops the fade on the plug icon, which was restarted on every charging update.
                imgchargeicon.clearAnimation();

                txtimgchargeicon.setVisibility(View.GONE);
                imgchargeicon.setVisibility(View.GONE);
                ll_Continuous_Charge_completed.setBackgroundColor(getResources().getColor(R.color.backgroundmaincolor));
                ll_Fast_Charge_completed.setBackgroundColor(getResources().getColor(R.color.backgroundmaincolor));
                try {
                    // The forced layout and redraw of the stage waves happen only on the first
                    // not-charging update after charging; later ones skip them because plug_flag
                    // is false.
                    if (plug_flag == true) {
                        imgfastcharge.setCurrent(0, " ");
                        imgfastcharge.requestLayout();
                        imgfastcharge.invalidate();

                        imgfullcharge.setCurrent(0, "");
                        imgfullcharge.requestLayout();
                        imgfullcharge.invalidate();

                        imgtricklecharge.setCurrent(0, "");
                        imgtricklecharge.requestLayout();
                        imgtricklecharge.invalidate();
                        plug_flag = false;
                    }
                } catch (Exception e) {

                }
            }// End of Else Condition
        } else {

            // set it 0 value in charging screen
            try {
                // Same one-time wave reset as the not-charging branch, used when the shared holder
                // or the plug-name table is null.
                if (plug_flag == true) {
                    imgfastcharge.setCurrent(0, " ");
                    imgfastcharge.requestLayout();
                    imgfastcharge.invalidate();

                    imgfullcharge.setCurrent(0, "");
                    imgfullcharge.requestLayout();
                    imgfullcharge.invalidate();

                    imgtricklecharge.setCurrent(0, "");
                    imgtricklecharge.requestLayout();
                    imgtricklecharge.invalidate();
                    plug_flag = false;
                }
            } catch (Exception e) {

            }

            ll_Continuous_Charge_completed.setBackgroundColor(getResources().getColor(R.color.backgroundmaincolor));
            ll_Fast_Charge_completed.setBackgroundColor(getResources().getColor(R.color.backgroundmaincolor));
            txtimgchargeicon.setVisibility(View.GONE);
            imgchargeicon.setVisibility(View.GONE);
            // Runs after the plug_flag reset, so colors and waves end at neutral whichever way
            // this branch was entered.
            view_clear();

        }
    }// End of Baterry level Method
}
