/*
 * Accepts an edit only when the whole inserted text is ASCII letters and digits, otherwise the
 * entire insertion is dropped; for example, pasting ab-1 inserts nothing, while deletions pass.
 */
package com.evvario.allyhealth.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class AlphanumericInputFilter implements InputFilter {


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.toString().matches("^[a-zA-Z0-9]*$")) {
            return source;
        }

        return "";
    }
}
