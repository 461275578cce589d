/*
 * Empty marker type that bounds the view type a Presenter accepts.
 */
package com.bralazo.weather.base;

public interface MvpMarker {
}
