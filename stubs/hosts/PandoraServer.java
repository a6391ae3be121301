/*
 * Stand-in for the app's server, a host that relays commands to cars and so is not rebuilt: the REST
 * API (PandoraApi), the oauth, firmware and document hosts, the two geocoders, the static maps and
 * the update websocket of DeviceService, all answered by one okhttp MockWebServer on this machine.
 * It holds in memory what the app sent and what a car would report (accounts, tokens, devices and
 * their state, events, tracks, settings, push rules, paid bundles) and computes each answer from
 * the requests and that state. Compiled with the tests only; the app's main code never reaches it:
 * start() points the pandora.host.<host> settings (unnamed/HostSettings) at it. The public methods
 * below the dispatcher are the calls a test uses to play a car and to mark an account as paid.
 */
package hosts;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class PandoraServer extends Dispatcher {

    /** The account that the login screen's demo button signs into (PandoraConstants). */
    public static final String DEMO_LOGIN = "demo";
    public static final String DEMO_PASSWORD = "password";
    public static final long DEMO_DEVICE = 1001;

    /** Each host the code names, and the path under which this server answers it. */
    static final String[][] HOSTS = {
            {"telematics.example", "/api-host"}, {"pandora.example", "/ws-host"},
            {"auth.vendor.example", "/auth-host"}, {"firmware.vendor.example", "/firmware-host"},
            {"docs.vendor.example", "/docs-host"}, {"maps.googleapis.com", "/google-host"},
            {"geocode-maps.yandex.ru", "/geocode-host"}, {"static-maps.yandex.ru", "/static-maps-host"}};

    static final String TOKEN_ERROR = "Invalid AccessToken";

    final Gson gson = new Gson();
    public final MockWebServer web = new MockWebServer();
    /** Accounts by login. */
    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Issued tokens: the account signed in with each, or null for a client token not yet signed in. */
    final Map<String, Account> tokens = new LinkedHashMap<>();
    /** Cars by device id, whether an account holds them or not. */
    final Map<Long, Car> cars = new LinkedHashMap<>();
    /** Open update websockets and the account of each. */
    final Map<WebSocket, Account> sockets = new LinkedHashMap<>();
    /** Firmware files by name, as FirmwareInteractor asks for them. */
    final Map<String, byte[]> firmware = new LinkedHashMap<>();
    /** The names the firmware host was asked about, in order. */
    public final List<String> firmwareAsked = new CopyOnWriteArrayList<>();
    /** Multipart bodies the document host got: path, then the body. */
    public final List<String[]> documents = new CopyOnWriteArrayList<>();
    long clock = 1_600_000_000L;

    public static class Account {
        public String login, password, email, name_i, name_f, name_o, lang;
        /** The push (Firebase) token the app sent at its last sign-in. */
        public String pushToken;
        public double balance;
        public boolean demo, paid;
        public JsonArray contacts = new JsonArray();
        public final List<Long> devices = new ArrayList<>();
        /** Paid bundles by id, as paid_bundles/group answers them; active only once marked paid. */
        public final Map<String, JsonObject> bundles = new LinkedHashMap<>();
        public final List<JsonObject> callbacks = new ArrayList<>();
    }

    public static class Car {
        public long id;
        /** The alarm's own login and password, with which devices/add binds it to an account. */
        public String login, password;
        public final JsonObject device = new JsonObject();
        public final JsonObject status = new JsonObject();
        public JsonObject settings = new JsonObject();
        public final List<JsonObject> events = new ArrayList<>();
        public final List<JsonObject> tracks = new ArrayList<>();
        public final List<Integer> commands = new ArrayList<>();
        public JsonArray rules = new JsonArray();
        public Integer lastCommandResult;
        long changed;
    }

    // ---------------------------------------------------------------------------------- start

    /** Starts the server on this machine and points every host the code names at it. */
    public static PandoraServer start() {
        PandoraServer server = new PandoraServer();
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        try {
            server.web.setDispatcher(server);
            server.web.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (String[] host : HOSTS) {
            System.setProperty("pandora.host." + host[0], "http://127.0.0.1:" + server.web.getPort() + host[1]);
        }
        server.addAccount(DEMO_LOGIN, DEMO_PASSWORD, "demo@example.org").demo = true;
        server.addCar(DEMO_LOGIN, DEMO_DEVICE, "Demo car");
        return server;
    }

    public void stop() {
        for (String[] host : HOSTS) {
            System.clearProperty("pandora.host." + host[0]);
        }
        try {
            web.shutdown();
        } catch (Exception ignored) {
        }
    }

    // ---------------------------------------------------------------------------------- dispatcher

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String method = request.getMethod();
        Map<String, String> p = params(request);
        clock++;
        if (path.startsWith("/auth-host/oauth/token")) return token(request, p);
        if (path.startsWith("/ws-host/")) return socket(p);
        if (path.startsWith("/firmware-host/")) return firmware(path, p);
        if (path.startsWith("/docs-host/")) {
            documents.add(new String[]{path.substring("/docs-host".length()), p.get("")});
            return new MockResponse().setBody("ok");
        }
        if (path.startsWith("/google-host/maps/api/geocode")) return google(p);
        if (path.startsWith("/geocode-host/")) return yandex(p);
        if (path.startsWith("/static-maps-host/") || path.startsWith("/google-host/maps/api/staticmap")) return staticMap(url);
        if (!path.startsWith("/api-host/api/")) return fail(404, "Not found");
        String endpoint = method + " " + path.substring("/api-host/api/".length());

        if (endpoint.equals("POST users/resetpass")) {
            // The reset goes by e-mail: it is asked for before sign-in, with whatever token the app holds.
            return byEmail(p.get("email")) == null ? fail(400, "User not found") : ok();
        }
        if (!tokens.containsKey(p.get("access_token"))) return fail(401, TOKEN_ERROR);
        Account client = tokens.get(p.get("access_token"));
        switch (endpoint) {
            case "POST users/login": return login(p);
            case "POST users/register": return register(p);
        }
        if (client == null) return fail(401, TOKEN_ERROR);
        Account a = client;
        Car car = ownCar(a, p.get("id"));
        Car devCar = ownCar(a, p.get("dev_id"));
        switch (endpoint) {
            case "POST users/logout":
                tokens.remove(p.get("access_token"));
                return ok();
            case "GET users/profile": return json(result("response", profile(a)));
            case "PUT users/profile": return updateProfile(a, p);
            case "GET devices": {
                JsonArray list = new JsonArray();
                for (Long id : a.devices) list.add(cars.get(id).device);
                return json(list);
            }
            case "GET contacts": return json(a.contacts);
            case "POST devices/add": return addDevice(a, p);
            case "DELETE devices":
                if (car == null) return fail(400, "Device not found");
                a.devices.remove((Long) car.id);
                return ok();
            case "POST legacy/transfer_pon": {
                Account old = accounts.get(p.get("login"));
                if (old == null || !old.password.equals(p.get("password")) || old == a) return fail(400, "Wrong login or password");
                a.devices.addAll(old.devices);
                old.devices.clear();
                return ok();
            }
            case "GET updates": return updates(a, p);
            case "POST devices/command": return command(a, car, p);
            case "POST devices/wakeup":
                if (car == null) return fail(400, "Device not found");
                car.status.addProperty("online", 1);
                changed(car, "state");
                return ok();
            case "GET devices/settings": {
                if (car == null) return fail(400, "Device not found");
                JsonObject map = new JsonObject();
                JsonArray list = new JsonArray();
                list.add(car.settings);
                map.add(String.valueOf(car.id), list);
                return json(result("device_settings", map));
            }
            case "PUT devices/settings": return saveSettings(a, request);
            case "GET lenta": return lenta(car, p);
            case "GET tracks/data": {
                if (devCar == null) return fail(400, "Device not found");
                JsonArray list = new JsonArray();
                for (JsonObject t : devCar.tracks) {
                    if (t.get("id").getAsString().equals(p.get("id"))) list.add(t);
                }
                return json(list);
            }
            case "GET devices/stats": return stats(car, p);
            case "GET geozones": return geozone(p);
            case "GET geozones/list": {
                JsonArray list = new JsonArray();
                for (Long id : a.devices) {
                    JsonObject zone = geozoneOf(cars.get(id));
                    if (zone != null) list.add(zone);
                }
                return json(list);
            }
            case "GET rules/forpush": {
                if (devCar == null) return fail(400, "Device not found");
                JsonObject rules = new JsonObject();
                rules.addProperty("dev_id", devCar.id);
                rules.add("events", devCar.rules);
                return json(rules);
            }
            case "POST rules/forpush": {
                JsonObject rules = JsonParser.parseString(p.get("")).getAsJsonObject();
                Car target = ownCar(a, rules.get("dev_id").getAsString());
                if (target == null) return fail(400, "Device not found");
                target.rules = rules.getAsJsonArray("events");
                return ok();
            }
            case "GET paid_bundles/group": return json(bundles(a));
            case "POST paid_bundles/buy": return buy(a, p);
            case "GET paid_bundles/create_bill": {
                int amount = p.get("amount") == null ? 0 : Integer.parseInt(p.get("amount"));
                if (amount <= 0) return fail(400, "Wrong amount");
                bills.add(a.login + " " + amount);
                JsonObject bill = result("url", "http://127.0.0.1:" + web.getPort() + "/api-host/pay?login=" + a.login + "&amount=" + amount);
                return json(bill);
            }
            case "POST paid_bundles/backcall":
            case "POST sputnik/backcall": {
                if (p.get("phone") == null || p.get("phone").isEmpty()) return fail(400, "Phone is required");
                JsonObject call = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) call.addProperty(e.getKey(), e.getValue());
                call.addProperty("path", endpoint);
                a.callbacks.add(call);
                return ok();
            }
            case "GET service/sc/list": return json(result("list", serviceCenters()));
        }
        return fail(404, "Unknown method " + endpoint);
    }

    // ---------------------------------------------------------------------------------- accounts

    MockResponse token(RecordedRequest request, Map<String, String> p) {
        String auth = request.getHeader("Authorization");
        if (auth == null || !auth.startsWith("Basic ") || !"client_credentials".equals(p.get("grant_type"))) {
            return new MockResponse().setResponseCode(401).setBody("{\"error\":\"invalid_client\"}");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, null);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("expires_in", 86400);
        return json(answer);
    }

    MockResponse login(Map<String, String> p) {
        Account a = accounts.get(p.get("login"));
        if (a == null || !a.password.equals(p.get("password"))) return fail(400, "Wrong login or password");
        tokens.put(p.get("access_token"), a);
        a.lang = p.get("lang");
        a.pushToken = p.get("token");
        return ok();
    }

    MockResponse register(Map<String, String> p) {
        String email = p.get("email"), password = p.get("password");
        if (email == null || !email.contains("@") || password == null || password.isEmpty()) return fail(400, "Wrong e-mail or password");
        if (byEmail(email) != null || accounts.containsKey(email)) return fail(400, "User already exists");
        Account a = addAccount(email, password, email);
        a.name_i = p.get("name_i");
        a.name_f = p.get("name_f");
        a.name_o = p.get("name_o");
        a.lang = p.get("lang");
        return ok();
    }

    Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    JsonObject profile(Account a) {
        JsonObject profile = new JsonObject();
        profile.addProperty("balance", a.balance);
        profile.addProperty("demo", a.demo ? 1 : 0);
        profile.addProperty("lang", a.lang);
        profile.addProperty("name_i", a.name_i);
        profile.addProperty("name_f", a.name_f);
        profile.addProperty("name_o", a.name_o);
        return profile;
    }

    MockResponse updateProfile(Account a, Map<String, String> p) {
        String newPassword = p.get("password_new");
        if (newPassword != null && !newPassword.isEmpty()) {
            if (!a.password.equals(p.get("password_old"))) return fail(400, "Wrong password");
            a.password = newPassword;
        }
        if (p.containsKey("name_i")) a.name_i = p.get("name_i");
        if (p.containsKey("name_f")) a.name_f = p.get("name_f");
        if (p.containsKey("name_o")) a.name_o = p.get("name_o");
        if (p.get("contacts") != null && !p.get("contacts").isEmpty()) {
            a.contacts = JsonParser.parseString(p.get("contacts")).getAsJsonArray();
        }
        return ok();
    }

    // ---------------------------------------------------------------------------------- devices

    Car ownCar(Account a, String id) {
        if (id == null || id.isEmpty()) return null;
        try {
            long key = Long.parseLong(id);
            return a.devices.contains(key) ? cars.get(key) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    MockResponse addDevice(Account a, Map<String, String> p) {
        for (Car car : cars.values()) {
            if (car.login != null && car.login.equals(p.get("login")) && car.password.equals(p.get("password"))) {
                if (a.devices.contains(car.id)) return fail(400, "Device already added");
                if (p.get("name") != null && !p.get("name").isEmpty()) car.device.addProperty("name", p.get("name"));
                a.devices.add(car.id);
                return ok();
            }
        }
        // An account of the old system (not yet transferred) answers with the transfer offer.
        Account legacy = accounts.get(p.get("login"));
        if (legacy != null && legacy != a && legacy.password.equals(p.get("password"))) return fail(400, "Device not found in PRO. Transfer is possible");
        return fail(400, "Wrong login or password");
    }

    MockResponse updates(Account a, Map<String, String> p) {
        long ts = p.get("ts") == null ? -1 : Long.parseLong(p.get("ts"));
        JsonObject stats = new JsonObject(), time = new JsonObject(), ucr = new JsonObject();
        JsonArray lenta = new JsonArray();
        for (Long id : a.devices) {
            Car car = cars.get(id);
            if (car.changed > ts) {
                stats.add(String.valueOf(id), car.status);
                JsonObject t = new JsonObject();
                t.addProperty("dev_id", id);
                t.add("online", car.status.get("dtime"));
                t.add("onlined", car.status.get("dtime"));
                t.addProperty("command", car.changed);
                t.addProperty("setting", car.changed);
                time.add(String.valueOf(id), t);
                if (car.lastCommandResult != null) ucr.addProperty(String.valueOf(id), car.lastCommandResult);
            }
            for (JsonObject e : car.events) {
                if (e.get("time").getAsLong() > ts) lenta.add(e);
            }
        }
        JsonObject answer = result("stats", stats);
        answer.add("time", time);
        answer.add("ucr", ucr);
        answer.add("lenta", lenta);
        answer.addProperty("ts", clock);
        return json(answer);
    }

    /** A command that changes no bit of the state. */
    static final int NO_BIT = Integer.MIN_VALUE;
    /** Commands and the bit of bit_state_1 each sets (positive) or clears (negative, as ~bit). */
    static final int[][] COMMAND_BITS = {{0x01, 0}, {0x02, ~0}, {0x04, 2}, {0x08, ~2}, {0x10, 9}, {0x20, ~9},
            {0x11, 30}, {0x12, ~30}, {0x15, 29}, {0x16, ~29}, {0x23, 25}, {0x28, 34}, {0x29, ~34},
            {0x17, NO_BIT}, {0x18, NO_BIT}, {0x21, NO_BIT}, {0x22, NO_BIT}, {0xFF, NO_BIT}, {0xFFFF, NO_BIT}};

    MockResponse command(Account a, Car car, Map<String, String> p) {
        if (car == null) return fail(400, "Device not found");
        int code = Integer.parseInt(p.get("command"));
        int[] rule = null;
        for (int[] r : COMMAND_BITS) {
            if (r[0] == code) rule = r;
        }
        if (rule == null) return fail(400, "Unknown command");
        if (car.device.getAsJsonObject("permissions").get("control").getAsInt() == 0) return fail(400, "No permission to control the device");
        car.commands.add(code);
        if (rule[1] != NO_BIT) {
            long bits = car.status.has("bit_state_1") ? car.status.get("bit_state_1").getAsLong() : 0;
            bits = rule[1] >= 0 ? bits | (1L << rule[1]) : bits & ~(1L << ~rule[1]);
            car.status.addProperty("bit_state_1", bits);
        }
        car.lastCommandResult = 0;
        JsonObject result = new JsonObject();
        result.addProperty("dev_id", car.id);
        result.addProperty("command", code);
        result.addProperty("result", 0);
        send(car.id, "command", result);
        changed(car, "state");
        return ok();
    }

    MockResponse saveSettings(Account a, RecordedRequest request) {
        JsonObject body = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
        String id = body.has("dev_id") ? body.get("dev_id").getAsString() : body.has("id") ? body.get("id").getAsString() : null;
        Car car = ownCar(a, id);
        if (car == null) return fail(400, "Device not found");
        if (car.device.getAsJsonObject("permissions").get("control").getAsInt() == 0) return fail(400, "No permission to change the settings");
        // A nav8 device keeps nav8 settings, any other the alarm's.
        JsonObject kept = car.settings.getAsJsonObject("nav8".equals(car.device.get("type").getAsString()) ? "nav8_settings" : "alarm_settings");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) kept.add(e.getKey(), e.getValue());
        JsonObject update = new JsonObject();
        update.addProperty("dev_id", car.id);
        send(car.id, "update-settings", update);
        return ok();
    }

    static final String ALARM_NUMBERS = "active_security_events autostart_all dont_stop_heater engine_consider_fuel engine_heating_start"
            + " engine_heating_temp_value engine_heating_time_value engine_ignore_heating_plus_value engine_start_by_day engine_start_by_period"
            + " engine_start_period engine_start_temp engine_start_temp_value engine_start_voltage engine_stop_temp engine_stop_temp_value"
            + " engine_stop_time engine_stop_time_value enstart_day0 enstart_day0_time1 enstart_enable handsFreePhoneHysteresisLevel"
            + " handsFreePhoneRSSILevel handsFreeTokenHysteresisLevel handsFreeTokenRSSILevel keep_alive phone_1_events phone_2_events"
            + " phone_3_events phone_rescue1_events phone_rescue2_events sensor_ext_level1 sensor_ext_level1_enable sensor_ext_level2"
            + " sensor_ext_level2_enable sensor_hit_level1 sensor_hit_level1_enable sensor_hit_level2 sensor_hit_level2_enable sensor_incline"
            + " sensor_incline_enable sensor_move sensor_move_enable trans_alarm_event trans_auto_gsm trans_auto_time trans_rouming"
            + " turboTimerWorkTime utc_offset events_dial";

    /** The settings a new alarm holds: every number off or at its lowest, no phones. */
    static JsonObject alarmSettings(long id) {
        JsonObject s = new JsonObject();
        s.addProperty("dev_id", id);
        for (String name : ALARM_NUMBERS.split(" ")) s.addProperty(name, 0);
        for (int day = 1; day <= 7; day++) {
            for (String f : new String[]{"enstart_day" + day + "1", "enstart_day" + day + "2", "enstart_day" + day + "_time1", "enstart_day" + day + "_time2"}) s.addProperty(f, 0);
        }
        for (String phone : new String[]{"phone_1", "phone_2", "phone_3", "phone_rescue1", "phone_rescue2"}) s.addProperty(phone, "");
        s.addProperty("engine_start_voltage_value", 10.0);
        s.addProperty("engine_start_period", 1);
        s.addProperty("turboTimerWorkTime", 1);
        return s;
    }

    /** The settings a new nav8 holds: on, no phones, the smallest periods. */
    static JsonObject nav8Settings(long id) {
        JsonObject s = new JsonObject();
        s.addProperty("dev_id", id);
        for (String name : new String[]{"enable", "gps_activate", "gps_find_timeout", "power_on_period", "power_on_reference_time", "timezone", "track_timeout"}) s.addProperty(name, 0);
        for (String phone : new String[]{"phone_1", "phone_2", "phone_3", "phone_device", "balance_phone"}) s.addProperty(phone, "");
        s.addProperty("enable", 1);
        s.addProperty("gps_find_timeout", 1);
        return s;
    }

    /** The feed: events and tracks (type 2) newest first, to inclusive, up to limit, of the kinds the filters name. */
    MockResponse lenta(Car car, Map<String, String> p) {
        if (car == null) return fail(400, "Device not found");
        long from = p.get("from") == null ? 0 : Long.parseLong(p.get("from"));
        long to = p.get("to") == null || Long.parseLong(p.get("to")) <= 0 ? Long.MAX_VALUE : Long.parseLong(p.get("to"));
        int limit = p.get("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(p.get("limit"));
        String filters = p.get("filters");
        JsonArray page = new JsonArray();
        List<JsonObject> newest = new ArrayList<>(car.events);
        for (JsonObject t : car.tracks) newest.add(trackItem(t));
        newest.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
        long first = 0, last = 0;
        for (JsonObject e : newest) {
            long time = e.get("time").getAsLong();
            if (time < from || time > to || page.size() >= limit) continue;
            if (filters != null && !filters.isEmpty() && !kinds(car, e).stream().anyMatch(("," + filters + ",")::contains)) continue;
            page.add(e);
            if (first == 0) first = time;
            last = time;
        }
        JsonObject answer = result("lenta", page);
        answer.addProperty("from", last);
        answer.addProperty("to", first);
        return json(answer);
    }

    /** The filter names an item answers to: tracks, service_events, alarms or nonalarms, and driving within a track. */
    List<String> kinds(Car car, JsonObject item) {
        List<String> kinds = new ArrayList<>();
        int type = item.get("type").getAsInt();
        JsonObject obj = item.getAsJsonObject("obj");
        if (type == 2) kinds.add(",tracks,");
        if (type == 1) kinds.add(",service_events,");
        if (type == 0) kinds.add((obj.get("bit_state_1").getAsLong() >> 1 & 1) == 1 ? ",alarms," : ",nonalarms,");
        for (JsonObject t : car.tracks) {
            long time = item.get("time").getAsLong();
            if (type != 2 && time >= t.get("start").getAsLong() && time <= t.get("end").getAsLong()) kinds.add(",driving,");
        }
        return kinds;
    }

    /** A track as the feed lists it: its summary, the ends' coordinates scaled by 1e6. */
    JsonObject trackItem(JsonObject track) {
        JsonObject obj = new JsonObject();
        for (String key : new String[]{"id", "dev_id", "start", "end", "len", "speed", "closed"}) obj.add(key, track.get(key));
        for (String key : new String[]{"start_x", "start_y", "end_x", "end_y"}) obj.addProperty(key, Math.round(track.get(key).getAsDouble() * 1e6));
        JsonObject item = new JsonObject();
        item.addProperty("type", 2);
        item.add("time", track.get("start"));
        item.add("obj", obj);
        return item;
    }

    /** A period's figures from the car's tracks and events: alarms, driving seconds, km and top km/h. */
    MockResponse stats(Car car, Map<String, String> p) {
        if (car == null) return fail(400, "Device not found");
        String period = String.valueOf(p.get("period"));
        long span = 86400L * (period.equals("day") ? 1 : period.equals("week") ? 7 : period.equals("month") ? 30 : 365);
        double dist = 0, top = 0;
        long time = 0;
        int alarms = 0;
        for (JsonObject t : car.tracks) {
            if (t.get("start").getAsLong() < clock - span) continue;
            dist += t.get("len").getAsDouble();
            top = Math.max(top, t.get("speed").getAsDouble());
            time += t.get("end").getAsLong() - t.get("start").getAsLong();
        }
        for (JsonObject e : car.events) {
            if (e.get("time").getAsLong() >= clock - span && kinds(car, e).contains(",alarms,")) alarms++;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("alarm", alarms);
        answer.addProperty("dist", dist);
        answer.addProperty("speed", top);
        answer.addProperty("time", time);
        return json(answer);
    }

    MockResponse geozone(Map<String, String> p) {
        for (Car car : cars.values()) {
            JsonObject zone = geozoneOf(car);
            if (zone != null && zone.get("id").getAsString().equals(p.get("id"))) return json(zone);
        }
        return fail(400, "Geozone not found");
    }

    JsonObject geozoneOf(Car car) {
        return car.settings.has("geozone") ? car.settings.getAsJsonObject("geozone") : null;
    }

    JsonObject bundles(Account a) {
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonObject> e : a.bundles.entrySet()) answer.add(e.getKey(), e.getValue());
        return answer;
    }

    /** The bills paid_bundles/create_bill made: login and amount. */
    public final List<String> bills = new CopyOnWriteArrayList<>();

    /** Buys the period whose id the app sent (with a dd/MM/yyyy-dd/MM/yyyy range for roaming); refused unless paid. */
    MockResponse buy(Account a, Map<String, String> p) {
        for (JsonObject bundle : a.bundles.values()) {
            for (Map.Entry<String, JsonElement> period : bundle.getAsJsonObject("period").entrySet()) {
                if (!period.getValue().getAsJsonObject().get("id").getAsString().equals(p.get("id"))) continue;
                if (!a.paid) return fail(400, "Not enough money on the balance");
                long days = "year".equals(period.getKey()) ? 365 : period.getKey().startsWith("6") ? 180 : period.getKey().startsWith("3") ? 90 : 30;
                String range = p.get("range");
                if (range != null && !range.isEmpty()) {
                    try {
                        java.text.SimpleDateFormat in = new java.text.SimpleDateFormat("dd/MM/yyyy"), out = new java.text.SimpleDateFormat("yyyy-MM-dd");
                        java.util.Date from = in.parse(range.split("-")[0]), to = in.parse(range.split("-")[1]);
                        bundle.addProperty("from", out.format(from));
                        bundle.addProperty("to", out.format(to));
                        days = (to.getTime() - from.getTime()) / 86_400_000L + 1;
                    } catch (Exception e) {
                        return fail(400, "Wrong range");
                    }
                }
                activate(bundle, days);
                bundle.add("active_id", period.getValue().getAsJsonObject().get("id"));
                return ok();
            }
        }
        return fail(400, "Bundle not found");
    }

    static void activate(JsonObject bundle, long days) {
        bundle.addProperty("active", 1);
        bundle.addProperty("state", "work");
        bundle.addProperty("status", "Active");
        bundle.addProperty("days_left", days);
    }

    /** The service centres service/sc/list answers (ServiceCenter: x is the latitude, y the longitude). */
    final JsonArray serviceCenters = new JsonArray();

    JsonArray serviceCenters() {
        return serviceCenters;
    }

    /** A service centre the server lists, at a point. */
    public synchronized JsonObject addServiceCenter(String type, String address, String phone, double lat, double lon) {
        JsonObject centre = new JsonObject();
        centre.addProperty("id", serviceCenters.size() + 1);
        centre.addProperty("type", type);
        centre.addProperty("address", address);
        centre.addProperty("phone", phone);
        centre.addProperty("x", lat);
        centre.addProperty("y", lon);
        serviceCenters.add(centre);
        return centre;
    }

    // ---------------------------------------------------------------------------------- websocket

    MockResponse socket(Map<String, String> p) {
        Account a = tokens.get(p.get("access_token"));
        if (a == null) return fail(401, TOKEN_ERROR);
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (PandoraServer.this) {
                    sockets.put(ws, a);
                    for (Long id : a.devices) ws.send(message("initial-state", wsStatus(cars.get(id))));
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                closed(ws);
                ws.close(code, reason);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                closed(ws);
            }
        });
    }

    synchronized void closed(WebSocket ws) {
        sockets.remove(ws);
    }

    String message(String type, JsonObject data) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.add("data", data);
        return item.toString();
    }

    /** The websocket's state: online carries the time, online_mode the mode (WSAlarmStatus). */
    JsonObject wsStatus(Car car) {
        JsonObject data = car.status.deepCopy();
        data.add("online", car.status.get("dtime"));
        data.add("online_mode", car.status.get("online"));
        return data;
    }

    /** Sends a message to every open socket of an account that holds the device. */
    synchronized void send(long deviceId, String type, JsonObject data) {
        for (Map.Entry<WebSocket, Account> e : new ArrayList<>(sockets.entrySet())) {
            if (e.getValue().devices.contains(deviceId)) e.getKey().send(message(type, data));
        }
    }

    void changed(Car car, String type) {
        car.changed = ++clock;
        car.status.addProperty("dtime", clock);
        send(car.id, type, wsStatus(car));
    }

    /** Closes every open update socket with the code given (1001 asks the app to reconnect). */
    public synchronized void closeSockets(int code) {
        for (WebSocket ws : new ArrayList<>(sockets.keySet())) ws.close(code, "closed by the server");
        sockets.clear();
    }

    public synchronized int openSockets() {
        return sockets.size();
    }

    // ---------------------------------------------------------------------------------- other hosts

    /** The model names the app asked the firmware host about, in order. */
    public final List<String> firmwareChecks = new CopyOnWriteArrayList<>();

    MockResponse firmware(String path, Map<String, String> p) {
        if (path.startsWith("/firmware-host/files/")) {
            byte[] file = firmware.get(path.substring("/firmware-host/files/".length()));
            return file == null ? fail(404, "No such file") : new MockResponse().setBody(new Buffer().write(file));
        }
        firmwareChecks.add(p.get("name"));
        JsonObject answer = new JsonObject();
        firmwareAsked.add(p.get("name"));
        byte[] file = firmware.get(p.get("name"));
        answer.addProperty("status", file == null ? "fail" : "success");
        if (file != null) {
            answer.addProperty("version", new String(file, 0, Math.min(file.length, 8), StandardCharsets.ISO_8859_1).trim());
            answer.addProperty("url", "http://127.0.0.1:" + web.getPort() + "/firmware-host/files/" + p.get("name"));
        }
        return json(answer);
    }

    /** The address the geocoders give for a point: its coordinates, rounded, as a street line. */
    public static String address(double lat, double lon) {
        return String.format(java.util.Locale.US, "%.4f N, %.4f E", lat, lon);
    }

    MockResponse google(Map<String, String> p) {
        String[] latLng = p.get("latlng").split(",");
        JsonObject place = new JsonObject();
        place.addProperty("formatted_address", address(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])));
        JsonArray results = new JsonArray();
        results.add(place);
        JsonObject answer = result("results", results);
        answer.addProperty("status", "OK");
        return json(answer);
    }

    MockResponse yandex(Map<String, String> p) {
        String[] lonLat = p.get("geocode").split(",");
        JsonObject address = new JsonObject();
        String[] parts = address(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])).split(", ");
        address.addProperty("formatted", String.join(", ", parts));
        // YandexAddress reads the components: the latitude as the locality, the longitude as the street.
        JsonArray components = new JsonArray();
        for (int i = 0; i < 2; i++) {
            JsonObject component = new JsonObject();
            component.addProperty("kind", i == 0 ? "locality" : "street");
            component.addProperty("name", parts[i]);
            components.add(component);
        }
        address.add("Components", components);
        JsonObject meta = result("Address", address);
        JsonObject geo = result("metaDataProperty", result("GeocoderMetaData", meta));
        JsonArray members = new JsonArray();
        members.add(result("GeoObject", geo));
        JsonObject collection = result("featureMember", members);
        return json(result("response", result("GeoObjectCollection", collection)));
    }

    /** A static map: a PNG of the size asked, its colour taken from the point shown. */
    MockResponse staticMap(HttpUrl url) {
        String size = url.queryParameter("size");
        if (size == null) size = url.queryParameter("s");
        int w = 64, h = 64;
        if (size != null) {
            String[] wh = size.split("[x,]");
            w = Math.max(1, Math.min(650, Integer.parseInt(wh[0])));
            h = Math.max(1, Math.min(650, Integer.parseInt(wh[1])));
        }
        String ll = url.queryParameter("ll") != null ? url.queryParameter("ll") : url.queryParameter("center");
        int rgb = ll == null ? 0x808080 : ll.hashCode() & 0xFFFFFF;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) image.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            return fail(500, e.getMessage());
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    // ---------------------------------------------------------------------------------- helpers

    /** Query and form fields; a body that is not a form stands under the key "". */
    static Map<String, String> params(RecordedRequest request) {
        Map<String, String> p = new LinkedHashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) p.put(name, url.queryParameter(name));
        String body = request.getBody().clone().readUtf8();
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                try {
                    p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        } else if (!body.isEmpty()) {
            p.put("", body);
        }
        return p;
    }

    JsonObject result(String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.add(key, value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
        return o;
    }

    MockResponse ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        return json(o);
    }

    static MockResponse fail(int code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "fail");
        o.addProperty("error_text", text);
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(o.toString());
    }

    static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    // ---------------------------------------------------------------------------------- a test's calls

    public synchronized Account addAccount(String login, String password, String email) {
        Account a = new Account();
        a.login = login;
        a.password = password;
        a.email = email;
        accounts.put(login, a);
        return a;
    }

    /** The server ends every session (an expired or revoked token): the next call gets the token error. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    public synchronized boolean tokenValid(String token) {
        return tokens.containsKey(token);
    }

    public synchronized Account account(String login) {
        return accounts.get(login);
    }

    /** A car on an account (null: on none, to be added by its own login and password). */
    public synchronized Car addCar(String login, long id, String name) {
        Car car = new Car();
        car.id = id;
        car.device.addProperty("id", id);
        car.device.addProperty("name", name);
        car.device.addProperty("type", "alarm");
        car.device.addProperty("model", "DX-90");
        car.device.addProperty("firmware", "2.4");
        JsonObject permissions = new JsonObject();
        permissions.addProperty("control", 1);
        car.device.add("permissions", permissions);
        JsonObject features = new JsonObject();
        for (String f : new String[]{"sensors", "autostart", "heater", "schedule", "notification", "connection"}) features.addProperty(f, 1);
        car.device.add("features", features);
        car.status.addProperty("dev_id", id);
        car.status.addProperty("online", 1);
        car.status.addProperty("bit_state_1", 0L);
        car.status.addProperty("dtime", clock);
        // The rest of what a car reports (AlarmStatus' fields), parked; report() changes any of them.
        for (String f : new String[]{"move", "evaq", "engine_rpm", "rot"}) car.status.addProperty(f, 0);
        car.status.addProperty("speed", 0.0);
        car.status.addProperty("x", 55.7558);
        car.status.addProperty("y", 37.6173);
        car.status.addProperty("voltage", 12.6);
        car.status.addProperty("fuel", 55);
        car.status.addProperty("gsm_level", 3);
        car.status.addProperty("engine_temp", 20);
        car.status.addProperty("cabin_temp", 18);
        car.status.addProperty("out_temp", 10);
        car.settings.addProperty("dev_id", id);
        car.settings.add("alarm_settings", alarmSettings(id));
        car.settings.add("nav8_settings", nav8Settings(id));
        cars.put(id, car);
        if (login != null) accounts.get(login).devices.add(id);
        return car;
    }

    public synchronized Car car(long id) {
        return cars.get(id);
    }

    /** The car reports a new value of a status field (AlarmStatus names); open sockets get the state. */
    public synchronized void report(long id, String field, Number value) {
        Car car = cars.get(id);
        car.status.addProperty(field, value);
        changed(car, "state");
    }

    /** The car reports its SIM card's balance (open sockets get the state). */
    public synchronized void balance(long id, double value, String cur) {
        JsonObject balance = new JsonObject();
        balance.addProperty("value", value);
        balance.addProperty("cur", cur);
        cars.get(id).status.add("balance", balance);
        changed(cars.get(id), "state");
    }

    /** The car reports an event: kept for the feed and sent to the open sockets. */
    public synchronized JsonObject event(long id, int eventId, double lat, double lon) {
        Car car = cars.get(id);
        long time = ++clock;
        JsonObject event = new JsonObject();
        event.addProperty("id", time);
        event.addProperty("dev_id", id);
        event.addProperty("dtime", time);
        event.addProperty("eventid1", eventId);
        event.addProperty("eventid2", 0);
        event.add("bit_state_1", car.status.get("bit_state_1"));
        event.addProperty("x", lat);
        event.addProperty("y", lon);
        JsonObject item = new JsonObject();
        item.addProperty("type", 0);
        item.addProperty("time", time);
        item.add("obj", event);
        car.events.add(item);
        send(id, "event", event);
        return item;
    }

    /**
     * A push rule of the car fires: a service event (the feed's type 1) of the rule type, the geozone
     * (or null) and the point, its values scaled by 1e6 as the app reads them.
     */
    public synchronized JsonObject ruleEvent(long id, int ruleType, Long geozoneId, double lat, double lon) {
        long time = ++clock;
        JsonObject event = new JsonObject();
        event.addProperty("id", time);
        event.addProperty("dev_id", id);
        event.addProperty("dtime", time);
        event.addProperty("type", ruleType);
        event.addProperty("geozone_id", geozoneId);
        JsonObject values = new JsonObject();
        values.addProperty("x", Math.round(lat * 1e6));
        values.addProperty("y", Math.round(lon * 1e6));
        values.addProperty("direction", 1);
        event.add("values", values);
        JsonObject item = new JsonObject();
        item.addProperty("type", 1);
        item.addProperty("time", time);
        item.add("obj", event);
        cars.get(id).events.add(item);
        return item;
    }

    /** A geozone of the car (circle, polygon or polyline) with its radius in metres and its points, lat and lon in turn. */
    public synchronized JsonObject geozone(long id, long zoneId, String type, int radius, double... latLon) {
        JsonArray points = new JsonArray();
        for (int i = 0; i + 1 < latLon.length; i += 2) {
            JsonArray point = new JsonArray();
            point.add(latLon[i]);
            point.add(latLon[i + 1]);
            points.add(point);
        }
        JsonObject zone = new JsonObject();
        zone.addProperty("id", zoneId);
        zone.addProperty("name", "Zone " + zoneId);
        zone.addProperty("type", type);
        zone.addProperty("radius", radius);
        zone.addProperty("points", points.toString());
        cars.get(id).settings.add("geozone", zone);
        return zone;
    }

    /**
     * The car reports a track point (x latitude, y longitude, as the app reads them): its track grows
     * (or starts, and the car moves) and its status takes the point's position, speed and heading; the
     * open sockets get the point (a new track comes with the state only), then the state.
     */
    public synchronized JsonObject point(long id, long trackId, double lat, double lon, double speed) {
        Car car = cars.get(id);
        long time = clock += 60;
        JsonObject track = null;
        for (JsonObject t : car.tracks) {
            if (t.get("id").getAsLong() == trackId) track = t;
        }
        JsonObject point = new JsonObject();
        point.addProperty("x", lat);
        point.addProperty("y", lon);
        point.addProperty("speed", speed);
        point.addProperty("ts", time);
        point.addProperty("dtime", time);
        boolean started = track == null;
        if (started) {
            track = new JsonObject();
            track.addProperty("id", trackId);
            track.addProperty("dev_id", id);
            track.addProperty("start", time);
            track.addProperty("start_x", lat);
            track.addProperty("start_y", lon);
            track.addProperty("len", 0.0);
            track.addProperty("speed", 0.0);
            track.addProperty("closed", 0);
            track.add("items", new JsonArray());
            car.tracks.add(track);
        } else {
            JsonObject prev = track.getAsJsonArray("items").get(track.getAsJsonArray("items").size() - 1).getAsJsonObject();
            track.addProperty("len", track.get("len").getAsDouble() + km(prev.get("x").getAsDouble(), prev.get("y").getAsDouble(), lat, lon));
        }
        track.getAsJsonArray("items").add(point);
        track.addProperty("end", time);
        track.addProperty("end_x", lat);
        track.addProperty("end_y", lon);
        track.addProperty("speed", Math.max(track.get("speed").getAsDouble(), speed));
        // The heading, degrees clockwise from north, from the car's last position to this point.
        if (car.status.has("x")) {
            double dLon = Math.toRadians(lon - car.status.get("y").getAsDouble()), la1 = Math.toRadians(car.status.get("x").getAsDouble()), la2 = Math.toRadians(lat);
            double heading = Math.toDegrees(Math.atan2(Math.sin(dLon) * Math.cos(la2), Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dLon)));
            car.status.addProperty("rot", (int) Math.round((heading + 360) % 360));
        } else {
            car.status.addProperty("rot", 0);
        }
        car.status.addProperty("x", lat);
        car.status.addProperty("y", lon);
        car.status.addProperty("speed", speed);
        car.status.addProperty("move", 1);
        car.status.add("track", wsTrack(track));
        JsonObject ws = point.deepCopy();
        ws.addProperty("track_id", trackId);
        ws.addProperty("dev_id", id);
        // A new trip reaches the app as the state (moving, with the track the points extend); a later
        // point goes as the point, then the state, as for the car's other changes.
        if (!started) send(id, "point", ws);
        changed(car, "state");
        return track;
    }

    /** The car stops: its open track closes and the state (no movement) goes to the open sockets. */
    public synchronized void park(long id) {
        Car car = cars.get(id);
        for (JsonObject t : car.tracks) t.addProperty("closed", 1);
        car.status.addProperty("move", 0);
        car.status.addProperty("speed", 0.0);
        car.status.remove("track");
        changed(car, "state");
    }

    /** A track as the websocket's state carries it (WsTrack): its points and length. */
    static JsonObject wsTrack(JsonObject track) {
        JsonObject ws = new JsonObject();
        for (String key : new String[]{"id", "dev_id", "closed", "start", "start_x", "start_y", "end", "end_x", "end_y", "speed"}) ws.add(key, track.get(key));
        ws.add("length", track.get("len"));
        ws.add("points", track.get("items"));
        return ws;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLon = (lon2 - lon1) * r;
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** A paid bundle the account can buy (inactive, as an unpaid account sees it). */
    public synchronized JsonObject offerBundle(String login, String id, String name) {
        JsonObject bundle = new JsonObject();
        bundle.addProperty("name", name);
        bundle.addProperty("active", 0);
        bundle.addProperty("state", "check");
        bundle.addProperty("status", "Not active");
        bundle.add("period", new JsonObject());
        accounts.get(login).bundles.put(id, bundle);
        return bundle;
    }

    /** A period of an offered bundle at its price; its id (unique on this server) is what paid_bundles/buy takes. */
    public synchronized int offerPeriod(String login, String bundleId, String period, int price) {
        JsonObject item = new JsonObject();
        item.addProperty("id", ++clock);
        item.addProperty("price", price);
        accounts.get(login).bundles.get(bundleId).getAsJsonObject("period").add(period, item);
        return (int) clock;
    }

    /** Only a test marks an account as paid: its purchases go through, its bundles turn active. */
    public synchronized void markPaid(String login, int days) {
        Account a = accounts.get(login);
        a.paid = true;
        for (JsonObject bundle : a.bundles.values()) {
            activate(bundle, days);
            // the bundle's first period stands as the one bought
            for (Map.Entry<String, JsonElement> period : bundle.getAsJsonObject("period").entrySet()) {
                if (!bundle.has("active_id")) bundle.add("active_id", period.getValue().getAsJsonObject().get("id"));
            }
        }
    }

    /** A firmware file the firmware host serves under the name the app asks for. */
    public synchronized void putFirmware(String name, byte[] file) {
        firmware.put(name, file);
    }
}
