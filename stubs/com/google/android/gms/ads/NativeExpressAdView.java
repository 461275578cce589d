/*
 * Plain stand-in for Google's ad service, which is not rebuilt: a native ad that is never filled.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {

    public NativeExpressAdView(Context context) {
        super(context);
    }
}
