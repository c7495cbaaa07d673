/*
 * TextView that swaps its typeface for a Quicksand font read from the app's assets; the swap is
 * skipped in the layout editor preview.
 */
package com.allelor.mobilize.target.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class QuicksandTextView extends TextView {
    public QuicksandTextView(Context context) {
        super(context);
        init();
    }

    public QuicksandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuicksandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            // Set Style
            Typeface tf;
            // Only a typeface whose style is exactly BOLD gets the bold file. Bold italic, italic
            // and a missing typeface all get the regular one, and each view loads a new Typeface.
            if (this.getTypeface() == null || this.getTypeface().getStyle() != Typeface.BOLD) {
                // Non Bold
                tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Quicksand-Regular.otf");
            } else {
                tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Quicksand-Bold.otf");
            }

            this.setTypeface(tf);
        }
    }
}
