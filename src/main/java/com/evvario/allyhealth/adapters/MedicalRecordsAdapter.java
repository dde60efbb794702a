/*
 * Shows uploaded documents as rows with the document name and a line giving the uploader and
 * upload date. The adapter keeps the caller's list by reference and reads it on every count and
 * bind, so changes appear only after the adapter is notified. The Context is taken from the parent
 * in onCreateViewHolder and reused when binding.
 */
package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvario.allyhealth.R;

import app.callback.IndexListener;
import app.health.model.Document;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Lists documents, and on a row click passes the value from holder.getAdapterPosition() to the IndexListener.
 */
public class MedicalRecordsAdapter extends RecyclerView.Adapter<MedicalRecordsAdapter.MedicalRecordViewHolder> {

    private final List<Document> records;
    private final IndexListener itemListener;
    /**
     * Set in onCreateViewHolder; onBindViewHolder depends on it, which holds because RecyclerView
     * creates a holder before binding it.
     */
    private Context context;

    public MedicalRecordsAdapter(List<Document> records, IndexListener listener) {
        this.records = records;
        this.itemListener = listener;
    }

    @Override
    public MedicalRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_medical_record, parent, false);
        context = parent.getContext();
        return new MedicalRecordViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(final MedicalRecordViewHolder holder, int position) {
        Document record = records.get(position);
        holder.tvName.setText(record.getDocumentName());
        // The pattern gives an unpadded day, a short month name and a four-digit year. A new
        // formatter is built for each bind.
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy");

        // The uploader and the formatted date are the two format arguments of record_by.
        holder.tvFileInfo.setText(context.getString(R.string.record_by, record.getUploadBy(), dateFormat.format(record.parseUploadDate())));
        // The position is read at click time, so it follows the row after items shift. It can be
        // RecyclerView.NO_POSITION (-1) while a layout update is pending.
        holder.ltRoot.setOnClickListener(v -> itemListener.onIndexSelected(holder.getAdapterPosition()));

    }

    static class MedicalRecordViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvFileInfo)
        TextView tvFileInfo;
        @BindView(R.id.ltRoot)
        LinearLayout ltRoot;

        public MedicalRecordViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView through the matching ViewBinding class.
            ButterKnife.bind(this,itemView);
        }
    }
}
