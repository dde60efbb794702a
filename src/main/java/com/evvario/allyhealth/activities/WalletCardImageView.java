/*
 * Shows the two sides of an insurance card as full-width pages that snap one at a time, loading
 * each side's picture from its URL. onCreate builds the pager over the shared sides list, parses
 * the card and starts one download per side. Each download's callback inserts into sides and tells
 * the adapter which position changed.
 */
package com.evvario.allyhealth.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.adapters.WalletImageAdapter;
import com.google.gson.Gson;

import app.data.card.InsuranceCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen view of a wallet card's pictures, one side per page. The card comes as Gson text in
 * "walletCardString"; "frontImage" tells which side was showing, and that side comes first.
 */
public class WalletCardImageView extends BaseActivity {

    /**
     * The adapter's backing list, passed by reference. It holds only sides that loaded, so it has
     * zero, one or two items.
     */
    private final List<BitmapDrawable> sides = new ArrayList<>();
    private WalletImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_card_image_view);
        findViewById(R.id.wallet_card_image_back).setOnClickListener(v -> onBackPressed());
        RecyclerView pages = findViewById(R.id.rv_wallet_card_images);
        pages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Snaps the horizontal list so each swipe stops on exactly one page.
        new PagerSnapHelper().attachToRecyclerView(pages);
        adapter = new WalletImageAdapter(sides);
        pages.setAdapter(adapter);

        // Gson returns null for a null string, so a missing extra ends the screen below.
        InsuranceCard card = new Gson().fromJson(getIntent().getStringExtra("walletCardString"), InsuranceCard.class);
        if (card == null) {
            finish();
            return;
        }
        // A missing flag counts as true, which puts the front first.
        if (getIntent().getBooleanExtra("frontImage", true)) {
            loadSide(card.getFrontImage(), 0);
            loadSide(card.getBackImage(), 1);
        } else {
            loadSide(card.getBackImage(), 0);
            loadSide(card.getFrontImage(), 1);
        }
    }

    /**
     * Downloads one side. A side that arrives before the one meant to precede it still takes its
     * intended page when it can; a missing side is left out.
     */
    private void loadSide(String url, int page) {
        // A side with no URL makes no request and gets no page.
        if (url == null || url.isEmpty()) return;
        Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Clamping keeps the index valid when the earlier page has not arrived or has
                // failed. If the back (page 1) lands first into an empty list, min(1, 0) puts it
                // at 0. The front then lands at min(0, 1) = 0 and pushes the back to position 1.
                int index = Math.min(page, sides.size());
                sides.add(index, new BitmapDrawable(getResources(), resource));
                adapter.notifyItemInserted(index);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed side is only logged, and the other side keeps its page.
                Log.d("WalletCardImageView", "could not load " + url);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation for the activity that is finishing.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }
}
