/*
 * Text view that loads the Baumans-Regular.ttf font from the app's assets in each of its three
 * constructors and applies it. If the font can't be loaded, it keeps the default typeface and only
 * logs an error.
 */
package com.calvetec.saver.doctorkaminkb.CustomComponents;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

public class TextView_Baumans_Regular extends AppCompatTextView {


    public TextView_Baumans_Regular(Context context) {
        super(context);
        setType(context);
    }

    public TextView_Baumans_Regular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public TextView_Baumans_Regular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }


    /**
     * Runs after the superclass constructor, so this typeface replaces any typeface set through
     * attributes or style.
     */
    private void setType(Context context) {

        try {

            setTypeface(Typeface.createFromAsset(context.getAssets(), "Baumans-Regular.ttf"));

        } catch (Exception e) {
            Log.e("Error setting Typeface", "Error setting Typeface to MuseoSans-300.otf");
        }

    }
}
