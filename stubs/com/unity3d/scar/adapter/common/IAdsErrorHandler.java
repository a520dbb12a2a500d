// Stand-in for the Unity Ads SCAR adapter's error handler (not served); ScarAdsAdapter only passes it on.
package com.unity3d.scar.adapter.common;

public interface IAdsErrorHandler {
}
