// Stand-in for the app's account API server (S1): adding, editing and deleting wallet cards and their documents.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The member's cards are the server-only "_wallet_cards" of the member record (which
 * DashboardRoutes lists); a card's category and provider come from the data file's
 * "wallet_categories" and "wallet_providers" by slug (a provider name the member typed stays as
 * typed, with an id of its own). Uploads are multipart forms; the pictures and documents they
 * carry are kept in memory and served at /media/uploads/NAME, the addresses the card's
 * "front_image", "back_image" and "card_doc" hold. A member keeps one card per category (409); a
 * card's two pictures together stay under 4 MB and a document under 2 MB (413).
 */
final class WalletRoutes {

    static final int PICTURES_LIMIT = 4 * 1024 * 1024;
    static final int DOCUMENT_LIMIT = 2 * 1024 * 1024;

    private final AccountApiServer server;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** The last id given to a card, a document or a typed provider, above those of the data file. */
    private int lastId;

    private WalletRoutes(AccountApiServer server) {
        this.server = server;
        for (AccountStore.Account account : server.store.accounts()) {
            for (JsonElement card : cards(account)) {
                lastId = Math.max(lastId, card.getAsJsonObject().get("id").getAsInt());
                for (JsonElement document : card.getAsJsonObject().getAsJsonArray("card_doc")) {
                    lastId = Math.max(lastId, document.getAsJsonObject().get("id").getAsInt());
                }
            }
        }
    }

    static void register(AccountApiServer server) {
        WalletRoutes routes = new WalletRoutes(server);
        server.member("POST", "allyuser/createWalletCard/", (exchange, member) -> routes.save(exchange, member, null));
        server.member("PUT", "allyuser/createWalletCard/{id}/", (exchange, member) -> routes.save(exchange, member, exchange.param("id")));
        server.member("DELETE", "allyuser/createWalletCard/", routes::deleteCard);
        server.member("POST", "allyuser/wallet-card-doc/", routes::addDocument);
        server.member("DELETE", "allyuser/wallet-card-doc/", routes::deleteDocument);
        server.route("GET", "/media/uploads/{name}", routes::upload);
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String filename;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /**
     * POST allyuser/createWalletCard/ (new card, 200 with it) and PUT allyuser/createWalletCard/{id}/
     * (its fields and the pictures sent replaced, 204): text parts category, provider_slug,
     * member_name, member_id, group_id, customer_support_name, customer_support_contact,
     * customer_support_email; picture parts front_image_id and back_image_id.
     */
    private void save(HttpService.Exchange exchange, AccountStore.Account member, String id) throws IOException {
        Map<String, Part> form = parts(exchange);
        JsonObject category = bySlug("wallet_categories", text(form, "category"));
        if (category == null) {
            exchange.send(400, HttpService.error("Choose a card type."));
            return;
        }
        synchronized (member.record) {
            JsonArray cards = cards(member);
            JsonObject card = id == null ? new JsonObject() : find(cards, "id", id);
            if (card == null) {
                exchange.send(404, HttpService.detail("Not found."));
                return;
            }
            for (JsonElement other : cards) {
                if (other != card && slug(other.getAsJsonObject().get("category")).equals(slug(category))) {
                    exchange.send(409, HttpService.error("We currently have a limit of one ID card per category."));
                    return;
                }
            }
            Part front = form.get("front_image_id");
            Part back = form.get("back_image_id");
            if ((front == null ? 0 : front.bytes.length) + (back == null ? 0 : back.bytes.length) > PICTURES_LIMIT) {
                exchange.send(413, HttpService.error("The pictures are too large."));
                return;
            }
            if (id == null) {
                card.addProperty("id", ++lastId);
                card.add("card_doc", new JsonArray());
                cards.add(card);
            }
            card.add("category", category);
            String providerSlug = text(form, "provider_slug");
            JsonObject provider = bySlug("wallet_providers", providerSlug);
            if (provider == null && providerSlug != null) {
                provider = new JsonObject();
                provider.addProperty("id", ++lastId);
                provider.addProperty("name", providerSlug);
                provider.addProperty("slug", providerSlug);
            }
            card.add("provider", provider);
            card.addProperty("member_name", text(form, "member_name"));
            card.addProperty("member_id", text(form, "member_id"));
            card.addProperty("group_id", text(form, "group_id"));
            card.addProperty("customer_support_name", text(form, "customer_support_name"));
            card.addProperty("customer_support_phone", text(form, "customer_support_contact"));
            card.addProperty("customer_support_email", text(form, "customer_support_email"));
            String prefix = "card-" + card.get("id").getAsString() + "-" + System.nanoTime();
            if (front != null) {
                card.addProperty("front_image", keep(exchange, prefix + "-front.jpg", front.bytes));
            }
            if (back != null) {
                card.addProperty("back_image", keep(exchange, prefix + "-back.jpg", back.bytes));
            }
            if (id == null) {
                exchange.send(200, card);
            } else {
                exchange.sendEmpty(204);
            }
        }
    }

    /** DELETE allyuser/createWalletCard/?category=SLUG&walletid=ID: 204. */
    private void deleteCard(HttpService.Exchange exchange, AccountStore.Account member) throws IOException {
        synchronized (member.record) {
            JsonArray cards = cards(member);
            JsonObject card = find(cards, "id", exchange.query("walletid"));
            if (card == null || !slug(card.get("category")).equals(exchange.query("category"))) {
                exchange.send(404, HttpService.detail("Not found."));
                return;
            }
            cards.remove(card);
            exchange.sendEmpty(204);
        }
    }

    /**
     * POST allyuser/wallet-card-doc/: the file part card_doc, its name in the part "name", and the
     * card named by its category_type (and provider_type); 200 with the document {id, name,
     * card_doc}.
     */
    private void addDocument(HttpService.Exchange exchange, AccountStore.Account member) throws IOException {
        Map<String, Part> form = parts(exchange);
        Part file = form.get("card_doc");
        String name = text(form, "name");
        synchronized (member.record) {
            JsonObject card = cardOf(member, text(form, "category_type"), text(form, "provider_type"));
            if (card == null || file == null || name == null) {
                exchange.send(400, HttpService.error("Choose a card and a file."));
                return;
            }
            if (file.bytes.length > DOCUMENT_LIMIT) {
                exchange.send(413, HttpService.error("The file is too large."));
                return;
            }
            JsonObject document = new JsonObject();
            document.addProperty("id", ++lastId);
            document.addProperty("name", name);
            document.addProperty("card_doc", keep(exchange, "doc-" + lastId + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_"), file.bytes));
            card.getAsJsonArray("card_doc").add(document);
            exchange.send(200, document);
        }
    }

    /** DELETE allyuser/wallet-card-doc/?card_doc_id=ID&category_type=SLUG&provider_type=SLUG: 200. */
    private void deleteDocument(HttpService.Exchange exchange, AccountStore.Account member) throws IOException {
        synchronized (member.record) {
            JsonObject card = cardOf(member, exchange.query("category_type"), exchange.query("provider_type"));
            JsonObject document = card == null ? null : find(card.getAsJsonArray("card_doc"), "id", exchange.query("card_doc_id"));
            if (document == null) {
                exchange.send(404, HttpService.detail("Not found."));
                return;
            }
            card.getAsJsonArray("card_doc").remove(document);
            JsonObject done = new JsonObject();
            done.addProperty("success", "The document was deleted.");
            exchange.send(200, done);
        }
    }

    /** GET /media/uploads/NAME: a picture or document a member uploaded (no key or token, as images load). */
    private void upload(HttpService.Exchange exchange) throws IOException {
        String name = exchange.param("name");
        byte[] bytes = uploads.get(name);
        if (bytes == null) {
            exchange.send(404, HttpService.detail("Not found."));
            return;
        }
        exchange.sendBytes(200, name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", bytes);
    }

    private String keep(HttpService.Exchange exchange, String name, byte[] bytes) {
        uploads.put(name, bytes);
        return "http://127.0.0.1:" + exchange.http.getLocalAddress().getPort() + "/media/uploads/" + name;
    }

    private JsonArray cards(AccountStore.Account member) {
        if (!member.record.has("_wallet_cards")) {
            member.record.add("_wallet_cards", new JsonArray());
        }
        return member.record.getAsJsonArray("_wallet_cards");
    }

    /** The member's card of the category (and of the provider, when one is named). */
    private JsonObject cardOf(AccountStore.Account member, String category, String provider) {
        for (JsonElement card : cards(member)) {
            JsonObject found = card.getAsJsonObject();
            if (slug(found.get("category")).equals(category)
                    && (provider == null || slug(found.get("provider")).equals(provider))) {
                return found;
            }
        }
        return null;
    }

    private JsonObject bySlug(String section, String slug) {
        for (JsonElement entry : server.store.section(section).getAsJsonArray()) {
            if (slug(entry).equals(slug)) {
                return entry.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private static String slug(JsonElement entry) {
        String slug = entry != null && entry.isJsonObject() ? HttpService.string(entry.getAsJsonObject(), "slug") : null;
        return slug == null ? "" : slug;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement entry : list) {
            if (entry.getAsJsonObject().get(key).getAsString().equals(value)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(Map<String, Part> form, String name) {
        Part part = form.get(name);
        return part == null ? null : part.text();
    }

    /** The parts of a multipart/form-data body by their names. */
    static Map<String, Part> parts(HttpService.Exchange exchange) throws IOException {
        Map<String, Part> parts = new HashMap<>();
        String type = exchange.contentType();
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("\r\n--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = exchange.rawBody();
        // The first delimiter has no line break before it.
        int start = indexOf(body, java.util.Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length - 2 + 2;
            if (headersStart > body.length || (body[headersStart - 2] == '-' && body[headersStart - 1] == '-')) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int end = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (end < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part part = new Part();
            part.bytes = java.util.Arrays.copyOfRange(body, headersEnd + 4, end);
            part.filename = attribute(headers, "filename");
            String name = attribute(headers, "name");
            if (name != null) {
                parts.put(name, part);
            }
            start = end + 2;
        }
        return parts;
    }

    /** A quoted attribute of the Content-Disposition header, e.g. name="category". */
    private static String attribute(String headers, String key) {
        java.util.regex.Matcher value = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return value.find() ? value.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
