/*
 * Multi-choice sign-up row that also holds a text field, shown only while the row's checkbox is
 * checked.
 */
package com.allelor.mobilize.target.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.EditText;

import com.allelor.mobilize.target.R;

public class SignUpMultiChoiceTextView extends SignUpMultiChoiceView implements Checkable {

    public EditText editText;

    public SignUpMultiChoiceTextView(Context context) {
        super(context);
    }

    public SignUpMultiChoiceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignUpMultiChoiceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // editText is looked up only after the base init, and its visibility is synced right away
        // with the starting check state.
        super.init();


        editText = (EditText) findViewById(R.id.editText);

        updateEditTextVisible();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        updateEditTextVisible();
    }

    @Override
    public void toggle() {
        super.toggle();

        updateEditTextVisible();
    }

    private void updateEditTextVisible() {
        // Reads the inherited checkbox, not this view's own state. GONE also removes the field's
        // space from the layout.
        editText.setVisibility(checkbox.isChecked() ? VISIBLE : GONE);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.sign_up_multi_choice_text_view;
    }
}
