package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for play-services-wearable's MessageApi (not served): sends a message to a wearable.
 */
public interface MessageApi {

    void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data);
}
