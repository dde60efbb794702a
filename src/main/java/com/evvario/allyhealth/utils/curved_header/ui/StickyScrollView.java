/*
 * On every layout, the first child's view tree is walked to collect the views tagged "sticky", and
 * on each layout and scroll the one to pin is chosen again. updateStickingView writes the chosen
 * view and a vertical offset, and dispatchDraw reads them to draw that view a second time over the
 * normal content, at the top of the visible area. The sticky list, the chosen view and the offset
 * are state shared only between these methods.
 */
package com.evvario.allyhealth.utils.curved_header.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView whose descendants tagged "sticky" (android:tag="sticky") stay pinned to the top once
 * they have scrolled past it, until the next sticky view pushes them out.
 */
public class StickyScrollView extends ScrollView {

    // The View scroll listener under this view's name; it adds no methods.
    public interface OnScrollChangeListener extends View.OnScrollChangeListener {
    }

    private static final String STICKY_TAG = "sticky";

    private final List<View> stickyViews = new ArrayList<>();
    private View currentlySticking;
    private int stickyOffset;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Positions and tags can change between layouts, so the list is rebuilt from scratch;
        // without clearing, every layout would add the same views again.
        stickyViews.clear();
        if (getChildCount() > 0) {
            collectStickyViews(getChildAt(0));
        }
        updateStickingView();
    }

    private void collectStickyViews(View view) {
        // A tagged view's children are not searched, so a sticky view nested inside another sticky
        // view is never collected.
        if (STICKY_TAG.equals(view.getTag())) {
            stickyViews.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectStickyViews(group.getChildAt(i));
            }
        }
    }

    // Top of a descendant relative to this view's content.
    private int topInContent(View view) {
        // getTop is relative to the direct parent, so each ancestor's top is added until this view
        // is reached, e.g. top 20 inside a layout at top 300 gives 320; the walk also stops when a
        // parent is not a View.
        int top = view.getTop();
        View parent = (View) view.getParent();
        while (parent != this && parent != null) {
            top += parent.getTop();
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return top;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateStickingView();
    }

    private void updateStickingView() {
        View sticking = null;
        View next = null;
        // Positions are compared in content coordinates, with the top padding included so a view
        // counts as reached when it meets the padded top edge.
        int scrollTop = getScrollY() + getPaddingTop();
        for (View view : stickyViews) {
            int top = topInContent(view);
            if (top <= scrollTop) {
                // Among views already scrolled past, the one lowest in the content (largest top)
                // is the one that sticks.
                if (sticking == null || top > topInContent(sticking)) {
                    sticking = view;
                }
            } else if (next == null || top < topInContent(next)) {
                next = view;
            }
        }
        stickyOffset = 0;
        if (sticking != null && next != null) {
            // Example: scrollTop 500, stuck height 60, next top 540 gives 540 - 500 - 60 = -20, so
            // the stuck view is drawn 20 px higher; once the next top is 560 or more, min keeps
            // the offset at 0.
            stickyOffset = Math.min(0, topInContent(next) - scrollTop - sticking.getHeight());
        }
        currentlySticking = sticking;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentlySticking != null) {
            canvas.save();
            // The canvas is moved to the visible top plus the push-out offset, so the copy stays
            // fixed on screen while the content scrolls under it.
            canvas.translate(getPaddingLeft() + currentlySticking.getLeft(), getScrollY() + getPaddingTop() + stickyOffset);
            // The clip keeps the drawn copy inside the view's own bounds.
            canvas.clipRect(0, 0, currentlySticking.getWidth(), currentlySticking.getHeight());
            currentlySticking.draw(canvas);
            canvas.restore();
        }
    }
}
