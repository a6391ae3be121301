package com.google.android.gms.wearable;

/**
 * Stand-in for play-services-wearable's Node (not served): a connected wearable.
 */
public interface Node {

    String getId();
}
