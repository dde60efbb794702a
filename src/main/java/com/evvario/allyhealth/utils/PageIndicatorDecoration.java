package com.evvario.allyhealth.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.ItemDecoration} which adds a page indicator to the bottom of
 * the parent {@link RecyclerView}. The page indicator consists of one dot for each page (item)
 * in the RecyclerView.
 */
public class PageIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read once from system resources when the class loads. Every size below is dp times this
     * value, e.g. at density 2.0: dotSize 8px, dotSpacing 48px, bottomPadding 32px.
     */
    private static final float screenDensity = Resources.getSystem().getDisplayMetrics().density;
    float dotSize, dotSpacing, strokeWidth;
    int bottomPadding;
    Interpolator interpolator;
    Paint paint;
    int activeColor, inactiveColor;

    public PageIndicatorDecoration() {
        bottomPadding = (int) (16.0f * screenDensity);
        strokeWidth = 4.0f * screenDensity;
        dotSize = 4.0f * screenDensity;
        dotSpacing = 24.0f * screenDensity;
        interpolator = new AccelerateDecelerateInterpolator();
        paint = new Paint();

        activeColor = Color.parseColor("#A9A9A9");
        inactiveColor = 0x33000000;

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    /**
     * slideOffset runs from 0 to 1 and moves the dot toward position + 1. The step is dotSize +
     * dotSpacing, the same pitch as the inactive dots, so an offset of 1 lands exactly on the next
     * dot.
     */
    private void drawActiveDot(Canvas c, float mLeftDotCenterX, float mDotCenterY, int position, float slideOffset) {
        paint.setColor(activeColor);

        // Extra room for the next dot to animate in.
        float extraRoom = dotSize + dotSpacing;
        float cx;
        if (slideOffset == 0) {
            // No need to interpolate if we are exactly on one of the pages.
            cx = mLeftDotCenterX + (extraRoom * position);
            c.drawCircle(cx, mDotCenterY, dotSize / 2, paint);
        } else {
            // Shift the dot by the scroll progress.
            cx =  mLeftDotCenterX + (extraRoom * position) + (slideOffset * (dotSize + dotSpacing));
            c.drawCircle(cx, mDotCenterY , dotSize / 2, paint);
        }
    }
    private void drawInactiveDots(Canvas c, float mLeftDotCenterX, float mDotCenterY, int itemCount) {
        paint.setColor(inactiveColor);

        float extraRoom = dotSize + dotSpacing;
        float activeCx;
        float dotRadius = dotSize / 2;
        for (int i = 0; i < itemCount; i++) {
            activeCx = mLeftDotCenterX + (i * extraRoom);
            c.drawCircle(activeCx, mDotCenterY, dotRadius, paint);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        RecyclerView.Adapter adapter = parent.getAdapter();
        // The parent must have an adapter and a LinearLayoutManager whenever it draws.
        int itemCount = adapter.getItemCount();

        // center horizontally, calculate width and subtract half from center
        float totalLength = dotSize * itemCount;
        // Example at density 1 with 3 items: 3*4 + 2*24 = 60px wide. Math.max keeps the spacing at
        // zero for an empty adapter.
        float paddingBetweenItems = Math.max(0, itemCount - 1) * dotSpacing;
        float indicatorTotalWidth = totalLength + paddingBetweenItems;
        float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

        // center vertically in the allotted space
        float indicatorPosY = parent.getHeight() - bottomPadding / 2.0F;
        drawInactiveDots(c, indicatorStartX, indicatorPosY, itemCount);

        // find active page (which should be highlighted)
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int activePosition = layoutManager.findFirstVisibleItemPosition();
        if (activePosition == RecyclerView.NO_POSITION) {
            // Inactive dots are already drawn, so without a position only the highlight is
            // skipped.
            return;
        }

        // find offset of active page (if the user is scrolling)
        int activeChildView = activePosition;
        View activeChild = layoutManager.findViewByPosition(activeChildView);
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();


        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        float progress = interpolator.getInterpolation(left * -1 / (float) width);
        drawActiveDot(c, indicatorStartX, indicatorPosY, activePosition, progress);
    }
}
