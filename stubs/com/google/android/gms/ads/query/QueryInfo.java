// Stand-in for Google Mobile Ads' query info (play-services-ads, not served); used as a type only.
package com.google.android.gms.ads.query;

public class QueryInfo {
}
