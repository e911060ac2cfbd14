/*
 * Draws three phase-shifted sine curves across the view, each fading toward the edges under a
 * half-sine envelope. While running, a Runnable advances phase and redraws about every 16 ms.
 * stopAnim and onPause remove it, and onResume posts it again only when running is still set. When
 * not running the amplitude is zero, so all three curves lie flat across the middle.
 */
package com.LANTEZO.Silushudiantong.view.waveline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音波形：startAnim 后三条正弦线随时间移动，stopAnim 后变为直线
 */
public class WaveLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean running;
    private float phase;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // 0.2 rad per frame moves each wave by one full cycle in about 31 frames.
            phase += 0.2f;
            invalidate();
            if (running) {
                postDelayed(this, 16);
            }
        }
    };

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startAnim() {
        running = true;
        // Removing first keeps a repeated startAnim from running two frame loops.
        removeCallbacks(frame);
        post(frame);
    }

    public void stopAnim() {
        running = false;
        removeCallbacks(frame);
        invalidate();
    }

    /**
     * onPause leaves running set, which is how onResume knows to restart.
     */
    public void onResume() {
        if (running) {
            removeCallbacks(frame);
            post(frame);
        }
    }

    public void onPause() {
        removeCallbacks(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float mid = getHeight() / 2f;
        // 80% of half the height: a 100-pixel view swings 40 pixels each way.
        float amplitude = running ? mid * 0.8f : 0;
        for (int line = 0; line < 3; line++) {
            path.reset();
            // Samples every 4 pixels; 3π across the width gives one and a half waves.
            for (int x = 0; x <= w; x += 4) {
                double envelope = Math.sin(Math.PI * x / w);
                double y = mid + amplitude * (1 - line * 0.3) * envelope
                        * Math.sin(3 * Math.PI * x / w + phase + line);
                if (x == 0) {
                    path.moveTo(x, (float) y);
                } else {
                    path.lineTo(x, (float) y);
                }
            }
            // Alphas 255, 175 and 95 replace the alpha of the colour given to setLineColor.
            paint.setAlpha(255 - line * 80);
            canvas.drawPath(path, paint);
        }
    }
}
