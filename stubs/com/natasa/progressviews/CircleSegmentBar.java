// Stand-in for the progressviews library's gauge (not served by any registry): it keeps the
// progress (0 to 100) it is given and draws it as an arc.
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.natasa.progressviews.utils.ProgressStartPoint;

public class CircleSegmentBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int padding;
    private float backgroundWidth;
    private float lineWidth = 10;
    private ProgressStartPoint start = ProgressStartPoint.BOTTOM;
    private boolean gradient;
    private float progress;

    public CircleSegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setCircleViewPadding(int padding) {
        this.padding = padding;
        invalidate();
    }

    public void setWidthProgressBackground(float width) {
        backgroundWidth = width;
        invalidate();
    }

    public void setWidthProgressBarLine(float width) {
        lineWidth = width;
        invalidate();
    }

    public void setStartPositionInDegrees(ProgressStartPoint start) {
        this.start = start;
        invalidate();
    }

    public void setLinearGradientProgress(boolean gradient) {
        this.gradient = gradient;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = padding + Math.max(backgroundWidth, lineWidth) / 2;
        RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStrokeWidth(backgroundWidth);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(gradient && progress < 50 ? Color.YELLOW : Color.GREEN);
        canvas.drawArc(oval, start.degrees, progress * 3.6f, false, paint);
    }
}
