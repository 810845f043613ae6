/*
 * Background task that fills a BeerProgressView step by step up to a given value. Each step goes
 * to the UI thread through publishProgress and onProgressUpdate.
 */
package com.calvetec.saver.doctorkaminkb.data;

import android.content.Context;
import android.os.AsyncTask;

import uk.co.barbuzz.beerprogressview.BeerProgressView;

public class PourBeerTask extends AsyncTask<Boolean, Integer, Boolean> {

    private static final int SLEEP_TIME = 10;

    private final BeerProgressView mBeerProgressView;
    private final Context mContext;
    private int value;

    public PourBeerTask(Context ctx, BeerProgressView beerProgressView, int value) {
        this.mBeerProgressView = beerProgressView;
        this.mContext = ctx;
        this.value = value;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        // called by publishProgress from the running task
        super.onProgressUpdate(values);
        mBeerProgressView.setBeerProgress(values[0]);
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {

        // Publishes 0 through value - 1 and pauses 10 ms only once i passes 10. For value 50 that
        // is 39 pauses, about 390 ms, and the last step shown is 49.
        for (int i = 0; i < value; i++) {
            publishProgress(i);
            if (i > 10)
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                }
        }
        return true;
    }

}
