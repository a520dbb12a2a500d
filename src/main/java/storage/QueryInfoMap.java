/*
 * Reads go to a ConcurrentHashMap: get returns null for an unknown id and throws on a null one.
 */
package storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The query info kept for each placement id.
 */
public class QueryInfoMap<T> {

    private final Map<String, T> byPlacement = new ConcurrentHashMap<>();

    public T get(String placementId) {
        return byPlacement.get(placementId);
    }
}
