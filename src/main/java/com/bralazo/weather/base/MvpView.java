/*
 * Empty view marker, implemented by BaseActivity and extended by ViewContract.
 */
package com.bralazo.weather.base;

public interface MvpView extends MvpMarker {


}
