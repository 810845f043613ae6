/*
 * Shows the advanced mode's four settings, loaded from the JSON saved under "adMode_data". On
 * apply, it writes the widget values back as a new Advance_Mode_data and passes them to
 * ConstantData.customize_mode. onCreate must run the base class's three-argument overload first,
 * because that sets the layout the views below are found in and reads devicesize_flag, which
 * apply_mode passes on.
 */
package com.calvetec.saver.doctorkaminkb;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvetec.saver.doctorkaminkb.data.Advance_Mode_data;
import com.calvetec.saver.doctorkaminkb.data.BS_SharedPreference;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;
import com.google.gson.Gson;

/**
 * Brightness percent, standby time (an index into ConstantData.values), mute and vibrate, shown
 * from the saved "adMode_data" and saved there again on apply, where Battery_Fragment reads them.
 */
public class Activity_Advance_Costomized_Mode extends Activity_Mode {

    private SeekBar seek_brightness;
    private TextView txt_brightness;
    private Spinner spn_standby;
    private CheckBox chk_mute, chk_vibrate;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_advance_mode, R.string.Advanced_Customized_Mode);

        seek_brightness = (SeekBar) findViewById(R.id.seek_brightness);
        txt_brightness = (TextView) findViewById(R.id.txt_brightness);
        spn_standby = (Spinner) findViewById(R.id.spn_standby);
        chk_mute = (CheckBox) findViewById(R.id.chk_mute);
        chk_vibrate = (CheckBox) findViewById(R.id.chk_vibrate);

        // The spinner's items are ConstantData.values, so a selected position is the standby index
        // that is saved and later passed to customize_mode.
        spn_standby.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, ConstantData.values));
        seek_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the label in step while the user drags: progress 80 shows "80%".
                txt_brightness.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        /*=========== The saved settings, else Battery_Fragment's defaults ======== */
        Advance_Mode_data advance_mode_data = new Advance_Mode_data();
        // 63 shows only when nothing is saved, because a saved JSON replaces the whole object, its
        // brightness included; the other fields keep Advance_Mode_data's own defaults.
        advance_mode_data.setBrightness(63);
        String stradMode_data = BS_SharedPreference.getString("adMode_data");
        // A missing or blank value keeps the defaults instead of being parsed.
        if (stradMode_data != null && !stradMode_data.equalsIgnoreCase("")) {
            advance_mode_data = gson.fromJson(stradMode_data, Advance_Mode_data.class);
        }
        seek_brightness.setProgress(advance_mode_data.getBrightness());
        // The text is set here as well as in the listener, because setProgress does not call
        // onProgressChanged when the bar already has that value, such as 0 on a fresh bar.
        txt_brightness.setText(advance_mode_data.getBrightness() + "%");
        spn_standby.setSelection(advance_mode_data.getStandbytime());
        chk_mute.setChecked(advance_mode_data.isMute());
        chk_vibrate.setChecked(advance_mode_data.isVibrate());
    }

    @Override
    protected void apply_mode() {
        // A fresh object rather than the loaded one, so advancemode is always true in what gets
        // saved.
        Advance_Mode_data advance_mode_data = new Advance_Mode_data();
        advance_mode_data.setAdvancemode(true);
        advance_mode_data.setBrightness(seek_brightness.getProgress());
        advance_mode_data.setStandbytime(spn_standby.getSelectedItemPosition());
        advance_mode_data.setMute(chk_mute.isChecked());
        advance_mode_data.setVibrate(chk_vibrate.isChecked());
        // Saved before the mode is applied, so the screen shows these values next time even if
        // customize_mode throws.
        BS_SharedPreference.putString("adMode_data", gson.toJson(advance_mode_data));

        ConstantData.customize_mode(this, advance_mode_data.isMute(), advance_mode_data.isVibrate(),
                advance_mode_data.getBrightness(), advance_mode_data.getStandbytime(), devicesize_flag);
    }
}
