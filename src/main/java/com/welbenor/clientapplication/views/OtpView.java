/*
 * Wraps one centred number EditText capped at six characters by a length filter; getOTP returns
 * its current text unchecked, so the result may be shorter than six characters or empty.
 */
package com.welbenor.clientapplication.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The verification code entry: one number field of at most 6 digits.
 */
public class OtpView extends LinearLayout {

    private final EditText editText;

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        editText.setGravity(Gravity.CENTER);
        // The field is added as child 0 and is the only child, and code that reaches the field by
        // index relies on that.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getOTP() {
        return editText.getText().toString();
    }
}
