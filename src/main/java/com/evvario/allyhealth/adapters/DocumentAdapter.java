/*
 * Lists wallet documents as tappable rows whose icon is chosen from the file extension, with an
 * edit mode entered by a long press. Every bind records the row's root view in itemViews. A long
 * press shakes every recorded row and shows its first child image, and exitEditMode undoes both. A
 * tap calls DocumentActionListener.onDocumentAction with sourceType, the row index, and action 212
 * outside edit mode or 123 inside it. context is set in onCreateViewHolder, which RecyclerView
 * calls before binding.
 */
package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import app.data.card.CardFile;

import java.util.ArrayList;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

    /**
     * Passed back unchanged in every onDocumentAction call.
     */
    private final int sourceType;
    /**
     * The row's root view is added on every bind, and the long press and exitEditMode walk all
     * entries.
     */
    private final List<View> itemViews = new ArrayList<>();
    private final DocumentActionListener actionListener;
    private List<CardFile> documents;
    private Context context;
    private boolean editMode;

    public DocumentAdapter(List<CardFile> documents, DocumentActionListener actionListener, int sourceType) {
        this.documents = documents;
        this.actionListener = actionListener;
        this.sourceType = sourceType;
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        String name = documents.get(position).getName();
        String format = "";

        // The extension is everything after the first dot. "scan.pdf" gives "pdf", but
        // "scan.v2.pdf" gives "v2.pdf" and gets ic_file; a null or dot-less name keeps format
        // empty.
        if (name != null && name.contains(".")) {
            format = name.substring(name.indexOf(".") + 1);
        }

        int icon;

        // Matching ignores case, so "JPG" gets ic_image, and png or any other format gets ic_file.
        if (format.equalsIgnoreCase("jpg") || format.equalsIgnoreCase("jpeg")) {
            icon = R.drawable.ic_image;
        } else if (format.equalsIgnoreCase("pdf")) {
            icon = R.drawable.ic_pdf;
        } else {
            icon = R.drawable.ic_file;
        }

        // The icon goes in the top compound-drawable slot, so it is drawn above the name.
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(context, icon),
                null,
                null
        );
        holder.nameView.setText(name);
        // The click listener reads the index from this tag rather than from the captured position.
        holder.rootLayout.setTag(position);

        itemViews.add(holder.rootLayout);

        holder.rootLayout.setOnClickListener(v -> {
            int index = (int) v.getTag();
            int action;
            // Outside edit mode a tap sends 212. In edit mode, exitEditMode runs first, so
            // animations stop and images hide before the listener receives 123.
            if (!editMode) {
                action = 212;
            } else {
                action = 123;
                exitEditMode();
            }
            actionListener.onDocumentAction(sourceType, index, action);
        });

        holder.rootLayout.setOnLongClickListener(v -> {
            // One animation object is loaded and started on every recorded row.
            Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake); //shake animation
            for (View itemView : itemViews) {
                ConstraintLayout root = (ConstraintLayout) itemView;
                root.startAnimation(shakeAnimation);

                // A first child is made visible only if it is an ImageView; rows with any other
                // first child just shake.
                if (root.getChildAt(0) instanceof ImageView) {
                    ((ImageView) root.getChildAt(0)).setVisibility(View.VISIBLE);
                }
            }
            editMode = true;
            // Returning true consumes the long press, so the normal click listener does not also
            // fire.
            return true;
        });
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wallet_documents, parent, false);
        // Stored for ContextCompat.getDrawable and the shake animation in onBindViewHolder.
        context = parent.getContext();
        return new DocumentViewHolder(view);
    }

    public void setDocuments(List<CardFile> documents) {
        this.documents = documents;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    /**
     * Stops each recorded row's animation, hides its first child image, and clears editMode. A tap
     * in edit mode calls it, and it is public, so it can also be called from outside.
     */
    public void exitEditMode() {
        for (View itemView : itemViews) {
            ConstraintLayout root = (ConstraintLayout) itemView;
            root.clearAnimation();

            if (root.getChildAt(0) instanceof ImageView) {
                ((ImageView) root.getChildAt(0)).setVisibility(View.GONE);
            }
        }
        editMode = false;
    }

    /**
     * This adapter calls only onDocumentAction; the two selection callbacks are not called here.
     */
    public interface DocumentActionListener {
        void onDocumentAction(int sourceType, int index, int action);

        void onDocumentSelected(WalletStackAdapter.WalletCardViewHolder holder, boolean selected);

        void onSelectionChanged(List<DocumentAdapter> documentAdapters, View view);
    }

    class DocumentViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout rootLayout;
        private final TextView nameView;

        public DocumentViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvFileName);
            rootLayout = itemView.findViewById(R.id.rootLayout);
        }
    }
}
