// Stand-in for the liquid-swipe library (com.cuberto.liquid_swipe), which no reachable registry serves.
package com.cuberto.liquid_swipe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager for walkthrough pages; pages change with the plain ViewPager swipe.
 */
public class LiquidPager extends ViewPager {

    public LiquidPager(Context context) {
        super(context);
    }

    public LiquidPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
