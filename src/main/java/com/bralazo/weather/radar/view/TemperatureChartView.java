/*
 * Shows a collapsible legend of temperature bands from RadarModelProvider as a vertical list
 * through ChartAdapter, with a unit label. The same settings drive the label and the adapter, so
 * both show F or C together. Each tap on the toggle button flips expanded. Expanding switches to
 * the widen icon, attaches slide_up and hides the container. Collapsing switches to the compact
 * icon, attaches slide_down and shows the container again.
 */
package com.bralazo.weather.radar.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.weather.R;
import com.bralazo.weather.base.BaseLayout;
import com.bralazo.weather.common.radar.RadarModelProvider;
import com.bralazo.weather.models.AppSettings;
import com.bralazo.weather.models.radar.RadarModel;
import com.bralazo.weather.radar.RadarTypeListener;
import com.bralazo.weather.radar.adapter.ChartAdapter;

import java.util.ArrayList;
import java.util.List;

public class TemperatureChartView extends BaseLayout implements View.OnClickListener {
    private Context context;
    private View rootView;
    private RadarTypeListener listener;
    private RecyclerView chartList;
    private List<RadarModel> models = new ArrayList<>();
    private ChartAdapter adapter;
    /**
     * Starts false with the container as laid out; the first tap sets it to true and hides the
     * container.
     */
    private boolean expanded = false;
    private ImageView toggleIcon;
    private LinearLayout chartContainer;
    private TextView unitLabel;
    private FrameLayout toggleButton;
    private Animation slideUpAnimation, slideDownAnimation;
    private AppSettings settings;

    public TemperatureChartView(Context context, RadarTypeListener listener, AppSettings settings) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.settings = settings;
        inflateLayout();
    }

    public void inflateLayout() {
        rootView = LayoutInflater.from(context).inflate(R.layout.subview_temperature_radar, null);
        addView(rootView);
        initView();
    }

    @Override
    protected void initView() {
        models.clear();
        // The field now points to the provider's list, and the adapter below shares that same
        // list.
        models = RadarModelProvider.getModels();

        toggleIcon = (ImageView) rootView.findViewById(R.id.iv_menu_chart_radar);
        chartContainer = (LinearLayout) rootView.findViewById(R.id.view_temperature_radar);
        toggleButton = (FrameLayout) rootView.findViewById(R.id.btn_menu_chart_radar);
        chartList = (RecyclerView) rootView.findViewById(R.id.rv_temperature_radar);
        unitLabel = (TextView) rootView.findViewById(R.id.tv_type_temperate_radar);

        adapter = new ChartAdapter(context, models, settings);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        chartList.setLayoutManager(manager);
        chartList.setItemAnimator(new DefaultItemAnimator());
        chartList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        toggleButton.setOnClickListener(this);

        // Only F, ignoring case, shows °F; every other unit shows °C.
        if (settings.temperature.equalsIgnoreCase("F")) {
            unitLabel.setText("\u00b0 F");
        } else {
            unitLabel.setText("\u00b0 C");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_menu_chart_radar) {
            // Both animations are reloaded on each tap, so every run starts from a fresh
            // Animation.
            slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
            slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);

            expanded = !expanded;

            if (expanded) {
                toggleIcon.setImageResource(R.drawable.ic_button_widen);
                chartContainer.setAnimation(slideUpAnimation);
                // INVISIBLE rather than GONE keeps the container's space in the layout while it is
                // hidden.
                chartContainer.setVisibility(View.INVISIBLE);
            } else {
                toggleIcon.setImageResource(R.drawable.ic_button_compact);
                chartContainer.setAnimation(slideDownAnimation);
                chartContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
