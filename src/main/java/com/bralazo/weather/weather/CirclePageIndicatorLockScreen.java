package com.bralazo.weather.weather;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The lock screen's page dots: the home screen's indicator under its own name.
 */
public class CirclePageIndicatorLockScreen extends CirclePageIndicator {

    public CirclePageIndicatorLockScreen(Context context) {
        super(context);
    }

    /**
     * This two-argument constructor is the one layout inflation calls.
     */
    public CirclePageIndicatorLockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
