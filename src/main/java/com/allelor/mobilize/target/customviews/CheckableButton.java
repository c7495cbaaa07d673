/*
 * Button that works as a follow toggle with three looks: disabled, checked and unchecked. Each
 * look is made of a text, a text colour, a left drawable and a background. Every setter stores its
 * value and calls update, which reapplies the whole look. The disabled look wins over the checked
 * state; that state is kept and shown again once the button is re-enabled. The button is its own
 * click listener, so a click toggles the state and then reports it to the optional change
 * listener.
 */
package com.allelor.mobilize.target.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;

import com.allelor.mobilize.target.R;

/**
 * Change appearance of button when checked
 */
public class CheckableButton extends Button implements Checkable, OnClickListener {

    private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";

    /**
     * Text, text colour and background fields hold resource ids that update resolves. The drawable
     * fields hold ready Drawable objects shown at the start of the text, and a null drawable shows
     * nothing.
     */
    private int checkedText        = R.string.following;
    private int unCheckedBackground     = R.drawable.follow_bg;
    private int unCheckedTextColor  = R.color.green;
    private Drawable unCheckedDrawable  = null;
    private int unCheckedText           = R.string.follow;
    private boolean checked = false;

    private int disabledText = R.string.follow_loading;
    private int disabledTextColor = R.color.target_white;
    private Drawable disabledDrawable = null;
    private int disabledBackground = R.drawable.following_disabled;

    private int checkedBackground = R.drawable.following_bg;
    private int checkedTextColor = R.color.target_white;
    private Drawable checkedDrawable;

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public CheckableButton(Context context) {
        super(context);
        init(null);
    }

    public CheckableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CheckableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void setCheckedText(int stringResource) {
        checkedText = stringResource;
        update();
    }

    public void setUnCheckedBackground(int drawableResource) {
        unCheckedBackground = drawableResource;
        update();
    }

    /**
     * Takes a colour resource id, not a colour value, as do the other text colour setters.
     */
    public void setUnCheckedTextColor(int colorResource) {
        unCheckedTextColor = colorResource;
        update();
    }

    public void setUnCheckedDrawable(Drawable drawable) {
        unCheckedDrawable = drawable;
        update();
    }

    public void setUnCheckedText(int stringResource) {
        unCheckedText = stringResource;
        update();
    }

    public void setDisabledText(int disabledText) {
        this.disabledText = disabledText;
        update();
    }

    public void setDisabledTextColor(int disabledTextColor) {
        this.disabledTextColor = disabledTextColor;
        update();
    }

    public void setDisabledDrawable(Drawable disabledDrawable) {
        this.disabledDrawable = disabledDrawable;
        update();
    }

    public void setDisabledBackground(int disabledBackground) {
        this.disabledBackground = disabledBackground;
        update();
    }

    public void setCheckedBackground(int checkedBackground) {
        this.checkedBackground = checkedBackground;
        update();
    }

    public void setCheckedTextColor(int checkedTextColor) {
        this.checkedTextColor = checkedTextColor;
        update();
    }

    public void setCheckedDrawable(Drawable checkedDrawable) {
        this.checkedDrawable = checkedDrawable;
        update();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Reads android:checked from XML when attributes are given. Setting the state runs update, so
     * the first look is applied here.
     */
    private void init(AttributeSet attrs) {
        this.setAllCaps(false);
        checkedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.following_check);
        if (attrs != null) {
            setChecked(attrs.getAttributeBooleanValue(NAMESPACE, "checked", false));
        } else {
            setChecked(false);
        }

        // Toggling happens only in onClick, so setting another click listener later stops the
        // button from toggling.
        this.setOnClickListener(this);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        update();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Flips the state without notifying the change listener; only a click notifies it.
     */
    @Override
    public void toggle() {
        checked = !checked;
        update();
    }

    /**
     * Overridden so that changing the enabled state also switches between the disabled look and
     * the checked or unchecked one.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        update();
    }

    @SuppressWarnings("deprecation")
    private void update() {
        if (!isEnabled()) {
            this.setText(disabledText);
            this.setTextColor(ContextCompat.getColor(getContext(), disabledTextColor));
            this.setCompoundDrawablesWithIntrinsicBounds(disabledDrawable, null, null, null);
            this.setBackground(ContextCompat.getDrawable(getContext(), disabledBackground));
        } else if (checked) {
            this.setBackground(ContextCompat.getDrawable(getContext(), checkedBackground));
            this.setTextColor(ContextCompat.getColor(getContext(), checkedTextColor));
            this.setCompoundDrawablesWithIntrinsicBounds(checkedDrawable, null, null, null);
            this.setText(checkedText);
        } else {
            this.setBackground(ContextCompat.getDrawable(getContext(), unCheckedBackground));
            this.setTextColor(ContextCompat.getColor(getContext(), unCheckedTextColor));
            this.setCompoundDrawablesWithIntrinsicBounds(unCheckedDrawable, null, null, null);
            this.setText(unCheckedText);
        }
    }

    @Override
    public void onClick(View view) {
        toggle();
        if (onCheckedChangeListener != null) {
            // The first argument is null because this button is not a CompoundButton, so listeners
            // must not rely on it.
            onCheckedChangeListener.onCheckedChanged(null, checked);
        }
    }

}
