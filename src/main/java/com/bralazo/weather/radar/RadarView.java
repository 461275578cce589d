package com.bralazo.weather.radar;

import com.bralazo.weather.base.MvpView;
import com.bralazo.weather.models.AppSettings;
import com.bralazo.weather.models.Location.Address;

/**
 * The radar screen as RadarPresenter drives it.
 */
public interface RadarView extends MvpView {
    /**
     * The url is loaded as given into the radar page.
     */
    void showRadarUrl(String url);

    /**
     * Shows the previous and next arrows; true when there is more than one address.
     */
    void setNavigationVisible(boolean visible);

    void showAddress(Address address);

    /**
     * This may be called more than once; RadarActivity uses only the first settings.
     */
    void showSettings(AppSettings settings);
}
