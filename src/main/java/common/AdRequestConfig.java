/*
 * An immutable holder for the placement id that goes with an ad load request.
 */
package common;

/**
 * The placement an ad is loaded for.
 */
public class AdRequestConfig {

    private final String placementId;

    public AdRequestConfig(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
