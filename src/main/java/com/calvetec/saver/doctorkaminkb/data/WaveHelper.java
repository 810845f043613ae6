/*
 * Drives the sideways motion of a WaveView: start shows the waves and runs an endless animation of
 * waveShiftRatio, and cancel stops it. The water level is left to the caller.
 */
package com.calvetec.saver.doctorkaminkb.data;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

/**
 * Moves a WaveView's waves sideways while started; the water level stays what the screen sets.
 */
public class WaveHelper {

    private WaveView mWaveView;
    private ObjectAnimator waveShiftAnim;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
        // Animates through WaveView's waveShiftRatio property, one full shift from 0 to 1 each
        // second at even speed, repeating until cancel.
        waveShiftAnim = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
    }

    public void start() {
        mWaveView.setShowWave(true);
        waveShiftAnim.start();
    }

    public void cancel() {
        waveShiftAnim.cancel();
    }
}
