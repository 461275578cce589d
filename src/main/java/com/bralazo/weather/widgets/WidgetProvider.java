package com.bralazo.weather.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bralazo.weather.R;
import com.bralazo.weather.activities.SettingActivity;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.service.WidgetService;

import java.util.List;

/**
 * The home-screen widget: a flipper with one page per place, whose tap opens the app on that
 * place, and a refresh control that reloads the first place. It starts WidgetService, which keeps
 * the places' weather loaded.
 */
public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_weather);
        views.setRemoteAdapter(R.id.adapter_view_flipper, new Intent(context, WidgetFlipperService.class));
        // Each page fills in its place as KEY_LOCATION_WIDGET, which SettingActivity hands on.
        Intent open = new Intent(context, SettingActivity.class);
        // One template serves every page. Request code 0 with FLAG_UPDATE_CURRENT keeps a single
        // pending intent, which is updated on each call.
        views.setPendingIntentTemplate(R.id.adapter_view_flipper,
                PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
        List<Address> addresses = LocalDataStore.getAddressList(context);
        // With no stored place, the refresh control gets no click action. The first place is read
        // when this runs, so a later change needs another onUpdate.
        if (!addresses.isEmpty()) {
            Intent refresh = new Intent(context, WidgetService.class);
            refresh.putExtra("WIDGET_REFRESH", true);
            refresh.putExtra("ADDRESS_ENTITY", addresses.get(0));
            views.setOnClickPendingIntent(R.id.iv_widget_refresh,
                    PendingIntent.getService(context, 0, refresh, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        // Started on every update, not only on the first.
        context.startService(new Intent(context, WidgetService.class));
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last widget is removed, so the service stops with it.
        context.stopService(new Intent(context, WidgetService.class));
        super.onDisabled(context);
    }
}
