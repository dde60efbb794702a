/*
 * Changes a Material BottomNavigationView's item views directly. disableShiftMode clears the menu
 * view's private shifting flag through reflection and then switches shifting off on each item.
 * showBadge inflates a badge layout and appends it to one item view. It calls removeExtraItem
 * first, which treats an item's third child as the old badge and removes it, so repeated calls
 * replace the badge instead of stacking copies.
 */
package com.evvario.allyhealth.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evvario.allyhealth.R;

import java.lang.reflect.Field;

public class BottomNavigationHelper {

    public static void removeExtraItem(BottomNavigationView bottomNavigationView, int itemId) {
        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);
        // Only an item view with exactly three children loses its last child; any other count
        // leaves it as it is. itemId must name an item view in this navigation view, or itemView
        // is null here.
        if(itemView.getChildCount() == 3) {
            itemView.removeViewAt(2);
        }
    }

    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        // The cast needs the navigation view's first child to be its menu view.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // The private field is looked up by name on the runtime class. If it is absent, the
            // NoSuchFieldException is caught below and the item loop is skipped too, since the
            // loop sits in the same try.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);

            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("ERROR NO SUCH FIELD", "Unable to get shift mode field");
        } catch (IllegalAccessException e) {
            Log.e("ERROR ILLEGAL ALG", "Unable to change value of shift mode");
        }
    }

public static void showBadge(Context context, BottomNavigationView bottomNavigationView, int itemId,String value) {
    removeExtraItem(bottomNavigationView, itemId);

        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);
        try {
            View layout = LayoutInflater.from(context).inflate(R.layout.message_navigation, bottomNavigationView, false);
            ImageView image = layout.findViewById(R.id.batchCount);
            // A non-numeric or null value throws NumberFormatException, which is caught below, so
            // no badge is added. For example, "3" shows the image, while "0" or "-1" still adds
            // the layout but with the image gone.
            int count = Integer.parseInt(value);
            if(count >0)
            {
                image.setVisibility(View.VISIBLE);
            }
            else
            {
                image.setVisibility(View.GONE);
            }
            // The layout is appended as the item's last child, where the next removeExtraItem call
            // looks for it.
            itemView.addView(layout);
        } catch (Exception ex) {
            Log.d("Error: ",ex.toString());
        }
    }
}
