/*
 * Shows the weather radar of the stored places in a WebView, with a type drop-down, a temperature
 * legend and arrows to step between places. RadarPresenter is given the key from the intent, picks
 * the place and answers through the RadarView calls: showAddress, showRadarUrl,
 * setNavigationVisible and showSettings. The address field holds the place last shown. It decides
 * the fallback in onCreate and the name returned on back. Choosing a type hides the drop-down,
 * updates the legend and asks the presenter for a new page.
 */
package com.bralazo.weather.radar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.weather.R;
import com.bralazo.weather.base.BaseActivity;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.AppSettings;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.radar.RadarType;
import com.bralazo.weather.radar.view.DropMenuView;
import com.bralazo.weather.radar.view.TemperatureChartView;

/**
 * Radar page of one place, started with the place's ADDRESS_ID key. Back returns the shown place
 * as ADDRESS_NAME.
 */
public class RadarActivity extends BaseActivity implements RadarView, RadarTypeListener, View.OnClickListener {
    private RadarPresenter presenter;
    private WebView radarWebView;
    private TextView addressText;
    private ImageView previousButton;
    private ImageView nextButton;
    private FrameLayout dropMenuContainer;
    private FrameLayout chartContainer;
    private TemperatureChartView chartView;
    private Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar);
        radarWebView = (WebView) findViewById(R.id.wv_radar);
        addressText = (TextView) findViewById(R.id.tv_address_radar);
        previousButton = (ImageView) findViewById(R.id.iv_previous_radar);
        nextButton = (ImageView) findViewById(R.id.iv_next_radar);
        dropMenuContainer = (FrameLayout) findViewById(R.id.fl_drop_menu_radar);
        chartContainer = (FrameLayout) findViewById(R.id.fl_chart_radar);

        // JavaScript is turned on for the radar page that showRadarUrl loads later.
        radarWebView.getSettings().setJavaScriptEnabled(true);
        // Keeps the page's own links inside the WebView.
        radarWebView.setWebViewClient(new WebViewClient());
        // The drop-down is added once here, and afterwards only its visibility changes.
        dropMenuContainer.addView(new DropMenuView(this, this));
        // The legend starts from the stored type, so it matches the radar before any choice is
        // made.
        showLegendFor(PreferenceHelper.getRadarType(this));

        findViewById(R.id.iv_back_radar).setOnClickListener(this);
        findViewById(R.id.iv_type_radar).setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // attachView runs before the select calls because they may answer through showAddress, the
        // only place address is set.
        presenter = new RadarPresenter(this, getIntent().getStringExtra("ADDRESS_ID"));
        presenter.attachView(this);
        presenter.selectAddressByLocationKey();
        // address stays null here only if selectAddressByLocationKey never called showAddress.
        if (address == null) {
            // No place has the key: the first one is shown.
            presenter.selectAddressByName(presenter.getFirstAddressName());
        }
    }

    /**
     * The legend lists temperature bands, so it is shown with the temperature radar only.
     */
    private void showLegendFor(String radarType) {
        // equalsIgnoreCase also accepts lower-case names, and a null type hides the legend.
        chartContainer.setVisibility("TEMPERATURE".equalsIgnoreCase(radarType) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_radar:
                onBackPressed();
                break;
            case R.id.iv_type_radar:
                // Any state other than VISIBLE, including INVISIBLE, turns the drop-down visible.
                dropMenuContainer.setVisibility(dropMenuContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.iv_previous_radar:
                // The presenter picks the new place and reports it through showAddress, which also
                // changes the name returned on back.
                presenter.selectPreviousAddress();
                break;
            case R.id.iv_next_radar:
                presenter.selectNextAddress();
                break;
        }
    }

    @Override
    public void onTypeSelected(RadarType type) {
        dropMenuContainer.setVisibility(View.GONE);
        showLegendFor(type.type);
        // Called last, so the page is rebuilt for the type just chosen.
        presenter.loadRadarUrl();
    }

    @Override
    public void showRadarUrl(String url) {
        radarWebView.loadUrl(url);
    }

    @Override
    public void setNavigationVisible(boolean visible) {
        // INVISIBLE hides the arrows but keeps their space in the layout.
        previousButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showAddress(Address address) {
        this.address = address;
        addressText.setText(address.getFormatted_address());
    }

    /**
     * The legend is built once, with the units of the first settings.
     */
    @Override
    public void showSettings(AppSettings settings) {
        if (chartView == null) {
            chartView = new TemperatureChartView(this, this, settings);
            chartContainer.addView(chartView);
        }
    }

    /**
     * Units are not changed while the radar is open; the next start reads them again.
     */
    @Override
    public void refreshTemperature() {
    }

    @Override
    public void refreshDistance() {
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // With no place shown, the result carries no name but is still RESULT_OK.
        if (address != null) {
            intent.putExtra("ADDRESS_NAME", address.getFormatted_address());
        }
        // setResult must come before super.onBackPressed, which finishes the activity and delivers
        // the result.
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Detaching ends the link that attachView made in onCreate.
        presenter.detachView();
        super.onDestroy();
    }
}
