/*
 * Lists the radar map types in the drop-down menu. The type matching selectedType gets its active
 * icon, the active background and black text; the others get their normal icon and background with
 * white text. A click on a row goes to the DropMenuListener through MenuItemClickListener. The
 * adapter never changes the selection itself; its owner does that through setSelectedType.
 */
package com.bralazo.weather.radar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.weather.R;
import com.bralazo.weather.models.radar.RadarType;
import com.bralazo.weather.radar.view.DropMenuListener;

import java.util.List;

/**
 * adapter cho thong tin dropdown list cac loai ban do
 */

public class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {
    private Context context;
    private List<RadarType> types;
    private String selectedType;

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        bindMenuHolder(holder, position);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuHolder(parent, viewType);
    }

    /**
     * Package-private so MenuItemClickListener can forward clicks to it.
     */
    DropMenuListener listener;

    public MenuAdapter(Context context, List<RadarType> types, DropMenuListener listener, String selectedType) {
        this.context = context;
        this.types = types;
        this.listener = listener;
        this.selectedType = selectedType;
    }

    /**
     * Redraws every row, because both the previously highlighted row and the newly highlighted row
     * change.
     */
    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    public MenuViewHolder createMenuHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_drop, parent, false);
        return new MenuViewHolder(this, v);
    }

    public void bindMenuHolder(MenuViewHolder holder, int position) {
        RadarType type = types.get(position);

        holder.titleText.setText(type.title);

        // Matching ignores case. Both branches set the icon, background and text colour, so a
        // recycled row never keeps the other state's look.
        if (type.type.equalsIgnoreCase(selectedType)) {
            holder.iconView.setImageResource(type.iconActive);
            holder.itemLayout.setBackgroundResource(R.drawable.bg_item_drop_radar_active);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.iconView.setImageResource(type.icon);
            holder.itemLayout.setBackgroundResource(R.drawable.bg_item_drop_radar);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
        }

        // A new listener on every bind captures this row's current type, so a recycled holder
        // reports the type it now shows.
        holder.itemLayout.setOnClickListener(new MenuItemClickListener(this, type));
    }

    @Override
    public int getItemViewType(int itemPosition) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }
}
