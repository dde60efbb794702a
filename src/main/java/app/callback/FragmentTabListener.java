/*
 * Callback receiving a tab's target Fragment and an integer fragment id.
 */
package app.callback;

import androidx.fragment.app.Fragment;

public interface FragmentTabListener {
    void onTabSelected(Fragment target, int fragmentId);
}
