/*
 * Plain stand-in for Google's ad service, which is not rebuilt: a banner that is never filled.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
