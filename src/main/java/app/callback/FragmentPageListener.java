/*
 * Callback receiving the selected page's Fragment together with its position.
 */
package app.callback;

import androidx.fragment.app.Fragment;

public interface FragmentPageListener {
    void onPageSelected(Fragment fragment, int position);
}
