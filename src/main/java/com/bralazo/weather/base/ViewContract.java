/*
 * Empty view contract that BaseLayout implements, adding nothing to MvpView.
 */
package com.bralazo.weather.base;

public interface ViewContract extends MvpView {
}
