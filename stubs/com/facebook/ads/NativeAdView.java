// Stand-in for the Facebook Audience Network SDK's NativeAdView: only its size types are used.
package com.facebook.ads;

public class NativeAdView {

    public enum Type {
        HEIGHT_120
    }
}
