// Stand-in for the Unity Ads SCAR adapter's interstitial listener (not served); only passed on.
package com.unity3d.scar.adapter.common;

public interface IScarInterstitialAdListenerWrapper {
}
