/*
 * Reads the theme's android:listDivider drawable once in the constructor. getItemOffsets reserves
 * the drawable's height below every item, and onDraw paints the divider into that gap. When the
 * theme has no divider, both methods do nothing.
 */
package com.allelor.mobilize.target.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider under every row of a vertical RecyclerView except the last.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final Drawable divider;

    public DividerDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        // Null when the theme defines no list divider; onDraw and getItemOffsets both check for
        // that.
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // The divider spans the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // The loop stops one short of the last child, so the bottom row gets no line, although
        // getItemOffsets still leaves its gap. It counts the children on screen, not the adapter's
        // items.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider begins just below the child and its bottom margin, which is where the
            // reserved gap starts.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider != null) {
            // Space is reserved under every item, including the last.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
