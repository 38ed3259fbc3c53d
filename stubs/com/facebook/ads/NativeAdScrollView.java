// Stand-in for the Facebook Audience Network SDK's NativeAdScrollView: an empty view,
// since no native ad ever loads to fill it.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdScrollView extends View {

    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
    }
}
