/*
 * Spinner inflated from XML whose two setSelection overloads also call the item-selected listener
 * when the requested position is already selected, a case in which the base spinner does not
 * notify.
 */
package com.evvario.allyhealth.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that notifies its listener even when the same item is selected again.
 **/

public class NDSpinner extends AppCompatSpinner {
    public NDSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position, boolean animate){
        // Compared before calling super, because afterwards the position always equals the current
        // selection and every call would look like a repeat.
        final boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if(sameSelected && getOnItemSelectedListener() != null){
            getOnItemSelectedListener().onItemSelected(
                    this,
                    getSelectedView(),
                    position,
                    getSelectedItemId()
            );
        }
    }

    @Override
    public void setSelection(int position) {
        // Same check as the two-argument overload; for example, selecting position 2 while 2 is
        // already selected fires the listener once from here.
        final boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(
                    this,
                    getSelectedView(),
                    position,
                    getSelectedItemId()
            );
        }
    }
}
