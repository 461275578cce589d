/*
 * Shows a list of Address results as rows of formatted address text. getView reuses recycled rows
 * through an AddressViewHolder kept in the row's tag. It wires each row's container so that a tap
 * reports the row position to the RowClickCallback.
 */
package com.bralazo.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.weather.R;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.weather.RowClickCallback;

import java.util.ArrayList;

/**
 * List adapter for address search results. Row taps are forwarded to the RowClickCallback listener.
 */
public class AddressListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Address> addresses;
    /**
     * Package-private so that AddressClickListener can reach the callback through the adapter.
     */
    RowClickCallback listener;

    public AddressListAdapter(Context context, ArrayList<Address> list, RowClickCallback listener) {
        this.context = context;
        this.addresses = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow list order and change if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressViewHolder viewHolder;
        // A new row is inflated and its views are looked up once. A recycled row takes its holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new AddressViewHolder(this);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_search_location, null);
            viewHolder.locationText = (TextView) convertView.findViewById(R.id.tv_info_location_search);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_item_search);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AddressViewHolder) convertView.getTag();
        }

        Address item = addresses.get(position);
        viewHolder.locationText.setText(item.getFormatted_address());
        // A new click listener is attached on each bind, so a recycled row reports its current
        // position and not the one it first showed.
        viewHolder.container.setOnClickListener(new AddressClickListener(this, position));

        return convertView;

    }

}
