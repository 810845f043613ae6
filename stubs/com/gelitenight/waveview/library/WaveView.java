/*
 * Stand-in for the WaveView library, which no registry here serves: a circle or square of water
 * whose level is a ratio from 0 to 1, drawn as two waves (behind and front colours) inside a border.
 */
package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private ShapeType shapeType = ShapeType.CIRCLE;
    private boolean showWave;
    private float waterLevelRatio = 0.5f;
    private float waveShiftRatio;
    private int behindWaveColor = 0x28FFFFFF, frontWaveColor = 0x3CFFFFFF;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), height = getHeight(), border = borderPaint.getStrokeWidth();
        Path shape = new Path();
        if (shapeType == ShapeType.CIRCLE) {
            shape.addCircle(width / 2, height / 2, Math.min(width, height) / 2 - border, Path.Direction.CW);
        } else {
            shape.addRect(border, border, width - border, height - border, Path.Direction.CW);
        }
        if (showWave) {
            canvas.save();
            canvas.clipPath(shape);
            wavePaint.setColor(behindWaveColor);
            canvas.drawPath(wave(width, height, waveShiftRatio + 0.25f), wavePaint);
            wavePaint.setColor(frontWaveColor);
            canvas.drawPath(wave(width, height, waveShiftRatio), wavePaint);
            canvas.restore();
        }
        if (border > 0) {
            canvas.drawPath(shape, borderPaint);
        }
    }

    /* The water below a sine line at the current level, shifted by a part of one wave length. */
    private Path wave(float width, float height, float shift) {
        Path path = new Path();
        // The amplitude is fixed at 4 % of the height here, while the library takes an amplitude
        // ratio, 0.05 by default, through setAmplitudeRatio.
        float top = height * (1 - waterLevelRatio), amplitude = height * 0.04f;
        path.moveTo(0, height);
        for (float x = 0; x <= width; x += 4) {
            path.lineTo(x, top + amplitude * (float) Math.sin(2 * Math.PI * (x / width + shift)));
        }
        path.lineTo(width, height);
        path.close();
        return path;
    }
}
