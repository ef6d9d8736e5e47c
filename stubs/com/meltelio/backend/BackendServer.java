package com.meltelio.backend;

import com.google.common.base.Charsets;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.BaseEncoding;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

/**
 * STAND-IN for the app's backend server, which no one serves: a small HTTP server on this machine
 * (127.0.0.1) answering each endpoint the app calls, for runs and tests. It hands out and remembers
 * identities (android/register), keeps what it is sent (the event packs of the logging endpoint
 * and the table rows they carry, notify_events, change_config, upload_log, change_image_level,
 * bug_report) and
 * answers from what it holds (sync with the data plans per carrier, table_sync, experiments,
 * dataplans, app_profiles, savings, savings_ratios, app_percentiles, top_apps, the terms texts of
 * tos_pp, time).
 * <p>
 * Start it with main(port [, held.json]); held.json is a JSON object with any of the keys
 * "experiments" (array), "data_plans" (carrier -> array), "suggested_data_plans" (carrier ->
 * object), "app_profiles" (package -> profile object), "savings" (the savings answer),
 * "savings_ratios" (package -> ratio), "app_percentiles" (package -> object), "top_apps" and
 * "tos_pp" (an object with tos_text, pp_text and tos_pp_identifier). Point
 * the app at it with its webApiOverrideURL setting (http://127.0.0.1:PORT/); the registration
 * answer tells the app where the logging endpoint is.
 */
public class BackendServer {
    public static final String EVENTS_PATH = "/method/logging.clientevent";

    private HttpServer server;
    private int port;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    /** pid -> secret, and pid -> what the device sent when it registered. */
    public final Map<String, String> identities = Collections.synchronizedMap(Maps.<String, String>newLinkedHashMap());
    public final Map<String, JsonObject> devices = Collections.synchronizedMap(Maps.<String, JsonObject>newHashMap());
    /** Every event of every pack: name, time, extra and the pack's pid. */
    public final List<JsonObject> events = Collections.synchronizedList(Lists.<JsonObject>newArrayList());
    /** table name -> its uploaded CSV rows, as field arrays. */
    public final Map<String, List<String[]>> tableRows = Collections.synchronizedMap(Maps.<String, List<String[]>>newHashMap());
    public final List<JsonObject> notifications = Collections.synchronizedList(Lists.<JsonObject>newArrayList());
    /** pid -> key -> value of its config changes. */
    public final Map<String, Map<String, JsonElement>> configs = Collections.synchronizedMap(Maps.<String, Map<String, JsonElement>>newHashMap());
    public final List<byte[]> logs = Collections.synchronizedList(Lists.<byte[]>newArrayList());
    /** The multipart/form-data bodies of the bug reports, as sent. */
    public final List<byte[]> bugReports = Collections.synchronizedList(Lists.<byte[]>newArrayList());
    public final Map<String, Integer> imageLevels = Collections.synchronizedMap(Maps.<String, Integer>newHashMap());

    /** What it answers with; see the class comment for the shapes. */
    public volatile JsonObject held = new JsonObject();

    /**
     * @param port 0 for a free one, kept across stop() and start().
     */
    public BackendServer(int port) {
        this.port = port;
    }

    /**
     * Listens again after stop(), on the same port and with everything it kept.
     */
    public synchronized BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    respond(exchange, 200, route(exchange));
                } catch (RefusedException e) {
                    respond(exchange, e.code, e.getMessage());
                } catch (Exception e) {
                    respond(exchange, 500, String.valueOf(e));
                }
            }
        });
        server.start();
        return this;
    }

    /** Down: connections are refused until start(). */
    public synchronized void stop() {
        server.stop(0);
    }

    public int getPort() {
        return port;
    }

    /** The address to put in the app's webApiOverrideURL setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public JsonArray heldArray(String key) {
        return held.has(key) ? held.getAsJsonArray(key) : new JsonArray();
    }

    public JsonObject heldObject(String key) {
        return held.has(key) ? held.getAsJsonObject(key) : new JsonObject();
    }

    private static class RefusedException extends Exception {
        final int code;

        RefusedException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private String route(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = ByteStreams.toByteArray(exchange.getRequestBody());
        if (path.equals(EVENTS_PATH)) {
            return logEvents(parse(new String(body, Charsets.UTF_8)));
        }
        List<String> segments = Splitter.on('/').omitEmptyStrings().splitToList(path);
        if (segments.size() != 2) {
            throw new RefusedException(404, "no such endpoint: " + path);
        }
        String action = (segments.get(0).equals("android") ? "android/" : "") + segments.get(1);
        String pid = first(query, "pid");
        if (action.equals("android/register")) {
            return register(exchange, query, body);
        } else if (action.equals("android/time")) {
            return json(ImmutableMap.of("timestamp", Long.toString(System.currentTimeMillis() / 1000)));
        } else if (action.equals("tos_pp")) {
            if (!held.has("tos_pp")) {
                throw new RefusedException(404, "no terms held");
            }
            return held.get("tos_pp").toString();
        }
        if (pid == null || !identities.containsKey(pid)) {
            throw new RefusedException(403, "unknown pid: " + pid);
        }
        if (query.containsKey("secret") && !first(query, "secret").equals(identities.get(pid))) {
            throw new RefusedException(403, "wrong secret for pid: " + pid);
        }
        if (action.equals("sync")) {
            JsonObject answer = status(1);
            answer.addProperty("token", System.currentTimeMillis());
            String carrier = first(query, "carrier");
            if (carrier != null && heldObject("data_plans").has(carrier)) {
                answer.add("data_plans", heldObject("data_plans").get(carrier));
            }
            if (carrier != null && heldObject("suggested_data_plans").has(carrier)) {
                JsonObject suggested = new JsonObject();
                suggested.addProperty("carrier", carrier);
                suggested.add("plan", heldObject("suggested_data_plans").get(carrier));
                answer.add("suggested_data_plan", suggested);
            }
            return answer.toString();
        } else if (action.equals("table_sync")) {
            JsonObject answer = status(1);
            answer.addProperty("timestamp", System.currentTimeMillis() / 1000);
            answer.addProperty("marauder_override_url", eventsUrl(exchange));
            JsonArray tables = new JsonArray();
            for (String name : all(query, "tables[]")) {
                JsonObject table = new JsonObject();
                table.addProperty("name", name);
                table.addProperty("upload", true);
                tables.add(table);
            }
            answer.add("tables", tables);
            return answer.toString();
        } else if (action.equals("android/experiments")) {
            List<String> asked = all(query, "experiments[]");
            JsonArray answer = new JsonArray();
            for (JsonElement experiment : heldArray("experiments")) {
                JsonObject entry = experiment.getAsJsonObject();
                if (entry.has("type") || asked.contains(entry.get("experiment_name").getAsString())) {
                    answer.add(entry);
                }
            }
            return answer.toString();
        } else if (action.equals("notify_events")) {
            String data = first(parse(new String(body, Charsets.UTF_8)), "data");
            JsonObject notification = new JsonParser().parse(data).getAsJsonObject();
            notification.addProperty("pid", pid);
            notifications.add(notification);
            return status(1).toString();
        } else if (action.equals("change_config")) {
            JsonObject value = new JsonParser().parse(new String(body, Charsets.UTF_8)).getAsJsonObject();
            if (!configs.containsKey(pid)) {
                configs.put(pid, Collections.synchronizedMap(Maps.<String, JsonElement>newHashMap()));
            }
            configs.get(pid).put(first(query, "key"), value.get("value"));
            return status(1).toString();
        } else if (action.equals("upload_log")) {
            logs.add(BaseEncoding.base64().decode(new String(body, Charsets.US_ASCII).trim()));
            return status(1).toString();
        } else if (action.equals("bug_report")) {
            bugReports.add(body);
            return status(1).toString();
        } else if (action.equals("change_image_level")) {
            int level = Integer.parseInt(first(query, "level"));
            imageLevels.put(pid, level);
            JsonObject answer = status(1);
            answer.addProperty("new_level", level);
            return answer.toString();
        } else if (action.equals("dataplans")) {
            JsonElement plans = heldObject("data_plans").get(String.valueOf(first(query, "carrier")));
            return (plans == null ? new JsonArray() : plans).toString();
        } else if (action.equals("app_profiles")) {
            JsonObject profiles = new JsonObject();
            for (String key : query.keySet()) {
                String packageName = key.startsWith("apps[") ? key.substring(5, key.length() - 1) : "";
                if (heldObject("app_profiles").has(packageName)) {
                    profiles.add(packageName, heldObject("app_profiles").get(packageName));
                }
            }
            JsonObject answer = status(1);
            answer.add("app_profiles", profiles);
            return answer.toString();
        } else if (action.equals("android/app_profiles")) {
            JsonArray answer = new JsonArray();
            for (String packageName : packages(body)) {
                JsonObject profile = heldObject("app_profiles").getAsJsonObject(packageName);
                if (profile != null) {
                    JsonObject category = new JsonObject();
                    category.addProperty("package", packageName);
                    category.add("playCategoryName", profile.get("category"));
                    category.add("category_display_name", profile.get("category_display_name"));
                    answer.add(category);
                }
            }
            return answer.toString();
        } else if (action.equals("android_count_savings")) {
            JsonElement savings = held.get("savings");
            return (savings == null ? JsonNull.INSTANCE : savings).toString();
        } else if (action.equals("android/savings_ratios")) {
            JsonArray answer = new JsonArray();
            for (String packageName : packages(body)) {
                if (heldObject("savings_ratios").has(packageName)) {
                    JsonObject ratio = new JsonObject();
                    ratio.addProperty("package", packageName);
                    ratio.add("savings_ratio", heldObject("savings_ratios").get(packageName));
                    answer.add(ratio);
                }
            }
            return answer.toString();
        } else if (action.equals("android/app_percentiles")) {
            JsonArray answer = new JsonArray();
            JsonObject request = new JsonParser().parse(new String(body, Charsets.UTF_8)).getAsJsonObject();
            for (JsonElement traffic : request.getAsJsonArray("app_traffics")) {
                String packageName = traffic.getAsJsonObject().get("package").getAsString();
                if (heldObject("app_percentiles").has(packageName)) {
                    answer.add(heldObject("app_percentiles").get(packageName));
                }
            }
            return answer.toString();
        } else if (action.equals("android/top_apps")) {
            JsonElement topApps = held.get("top_apps");
            return (topApps == null ? new JsonArray() : topApps).toString();
        }
        throw new RefusedException(404, "no such endpoint: " + path);
    }

    /**
     * Keeps the identity the device offers when its pid is new or its secret matches; a pid taken
     * by another secret gets a new identity.
     */
    private String register(HttpExchange exchange, Map<String, List<String>> query, byte[] body) {
        String pid = first(query, "pid");
        String secret = first(query, "secret");
        synchronized (identities) {
            if (pid == null || secret == null || (identities.containsKey(pid) && !identities.get(pid).equals(secret))) {
                pid = randomId();
                secret = randomId();
            }
            identities.put(pid, secret);
        }
        JsonObject device = new JsonParser().parse(new String(body, Charsets.UTF_8)).getAsJsonObject();
        for (String key : query.keySet()) {
            device.addProperty(key, first(query, key));
        }
        devices.put(pid, device);
        JsonObject answer = status(1);
        answer.addProperty("pid", pid);
        answer.addProperty("secret", secret);
        answer.addProperty("friendly_name", "device-" + pid.substring(0, Math.min(6, pid.length())).toLowerCase());
        answer.addProperty("marauder_override_url", eventsUrl(exchange));
        return answer.toString();
    }

    /**
     * The logging endpoint: the pack is deflated and base64-encoded in "message". A "table_X"
     * event carries rows of table X as CSV in its "data".
     */
    private String logEvents(Map<String, List<String>> form) throws IOException {
        String message = first(form, "message");
        if (message == null || first(form, "sig") == null) {
            return json(ImmutableMap.of("error_code", 100, "error_msg", "missing message or sig"));
        }
        byte[] packBytes = ByteStreams.toByteArray(new InflaterInputStream(
                new ByteArrayInputStream(BaseEncoding.base64().decode(message))));
        JsonObject pack = new JsonParser().parse(new String(packBytes, Charsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : pack.getAsJsonArray("data")) {
            JsonObject event = element.getAsJsonObject();
            if (pack.has("pid")) {
                event.add("pid", pack.get("pid"));
            }
            events.add(event);
            String name = event.get("name").getAsString();
            if (name.startsWith("table_")) {
                String table = name.substring("table_".length());
                if (!tableRows.containsKey(table)) {
                    tableRows.put(table, Collections.synchronizedList(Lists.<String[]>newArrayList()));
                }
                String csv = event.getAsJsonObject("extra").get("data").getAsString();
                for (String line : Splitter.on('\n').omitEmptyStrings().split(csv)) {
                    tableRows.get(table).add(line.split(",", -1));
                }
            }
        }
        return status(1).toString();
    }

    private List<String> packages(byte[] body) {
        List<String> packages = Lists.newArrayList();
        JsonObject request = new JsonParser().parse(new String(body, Charsets.UTF_8)).getAsJsonObject();
        for (JsonElement packageName : request.getAsJsonArray("packages")) {
            packages.add(packageName.getAsString());
        }
        return packages;
    }

    private String eventsUrl(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + EVENTS_PATH;
    }

    private String randomId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return BaseEncoding.base32().omitPadding().encode(bytes);
    }

    private static JsonObject status(int status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private String json(Object object) {
        return gson.toJson(object);
    }

    private static String first(Map<String, List<String>> params, String key) {
        return params.containsKey(key) ? params.get(key).get(0) : null;
    }

    private static List<String> all(Map<String, List<String>> params, String key) {
        return params.containsKey(key) ? params.get(key) : Collections.<String>emptyList();
    }

    private static Map<String, List<String>> parse(String encoded) throws UnsupportedEncodingException {
        Map<String, List<String>> params = Maps.newLinkedHashMap();
        for (String pair : Splitter.on('&').omitEmptyStrings().split(encoded == null ? "" : encoded)) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(key)) {
                params.put(key, Lists.<String>newArrayList());
            }
            params.get(key).add(value);
        }
        return params;
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(Charsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) {
            server.held = new JsonParser().parse(Files.toString(new File(args[1]), Charsets.UTF_8)).getAsJsonObject();
        }
        server.start();
        System.out.println("Backend stand-in listening at " + server.getUrl());
    }
}
