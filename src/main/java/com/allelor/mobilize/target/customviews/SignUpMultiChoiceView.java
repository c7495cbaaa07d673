/*
 * Inflates getLayoutRes into itself and forwards every Checkable call to the inner CheckBox, which
 * holds the only checked state. init runs from this class's constructors, before a subclass's
 * field initialisers. An overriding getLayoutRes must therefore return a constant and not read
 * subclass fields.
 */
package com.allelor.mobilize.target.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;

/**
 * Multi-choice row of an icon, a label and a check box. It is Checkable, so a ListView with a
 * choice mode checks it directly; the check box only shows the state and takes no touches of its
 * own. Subclasses may give another layout through getLayoutRes, holding the same ids.
 */
public class SignUpMultiChoiceView extends LinearLayout implements Checkable {

    public TextView textView;
    public ImageView imageView;
    protected CheckBox checkbox;

    public SignUpMultiChoiceView(Context context) {
        super(context);
        init();
    }

    public SignUpMultiChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignUpMultiChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the row's children into this view and looks them up.
     */
    protected void init() {
        // The plain row lays icon, label and box side by side; a subclass layout stacks its row
        // over what it adds (such as a text field).
        setOrientation(getLayoutRes() == R.layout.sign_up_multi_choice_view ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View.inflate(getContext(), getLayoutRes(), this);

        // If the layout lacks the checkbox id, checkbox stays null and init throws at setClickable
        // below.
        textView = (TextView) findViewById(R.id.textView);
        imageView = (ImageView) findViewById(R.id.imageView);
        checkbox = (CheckBox) findViewById(R.id.checkbox);

        // Touches go to the row, which the list checks; the box would otherwise take them.
        checkbox.setClickable(false);
        // The box is not focusable either, so keyboard focus lands on the row and not on the box.
        checkbox.setFocusable(false);
    }

    protected int getLayoutRes() {
        return R.layout.sign_up_multi_choice_view;
    }

    @Override
    public void setChecked(boolean checked) {
        // There is no separate field, so isChecked always reports what the box shows, whether it
        // was set here, by toggle or by the list.
        checkbox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkbox.isChecked();
    }

    @Override
    public void toggle() {
        // Flips the box directly, so it goes through the same single state as setChecked.
        checkbox.toggle();
    }
}
