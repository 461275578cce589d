/*
 * Shows the radar types from AppConfig in a two-column grid and keeps the chosen type in
 * preferences. On creation it reads the saved type and marks it in MenuAdapter; when nothing is
 * saved, it falls back to the first type and saves that. Clicks reach onTypeSelected through
 * MenuAdapter. With a network connection the choice is saved, the adapter highlights it and the
 * RadarTypeListener is notified; without one, only a toast is shown.
 */
package com.bralazo.weather.radar.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bralazo.weather.R;
import com.bralazo.weather.base.BaseLayout;
import com.bralazo.weather.common.radar.AppConfig;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.radar.RadarType;
import com.bralazo.weather.radar.RadarTypeListener;
import com.bralazo.weather.radar.adapter.MenuAdapter;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class DropMenuView extends BaseLayout implements DropMenuListener {
    private Context context;
    private View rootView;
    private RecyclerView menuList;
    private MenuAdapter adapter;
    private List<RadarType> types = new ArrayList<>();
    private String selectedType = "";
    private RadarTypeListener view;

    public DropMenuView(Context context, RadarTypeListener view) {
        super(context);
        this.view = view;
        this.context = context;
        inflateLayout();
    }

    /**
     * loadRadarTypes must run before initView, because the adapter is built from types and
     * selectedType.
     */
    public void inflateLayout() {
        rootView = LayoutInflater.from(context).inflate(R.layout.subview_drop_menu, null);
        addView(rootView);
        loadRadarTypes();
        initView();
    }

    private void loadRadarTypes() {
        types.clear();
        types.addAll(AppConfig.getRadarTypes(context));
        selectedType = PreferenceHelper.getRadarType(context);

        // When no type is saved, at least one type must be present. The fallback is written back
        // so later reads of the radar type preference return the same type.
        if (selectedType.isEmpty()) {
            selectedType = types.get(0).type;
            PreferenceHelper.setRadarType(context, selectedType);
        }
    }

    @Override
    protected void initView() {
        adapter = new MenuAdapter(context, types, this, selectedType);
        menuList = (RecyclerView) rootView.findViewById(R.id.rv_drop_menu);
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        menuList.setLayoutManager(manager);
        menuList.setItemAnimator(new DefaultItemAnimator());
        menuList.setAdapter(adapter);
    }

    @Override
    public void onTypeSelected(RadarType type) {
        // Without a connection, the selection, the stored preference and the highlight all stay
        // unchanged.
        if (!UtilsLib.isNetworkConnect(context)) {
            UtilsLib.showToast(context, context.getString(R.string.network_not_found));
        } else {
            selectedType = type.type;
            PreferenceHelper.setRadarType(context, selectedType);
            adapter.setSelectedType(selectedType);
            view.onTypeSelected(type);
        }
    }
}
