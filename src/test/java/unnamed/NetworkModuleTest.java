package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dagger.internal.DoubleCheck;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;
import ru.melritra.pandora.gson.Exclude;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.json.LentaResult;
import ru.melritra.pandora.model.domains.types.Balance;
import ru.melritra.pandora.ws.model.WSAlarmStatus;
import ru.melritra.pandora.ws.model.WebSocketItem;
import ru.melritra.pandora.ws.model.WsTrack;

/** The network graph as AppComponent joins it: Gson, logging client and logging Retrofit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkModuleTest {

    interface LentaApi {
        @GET("lenta")
        io.reactivex.Observable<LentaResult> lenta(@Query("access_token") String token);
    }

    static class WithExcluded {
        String kept = "k";
        @Exclude String dropped = "d";
    }

    private static final String LENTA = "{\"status\":\"ok\",\"from\":1,\"to\":9,\"lenta\":[{\"type\":2,\"time\":1500,"
            + "\"obj\":{\"id\":7,\"dev_id\":42,\"eventid1\":3,\"start\":1000,\"end\":0,"
            + "\"last_items\":[{\"x\":55.75,\"y\":37.61,\"speed\":64.0,\"ts\":1499}]}}]}";

    @Test
    public void retrofitSendsUserAgentAndMapsServerResult() throws Exception {
        AtomicReference<String> agent = new AtomicReference<>();
        AtomicReference<String> query = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/lenta", exchange -> {
            agent.set(exchange.getRequestHeaders().getFirst("User-Agent"));
            query.set(exchange.getRequestURI().getQuery());
            byte[] body = LENTA.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            NetworkModule module = new NetworkModule("http://localhost:" + server.getAddress().getPort() + "/api/");
            Retrofit retrofit = LoggingRetrofitFactory.create(module, DoubleCheck.provider(GsonFactory.create(module)),
                    DoubleCheck.provider(LoggingOkHttpClientFactory.create(module))).get();

            LentaResult result = retrofit.create(LentaApi.class).lenta("tok").blockingFirst();

            assertEquals("DEMO APP ver. 2.1.2 [" + Build.MODEL + "]", agent.get());
            assertEquals("access_token=tok", query.get());
            assertEquals(9, result.getTo());
            LentaItem item = result.getLenta().get(0);
            assertEquals(Integer.valueOf(2), item.getType());
            assertEquals(Long.valueOf(1500), item.getTime());
            assertEquals(Long.valueOf(42), item.getObj().getDev_id());
            assertEquals(Long.valueOf(1499), item.getObj().getLast_items().get(0).getTs());
            assertEquals(64.0, item.getObj().getLast_items().get(0).getSpeed(), 0);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void websocketEnvelopeCarriesStatusWithBalanceAndTrack() {
        Gson gson = GsonFactory.create(new NetworkModule("http://localhost/")).get();
        WebSocketItem item = gson.fromJson("{\"type\":\"state\",\"data\":{\"dev_id\":42,\"bit_state_1\":5,\"move\":1,"
                + "\"online\":1700,\"balance\":{\"cur\":\"RUB\",\"value\":12.5},"
                + "\"track\":{\"id\":3,\"dev_id\":42,\"points\":[{\"x\":1.5,\"y\":2.5,\"speed\":10.0,\"dtime\":99}]}}}",
                WebSocketItem.class);

        assertEquals("state", item.getType());
        WSAlarmStatus status = gson.fromJson(item.getData(), WSAlarmStatus.class);
        assertEquals(Long.valueOf(42), status.getDev_id());
        assertEquals(Integer.valueOf(1), status.getMove());
        assertEquals(12.5, gson.fromJson(status.getBalance(), Balance.class).getValue(), 0);
        WsTrack track = gson.fromJson(status.getTrack(), WsTrack.class);
        assertEquals(Long.valueOf(99), track.getPoints().get(0).getDtime());
    }

    @Test
    public void excludedFieldsAreNeitherWrittenNorRead() {
        Gson gson = GsonFactory.create(new NetworkModule("http://localhost/")).get();

        JsonObject json = gson.toJsonTree(new WithExcluded()).getAsJsonObject();
        assertEquals("k", json.get("kept").getAsString());
        assertFalse(json.has("dropped"));
        WithExcluded read = gson.fromJson("{\"kept\":\"a\",\"dropped\":\"b\"}", WithExcluded.class);
        assertEquals("d", read.dropped);
    }
}
