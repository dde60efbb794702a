// Stand-in for the IceLink Android layout manager (device part, not served by any registry): places the local view and the remote views inside a container.
package f.d3.oh;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.media.Callback2;
import app.media.LayoutAlignment;
import app.media.LayoutMode;
import app.media.Orientation;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Keeps one local view and the remote views by id inside a FrameLayout added to the container.
 * The local view gets widthRatio x heightRatio of the container at the alignment's edge; in
 * Block mode the remote views share the rest, stacked along the orientation. All view changes run
 * on the UI thread.
 */
public class e_2 {

    private final FrameLayout root;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final LinkedHashMap<String, View> remoteViews = new LinkedHashMap<>();
    private View localView;
    private Orientation orientation = Orientation.Vertical;
    private LayoutAlignment gravity = LayoutAlignment.Bottom;
    private LayoutMode display = LayoutMode.Block;
    private double heightRatio = 1.0;
    private double widthRatio = 1.0;

    public e_2(ViewGroup container) {
        root = new FrameLayout(container.getContext());
        runOnUi(() -> container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
        root.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (r - l != or - ol || b - t != ob - ot) {
                root.post(this::layout);
            }
        });
    }

    public void addView(View view) {
        runOnUi(() -> {
            if (localView != null) {
                root.removeView(localView);
            }
            localView = view;
            if (view != null) {
                root.addView(view);
            }
            layout();
        });
    }

    public void setOrientation(Orientation value) {
        orientation = value;
        runOnUi(this::layout);
    }

    public void setGravity(LayoutAlignment value) {
        gravity = value;
        runOnUi(this::layout);
    }

    public void setDisplay(LayoutMode value) {
        display = value;
        runOnUi(this::layout);
    }

    public void setHeightRatio(double value) {
        heightRatio = value;
        runOnUi(this::layout);
    }

    public void setWidthRatio(double value) {
        widthRatio = value;
        runOnUi(this::layout);
    }

    /**
     * Adds a remote view under the id. Gives false when the id is already taken.
     */
    public boolean V0(String id, View view) {
        synchronized (remoteViews) {
            if (remoteViews.containsKey(id)) {
                return false;
            }
            remoteViews.put(id, view);
        }
        runOnUi(() -> {
            root.addView(view);
            layout();
        });
        return true;
    }

    public View findView(String id) {
        synchronized (remoteViews) {
            return remoteViews.get(id);
        }
    }

    public void removeView(String id) {
        View view;
        synchronized (remoteViews) {
            view = remoteViews.remove(id);
        }
        if (view != null) {
            runOnUi(() -> {
                root.removeView(view);
                layout();
            });
        }
    }

    public void k1(String id) {
        removeView(id);
    }

    public View e1(String id) {
        return findView(id);
    }

    /**
     * Runs the action with the view and the argument on the UI thread.
     */
    public void Y0(Callback2<View, Object> action, View view, Object arg) {
        runOnUi(() -> action.invoke(view, arg));
    }

    private void runOnUi(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            uiHandler.post(action);
        }
    }

    private void layout() {
        int width = root.getWidth();
        int height = root.getHeight();
        ArrayList<View> remotes;
        synchronized (remoteViews) {
            remotes = new ArrayList<>(remoteViews.values());
        }
        int localWidth = 0;
        int localHeight = 0;
        if (localView != null) {
            localWidth = (int) (width * widthRatio);
            localHeight = (int) (height * heightRatio);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(localWidth, localHeight);
            params.gravity = (gravity == LayoutAlignment.Bottom ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL;
            localView.setLayoutParams(params);
        }
        // Block: the remote views share the part of the height the local view leaves free.
        int freeHeight = (display == LayoutMode.Block && localView != null) ? height - localHeight : height;
        int top = (display == LayoutMode.Block && localView != null && gravity != LayoutAlignment.Bottom) ? localHeight : 0;
        int count = remotes.size();
        for (int i = 0; i < count; i++) {
            FrameLayout.LayoutParams params;
            if (orientation == Orientation.Vertical) {
                int each = freeHeight / count;
                params = new FrameLayout.LayoutParams(width, each);
                params.topMargin = top + i * each;
            } else {
                int each = width / count;
                params = new FrameLayout.LayoutParams(each, freeHeight);
                params.topMargin = top;
                params.leftMargin = i * each;
            }
            params.gravity = Gravity.TOP | Gravity.START;
            remotes.get(i).setLayoutParams(params);
        }
    }
}
