/*
 * Holds the address text, delete icon and clickable container of one item_location row. The
 * container has the id ll_my_location, which MyLocationActivity.onRowClick checks for.
 */
package com.bralazo.weather.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.weather.R;

public class LocationViewHolder extends RecyclerView.ViewHolder {
    TextView addressText;
    ImageView deleteIcon;
    LinearLayout container;
    public LocationViewHolder(View itemView) {
        super(itemView);
        addressText = (TextView) itemView.findViewById(R.id.tvInfoLocation);
        deleteIcon = (ImageView) itemView.findViewById(R.id.ivDelete);
        container = (LinearLayout) itemView.findViewById(R.id.ll_my_location);
    }
}
