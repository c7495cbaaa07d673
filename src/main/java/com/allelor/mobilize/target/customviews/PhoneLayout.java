/*
 * Draws a drawable scaled to fit inside the padding, centred and with its aspect ratio kept, and
 * places a child in a sub-rectangle of it. That sub-rectangle is given as fractions of the
 * drawable's width and height. The same fit is computed in onMeasure, onDraw and onLayout; a
 * change to one copy must be made to all three, or the child will no longer line up with the
 * drawable. Children are measured no larger than the sub-rectangle, but only a lone child is laid
 * out.
 */
package com.allelor.mobilize.target.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.allelor.mobilize.target.R;

public class PhoneLayout extends ViewGroup {

    private Drawable phone;
    /**
     * Fractions of the fitted drawable's bounds, from 0 to 1 along each axis, that bound the
     * child. The defaults cover the whole drawable.
     */
    private float startX    =   0;
    private float endX      =   1;
    private float startY    =   0;
    private float endY      =   1;

    public PhoneLayout(Context context) {
        super(context);
        init(null);
    }

    public PhoneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PhoneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.PhoneLayout,
                    0, 0);
            try {
                startX  =   a.getFloat(R.styleable.PhoneLayout_phoneStartX, 0);
                startY  =   a.getFloat(R.styleable.PhoneLayout_phoneStartY,  0);
                endX    =   a.getFloat(R.styleable.PhoneLayout_phoneEndX,  1);
                endY    =   a.getFloat(R.styleable.PhoneLayout_phoneEndY,  1);

                // Without it nothing is drawn, and the child's fractions apply to the padded area.
                phone   =   a.getDrawable(R.styleable.PhoneLayout_phoneDrawable);
            } finally {
                a.recycle();
            }
        }
        // A ViewGroup skips onDraw by default; clearing this flag lets the drawable be painted.
        this.setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measure height, and subtract padding
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        // The 1f forces float division, so a zero padded height gives an infinite ratio instead of
        // an integer division error.
        float viewAspectRatio   =   1f * width / height;
        float phoneAspectRatio  =   phone != null ? 1f * phone.getIntrinsicWidth() / phone.getIntrinsicHeight() : viewAspectRatio;

        int iconHeight, iconWidth;
        // When the drawable is relatively wider than the area, its width fills the area; otherwise
        // its height does. For a 600 by 800 area and a 200 by 400 drawable, 0.5 is not above 0.75,
        // so the drawable becomes 400 by 800, with its left edge at 100 plus the left padding.
        if (phoneAspectRatio > viewAspectRatio) {
            // width will touch view edge
            iconWidth = width;
            iconHeight = (int) (width / phoneAspectRatio);
        } else {
            // height will touch view edge
            iconHeight = height;
            iconWidth = (int) (height * phoneAspectRatio);
        }

        // get top and bottom lines
        int top = (height - iconHeight) / 2 + getPaddingTop();
        int bottom = top + iconHeight;

        // get left and right lines
        int left = (width - iconWidth) / 2 + getPaddingLeft();
        int right = left + iconWidth;

        // Child edges are fractions of the fitted box. With startX 0.1 and endX 0.9 in that
        // example, the child runs from 40 to 360 pixels into the drawable, 320 wide.
        int childTop     =   (int) (top + iconHeight * startY);
        int childBottom  =   (int) (top + iconHeight * endY);
        int childLeft    =   (int) (left + iconWidth * startX);
        int childRight   =   (int) (left + iconWidth * endX);

        // Measure Children
        for (int i = 0 ; i < getChildCount(); i ++) {
            // AT_MOST lets each child measure smaller than the sub-rectangle, though onLayout
            // still gives it the full sub-rectangle.
            int childWidthSpec  =   MeasureSpec.makeMeasureSpec(childRight - childLeft, MeasureSpec.AT_MOST);
            int childHeightSpec =   MeasureSpec.makeMeasureSpec(childBottom - childTop, MeasureSpec.AT_MOST);

            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Measure height, and subtract padding
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();

        if (phone != null) {
            float phoneAspectRatio  =   1f * phone.getIntrinsicWidth() / phone.getIntrinsicHeight();
            float viewAspectRatio   =   1f * width / height;

            int iconHeight, iconWidth;
            if (phoneAspectRatio > viewAspectRatio) {
                // width will touch view edge
                iconWidth = width;
                iconHeight = (int) (width / phoneAspectRatio);
            } else {
                // height will touch view edge
                iconHeight = height;
                iconWidth = (int) (height * phoneAspectRatio);
            }

            // get top and bottom lines
            int top = (height - iconHeight) / 2 + getPaddingTop();
            int bottom = top + iconHeight;

            // get left and right lines
            int left = (width - iconWidth) / 2 + getPaddingLeft();
            int right = left + iconWidth;

            // layout the icon

            phone.setBounds(left, top, right, bottom);
            // Drawn before super.onDraw and before the children, which the view group draws
            // afterwards, so the child appears on top of the drawable.
            phone.draw(canvas);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only a single child is positioned; with no children or several, nothing is laid out.
        if (getChildCount() == 1) {
            View child = getChildAt(0);

            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            int width = getWidth() - getPaddingLeft() - getPaddingRight();

            float viewAspectRatio   =   1f * width / height;
            float phoneAspectRatio  =   phone != null ? 1f * phone.getIntrinsicWidth() / phone.getIntrinsicHeight() : viewAspectRatio;

            int iconHeight, iconWidth;
            if (phoneAspectRatio > viewAspectRatio) {
                // width will touch view edge
                iconWidth = width;
                iconHeight = (int) (width / phoneAspectRatio);
            } else {
                // height will touch view edge
                iconHeight = height;
                iconWidth = (int) (height * phoneAspectRatio);
            }

            // get top and bottom lines
            int top = (height - iconHeight) / 2 + getPaddingTop();
            int bottom = top + iconHeight;

            // get left and right lines
            int left = (width - iconWidth) / 2 + getPaddingLeft();
            int right = left + iconWidth;

            // layout the child
            int childTop     =   (int) (top + iconHeight * startY);
            int childBottom  =   (int) (top + iconHeight * endY);
            int childLeft    =   (int) (left + iconWidth * startX);
            int childRight   =   (int) (left + iconWidth * endX);

            // The child's bounds come from the fractions alone, not from its measured size.
            child.layout(
                    childLeft,
                    childTop,
                    childRight,
                    childBottom
            );
        }
    }
}
