/*
 * Super power saving mode screen: fills the shared layout with that mode's description and, on
 * apply, runs ConstantData.super_Powersaving with the stored screen size class.
 */
package com.calvetec.saver.doctorkaminkb;

import android.os.Bundle;
import android.widget.TextView;

import com.calvetec.saver.doctorkaminkb.data.ConstantData;

public class Activity_Super_Saver_Mode extends Activity_Mode {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_mode, R.string.Super_Power_Saving_Mode);
        ((TextView) findViewById(R.id.txt_mode_details)).setText(R.string.Super_Power_Saving_Mode_details);
    }

    @Override
    protected void apply_mode() {
        ConstantData.super_Powersaving(this, devicesize_flag);
    }
}
