package com.bralazo.weather.weather;

import com.bralazo.weather.base.Presenter;
import com.bralazo.weather.fragments.BaseFragment;

/**
 * The presenter of a weather screen; it holds the fragment it is made for.
 */
public class WeatherPresenter extends Presenter<BaseFragment> {

    public WeatherPresenter(BaseFragment fragment) {
        // The fragment is attached at construction, so no separate attachView call is needed.
        attachView(fragment);
    }
}
