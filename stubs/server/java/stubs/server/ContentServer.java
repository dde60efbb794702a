// Stand-in for the PowerFlex content library (S5): the modules, categories and articles of the Life tab.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the S5 paths api_content/common/*.php from the host root, from the data file's "content"
 * section ("modules", "categories", "articles"). Every call is a form POST with the client's
 * "token" and "api_id"; lists are filtered by the id_module, id_category and id_language asked
 * for. An empty answer is 404 {"message": "No content found."}, as the app reads it.
 */
public class ContentServer extends HttpService {

    /** The keys of an article that each call answers with. */
    private static final String[] NEW_KEYS = {"id_cr", "title", "date_activation"};
    private static final String[] FEATURE_KEYS = {"id_cr", "title", "feature_1_image", "teaser"};
    private static final String[] ARTICLE_KEYS = {"id_cr", "title", "source", "content_modification_date",
            "date_activation", "body_combine"};

    private final JsonObject data;

    ContentServer(JsonObject root) {
        data = root.has("content") ? root.getAsJsonObject("content").deepCopy() : new JsonObject();
        route("POST", "api_content/common/read_mod.php", exchange -> answer(exchange, list("modules", form(exchange), null)));
        route("POST", "api_content/common/read_cat.php", exchange -> answer(exchange, list("categories", form(exchange), null)));
        route("POST", "api_content/common/read.php", this::read);
        route("POST", "api_content/common/read_one.php", exchange -> {
            Map<String, String> form = form(exchange);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject article : list("articles", new HashMap<>(), null)) {
                if (article.get("id_cr").getAsString().equals(form.get("id_cr"))) {
                    found.add(article);
                }
            }
            answer(exchange, columns(found, ARTICLE_KEYS));
        });
        route("POST", "api_content/common/read_new.php", exchange -> {
            List<JsonObject> articles = list("articles", form(exchange), null);
            articles.sort(Comparator.comparing((JsonObject a) -> string(a.getAsJsonObject("date_activation"), "date")).reversed());
            answer(exchange, columns(articles.subList(0, Math.min(5, articles.size())), NEW_KEYS));
        });
        route("POST", "api_content/common/read_ftr.php",
                exchange -> answer(exchange, columns(list("articles", form(exchange), "featured"), FEATURE_KEYS)));
        route("POST", "api_content/common/read_nfy.php",
                exchange -> answer(exchange, columns(list("articles", form(exchange), "notify"), FEATURE_KEYS)));
    }

    /** read.php: a category's articles with the columns asked for, ordered by one of them. */
    private void read(Exchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        List<JsonObject> articles = list("articles", form, null);
        String orderBy = form.get("order_by");
        if (orderBy != null) {
            Comparator<JsonObject> order = Comparator.comparing(a -> a.has(orderBy) ? a.get(orderBy).toString() : "");
            articles.sort("desc".equalsIgnoreCase(form.get("order_direction")) ? order.reversed() : order);
        }
        String columns = form.get("columns");
        answer(exchange, columns == null ? columns(articles, ARTICLE_KEYS) : columns(articles, columns.split(",")));
    }

    /** The records of a section that match the form's ids (and carry the flag, when given). */
    private List<JsonObject> list(String section, Map<String, String> form, String flag) {
        List<JsonObject> records = new ArrayList<>();
        if (!data.has(section)) {
            return records;
        }
        for (JsonElement element : data.getAsJsonArray(section)) {
            JsonObject record = element.getAsJsonObject();
            if (matches(record, form, "id_module") && matches(record, form, "id_category")
                    && matches(record, form, "id_language") && (flag == null || record.has(flag) && record.get(flag).getAsBoolean())) {
                records.add(record);
            }
        }
        return records;
    }

    /** A record without the key, or a form without it, matches. */
    private static boolean matches(JsonObject record, Map<String, String> form, String key) {
        return form.get(key) == null || !record.has(key) || record.get(key).getAsString().equalsIgnoreCase(form.get(key));
    }

    private static JsonArray columns(List<JsonObject> records, String[] keys) {
        JsonArray result = new JsonArray();
        for (JsonObject record : records) {
            JsonObject row = new JsonObject();
            for (String key : keys) {
                if (record.has(key.trim())) {
                    row.add(key.trim(), record.get(key.trim()));
                }
            }
            result.add(row);
        }
        return result;
    }

    private static void answer(Exchange exchange, List<JsonObject> records) throws IOException {
        JsonArray content = new JsonArray();
        records.forEach(content::add);
        answer(exchange, content);
    }

    private static void answer(Exchange exchange, JsonArray content) throws IOException {
        JsonObject body = new JsonObject();
        if (content.isEmpty()) {
            body.addProperty("message", "No content found.");
            exchange.send(404, body);
            return;
        }
        body.add("content", content);
        exchange.send(200, body);
    }

    /** The form fields of the body (application/x-www-form-urlencoded). */
    private static Map<String, String> form(Exchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : exchange.text().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** Every call carries the client's token and api_id. */
    @Override
    protected boolean admit(Exchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        if (isBlank(form.get("token")) || isBlank(form.get("api_id"))) {
            JsonObject denied = new JsonObject();
            denied.addProperty("message", "Access denied.");
            exchange.send(401, denied);
            return false;
        }
        return true;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
