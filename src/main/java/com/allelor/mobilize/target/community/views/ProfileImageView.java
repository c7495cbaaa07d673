/*
 * Shows an image inside a round outline. The view's background is replaced by an oval
 * GradientDrawable whose stroke draws the ring, and padding equal to the stroke width keeps the
 * image inside the ring. Each constructor builds the oval first and then applies a stroke colour,
 * because every setter writes to that drawable. Setters take either a colour resource or a raw
 * colour int, with an optional width; only the width-taking ones also change the padding.
 */
package com.allelor.mobilize.target.community.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.allelor.mobilize.target.R;

public class ProfileImageView extends ImageView {

    private static final int STROKE_COLOR_DEFAULT_ID = R.color.green;
    private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";

    /**
     * The oval drawn behind the image. It is created in initBackground and changed by every
     * setter, so it is null until a constructor has called initBackground.
     */
    private GradientDrawable background;

    public ProfileImageView(Context context) {
        super(context);
        initBackground();
        setStrokeColorRes(STROKE_COLOR_DEFAULT_ID);
    }

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
        // The resource id of the XML android:background attribute is used as the stroke colour
        // resource, falling back to the default green when the attribute is absent.
        int color = attrs.getAttributeResourceValue(NAMESPACE, "background", STROKE_COLOR_DEFAULT_ID);
        setStrokeColorRes(color);
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBackground();
        int color = attrs.getAttributeResourceValue(NAMESPACE, "background", STROKE_COLOR_DEFAULT_ID);
        setStrokeColorRes(color);
    }

    private void initBackground() {
        background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        //noinspection deprecation
        this.setBackground(background);

        // Padding on every side equals the stroke width, so the image does not cover the ring.
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.profile_image_stroke_width);
        setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);

        invalidate();
    }

    public void setStrokeColorRes(int colorRes) {
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.profile_image_stroke_width);
        int color = getResources().getColor(colorRes);
        background.setStroke(strokeWidth, color);
        invalidate();
    }

    public void setStrokeColorRes(int colorRes, int strokeWidth) {
        int color = getResources().getColor(colorRes);
        background.setStroke(strokeWidth, color);
        setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        invalidate();
    }

    public void setStrokeColorHex(int colorHex) {
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.profile_image_stroke_width);
        background.setStroke(strokeWidth, colorHex);
        invalidate();
    }

    public void setStrokeColorHex(int colorHex, int strokeWidth) {
        background.setStroke(strokeWidth, colorHex);
        setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        invalidate();
    }
}
