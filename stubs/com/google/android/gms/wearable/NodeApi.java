package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

/**
 * Stand-in for play-services-wearable's NodeApi (not served): the wearables connected now.
 */
public interface NodeApi {

    Pending getConnectedNodes(GoogleApiClient client);

    interface Pending {
        GetConnectedNodesResult await();
    }

    interface GetConnectedNodesResult {
        List<Node> getNodes();
    }
}
