/*
 * EditText inflated from XML that sets a SanitizingInputFilter as its only input filter. Because
 * setFilters replaces the whole array, it drops filters set by layout attributes such as
 * maxLength.
 */
package com.evvario.allyhealth.utils;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {
    SanitizingInputFilter inputFilter;
    InputFilter[] inputFilters;
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputFilter = new SanitizingInputFilter();
        inputFilters = new InputFilter[] { inputFilter };
        this.setFilters(inputFilters);
    }
}
