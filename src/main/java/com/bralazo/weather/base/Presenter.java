package com.bralazo.weather.base;

/**
 * Holds at most one view; getView returns null after detachView or before attachView.
 */
public abstract class Presenter<V extends MvpMarker> {

    private V view;

    /**
     * Set or attach the view to this presenter
     */
    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Release the attached view.
     */
    public void detachView() {
        this.view = null;
    }


    /**
     * Get the attached view, or null if none is attached.
     */
    public V getView() {
        return view;
    }
}
