/*
 * Gives each mode screen its layout, title, up button and apply handler. A subclass's onCreate
 * calls the three-argument onCreate in place of super.onCreate. Its apply_mode runs when the apply
 * view is tapped, after which the screen closes with its result.
 */
package com.calvetec.saver.doctorkaminkb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.calvetec.saver.doctorkaminkb.data.BS_SharedPreference;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;

/**
 * Base of the three mode screens that Mode_Fragment opens. Apply runs the mode, then returns
 * RESULT_OK with the launch intent's mode name and flags 1, the result Mode_Fragment accepts; back
 * returns RESULT_CANCELED.
 */
public abstract class Activity_Mode extends AppCompatActivity {

    protected BS_SharedPreference bs_sharedPreference;
    protected int devicesize_flag;

    /**
     * The layout passed in must contain a view with the id txt_apply.
     */
    protected void onCreate(Bundle savedInstanceState, int layout, int title) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        bs_sharedPreference = BS_SharedPreference.getInstance(this);
        // Read once here; the subclasses pass this size class to the ConstantData mode calls.
        devicesize_flag = BS_SharedPreference.getInt("devicesize_flag");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(title));

        findViewById(R.id.txt_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode runs before the result is set, so the caller sees RESULT_OK only after
                // apply_mode has returned without throwing.
                apply_mode();
                Intent intent_result = new Intent();
                intent_result.putExtra(ConstantData.Mode, getIntent().getStringExtra(ConstantData.Mode));
                intent_result.setFlags(1);
                setResult(RESULT_OK, intent_result);
                finish();
            }
        });
    }

    /*=========== Applies this screen's mode through ConstantData ======== */
    protected abstract void apply_mode();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like back, which leaves the result unset and so gives RESULT_CANCELED.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
