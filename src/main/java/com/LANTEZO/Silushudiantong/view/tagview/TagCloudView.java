/*
 * Lays out the adapter's tag views at points on a unit sphere and projects them again on every
 * layout and every animation step. addTags builds the points and the children together, so
 * points[i] belongs to child i. placeTags turns each point by angle about the vertical axis, tilts
 * it, maps x and y to pixels, and maps z to size, opacity, elevation and colour. Auto scroll
 * starts only when the view is attached; setting a nonzero mode later does not start it, while
 * setting 0 stops it after the next step.
 */
package com.LANTEZO.Silushudiantong.view.tagview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * 3D 标签云：标签均匀分布在球面上，绕倾斜的竖轴转动；前面的标签更大、更清楚，颜色更接近 darkColor。
 * autoScrollMode 0 不转动，其他值匀速转动。
 */
public class TagCloudView extends ViewGroup implements Runnable {
    private TagsAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private int autoScrollMode;
    /**
     * Fraction of half the smaller side used as the sphere radius.
     */
    private float radiusPercent = 0.9f;
    private int darkColor = Color.BLACK;
    private int lightColor = Color.GRAY;
    /**
     * Unit-sphere position (x, y, z) of each tag.
     */
    private float[][] points = new float[0][];
    /**
     * Rotation in radians; it grows by 0.01 each step and is never wrapped.
     */
    private double angle;

    public interface OnTagClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    public TagCloudView(Context context) {
        super(context);
    }

    public void setAutoScrollMode(int autoScrollMode) {
        this.autoScrollMode = autoScrollMode;
    }

    public void setRadiusPercent(float radiusPercent) {
        this.radiusPercent = radiusPercent;
        requestLayout();
    }

    public void setDarkColor(int darkColor) {
        this.darkColor = darkColor;
        // Recolours at once without a new layout; with no children the loop does nothing.
        placeTags();
    }

    public void setLightColor(int lightColor) {
        this.lightColor = lightColor;
        placeTags();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagsAdapter adapter) {
        this.adapter = adapter;
        // The adapter holds this view through onDataSetChange; attaching it to another cloud
        // replaces that link.
        adapter.onDataSetChange = new Runnable() {
            @Override
            public void run() {
                addTags();
            }
        };
        addTags();
    }

    private void addTags() {
        removeAllViews();
        // A count of zero leaves no points and no children.
        int count = adapter.getCount();
        points = new float[count][];
        for (int i = 0; i < count; i++) {
            // Fibonacci sphere: even spacing for any count
            float y = count == 1 ? 0 : 1 - 2f * i / (count - 1);
            // Radius of the horizontal circle at height y. With 5 tags, y runs 1, 0.5, 0, -0.5,
            // -1, and the first and last sit at the poles with r = 0.
            float r = (float) Math.sqrt(1 - y * y);
            // 2.39996 radians, about 137.5 degrees, is the golden angle, so consecutive tags never
            // line up.
            double theta = i * 2.39996;
            points[i] = new float[]{(float) Math.cos(theta) * r, y, (float) Math.sin(theta) * r};
            // Copied into a final local so that each click listener reports its own index.
            final int position = i;
            View child = adapter.getView(getContext(), i, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onItemClick(TagCloudView.this, view, position);
                    }
                }
            });
            addView(child);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified height gives a square of the width. Otherwise any non-exact side makes
        // both sides the smaller one, so AT_MOST 1080x1920 gives 1080x1080.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        } else if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
                || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            width = height = Math.min(width, height);
        }
        // Children are measured without limits, so each tag keeps its natural size, which
        // placeTags reads.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeTags();
    }

    /**
     * Projects every tag at the current angle: position, size, opacity, drawing order and colour.
     */
    private void placeTags() {
        // A width of 1080 at 0.9 gives a radius of 486 pixels.
        float radius = Math.min(getWidth(), getHeight()) / 2f * radiusPercent;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        double cos = Math.cos(angle), sin = Math.sin(angle), tilt = 0.35;
        for (int i = 0; i < getChildCount(); i++) {
            float[] p = points[i];
            // Rotation about the vertical axis, then a tilt of 0.35 rad about the horizontal one.
            // The point (0,0,1) at angle 0 gives y = -0.343, z = 0.939 and depth 0.97.
            double x = p[0] * cos - p[2] * sin;
            double z = p[0] * sin + p[2] * cos;
            double y = p[1] * Math.cos(tilt) - z * Math.sin(tilt);
            z = p[1] * Math.sin(tilt) + z * Math.cos(tilt);
            // Maps z from -1..1 to 0..1, so the scale runs 0.6 to 1 and the opacity 0.3 to 1.
            float depth = (float) (z + 1) / 2;
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int left = (int) (cx + x * radius - w / 2f), top = (int) (cy + y * radius - h / 2f);
            child.layout(left, top, left + w, top + h);
            child.setScaleX(0.6f + 0.4f * depth);
            child.setScaleY(0.6f + 0.4f * depth);
            child.setAlpha(0.3f + 0.7f * depth);
            // Nearer tags get a higher elevation, so they draw above farther ones.
            child.setTranslationZ(depth);
            adapter.onThemeColorChanged(child, mix(lightColor, darkColor, depth));
        }
    }

    /**
     * Linear blend per channel, truncated to int: for GRAY to BLACK at 0.5, red is 136 + (0 - 136)
     * * 0.5 = 68.
     */
    private static int mix(int from, int to, float f) {
        return Color.argb(
                (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    /**
     * One animation step of the auto scroll.
     */
    @Override
    public void run() {
        // At 0.01 rad every 16 ms, one full turn takes about 628 steps, roughly 10 seconds.
        angle += 0.01;
        placeTags();
        if (autoScrollMode != 0) {
            postDelayed(this, 16);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollMode != 0) {
            // Detaching removes the pending step, so detaching and attaching again never runs two
            // loops.
            postDelayed(this, 16);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
