// Stand-in for the progressviews library's bar (not served by any registry): it keeps the
// progress (0 to 100) it is given and draws it as a filled bar.
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.natasa.progressviews.utils.ProgressLineOrientation;

public class LineProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ProgressLineOrientation orientation = ProgressLineOrientation.HORIZONTAL;
    private boolean gradient;
    private boolean roundEdge;
    private float progress;

    public LineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineOrientation(ProgressLineOrientation orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setLinearGradientProgress(boolean gradient) {
        this.gradient = gradient;
        invalidate();
    }

    public void setRoundEdgeProgress(boolean roundEdge) {
        this.roundEdge = roundEdge;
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
        float share = Math.max(0, Math.min(progress, 100)) / 100;
        paint.setColor(gradient && progress < 50 ? Color.YELLOW : Color.GREEN);
        float radius = roundEdge ? getHeight() / 2f : 0;
        if (orientation == ProgressLineOrientation.HORIZONTAL) {
            canvas.drawRoundRect(0, 0, getWidth() * share, getHeight(), radius, radius, paint);
        }
    }
}
