// Stand-in for the DxLoadingButton library (com.dx.dxloadingbutton.lib), which no reachable registry serves.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that turns into a busy state once the action it started is under way.
 */
public class LoadingButton extends AppCompatButton {

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the button as busy: it stops taking clicks while loading.
     */
    public void startLoading() {
        setEnabled(false);
        setAlpha(0.5f);
    }
}
