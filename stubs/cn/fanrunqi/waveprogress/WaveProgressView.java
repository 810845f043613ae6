/*
 * Stand-in for the WaveProgressView library, which no registry here serves: a circle filled with
 * water to the current percent, in the colour given as a "#RRGGBB" string, with a text in the middle.
 */
package cn.fanrunqi.waveprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveProgressView extends View {

    private int current;
    private String text = "";
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG), textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setWaveColor(String color) {
        wavePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setCurrent(int current, String text) {
        this.current = current;
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), height = getHeight(), radius = Math.min(width, height) / 2;
        Path circle = new Path();
        circle.addCircle(width / 2, height / 2, radius, Path.Direction.CW);
        int color = wavePaint.getColor();
        wavePaint.setAlpha(60);
        canvas.drawPath(circle, wavePaint);
        wavePaint.setColor(color);
        canvas.save();
        canvas.clipPath(circle);
        // Here current is always read as out of 100, while the library also takes a maximum
        // through setMaxProgress.
        float top = height - height * current / 100f, amplitude = height * 0.04f;
        Path water = new Path();
        water.moveTo(0, height);
        for (float x = 0; x <= width; x += 4) {
            water.lineTo(x, top + amplitude * (float) Math.sin(2 * Math.PI * x / width));
        }
        water.lineTo(width, height);
        water.close();
        canvas.drawPath(water, wavePaint);
        canvas.restore();
        textPaint.setTextSize(radius / 2);
        canvas.drawText(text, width / 2, height / 2 + radius / 6, textPaint);
    }
}
