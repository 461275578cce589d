/*
 * Screen listing an hourly forecast that arrives in the fragment arguments. onCreateView inflates
 * the layout, updates the shared ad state in WeatherState and runs initViews. initViews copies the
 * hours into hourItems, builds a ForecastListAdapter over them and hides the list when it is
 * empty. The temperature, distance and time-format refresh hooks each replace the adapter with a
 * new one over the same hourItems, since the unit flags reach the adapter only through its
 * constructor.
 */
package com.bralazo.weather.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.weather.R;
import com.bralazo.weather.adapter.ForecastListAdapter;
import com.bralazo.weather.common.AdViews;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.models.weather.DataHour;
import com.bralazo.weather.weather.WeatherState;

import java.util.ArrayList;

public class HourlyForecastFragment extends BaseFragment {

    private View rootView;
    private Toolbar toolbar;
    private TextView tvAddressName, tvTime;
    private ListView lvHour;
    private LinearLayout bannerLayout;
    private ForecastListAdapter adapter;

    private String timeZone;
    private String addressName;
    private ArrayList<Object> hourItems = new ArrayList<>();
    private ArrayList<DataHour> hourly = new ArrayList<>();
    private double offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_hourly, container, false);
        // The hourly screen marks the primary ad as pending, where the daily screen marks the
        // secondary one; both add one to openCount.
        WeatherState.primaryAdPending = true;
        WeatherState.openCount++;
        initViews();
        return rootView;
    }

    /**
     * If KEY_HOURLY is absent, hourly is null and the guard leaves hourItems as it was, which is
     * empty on first use. The screen then shows its empty state instead of throwing.
     */
    private void updateHourItems() {
        if (hourly != null) {
            hourItems.clear();
            hourItems.addAll(hourly);
            WeatherUtils.prepareListItems(hourItems);
        }
    }

    /**
     * Needs an inflated rootView, an AppCompatActivity host for the casts, and arguments set on
     * the fragment.
     */
    private void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_hourly);
        tvAddressName = (TextView) rootView.findViewById(R.id.tv_address_name);
        tvTime = (TextView) rootView.findViewById(R.id.tv_hourly_time);
        lvHour = (ListView) rootView.findViewById(R.id.lvHour);
        bannerLayout = (LinearLayout) rootView.findViewById(R.id.ll_banner_bottom);

        ((AppCompatActivity)getContext()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getContext()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((AppCompatActivity)getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadBanner();

        Bundle bundle = getArguments();
        // Unchecked cast of the serialized list. It is turned into items at once, and the rest of
        // the bundle only feeds the header and the adapter.
        hourly = (ArrayList<DataHour>) bundle.getSerializable("KEY_HOURLY");
        updateHourItems();
        timeZone = bundle.getString("KEY_TIMEZONE");
        offset = bundle.getDouble("KEY_OFFSET");
        addressName = bundle.getString("KEY_ADDRESS_NAME");
        tvAddressName.setText(addressName);
        tvTime.setText(getContext().getString(R.string.title_hourly_weather));

        // Hours go in the second argument and null in the third, the reverse of the daily screen.
        adapter = new ForecastListAdapter(getActivity(), hourItems, null, timeZone,
                offset, WeatherState.hourlyAdapterConfig, isTemperature(), isDistance(), isTimeFormat());
        lvHour.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // With no hours the list is hidden and the activity shows the bg1 background.
        if (hourItems.size() == 0) {
            lvHour.setVisibility(View.GONE);
            mainActivity.showHomeBackground(R.drawable.bg1);
        } else {
            lvHour.setVisibility(View.VISIBLE);
        }
    }

    public void loadBanner() {
        AdViews.showAd(bannerLayout, WeatherState.bannerAd);
    }

    /**
     * Replaces the adapter over the unchanged hourItems so that the current unit flags are used.
     */
    @Override
    public void refreshTemperature() {
        super.refreshTemperature();
        adapter = new ForecastListAdapter(getActivity(), hourItems, null,
                timeZone, offset, WeatherState.hourlyAdapterConfig, isTemperature(), isDistance(), isTimeFormat());
        lvHour.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshDistance() {
        super.refreshDistance();
        adapter = new ForecastListAdapter(getActivity(), hourItems, null,
                timeZone, offset, WeatherState.hourlyAdapterConfig, isTemperature(), isDistance(), isTimeFormat());
        lvHour.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike the daily screen, this one also rebuilds its adapter when the time format changes.
     */
    @Override
    public void refreshTimeFormat() {
        // The parent hook runs first, then a new adapter is built with the current isTimeFormat
        // value.
        super.refreshTimeFormat();
        adapter = new ForecastListAdapter(getActivity(), hourItems, null,
                timeZone, offset, WeatherState.hourlyAdapterConfig, isTemperature(), isDistance(), isTimeFormat());
        lvHour.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
