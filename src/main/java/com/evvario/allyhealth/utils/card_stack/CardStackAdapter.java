/*
 * Holds its own copy of the card data and creates and binds one holder per item for a
 * CardStackView. setAdapter on the view calls attach and rebuild, and updateData later swaps the
 * data and asks the attached view to rebuild.
 */
package com.evvario.allyhealth.utils.card_stack;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the cards of a CardStackView. updateData copies the list and rebuilds the stack.
 */
public abstract class CardStackAdapter<T> {

    private final Context context;
    /**
     * A copy, so later changes to the caller's list reach the stack only through another
     * updateData call.
     */
    private final List<T> data = new ArrayList<>();
    private CardStackView stackView;

    public CardStackAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void updateData(List<T> data) {
        this.data.clear();
        // A null list clears the stack.
        if (data != null) {
            this.data.addAll(data);
        }
        if (stackView != null) {
            stackView.rebuild();
        }
    }

    void attach(CardStackView stackView) {
        this.stackView = stackView;
    }

    protected abstract CardStackView.CardStackViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(T data, int position, CardStackView.CardStackViewHolder holder);

    void bindViewHolder(CardStackView.CardStackViewHolder holder, int position) {
        // The position is set before binding because toggleItem and the view's layout use it as
        // the card's child index.
        holder.position = position;
        onBindViewHolder(data.get(position), position, holder);
    }
}
