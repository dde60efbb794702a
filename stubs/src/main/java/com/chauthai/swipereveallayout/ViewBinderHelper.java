// Stand-in for the swipe-reveal-layout library (com.chauthai.swipereveallayout), which no reachable registry serves.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the open or closed state of SwipeRevealLayouts in a recycling list, keyed by an id
 * per item, so a recycled layout shows the state of the item it is bound to.
 */
public class ViewBinderHelper {
    private final Set<String> openIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layoutsById = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, String id) {
        // A recycled layout stops standing for the item it was bound to before.
        layoutsById.values().remove(layout);
        layoutsById.put(id, layout);
        layout.setStateListener(null);
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setStateListener((changed, opened) -> {
            if (opened) {
                if (openOnlyOne) {
                    for (String otherId : new HashSet<>(openIds)) {
                        SwipeRevealLayout other = layoutsById.get(otherId);
                        openIds.remove(otherId);
                        if (other != null && other != changed) {
                            other.close(true);
                        }
                    }
                }
                openIds.add(id);
            } else {
                openIds.remove(id);
            }
        });
    }
}
