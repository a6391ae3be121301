package com.google.android.gms.wearable;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * Stand-in for play-services-wearable's Wearable entry point (not served). This machine has no
 * Wear data layer: no node is ever connected, so a message has nowhere to go.
 */
public final class Wearable {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Wearable.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                              GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
                    return (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(), new Class<?>[]{Api.Client.class},
                            (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
                                    : method.getReturnType() == int.class ? 0 : null);
                }
            }, new Api.ClientKey<>());

    public static final NodeApi NodeApi = client -> () -> Collections::emptyList;

    public static final MessageApi MessageApi = (client, nodeId, path, data) -> {
        throw new IllegalStateException("No wearable node " + nodeId);
    };

    private Wearable() {
    }
}
