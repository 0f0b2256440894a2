// Stand-in for the quotes app's API server (quotes/api.php): a small HTTP server on 127.0.0.1 that
// answers the app's POST protocol from a JSON data file read once at start.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QuotesServer {

    private static final String PATH = "/quotes/api.php";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    private final HttpServer server;
    private final String packageName;
    private final JsonObject app;
    private final JsonArray categories;
    private final JsonArray authors;
    /** Quotes with the category and author names joined, newest (highest id) first. */
    private final List<JsonObject> quotes = new ArrayList<>();

    private QuotesServer(HttpServer server, String packageName, JsonObject data) {
        this.server = server;
        this.packageName = packageName;
        this.app = data.getAsJsonObject("app");
        this.categories = data.getAsJsonArray("categories");
        this.authors = data.getAsJsonArray("authors");

        Map<String, String> categoryNames = names(categories, "cat_id", "category_name");
        Map<String, String> authorNames = names(authors, "aid", "author_name");
        for (JsonElement element : data.getAsJsonArray("quotes")) {
            JsonObject q = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", text(q, "id"));
            item.addProperty("quote", text(q, "quote"));
            item.addProperty("cat_id", text(q, "cat_id"));
            item.addProperty("category_name", categoryNames.getOrDefault(text(q, "cat_id"), ""));
            item.addProperty("aid", text(q, "aid"));
            item.addProperty("author_name", authorNames.getOrDefault(text(q, "aid"), ""));
            quotes.add(item);
        }
        quotes.sort((a, b) -> Long.compare(Long.parseLong(text(b, "id")), Long.parseLong(text(a, "id"))));
    }

    /** Starts serving dataFile on 127.0.0.1:port (0 = a free port) for the app packageName. */
    public static QuotesServer start(int port, String packageName, File dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        } catch (JsonParseException e) {
            throw new IOException("Bad data file " + dataFile, e);
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        QuotesServer quotesServer = new QuotesServer(server, packageName, data);
        server.createContext(PATH, quotesServer::handle);
        server.start();
        return quotesServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonArray items;
        try {
            items = answer(readData(exchange));
        } catch (RuntimeException e) {
            items = status("0", "Invalid request");
        }
        JsonObject reply = new JsonObject();
        reply.add("QUOTES_RPO_APP", items);
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON object carried, Base64-encoded, in the multipart form part "data". */
    private static JsonObject readData(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher m = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!m.find()) {
            throw new IllegalArgumentException("Not a multipart form");
        }
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String body = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + m.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end >= 0 && part.substring(0, end).contains(" name=\"data\"")) {
                byte[] json = Base64.getDecoder().decode(part.substring(end + 4).trim());
                return new Gson().fromJson(new String(json, StandardCharsets.UTF_8), JsonObject.class);
            }
        }
        throw new IllegalArgumentException("No data part");
    }

    private JsonArray answer(JsonObject request) {
        if (!packageName.equals(text(request, "package_name"))) {
            return status("-1", "Unauthorized access");
        }
        String method = text(request, "method_name");
        switch (method) {
            case "get_latest":
                return quotesWhere(q -> true);
            case "get_cat_list":
                return categories.deepCopy();
            case "get_author_list":
                return authors.deepCopy();
            case "get_quotes_by_cat":
                String catId = text(request, "cat_id");
                return quotesWhere(q -> catId.equals(text(q, "cat_id")));
            case "get_quotes_by_author":
                String authorId = text(request, "author_id");
                return quotesWhere(q -> authorId.equals(text(q, "aid")));
            case "get_quotes_search":
                String search = text(request, "search_text").toLowerCase(Locale.ROOT);
                return quotesWhere(q -> text(q, "quote").toLowerCase(Locale.ROOT).contains(search));
            case "get_app_details":
                JsonArray details = new JsonArray();
                details.add(app.deepCopy());
                return details;
            default:
                return status("0", "Unknown method: " + method);
        }
    }

    private JsonArray quotesWhere(Predicate<JsonObject> test) {
        JsonArray result = new JsonArray();
        for (JsonObject q : quotes) {
            if (test.test(q)) {
                result.add(q.deepCopy());
            }
        }
        return result;
    }

    private static JsonArray status(String success, String msg) {
        JsonObject entry = new JsonObject();
        entry.addProperty("success", success);
        entry.addProperty("msg", msg);
        JsonArray array = new JsonArray();
        array.add(entry);
        return array;
    }

    private static Map<String, String> names(JsonArray items, String idKey, String nameKey) {
        Map<String, String> names = new HashMap<>();
        for (JsonElement element : items) {
            names.put(text(element.getAsJsonObject(), idKey), text(element.getAsJsonObject(), nameKey));
        }
        return names;
    }

    /** A member as a string; "" when it is missing or null. */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
