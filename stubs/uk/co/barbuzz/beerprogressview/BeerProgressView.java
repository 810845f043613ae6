/*
 * Stand-in for the BeerProgressView library, which no registry here serves: a glass filled with
 * beer up to progress of max, with a band of foam in the bubble colour on top.
 */
package uk.co.barbuzz.beerprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BeerProgressView extends View {

    private int max = 100;
    private int beerProgress;
    private final Paint beerPaint = new Paint(), bubblePaint = new Paint(), glassPaint = new Paint();

    public BeerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        beerPaint.setColor(0xFFEF8F00);
        bubblePaint.setColor(0xFFFFFFFF);
        glassPaint.setColor(0xFFFFFFFF);
        glassPaint.setStyle(Paint.Style.STROKE);
        glassPaint.setStrokeWidth(4);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setBeerProgress(int beerProgress) {
        this.beerProgress = beerProgress;
        invalidate();
    }

    public void setBeerColor(int beerColor) {
        beerPaint.setColor(beerColor);
        invalidate();
    }

    public void setBubbleColor(int bubbleColor) {
        bubblePaint.setColor(bubbleColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), height = getHeight();
        float top = height - height * Math.min(beerProgress, max) / Math.max(max, 1);
        if (beerProgress > 0) {
            canvas.drawRect(0, top, width, height, beerPaint);
            canvas.drawRect(0, Math.max(0, top - height / 20), width, top, bubblePaint);
        }
        canvas.drawRect(2, 2, width - 2, height - 2, glassPaint);
    }
}
