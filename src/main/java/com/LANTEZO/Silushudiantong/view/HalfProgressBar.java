/*
 * Draws a semicircular gauge from a circle centred in the view and sized by the view's smaller
 * side. Each setter calls invalidate, so onDraw recomputes the geometry from the current size on
 * every draw.
 */
package com.LANTEZO.Silushudiantong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 半圆进度条：上半圆的灰色底弧，按 progress / maxProgress 画黄色进度弧（从左到右）
 */
public class HalfProgressBar extends View {
    private int progress = 0;
    private int maxProgress = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public HalfProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 4 dp converted to pixels by screen density; round caps extend each arc end
        // by half the stroke.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // Half the stroke is subtracted so the line stays inside the view: a 200 by 120 px view at
        // density 2 has stroke 8, so r = 60 - 4 = 56.
        float r = Math.min(getWidth(), getHeight()) / 2f - half;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setColor(Color.parseColor("#DDDDDD"));
        // Android angles run clockwise from 3 o'clock, so starting at 180 and sweeping 180 traces
        // the top half from left to right.
        canvas.drawArc(oval, 180, 180, false, paint);
        // Clamped to 0..1, and 0 when maxProgress is 0 or less, which avoids dividing by zero. For
        // example, progress 30 of 120 gives 0.25, a 45° sweep.
        float ratio = maxProgress > 0 ? Math.max(0, Math.min(1f, (float) progress / maxProgress)) : 0;
        paint.setColor(Color.parseColor("#FFCC00"));
        canvas.drawArc(oval, 180, 180 * ratio, false, paint);
    }
}
