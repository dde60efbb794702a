/*
 * Lists providers as expandable rows with a name, a profile picture and an HTML description that
 * shows only while the provider is selected. The picture starts as a default drawable and is
 * replaced by a bitmap decoded from the provider's Base64 string when one is present. Taps on the
 * row go to onIndexSelected, and taps on the toggle icon go to onIndexNamed with the tag upDown.
 * updateItems swaps in a new list and redraws every row.
 */
package com.evvario.allyhealth.adapters.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import app.callback.IndexListener;
import app.api.model.Provider;

import java.util.List;

public class SpecialistDetailsAdapter extends RecyclerView.Adapter<SpecialistDetailsAdapter.SpecialistDetailsViewHolder> {
    private Context context;
    private List<Provider> specialists;
    private IndexListener listener;

    public SpecialistDetailsAdapter(Context context, List<Provider> specialists, IndexListener listener) {
        this.context = context;
        this.specialists = specialists;
        this.listener = listener;
    }

    @Override
    public SpecialistDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_specialist_details, parent, false);
        return new SpecialistDetailsViewHolder(view);
    }

    // Method to update the data set and notify the adapter of changes
    public void updateItems(List<Provider> items) {
        // Replaces the list reference; notifyDataSetChanged then makes RecyclerView rebind all
        // rows, because both the count and the items may differ.
        this.specialists = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return specialists.size();
    }

    @Override
    public void onBindViewHolder(SpecialistDetailsViewHolder holder, final int position) {

        Provider item = specialists.get(position);

        // The name and description are set only when a first name exists, and are cleared
        // otherwise. A null last name is left out of the name.
        if (item.getFirstName() != null) {
            // Example: first name A with last name null gives "A"; first A with last B gives "A
            // B".
            holder.nameText.setText(item.getFirstName() + (item.getLastName() != null ? " " + item.getLastName() : ""));
            // The two-argument Html.fromHtml exists only from API 24 (N); older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.detailsText.setText(Html.fromHtml(item.getDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.detailsText.setText(Html.fromHtml(item.getDescription()));
            }
        } else {
            holder.nameText.setText("");
            holder.detailsText.setText("");
        }

        String base64Image = item.getProfilePicBase64String();
        // The default picture is set first, so a recycled row never keeps another provider's
        // bitmap when this provider has no image or its data fails to decode.
        holder.profileImage.setImageResource(R.drawable.specialist);


        if (base64Image != null && !base64Image.equals("")) {

            try {
                // Malformed Base64 makes decode throw IllegalArgumentException, which is caught
                // below and leaves the default picture.
                byte[] decodedBytes = Base64.decode(base64Image, Base64.NO_PADDING);

                // Decode the byte array into a Bitmap object
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                holder.profileImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                // Any decoding failure is logged under the tag icySpecialist and the default
                // drawable stays.
                Log.e("icySpecialist", "onBindViewHolder: " + e.getMessage().toString());
            }

        }


        // The row and the toggle icon report separately, onIndexSelected for the row and
        // onIndexNamed with upDown for the icon, so the listener can tell selection from an expand
        // toggle.
        holder.specialLayout.setOnClickListener(v -> {
            listener.onIndexSelected(position);
        });

        holder.downIcon.setOnClickListener(v -> {
            listener.onIndexNamed(position, "upDown");
        });
        // The adapter only reads isSelected; the owner must change it and rebind for the
        // description to open or close. A selected row shows the description and a close icon, any
        // other row hides it and shows the provider icon.
        if (item.isSelected()) {
            holder.detailsText.setVisibility(View.VISIBLE);
            holder.downIcon.setImageResource(R.drawable.baseline_close_24);
        } else {
            holder.detailsText.setVisibility(View.GONE);
            holder.downIcon.setImageResource(R.drawable.provider_user);
        }
    }

    public class SpecialistDetailsViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText, detailsText;
        private final ImageView profileImage;
        private final ConstraintLayout specialLayout;
        private final ImageView downIcon;

        public SpecialistDetailsViewHolder(View itemView) {
            super(itemView);
            detailsText = (TextView) itemView.findViewById(R.id.tv_specialist_details);
            nameText = itemView.findViewById(R.id.tv_specialist_name);
            profileImage = itemView.findViewById(R.id.iv_profile_pic);
            specialLayout = itemView.findViewById(R.id.cl_special_layout);
            downIcon = itemView.findViewById(R.id.iv_down);
        }
    }
}
