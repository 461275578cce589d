/*
 * Keeps one address row's container and text views, plus the adapter that owns the row, so
 * recycled rows skip findViewById.
 */
package com.bralazo.weather.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public class AddressViewHolder {
    final AddressListAdapter owner;
    LinearLayout container;
    TextView locationText;

    public AddressViewHolder(AddressListAdapter adapter) {
        owner = adapter;
    }
}
