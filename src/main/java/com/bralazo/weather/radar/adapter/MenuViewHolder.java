/*
 * Holds the title, icon and clickable container of one drop-menu row. They are found once at
 * creation, and MenuAdapter restyles them and attaches click listeners on every bind.
 */
package com.bralazo.weather.radar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.weather.R;

public class MenuViewHolder extends RecyclerView.ViewHolder {
    /**
     * These fields are package-private so MenuAdapter can reach them.
     */
    TextView titleText;
    ImageView iconView;
    ViewGroup itemLayout;

    final MenuAdapter adapter;

    public MenuViewHolder(MenuAdapter menuAdapter, View rootView) {
        super(rootView);
        adapter = menuAdapter;
        titleText = (TextView) rootView.findViewById(R.id.tv_type_map_radar);
        iconView = (ImageView) rootView.findViewById(R.id.iv_type_map_radar);
        itemLayout = (ViewGroup) rootView.findViewById(R.id.view_type_radar_item);
    }
}
