/*
 * A one-method callback interface for code that must wait until an ad has finished loading.
 */
package common;

/**
 * Told once an ad has loaded.
 */
public interface AdLoadedListener {

    void onAdLoaded();
}
