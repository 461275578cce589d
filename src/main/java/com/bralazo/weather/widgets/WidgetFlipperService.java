package com.bralazo.weather.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Feeds the widget's AdapterViewFlipper with one page per place.
 */
public class WidgetFlipperService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each bind gets a new factory, with no places until onDataSetChanged reads them.
        return new WidgetPageFactory(getApplicationContext());
    }
}
