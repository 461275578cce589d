package com.bralazo.weather.radar;

import com.bralazo.weather.radar.view.DropMenuListener;

/**
 * The radar screen's side of the type drop-down: told of the type after DropMenuView has stored it.
 */
public interface RadarTypeListener extends DropMenuListener {
}
