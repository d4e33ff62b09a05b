// Stand-in for the Google Calendar v3 server, which can't be reached here: a small HTTP server on
// localhost that keeps calendars, each account's calendar list, events and ACL rules in memory and
// answers the REST paths that google-api-services-calendar sends. The app finds it through the
// "calendar.rootUrl" system property. A request without a bearer header gets 401, an unknown id 404.
package stubs;

import com.google.api.client.util.DateTime;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class CalendarServer {
    private static CalendarServer shared;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, JsonObject> calendars = new LinkedHashMap<>();
    private final Map<String, List<String>> calendarLists = new HashMap<>();
    private final Map<String, List<JsonObject>> events = new HashMap<>();
    private final Map<String, List<JsonObject>> acls = new HashMap<>();
    private int nextId = 1;

    /** While true, every request fails with 503. */
    public volatile boolean failing;

    private CalendarServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server of this process, started once; the app is pointed at it. */
    public static synchronized CalendarServer shared() throws IOException {
        if (shared == null) {
            shared = new CalendarServer();
            System.setProperty("calendar.rootUrl", shared.rootUrl());
        }
        return shared;
    }

    public String rootUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a calendar to the account's list; a null id gets one made by the server. */
    public synchronized String addCalendar(String account, String id, String summary) {
        JsonObject calendar = new JsonObject();
        calendar.addProperty("summary", summary);
        return insertCalendar(account, id, calendar).get("id").getAsString();
    }

    public synchronized JsonObject calendar(String id) {
        return calendars.get(id);
    }

    public synchronized List<String> calendarList(String account) {
        return new ArrayList<>(calendarLists.getOrDefault(account, new ArrayList<>()));
    }

    /** Adds an event (JSON of the Calendar API's Event) and returns its new id. */
    public synchronized String addEvent(String calendarId, JsonObject event) {
        event.addProperty("id", "e" + nextId++);
        events.computeIfAbsent(calendarId, k -> new ArrayList<>()).add(event);
        return event.get("id").getAsString();
    }

    public synchronized List<JsonObject> events(String calendarId) {
        return new ArrayList<>(events.getOrDefault(calendarId, new ArrayList<>()));
    }

    public synchronized List<JsonObject> acl(String calendarId) {
        return new ArrayList<>(acls.getOrDefault(calendarId, new ArrayList<>()));
    }

    private JsonObject insertCalendar(String account, String id, JsonObject calendar) {
        String newId = id != null ? id : "c" + nextId++ + "@group.calendar.google.com";
        calendar.addProperty("id", newId);
        calendars.put(newId, calendar);
        calendarLists.computeIfAbsent(account, k -> new ArrayList<>()).add(newId);
        JsonObject owner = rule("user", account, "owner");
        acls.computeIfAbsent(newId, k -> new ArrayList<>()).add(owner);
        return calendar;
    }

    private static JsonObject rule(String type, String value, String role) {
        JsonObject scope = new JsonObject();
        scope.addProperty("type", type);
        scope.addProperty("value", value);
        JsonObject rule = new JsonObject();
        rule.addProperty("id", type + ":" + value);
        rule.addProperty("role", role);
        rule.add("scope", scope);
        return rule;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (failing) {
                send(exchange, error(503, "Backend Error"));
            } else if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
                send(exchange, error(401, "Login Required"));
            } else {
                synchronized (this) {
                    send(exchange, answer(exchange, auth.substring(7)));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, error(400, String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    /** A response: its status and JSON body (null for 204). */
    private static final class Response {
        final int status;
        final JsonElement body;

        Response(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private Response ok(JsonElement body) {
        return new Response(200, body);
    }

    private Response error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new Response(code, body);
    }

    private Response list(String kind, List<JsonObject> items) {
        JsonObject body = new JsonObject();
        body.addProperty("kind", kind);
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        body.add("items", array);
        return ok(body);
    }

    private Response answer(HttpExchange exchange, String account) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String prefix = "/calendar/v3/";
        if (!path.startsWith(prefix)) return error(404, "Not Found");
        String[] p = path.substring(prefix.length()).split("/");
        for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());

        if (p.length >= 3 && p[0].equals("users") && p[1].equals("me") && p[2].equals("calendarList")) {
            List<String> mine = calendarLists.computeIfAbsent(account, k -> new ArrayList<>());
            if (p.length == 3 && method.equals("GET")) {
                List<JsonObject> items = new ArrayList<>();
                // Entries are copies of the stored calendar objects, without per-user fields such
                // as accessRole that the real calendar list adds.
                for (String id : mine) items.add(calendars.get(id).deepCopy());
                return list("calendar#calendarList", items);
            }
            if (p.length == 4 && method.equals("DELETE")) {
                return mine.remove(p[3]) ? new Response(204, null) : error(404, "Not Found");
            }
        } else if (p.length >= 1 && p[0].equals("calendars")) {
            if (p.length == 1 && method.equals("POST")) return ok(insertCalendar(account, null, body(exchange)));
            // There is no access check, so any account may read or change any calendar by id,
            // whereas the real service answers according to the calendar's ACL.
            JsonObject calendar = calendars.get(p[1]);
            if (calendar == null) return error(404, "Not Found");
            if (p.length == 2 && method.equals("GET")) return ok(calendar);
            if (p.length == 2 && method.equals("PUT")) {
                JsonObject update = body(exchange);
                update.addProperty("id", p[1]);
                calendars.put(p[1], update);
                return ok(update);
            }
            if (p.length >= 3 && p[2].equals("events")) return events(exchange, method, p, query);
            if (p.length >= 3 && p[2].equals("acl")) return acl(exchange, method, p);
        }
        // Anything not matched above gets 404, including DELETE on calendars/{id}, which the real
        // service answers by deleting the calendar.
        return error(404, "Not Found");
    }

    private Response events(HttpExchange exchange, String method, String[] p, Map<String, String> query)
            throws IOException {
        List<JsonObject> all = events.computeIfAbsent(p[1], k -> new ArrayList<>());
        if (p.length == 3 && method.equals("GET")) {
            // Only timeMin, timeMax, pageToken and maxResults are read; parameters such as
            // orderBy, singleEvents or q are ignored, unlike the real service, so events come back
            // in insertion order.
            long min = query.containsKey("timeMin") ? DateTime.parseRfc3339(query.get("timeMin")).getValue() : Long.MIN_VALUE;
            long max = query.containsKey("timeMax") ? DateTime.parseRfc3339(query.get("timeMax")).getValue() : Long.MAX_VALUE;
            List<JsonObject> window = new ArrayList<>();
            for (JsonObject event : all) {
                if (time(event, "end") > min && time(event, "start") < max) window.add(event);
            }
            int from = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
            int size = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 250;
            int to = Math.min(window.size(), from + size);
            Response page = list("calendar#events", window.subList(from, to));
            // The page token here is a plain offset into the filtered list, where the real service
            // hands out opaque tokens.
            if (to < window.size()) ((JsonObject) page.body).addProperty("nextPageToken", String.valueOf(to));
            return page;
        }
        if (p.length == 3 && method.equals("POST")) {
            JsonObject event = body(exchange);
            addEvent(p[1], event);
            return ok(event);
        }
        if (p.length == 4 && method.equals("PUT")) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).get("id").getAsString().equals(p[3])) {
                    JsonObject event = body(exchange);
                    event.addProperty("id", p[3]);
                    all.set(i, event);
                    return ok(event);
                }
            }
        }
        return error(404, "Not Found");
    }

    private Response acl(HttpExchange exchange, String method, String[] p) throws IOException {
        List<JsonObject> rules = acls.computeIfAbsent(p[1], k -> new ArrayList<>());
        if (p.length == 3 && method.equals("GET")) return list("calendar#acl", rules);
        if (p.length == 3 && method.equals("POST")) {
            JsonObject body = body(exchange);
            JsonObject scope = body.getAsJsonObject("scope");
            JsonObject rule = rule(scope.get("type").getAsString(), scope.get("value").getAsString(),
                    body.get("role").getAsString());
            rules.removeIf(r -> r.get("id").equals(rule.get("id")));
            rules.add(rule);
            return ok(rule);
        }
        if (p.length == 4 && method.equals("DELETE")) {
            return rules.removeIf(r -> r.get("id").getAsString().equals(p[3])) ? new Response(204, null)
                    : error(404, "Not Found");
        }
        return error(404, "Not Found");
    }

    /** An event's start or end in epoch millis, from its dateTime or its all-day date. */
    private static long time(JsonObject event, String which) {
        JsonObject time = event.getAsJsonObject(which);
        JsonElement value = time.has("dateTime") ? time.get("dateTime") : time.get("date");
        return DateTime.parseRfc3339(value.getAsString()).getValue();
    }

    private JsonObject body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        // The client library gzips request bodies.
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject body = gson.fromJson(reader, JsonObject.class);
            return body != null ? body : new JsonObject();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private void send(HttpExchange exchange, Response response) throws IOException {
        if (response.body == null) {
            exchange.sendResponseHeaders(response.status, -1);
            return;
        }
        byte[] bytes = gson.toJson(response.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(response.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
