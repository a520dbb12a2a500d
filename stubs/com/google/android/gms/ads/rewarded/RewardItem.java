// Stand-in for Google Mobile Ads' reward item (play-services-ads, not served); its callers read nothing
// from it.
package com.google.android.gms.ads.rewarded;

/**
 * Empty here; the real RewardItem has getAmount and getType.
 */
public interface RewardItem {
}
