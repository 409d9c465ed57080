/*
 * Draws a filled rectangle across the background in proportion to the progress, then draws the
 * text on top of it.
 */
package com.miribex.hygx.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that fills its background from the left by its progress, 0 to 100.
 */
public class ProgressTextview extends AppCompatTextView {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public ProgressTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0x552F7CF6);
    }

    public void setProgress(float progress) {
        // Clamped to the range 0 to 100; for example, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0) {
            // At a progress of 40 on a view 200 pixels wide, the fill spans 0 to 80.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fillPaint);
        }
        // Drawn after the fill, so the text stays above it.
        super.onDraw(canvas);
    }
}
