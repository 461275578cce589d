/*
 * Forwards a click on a menu row to the adapter's DropMenuListener, along with the RadarType
 * captured when the row was bound.
 */
package com.bralazo.weather.radar.adapter;

import android.view.View;

import com.bralazo.weather.models.radar.RadarType;

class MenuItemClickListener implements View.OnClickListener {

    final RadarType type;
    final MenuAdapter adapter;

    MenuItemClickListener(MenuAdapter adapter, RadarType type) {
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onTypeSelected(type);
    }
}
