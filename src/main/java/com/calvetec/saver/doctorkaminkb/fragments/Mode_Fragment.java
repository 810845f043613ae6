/*
 * Lists three power modes (super power saving, sleep, advanced customized) and marks the active
 * one with a tick image. onCreateView sets the ticks from the stored "mode" number: 1 super power
 * saving, 2 sleep, 3 advanced customized. Tapping a row starts that mode's activity for a result,
 * passing the mode name under ConstantData.Mode. onActivityResult accepts a returned mode only
 * with RESULT_OK and intent flags equal to 1. It then moves the tick and saves the matching number
 * and "modeflag", so the choice is shown again the next time the view is built.
 */
package com.calvetec.saver.doctorkaminkb.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvetec.saver.doctorkaminkb.Activity_Advance_Costomized_Mode;
import com.calvetec.saver.doctorkaminkb.Activity_Sleep_Mode;
import com.calvetec.saver.doctorkaminkb.Activity_Super_Saver_Mode;
import com.calvetec.saver.doctorkaminkb.MainActivity;
import com.calvetec.saver.doctorkaminkb.R;
import com.calvetec.saver.doctorkaminkb.data.BS_SharedPreference;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;

public class Mode_Fragment extends Fragment implements View.OnClickListener {

    private Context context;
    private MainActivity mainActivity;
    private ConnectivityManager connMgr_setting_business;
    private BS_SharedPreference bs_sharedPreference;
    private String str_language;
    private ImageView imgpowersave, imgadvance, imgsleepmode;
    private LinearLayout llSuper_Power_Saving_Mode, llSleep_Mode, llAdvanced_Customized_Mode;
    /**
     * modeprefdata holds the stored mode number using the 1, 2, 3 mapping written in
     * onActivityResult.
     */
    private int devicesize_flag, modeprefdata;


    @Override
    public void onAttach(Activity activity) {
        context = activity;
        // The cast throws ClassCastException unless the host activity is MainActivity.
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
        devicesize_flag = bs_sharedPreference.getInt("devicesize_flag");

        try {
            // Analytics errors are only logged so screen creation continues.
            ConstantData.set_firebase_analitics(getActivity(), "Mode Setting Screen", "");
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
        View rootView = inflater.inflate(R.layout.fragment_mode, container, false);
        llSuper_Power_Saving_Mode = (LinearLayout) rootView.findViewById(R.id.llSuper_Power_Saving_Mode);
        llSleep_Mode = (LinearLayout) rootView.findViewById(R.id.llSleep_Mode);
        llAdvanced_Customized_Mode = (LinearLayout) rootView.findViewById(R.id.llAdvanced_Customized_Mode);

        imgpowersave = (ImageView) rootView.findViewById(R.id.imgpowersave);
        imgadvance = (ImageView) rootView.findViewById(R.id.imgadvance);
        imgsleepmode = (ImageView) rootView.findViewById(R.id.imgsleepmode);

        //set datamode On
        modeprefdata = bs_sharedPreference.getInt("mode");
        // Any stored value other than 1, 2 or 3 matches none of these checks and leaves the ticks
        // as the layout defines them.
        if (modeprefdata == 1) {
            imgpowersave.setImageResource(R.mipmap.tick_on);
            imgadvance.setImageResource(R.mipmap.tick_off);
            imgsleepmode.setImageResource(R.mipmap.tick_off);
        }
        if (modeprefdata == 2) {
            imgpowersave.setImageResource(R.mipmap.tick_off);
            imgadvance.setImageResource(R.mipmap.tick_off);
            imgsleepmode.setImageResource(R.mipmap.tick_on);

        }
        if (modeprefdata == 3) {
            imgpowersave.setImageResource(R.mipmap.tick_off);
            imgadvance.setImageResource(R.mipmap.tick_on);
            imgsleepmode.setImageResource(R.mipmap.tick_off);

        }


        llSuper_Power_Saving_Mode.setOnClickListener(this);
        llSleep_Mode.setOnClickListener(this);
        llAdvanced_Customized_Mode.setOnClickListener(this);
        return rootView;
    }// End of onCreateView Method

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves both the ticks and the stored mode unchanged.
        if (resultCode == Activity.RESULT_OK) {
            String Mode = data.getStringExtra(ConstantData.Mode);
            Log.e("Fragment_Mode onActivityResult", "" + Mode);
            // The returned intent's flags serve as a success marker; a mode is applied only when
            // they equal 1.
            int flag = data.getFlags();
            Log.e("Fragment_Mode onActivityResult", "" + flag);

            // The mode name is matched ignoring case against each constant in turn. The number
            // saved must match the mapping read in onCreateView, or the tick will appear on the
            // wrong row when the view is rebuilt.
            if (Mode.equalsIgnoreCase(ConstantData.Mode_Super_Power_Saving_Mode) && flag == 1) {
                imgpowersave.setImageResource(R.mipmap.tick_on);
                imgadvance.setImageResource(R.mipmap.tick_off);
                imgsleepmode.setImageResource(R.mipmap.tick_off);
                bs_sharedPreference.putInt("mode", 1);//set mode1 on
                bs_sharedPreference.putBoolean("modeflag", true);
            }
            if (Mode.equalsIgnoreCase(ConstantData.Mode_Sleep_Mode) && flag == 1) {
                imgsleepmode.setImageResource(R.mipmap.tick_on);
                imgpowersave.setImageResource(R.mipmap.tick_off);
                imgadvance.setImageResource(R.mipmap.tick_off);
                bs_sharedPreference.putInt("mode", 2);//set mode2 on
                bs_sharedPreference.putBoolean("modeflag", true);
            }
            if (Mode.equalsIgnoreCase(ConstantData.Mode_Advance_Customized_Mode) && flag == 1) {
                imgadvance.setImageResource(R.mipmap.tick_on);
                imgpowersave.setImageResource(R.mipmap.tick_off);
                imgsleepmode.setImageResource(R.mipmap.tick_off);
                bs_sharedPreference.putInt("mode", 3);//set mode3 on
                bs_sharedPreference.putBoolean("modeflag", true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llSuper_Power_Saving_Mode) {
            Intent intntpowersaving = new Intent(getActivity(), Activity_Super_Saver_Mode.class);
            intntpowersaving.putExtra(ConstantData.Mode, ConstantData.Mode_Super_Power_Saving_Mode);
            // All three launches use request code 0; onActivityResult tells the modes apart by the
            // returned name extra, not by the code.
            startActivityForResult(intntpowersaving, 0);
        } else if (v.getId() == R.id.llSleep_Mode) {
            Intent intntsleppmode = new Intent(getActivity(), Activity_Sleep_Mode.class);
            intntsleppmode.putExtra(ConstantData.Mode, ConstantData.Mode_Sleep_Mode);
            startActivityForResult(intntsleppmode, 0);
        } else if (v.getId() == R.id.llAdvanced_Customized_Mode) {
            Intent intntBT_Advance_Customized_Mode = new Intent(getActivity(), Activity_Advance_Costomized_Mode.class);
            intntBT_Advance_Customized_Mode.putExtra(ConstantData.Mode, ConstantData.Mode_Advance_Customized_Mode);
            startActivityForResult(intntBT_Advance_Customized_Mode, 0);
        }
    }
}
