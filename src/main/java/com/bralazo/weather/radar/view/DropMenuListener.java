/*
 * Callback that receives the radar type picked in the menu.
 */
package com.bralazo.weather.radar.view;

import com.bralazo.weather.models.radar.RadarType;

public interface DropMenuListener {
    void onTypeSelected(RadarType type);
}
