/*
 * Lays out adapter-made card views itself, with the overlap and bottom gaps fixed in the
 * constructor. rebuild creates one holder and child per item, in order, so the child index equals
 * the holder position. Taps go to toggleItem, which updates selectedPosition, tells the holders
 * and the listener, and requests layout. onMeasure, onLayout and getChildDrawingOrder all read
 * selectedPosition to choose between the collapsed and expanded arrangement.
 */
package com.evvario.allyhealth.utils.card_stack;

import android.content.Context;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical stack of overlapping cards. Collapsed, each card shows only its top strip. Tapping a
 * card (or toggleItem) expands it to the top of the view; the other cards then keep only
 * numBottomShow strips at the bottom, and tapping again collapses the stack.
 */
public class CardStackView extends ViewGroup {

    /**
     * Told when a card of the given stack view is expanded or collapsed.
     */
    public interface ItemExpandListener {
        /**
         * The view passed is the stack view itself, not the card.
         */
        void onCardExpanded(boolean isExpanded, View v);
    }

    public abstract static class CardStackViewHolder {
        public final View itemView;
        int position = -1;

        public CardStackViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public abstract void onItemExpand(boolean expanded);
    }

    /**
     * Distance between collapsed card tops, and the offset that parks extra cards below the
     * visible area.
     */
    private final int overlapGap;
    /**
     * Height of each strip left showing at the bottom while a card is expanded.
     */
    private final int bottomGap;
    private final List<CardStackViewHolder> holders = new ArrayList<>();
    private CardStackAdapter<?> adapter;
    private ItemExpandListener itemExpandListener;
    private int numBottomShow = 3;
    /**
     * -1 while collapsed; otherwise the child and holder index of the expanded card.
     */
    private int selectedPosition = -1;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        overlapGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        bottomGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // Needed for getChildDrawingOrder to be called.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setAdapter(CardStackAdapter<?> adapter) {
        this.adapter = adapter;
        // Attaching first lets later updateData calls trigger rebuild.
        adapter.attach(this);
        rebuild();
    }

    public void setItemExpendListener(ItemExpandListener itemExpandListener) {
        this.itemExpandListener = itemExpandListener;
    }

    public void setNumBottomShow(int numBottomShow) {
        this.numBottomShow = numBottomShow;
        requestLayout();
    }

    // Recreates every card from the adapter; an expanded card is collapsed first.
    void rebuild() {
        if (selectedPosition != -1) {
            // Collapsing first tells the holder and listener, and resets selectedPosition to -1,
            // so it cannot point into the new set of cards.
            toggleItem(holders.get(selectedPosition));
        }
        removeAllViews();
        holders.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            CardStackViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.bindViewHolder(holder, i);
            // Each click toggles the card's own holder.
            holder.itemView.setOnClickListener(v -> toggleItem(holder));
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    /**
     * Expands the holder's card, or collapses the stack when that card is the expanded one.
     */
    public void toggleItem(CardStackViewHolder holder) {
        // Null holders and positions outside the current cards do nothing.
        if (holder == null || holder.position < 0 || holder.position >= holders.size()) {
            return;
        }
        // Animates the layout change that requestLayout brings.
        TransitionManager.beginDelayedTransition(this);
        if (selectedPosition == holder.position) {
            selectedPosition = -1;
            holder.onItemExpand(false);
            notifyExpand(false);
        } else {
            if (selectedPosition != -1) {
                // The previous card is told to collapse, but the listener hears only the new
                // expansion.
                holders.get(selectedPosition).onItemExpand(false);
            }
            selectedPosition = holder.position;
            holder.onItemExpand(true);
            notifyExpand(true);
        }
        requestLayout();
    }

    private void notifyExpand(boolean expanded) {
        if (itemExpandListener != null) {
            itemExpandListener.onCardExpanded(expanded, this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int contentHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, childWidthSpec, childHeightSpec);
            if (selectedPosition == -1) {
                // Example: three cards 200px tall with a 180px gap give max(200, 380, 560) = 560.
                contentHeight = Math.max(contentHeight, i * overlapGap + child.getMeasuredHeight());
            }
        }
        if (selectedPosition != -1) {
            // Example: five cards, numBottomShow 3, a 400px expanded card and a 30px gap give 400
            // + 3 * 30 = 490.
            contentHeight = getChildAt(selectedPosition).getMeasuredHeight()
                    + Math.min(numBottomShow, count - 1) * bottomGap;
        }
        // resolveSize keeps the height within the parent's limits.
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        int shownBelow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childTop;
            if (selectedPosition == -1) {
                childTop = top + i * overlapGap;
            } else if (i == selectedPosition) {
                childTop = top;
            } else if (shownBelow < numBottomShow) {
                shownBelow++;
                // Strips are placed from the highest: with three shown, the first non-selected
                // card sits 3 gaps above the bottom, then 2, then 1; with only two other cards, 2
                // gaps and then 1.
                childTop = bottom - (Math.min(numBottomShow, getChildCount() - 1) - shownBelow + 1) * bottomGap;
            } else {
                // Parked below the visible area.
                childTop = bottom + overlapGap;
            }
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    // The expanded card is drawn last, above the others; the rest keep their stack order.
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Collapsed: natural order, so each later card covers the lower part of the card above it
        // and leaves that card's top strip visible.
        if (selectedPosition == -1 || selectedPosition >= childCount) {
            return drawingPosition;
        }
        if (drawingPosition == childCount - 1) {
            return selectedPosition;
        }
        // Example: four children with card 1 expanded draw in the order 0, 2, 3, 1.
        return drawingPosition >= selectedPosition ? drawingPosition + 1 : drawingPosition;
    }
}
