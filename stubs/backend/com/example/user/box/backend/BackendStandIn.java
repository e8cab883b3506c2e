/*
 * Stand-in for the app's backend, which can't be had here: a small working server, written for this
 * project from the calls that Manager and Utils make, on the JDK's HTTP server with Gson. It keeps its
 * data in memory, starting from backend-seed.json beside it: users and their tokens, companies and
 * their types, branches with their places, news, products, vehicles, complaints with their photos,
 * surveys with their answers. Uploaded photos and the seed's images are served under /files/.
 * Start it alone with main(port), or in-process with start(port) (0 for a free port).
 */
package com.example.user.box.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BackendStandIn {

    // the calls whose caller reads a JSON array: their errors are [] too
    static final List<String> ARRAY_REPLIES = Arrays.asList("/api/getCategories", "/api/sub_companies",
            "/api/search_sub_companies", "/api/getAllNews", "/api/get_questions", "/api/change-password",
            "/api/updateProfile");
    static final String MULTIPLE_CHOICE = "πολλαπλής επιλογής";

    final HttpServer server;
    final String url;
    final JsonObject data;
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    int nextId = 1;

    BackendStandIn(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                BackendStandIn.class.getResourceAsStream("/backend-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("backend stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The stand-in's data, for a test to read what the app stored: "users", "complaints", "answers", ...
     */
    public synchronized JsonArray table(String name) {
        return data.getAsJsonArray(name).deepCopy();
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Reply reply;
        try {
            synchronized (this) {
                reply = route(ex, path, body);
            }
        } catch (RuntimeException e) {
            reply = new Reply(400, ARRAY_REPLIES.contains(path) ? new JsonArray() : new JsonObject());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(reply.status, reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    Reply route(HttpExchange ex, String path, byte[] body) {
        if (path.startsWith("/files/")) {
            byte[] file = file(path.substring("/files/".length()));
            return file == null ? new Reply(404, new JsonObject()) : new Reply(200, file, "image/png");
        }
        if (path.equals("/api/upload_complaint") || path.equals("/api/upload_user")) {
            return upload(path, ex.getRequestHeaders().getFirst("Content-Type"), body);
        }
        JsonObject in = ex.getRequestMethod().equals("GET") ? query(ex.getRequestURI().getRawQuery())
                : body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (path.startsWith("/auth/")) {
            return auth(path, in);
        }
        boolean array = ARRAY_REPLIES.contains(path);
        if (!tokens.containsKey(text(in, "token"))) {
            return new Reply(402, array ? new JsonArray() : new JsonObject());
        }
        return api(path, ex.getRequestMethod(), in);
    }

    Reply auth(String path, JsonObject in) {
        JsonObject user = find("users", "email", text(in, "email"));
        switch (path) {
            case "/auth/login":
                if (user == null || !text(user, "password").equals(text(in, "password"))) return new Reply(401, new JsonObject());
                if (!user.get("active").getAsBoolean()) return new Reply(402, new JsonObject());
                String token = UUID.randomUUID().toString();
                tokens.put(token, text(user, "_id"));
                JsonObject login = new JsonObject();
                login.addProperty("user_id", text(user, "_id"));
                login.addProperty("token", token);
                return new Reply(200, login);
            case "/auth/sign-up":
                if (user != null) return new Reply(406, new JsonObject());
                JsonObject added = new JsonObject();
                added.addProperty("_id", newId("u"));
                for (String field : new String[]{"email", "password", "surname", "name", "username", "age", "gender"}) {
                    added.addProperty(field, text(in, field));
                }
                // activated by the link of the email, which the stand-in does not send
                added.addProperty("active", false);
                data.getAsJsonArray("users").add(added);
                JsonObject signUp = new JsonObject();
                signUp.addProperty("user_id", text(added, "_id"));
                return new Reply(200, signUp);
            case "/auth/forgot-password":
                return new Reply(user == null ? 404 : 200, new JsonObject());
            case "/auth/checkUsername":
                return new Reply(find("users", "username", text(in, "username")) == null ? 200 : 400, new JsonObject());
            default:
                return new Reply(404, new JsonObject());
        }
    }

    Reply api(String path, String method, JsonObject in) {
        switch (path) {
            case "/api/companies":
                return new Reply(200, dataOf(companies("")));
            case "/api/companies_search":
                return new Reply(200, dataOf(companies(text(in, "search_word"))));
            case "/api/getCategories":
                return new Reply(200, data.getAsJsonArray("types"));
            case "/api/sub_companies":
            case "/api/search_sub_companies":
                return new Reply(200, branches(in));
            case "/api/getNews":
            case "/api/getProduct":
                JsonArray items = new JsonArray();
                for (JsonElement e : data.getAsJsonArray(path.equals("/api/getNews") ? "news" : "products")) {
                    JsonObject item = e.getAsJsonObject();
                    if (text(item, "company").equals(text(in, "CompanyID")) && text(item, "branch").equals(text(in, "BranchID"))) {
                        items.add(newsItem(item, false));
                    }
                }
                return new Reply(200, dataOf(items));
            case "/api/getAllNews":
                JsonArray news = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("news")) {
                    if (text(e.getAsJsonObject(), "label").equals(text(in, "type"))) news.add(newsItem(e.getAsJsonObject(), true));
                }
                return new Reply(200, news);
            case "/api/complaint":
                return method.equals("GET") ? new Reply(200, dataOf(complaints(text(in, "_id")))) : complain(in);
            case "/api/get_survey":
                return survey(in);
            case "/api/get_questions":
                JsonObject survey = find("surveys", "_id", text(in, "survey_id"));
                return survey == null ? new Reply(404, new JsonArray()) : new Reply(200, survey.get("questions"));
            case "/api/answers":
                JsonObject answer = new JsonObject();
                answer.addProperty("userID", text(in, "userID"));
                answer.addProperty("survey", text(in, "survey"));
                answer.add("answers", JsonParser.parseString(text(in, "json_answer")));
                data.getAsJsonArray("answers").add(answer);
                return new Reply(200, new JsonObject());
            case "/api/oximata_search":
                return vehicles(text(in, "search_word"));
            case "/api/change-password":
                JsonObject user = find("users", "email", text(in, "email"));
                if (user == null || !text(user, "password").equals(text(in, "old_password"))) return new Reply(401, new JsonArray());
                user.addProperty("password", text(in, "new_password"));
                return new Reply(200, new JsonArray());
            case "/api/updateProfile":
                JsonObject updated = find("users", "_id", text(in, "id"));
                if (updated == null) return new Reply(404, new JsonArray());
                for (String field : new String[]{"name", "surname", "username"}) {
                    updated.addProperty(field, text(in, field));
                }
                return new Reply(200, new JsonArray());
            case "/api/profile":
                JsonObject profile = find("users", "email", text(in, "email"));
                if (profile == null) return new Reply(404, new JsonObject());
                JsonObject userData = new JsonObject();
                for (String field : new String[]{"name", "surname", "username"}) {
                    userData.addProperty(field, text(profile, field));
                }
                JsonObject reply = new JsonObject();
                reply.add("UserData", userData);
                if (profile.has("image")) reply.addProperty("image", fileUrl(text(profile, "image")));
                return new Reply(200, reply);
            default:
                return new Reply(404, ARRAY_REPLIES.contains(path) ? new JsonArray() : new JsonObject());
        }
    }

    JsonArray companies(String word) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("companies")) {
            JsonObject company = e.getAsJsonObject();
            if (contains(text(company, "name"), word)) list.add(withGallery(company));
        }
        return list;
    }

    // the company's branches, nearest first, each with its distance in km from the place sent
    JsonArray branches(JsonObject in) {
        String latitude = text(in, "latitude"), longitude = text(in, "longitude");
        boolean located = !latitude.isEmpty() && !latitude.equals("0") && !longitude.isEmpty() && !longitude.equals("0");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("branches")) {
            JsonObject branch = e.getAsJsonObject();
            if (!text(branch, "company").equals(text(in, "mother_id")) || !contains(text(branch, "address"), text(in, "search_word"))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("_id", text(branch, "_id"));
            item.addProperty("address", text(branch, "address"));
            item.addProperty("motherCompany", text(branch, "company"));
            if (branch.has("tmima")) item.addProperty("tmima", text(branch, "tmima"));
            double km = located ? distanceKm(Double.parseDouble(latitude), Double.parseDouble(longitude),
                    branch.get("latitude").getAsDouble(), branch.get("longitude").getAsDouble()) : 0;
            item.addProperty("meters", Math.round(km * 100) / 100.0);
            list.add(item);
        }
        list.sort((a, b) -> Double.compare(a.get("meters").getAsDouble(), b.get("meters").getAsDouble()));
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // a news item or product with its branch's place; with its company and type for getAllNews
    JsonObject newsItem(JsonObject item, boolean withCompany) {
        JsonObject out = withGallery(item);
        out.addProperty("title", text(item, "title"));
        out.addProperty("description", text(item, "description"));
        JsonObject branch = find("branches", "_id", text(item, "branch"));
        JsonObject branchOut = new JsonObject();
        for (String field : new String[]{"_id", "address", "latitude", "longitude"}) branchOut.add(field, branch.get(field));
        out.add("BranchID", branchOut);
        if (withCompany) {
            JsonObject company = find("companies", "_id", text(item, "company"));
            JsonObject companyOut = new JsonObject();
            companyOut.addProperty("_id", text(company, "_id"));
            companyOut.addProperty("name", text(company, "name"));
            companyOut.add("type", find("types", "_id", text(company, "type")));
            out.add("CompanyID", companyOut);
        }
        return out;
    }

    // a complaint needs its title and company
    Reply complain(JsonObject in) {
        if (!in.has("title") || in.get("title").isJsonNull() || !in.has("CompanyID") || in.get("CompanyID").isJsonNull()) {
            return new Reply(400, new JsonObject());
        }
        JsonObject complaint = new JsonObject();
        complaint.addProperty("_id", newId("k"));
        complaint.addProperty("date", Instant.now().toString());
        for (String field : new String[]{"title", "description", "category", "userID", "CompanyID", "BranchID", "type_complaints", "rating"}) {
            if (in.has(field)) complaint.add(field, in.get(field));
        }
        complaint.add("gallery", new JsonArray());
        data.getAsJsonArray("complaints").add(complaint);
        JsonObject reply = new JsonObject();
        reply.addProperty("_id", text(complaint, "_id"));
        return new Reply(200, reply);
    }

    JsonArray complaints(String userId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("complaints")) {
            if (text(e.getAsJsonObject(), "userID").equals(userId)) list.add(withGallery(e.getAsJsonObject()));
        }
        return list;
    }

    // 500 unknown code, 502 ended, 503 answered by this user, 501 participation limit reached
    Reply survey(JsonObject in) {
        JsonObject survey = find("surveys", "code", text(in, "code"));
        if (survey == null) return new Reply(500, new JsonObject());
        if (Instant.parse(text(survey, "end")).isBefore(Instant.now())) return new Reply(502, new JsonObject());
        int count = 0;
        for (JsonElement e : data.getAsJsonArray("answers")) {
            JsonObject answer = e.getAsJsonObject();
            if (!text(answer, "survey").equals(text(survey, "_id"))) continue;
            if (text(answer, "userID").equals(text(in, "id"))) return new Reply(503, new JsonObject());
            count++;
        }
        if (count >= survey.get("limit").getAsInt()) return new Reply(501, new JsonObject());
        JsonObject found = new JsonObject();
        for (String field : new String[]{"_id", "title", "created_on", "code"}) found.add(field, survey.get(field));
        JsonObject reply = new JsonObject();
        reply.add("data", found);
        return new Reply(200, reply);
    }

    Reply vehicles(String word) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("vehicles")) {
            JsonObject vehicle = e.getAsJsonObject();
            if (!contains(text(vehicle, "pinakida"), word)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("pinakida", text(vehicle, "pinakida"));
            JsonObject company = find("companies", "_id", text(vehicle, "company"));
            JsonObject companyOut = new JsonObject();
            companyOut.addProperty("_id", text(company, "_id"));
            companyOut.addProperty("name", text(company, "name"));
            item.add("CompanyID", companyOut);
            if (vehicle.has("branch")) {
                JsonObject branch = find("branches", "_id", text(vehicle, "branch"));
                JsonObject branchOut = new JsonObject();
                branchOut.addProperty("_id", text(branch, "_id"));
                branchOut.addProperty("address", text(branch, "address"));
                item.add("BranchID", branchOut);
            }
            list.add(item);
        }
        return list.size() == 0 ? new Reply(404, new JsonObject()) : new Reply(200, dataOf(list));
    }

    // multipart: the photo of a complaint (part foto) or of a user (part user), with its owner's id
    Reply upload(String path, String contentType, byte[] body) {
        Map<String, byte[]> parts = multipart(contentType, body);
        boolean complaint = path.equals("/api/upload_complaint");
        byte[] photo = parts.get(complaint ? "foto" : "user");
        JsonObject owner = find(complaint ? "complaints" : "users", "_id",
                parts.containsKey("id") ? new String(parts.get("id"), StandardCharsets.UTF_8) : "");
        if (photo == null || owner == null) return new Reply(404, new JsonObject());
        String name = newId("photo") + ".png";
        files.put(name, photo);
        if (complaint) owner.getAsJsonArray("gallery").add(name);
        else owner.addProperty("image", name);
        JsonObject reply = new JsonObject();
        reply.addProperty("url", fileUrl(name));
        return new Reply(200, reply);
    }

    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int end = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (end < 0 || headersEnd < 0 || headersEnd > end) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"") + 6;
            // the part's content ends with CRLF before the next delimiter
            parts.put(headers.substring(nameAt, headers.indexOf('"', nameAt)), Arrays.copyOfRange(body, headersEnd + 4, end - 2));
            start = end;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    byte[] file(String name) {
        if (files.containsKey(name)) return files.get(name);
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/backend-images/" + name)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    // a copy of the item whose gallery holds full URLs
    JsonObject withGallery(JsonObject item) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            if (!e.getKey().equals("gallery")) out.add(e.getKey(), e.getValue());
        }
        JsonArray gallery = new JsonArray();
        if (item.has("gallery")) {
            for (JsonElement name : item.getAsJsonArray("gallery")) gallery.add(fileUrl(name.getAsString()));
        }
        out.add("gallery", gallery);
        return out;
    }

    String fileUrl(String name) {
        return url + "/files/" + name;
    }

    JsonObject find(String table, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (text(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    String newId(String prefix) {
        return prefix + (nextId++) + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    static JsonObject dataOf(JsonArray list) {
        JsonObject reply = new JsonObject();
        reply.add("data", list);
        return reply;
    }

    static boolean contains(String text, String word) {
        return text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonObject query(String rawQuery) {
        JsonObject in = new JsonObject();
        if (rawQuery == null) return in;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                in.addProperty(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return in;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static class Reply {
        final int status;
        final byte[] bytes;
        final String type;

        Reply(int status, JsonElement body) {
            this(status, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        Reply(int status, byte[] bytes, String type) {
            this.status = status;
            this.bytes = bytes;
            this.type = type;
        }
    }
}
