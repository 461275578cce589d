/*
 * Frame layout that keeps its context as a BaseActivity and calls that activity's onPrepare when
 * created with one; with any other context the activity stays null. Subclasses build views in
 * initView.
 */
package com.bralazo.weather.base;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseLayout extends FrameLayout implements ViewContract {

    private BaseActivity activity;

    public BaseLayout(Context context) {
        super(context);
        bindActivity(context);
    }

    private void bindActivity(final Context context) {
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
            activity.onPrepare();
        }
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    /**
     * Init layout and view members
     */
    protected abstract void initView();

}
