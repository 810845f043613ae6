/*
 * Sleep mode screen: fills the shared layout with the mode's description and, on apply, runs
 * ConstantData.sleep_mode with the stored screen size class.
 */
package com.calvetec.saver.doctorkaminkb;

import android.os.Bundle;
import android.widget.TextView;

import com.calvetec.saver.doctorkaminkb.data.ConstantData;

public class Activity_Sleep_Mode extends Activity_Mode {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_mode, R.string.Sleep_Mode);
        ((TextView) findViewById(R.id.txt_mode_details)).setText(R.string.Sleep_Mode_details);
    }

    @Override
    protected void apply_mode() {
        ConstantData.sleep_mode(this, devicesize_flag);
    }
}
