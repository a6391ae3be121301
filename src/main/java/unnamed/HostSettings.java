package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The hosts the code names (the API base, the update websocket, the oauth, firmware and document
 * hosts, the geocoders, the static maps) stay the defaults. A run points one at another machine
 * with the system property "pandora.host." + the host, e.g.
 * -Dpandora.host.telematics.example=http://127.0.0.1:8080; the path and query stay.
 */
public class HostSettings implements Interceptor {

    public static String url(String url) {
        int start = url.indexOf("://") + 3;
        int end = start;
        while (end < url.length() && "/?#:".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String base = System.getProperty("pandora.host." + url.substring(start, end));
        if (base == null) {
            return url;
        }
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return base + url.substring(end);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        String target = url(url);
        return chain.proceed(target.equals(url) ? request : request.newBuilder().url(target).build());
    }
}
