/*
 * Shows a list of bitmap drawables as images, each loaded through Glide with the application
 * context. A bitmap whose byte count exceeds 13,107,200 is first passed through
 * ViewUtils.scaleBitmap, and smaller ones are loaded unchanged.
 */
package com.evvario.allyhealth.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.constant.AllyHealthApplication;
import com.evvario.allyhealth.utils.ViewUtils;

import java.util.List;

public class WalletImageAdapter extends RecyclerView.Adapter<WalletImageAdapter.WalletImageViewHolder> {

    /**
     * Kept by reference, and this adapter never modifies it.
     */
    private final List<BitmapDrawable> bitmaps;

    public WalletImageAdapter(List<BitmapDrawable> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(WalletImageViewHolder holder, int position) {
        // getByteCount is the bitmap's pixel memory. For example, a 2000 by 2000 ARGB_8888 bitmap
        // uses 16,000,000 bytes and is scaled, while a 1000 by 1000 one uses 4,000,000 and is not.
        if (bitmaps.get(position).getBitmap().getByteCount() > 13107200) {
            Bitmap resizedBitmap = ViewUtils.scaleBitmap(bitmaps.get(position).getBitmap());
            // Using the application context ties these loads to the application's lifecycle rather
            // than to the screen showing them.
            Glide.with(AllyHealthApplication.appContext).load(resizedBitmap).into(holder.imageView);
        } else {
            Glide.with(AllyHealthApplication.appContext).load(bitmaps.get(position).getBitmap()).into(holder.imageView);
        }
    }

    @Override
    public WalletImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_image, parent, false);
        return new WalletImageViewHolder(view);
    }

    class WalletImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public WalletImageViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.cardImage);
        }
    }
}
