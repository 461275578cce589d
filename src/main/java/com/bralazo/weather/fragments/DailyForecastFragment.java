/*
 * Screen listing a daily forecast that arrives in the fragment arguments. onCreateView inflates
 * the layout, updates the shared ad state in WeatherState and runs initViews. initViews reads the
 * days, offset, time zone and place name from the bundle, copies the days into dayItems and builds
 * a ForecastListAdapter over them, hiding the list when it is empty. The temperature and distance
 * refresh hooks each replace the adapter with a new one over the same dayItems, because the unit
 * flags reach the adapter only through its constructor.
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
import com.bralazo.weather.models.weather.DataDay;
import com.bralazo.weather.weather.WeatherState;

import java.util.ArrayList;

public class DailyForecastFragment extends BaseFragment {
    private View rootView;
    private Toolbar toolbar;
    private TextView tvAddressName;
    private ListView lvDay;
    private LinearLayout bannerLayout;
    private ForecastListAdapter adapter;

    private String timeZone;
    private String addressName;
    private ArrayList<Object> dayItems = new ArrayList<>();
    private ArrayList<DataDay> days = new ArrayList<>();
    private double offset = 0;


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_day, container, false);
        // Static flags in WeatherState: the daily screen marks the secondary ad as pending, where
        // the hourly screen marks the primary one, and both add one to openCount.
        WeatherState.secondaryAdPending = true;
        WeatherState.openCount++;
        initViews();
        return rootView;
    }

    /**
     * dayItems is cleared and refilled, not replaced, so an adapter already holding this list sees
     * the new content. It needs days to be non-null, because addAll(null) throws
     * NullPointerException, so KEY_DAY must be present in the arguments.
     */
    private void updateDayItems() {
        dayItems.clear();
        dayItems.addAll(days);
        WeatherUtils.prepareListItems(dayItems);
    }

    /**
     * Must run after rootView is inflated, since every view lookup goes through it. It also needs
     * two things: the host context must be an AppCompatActivity, or the casts throw
     * ClassCastException, and arguments must have been set, since the bundle is used directly.
     */
    private void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_daily);
        tvAddressName = (TextView) rootView.findViewById(R.id.tv_address_name);
        lvDay = (ListView) rootView.findViewById(R.id.lvDay);
        bannerLayout = (LinearLayout) rootView.findViewById(R.id.ll_banner_bottom);

        ((AppCompatActivity) getContext()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadBanner();

        Bundle bundle = getArguments();
        // Unchecked cast of the serialized list. If a key is absent, getDouble gives 0.0 and
        // getString gives null.
        days = (ArrayList<DataDay>) bundle.getSerializable("KEY_DAY");
        offset = bundle.getDouble("KEY_OFFSET");
        timeZone = bundle.getString("KEY_TIMEZONE");
        addressName = bundle.getString("KEY_ADDRESS_NAME");
        tvAddressName.setText(addressName);

        updateDayItems();

        // The second constructor argument is the hourly list slot, so it is null here and the days
        // go in the third.
        adapter = new ForecastListAdapter(getActivity(), null, dayItems,
                timeZone, offset, WeatherState.dailyAdapterConfig, isTemperature(), isDistance(), isTimeFormat());

        lvDay.setAdapter(adapter);

        // With no days, for example an empty KEY_DAY list, the list is hidden and the activity
        // shows the bg1 background instead.
        if (dayItems.size() == 0) {
            lvDay.setVisibility(View.GONE);
            mainActivity.showHomeBackground(R.drawable.bg1);
        } else {
            lvDay.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();

    }

    public void loadBanner() {
        AdViews.showAd(bannerLayout, WeatherState.bannerAd);
    }

    /**
     * Builds a fresh adapter over the unchanged dayItems so that the current isTemperature,
     * isDistance and isTimeFormat values take effect. The items themselves are not rebuilt.
     */
    @Override
    public void refreshTemperature() {
        super.refreshTemperature();
        adapter = new ForecastListAdapter(getActivity(), null, dayItems,
                timeZone, offset, WeatherState.dailyAdapterConfig, isTemperature(), isDistance(), isTimeFormat());

        lvDay.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same rebuild as refreshTemperature, run after a distance unit change.
     */
    @Override
    public void refreshDistance() {
        super.refreshDistance();
        adapter = new ForecastListAdapter(getActivity(), null, dayItems,
                timeZone, offset, WeatherState.dailyAdapterConfig, isTemperature(), isDistance(), isTimeFormat());

        lvDay.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


}
