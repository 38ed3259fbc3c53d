// Stand-in for the Facebook Audience Network SDK's NativeAd: only its media cache flags are used.
package com.facebook.ads;

public class NativeAd {

    public enum MediaCacheFlag {
        ALL
    }
}
