/*
 * Runs on each edit of an attached text field, returning a replacement for the inserted text, or
 * null to keep it.
 */
package com.evvario.allyhealth.utils;

import android.text.InputFilter;
import android.text.Spanned;

// Drops angle brackets and replaces a typographic apostrophe with a plain one.
public class SanitizingInputFilter implements android.text.InputFilter {

    private String blockedChars = "<>";

    @Override
    public CharSequence filter(CharSequence source,
                               int start,
                               int end,
                               Spanned dest,
                               int dstart,
                               int dend) {

        if (source != null) {

            // Example: typing "<" alone matches the blocked string and returns "", dropping the
            // keystroke; pasting "a<b>" reaches the next branch and becomes "ab".
            if(blockedChars.contains("" + source))
                return "";

            else if(source.toString().contains("<") || source.toString().contains(">"))
                return source.toString().replaceAll("[<>]", "");

           else if(source.toString().equalsIgnoreCase("’"))
                return "'";
        }

        // Null tells Android to accept the source unchanged.
        return null;
    }
}
