// Stand-in for Facebook Audience Network's entry point (audience-network-sdk, not served). Its
// initialisation only reaches Facebook's servers, so there is nothing to do here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * Empty here, unlike the real SDK, which starts its initialisation.
     */
    public static void initialize(Context context) {
    }
}
