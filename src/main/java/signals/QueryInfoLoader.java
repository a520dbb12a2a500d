/*
 * Keeps the given QueryInfoMap by reference, sharing its per-placement entries with every other
 * holder of that map.
 */
package signals;

import com.google.android.gms.ads.query.QueryInfo;

import storage.QueryInfoMap;

/**
 * The signal collector of ScarAdsAdapter, over the adapter's query info store.
 */
public class QueryInfoLoader {

    private final QueryInfoMap<QueryInfo> store;

    public QueryInfoLoader(QueryInfoMap<QueryInfo> store) {
        this.store = store;
    }
}
