/*
 * RelativeLayout holding a title and a content TextView from an inflated layout, exposed as public
 * fields for callers to fill.
 */
package com.allelor.mobilize.target.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;

public class TextTextView extends RelativeLayout {

    public TextView title;
    public TextView content;

    public TextTextView(Context context) {
        super(context);
        init();
    }

    public TextTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaching to this view makes the inflated views its children, so locateViews can find
        // them. locateViews must run after inflation, or both fields stay null.
        LayoutInflater.from(getContext()).inflate(R.layout.text_textview, this, true);
        locateViews();
    }

    private void locateViews() {
        title = (TextView) findViewById(R.id.tvTitle);
        content = (TextView) findViewById(R.id.tvContent);
    }

}
