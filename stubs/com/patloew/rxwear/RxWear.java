package com.patloew.rxwear;

import android.content.Context;

import io.reactivex.Observable;

import java.util.List;

/**
 * Stand-in for RxWear (not served): sends data maps to the connected Wear nodes, the ones the
 * Wearable stand-in holds; with none connected a send emits nothing and completes.
 */
public class RxWear {

    public RxWear(Context context) {
    }

    public Message message() {
        return new Message();
    }

    protected List<String> connectedNodes() {
        return com.google.android.gms.wearable.Wearable.connectedNodeIds();
    }

    public class Message {

        public SendDataMap sendDataMapToAllRemoteNodes(String path) {
            return new SendDataMap(path);
        }
    }

    public class SendDataMap {

        private final com.google.android.gms.wearable.DataMap dataMap = new com.google.android.gms.wearable.DataMap();
        private final String path;

        SendDataMap(String path) {
            this.path = path;
        }

        public SendDataMap putString(String key, String value) {
            dataMap.putString(key, value);
            return this;
        }

        public SendDataMap putInt(String key, int value) {
            dataMap.putInt(key, value);
            return this;
        }

        /** One request id per node the map went to. */
        public Observable<Integer> toObservable() {
            return Observable.fromIterable(connectedNodes()).map(node -> {
                com.google.android.gms.wearable.Wearable.MessageApi.sendMessage(null, node, path, dataMap.toByteArray());
                return (path + node).hashCode();
            });
        }
    }
}
