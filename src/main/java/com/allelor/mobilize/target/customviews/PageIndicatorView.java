/*
 * Draws a row of dots, one per item, centred in the view, and shows a fractional position between
 * them. The progress value is a page index plus the scroll offset. The dots at its whole part and
 * at the next index blend in size and colour between the inactive and active look, and all other
 * dots are drawn small in the inactive colour. Each ViewPager scroll event goes to setProgress,
 * which triggers a redraw.
 */
package com.allelor.mobilize.target.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.allelor.mobilize.target.R;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private int enabledColour;
    private int disabledColour;
    /**
     * Inactive radius as a fraction of the full radius. The default of 1 keeps every dot the same
     * size, so only the colour changes.
     */
    private float disabledSize;
    private int separatorSize;

    private Paint enabledPaint;
    private Paint disabledPaint;
    private Paint intermediatePaint;

    private int items;
    /**
     * Starts half-way between dots 2 and 3, so both are drawn at the middle size and colour until
     * a progress is set.
     */
    private float progress = 2.5f;
    private ViewPager viewPager;

    public PageIndicatorView(Context context) {
        super(context);
        init(null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PageIndicatorView,
                0, 0);
        // Defaults when an attribute is missing: 4 dots, gray and blue, scale 1 and no gap.
        items           =   a.getInt(R.styleable.PageIndicatorView_indicatorCount, 4);
        disabledColour  =   a.getColor(R.styleable.PageIndicatorView_indicatorDisabledColour, Color.GRAY);
        enabledColour   =   a.getColor(R.styleable.PageIndicatorView_indicatorEnabledColour, Color.BLUE);
        disabledSize    =   a.getFloat(R.styleable.PageIndicatorView_indicatorInactiveScale, 1);
        separatorSize   =   a.getDimensionPixelOffset(R.styleable.PageIndicatorView_indicatorSeparator, 0);
        a.recycle();
        setupPaint();
    }

    private void setupPaint() {
        enabledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        enabledPaint.setColor(enabledColour);

        disabledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        disabledPaint.setColor(disabledColour);

        intermediatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        intermediatePaint.setColor(disabledColour);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (items > 0) {
            // Uses integer division, so the radius is truncated: a width of 101 with 4 dots and a
            // gap of 4 gives (101 - 12) / 8 = 11. The radius is then capped at half the height so
            // the dots fit vertically.
            float maxRadius     =   (getWidth() - (items - 1) * separatorSize ) / (items * 2);
            float yCenter        =   getHeight() / 2;
            maxRadius            =   Math.min(yCenter, maxRadius);
            float minRadius     =   maxRadius * disabledSize;
            float totalWidth    =   (2 * maxRadius * items) + (items - 1) * separatorSize;

            // Center
            float xMargin       =   (getWidth() - totalWidth) / 2;
            yCenter             =   getHeight() / 2;

            for (int i = 0; i < items; i++) {
                // Distance of the progress from this dot. From 0 to 1 the dot is being left, so
                // its weight is 1 minus the distance. From -1 to 0 it is being approached, so its
                // weight is the distance plus 1. With progress 1.25, dot 1 gets weight 0.75 and
                // dot 2 gets 0.25. At exactly 1, dot 1 is full size and dot 2 is at the minimum.
                float progress  =   this.progress - i;
                float xCenter   =   xMargin + maxRadius + i * (2 * maxRadius + separatorSize);
                if (progress >= 0 && progress <= 1) {
                    progress        =   1 - progress;
                    float radius    =   minRadius + (maxRadius - minRadius) * progress;

                    intermediatePaint.setColor(interpolateColor(disabledColour, enabledColour, progress));
                    canvas.drawCircle(xCenter, yCenter, radius, intermediatePaint);
                } else if (progress <= 0 && progress >= -1) {
                    progress        =   progress + 1;
                    float radius    =   minRadius + (maxRadius - minRadius) * progress;

                    intermediatePaint.setColor(interpolateColor(disabledColour, enabledColour, progress));
                    canvas.drawCircle(xCenter, yCenter, radius, intermediatePaint);
                } else {
                    canvas.drawCircle(
                            xCenter, yCenter,
                            minRadius, disabledPaint);
                }
            }
        }
    }

    private float interpolate(float currentValue, float endValue, float fraction) {
        return currentValue + fraction * (endValue - currentValue);
    }

    /**
     * Blends the two colours component by component in HSV space. HSVToColor returns an opaque
     * colour, so any alpha in the inputs is dropped.
     */
    private int interpolateColor(int start, int end, float fraction) {
        float[] startHSV = new float[3];
        float[] endHSV = new float[3];

        Color.colorToHSV(start, startHSV);
        Color.colorToHSV(end, endHSV);

        for (int i = 0; i < 3; i++) {
            endHSV[i] = interpolate(startHSV[i], endHSV[i], fraction);
        }

        return Color.HSVToColor(endHSV);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setItems(int items) {
        this.items = items;
        invalidate();
    }

    /**
     * Registers this view for page changes; only scroll offsets move the indicator, and selection
     * and state events are ignored.
     */
    public void setViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setProgress(position + positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
