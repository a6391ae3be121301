package com.google.android.gms.wearable;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for play-services-wearable's Wearable entry point (not served). This machine has no
 * Wear data layer: the client connects at once, and the nodes are the ones a test connects with
 * connect(); a message goes to its node's receiver. With no node connected, getConnectedNodes is
 * empty and a message to a node id that is not connected fails.
 */
public final class Wearable {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Wearable.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                              GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
                    boolean[] connected = {false};
                    return (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(), new Class<?>[]{Api.Client.class},
                            (proxy, method, args) -> {
                                if (method.getName().equals("connect") && args != null && args[0] instanceof BaseGmsClient.ConnectionProgressReportCallbacks) {
                                    BaseGmsClient.ConnectionProgressReportCallbacks binding = (BaseGmsClient.ConnectionProgressReportCallbacks) args[0];
                                    new android.os.Handler(looper).post(() -> {
                                        connected[0] = true;
                                        binding.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                                        callbacks.onConnected(null);
                                    });
                                } else if (method.getName().equals("disconnect")) {
                                    connected[0] = false;
                                }
                                if (method.getName().equals("isConnected")) return connected[0];
                                return method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? 0 : null;
                            });
                }
            }, new Api.ClientKey<>());

    /** A connected node's side: what is sent to it. */
    public interface Receiver {
        void onMessage(String path, byte[] data);
    }

    private static final Map<String, Receiver> NODES = new ConcurrentHashMap<>();

    /** A wearable comes into range (a test's call). */
    public static void connect(String nodeId, Receiver receiver) {
        NODES.put(nodeId, receiver);
    }

    public static void disconnect(String nodeId) {
        NODES.remove(nodeId);
    }

    public static List<String> connectedNodeIds() {
        return new ArrayList<>(NODES.keySet());
    }

    public static final NodeApi NodeApi = client -> () -> () -> {
        List<Node> nodes = new ArrayList<>();
        for (String id : NODES.keySet()) nodes.add(() -> id);
        return nodes;
    };

    public static final MessageApi MessageApi = (client, nodeId, path, data) -> {
        Receiver node = NODES.get(nodeId);
        if (node == null) throw new IllegalStateException("No wearable node " + nodeId);
        node.onMessage(path, data);
    };

    private Wearable() {
    }
}
