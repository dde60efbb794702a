/*
 * Lists reading modules with an icon and a name and marks the selected ones. A selected row gets a
 * tinted background, a visible check mark, and green text and icon tint. An unselected row is
 * white with grey text and a hidden check. Taps go to an IndexListener with the position and the
 * tag module; the adapter never changes selection itself, so the owner must update isSelected and
 * notify the adapter for the look to change.
 */
package com.evvario.allyhealth.adapters.articles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import app.callback.IndexListener;
import app.article.model.ModuleEntry;

import java.util.List;

public class ReadModuleAdapter extends RecyclerView.Adapter<ReadModuleAdapter.ReadModuleViewHolder> {
    private Context context;
    private List<ModuleEntry> modules;
    private IndexListener listener;
    /**
     * Icon resource per position; entry i belongs to module i, so the array needs at least as many
     * entries as there are modules.
     */
    int[] iconIds;
    public ReadModuleAdapter(Context context, List<ModuleEntry> modules, IndexListener listener, int[] iconIds) {
        this.context = context;
        this.modules = modules;
        this.listener = listener;
        this.iconIds = iconIds;
    }

    @Override
    public ReadModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_read_module_category, parent, false);
        return new ReadModuleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public void onBindViewHolder(ReadModuleViewHolder holder, final int position) {


        final ModuleEntry item = modules.get(position);
        if (item != null) {
            holder.moduleName.setText(item.getModuleName());
            holder.readIcon.setImageResource(iconIds[position]);
            // Both branches set background, check, text color and icon tint, so a recycled row
            // never mixes the selected and unselected looks.
            if(item.isSelected()){
                holder.moduleLayout.setBackgroundColor(Color.parseColor("#EEF9E5"));
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.moduleName.setTextColor(ContextCompat.getColor(context,R.color.green_500));
                // SRC_IN keeps the icon's shape and replaces its colors with the tint.
                holder.readIcon.setColorFilter(ContextCompat.getColor(context,R.color.green_500), PorterDuff.Mode.SRC_IN);
            }else {
                holder.moduleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // INVISIBLE rather than GONE keeps the check's space in the layout whether or not
                // the row is selected.
                holder.checkIcon.setVisibility(View.INVISIBLE);
                holder.moduleName.setTextColor(ContextCompat.getColor(context,R.color.grey_800));
                holder.readIcon.setColorFilter(ContextCompat.getColor(context,R.color.grey_800), PorterDuff.Mode.SRC_IN);
            }
            holder.moduleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position and tag are reported; the listener looks up the
                    // ModuleEntry itself.
                    listener.onIndexNamed(position, "module");

                }
            });


        }

    }

    public class ReadModuleViewHolder extends RecyclerView.ViewHolder {
        private TextView moduleName;
        private RelativeLayout moduleLayout;
        private ImageView checkIcon;
        private ImageView readIcon;

        public ReadModuleViewHolder(View itemView) {
            super(itemView);
            moduleName = itemView.findViewById(R.id.tv_module_name);
            moduleLayout = itemView.findViewById(R.id.rl_read_module_layout);
            checkIcon = itemView.findViewById(R.id.iv_check);
            readIcon = itemView.findViewById(R.id.iv_read_module);
        }
    }
}
