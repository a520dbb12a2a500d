// Stand-in for Google Mobile Ads' load error (play-services-ads, not served); loads here never fail,
// so nothing makes one.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
