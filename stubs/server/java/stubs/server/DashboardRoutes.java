// Stand-in for the app's account API server (S1): what the dashboard loads besides the profile.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The organisation's branding, service tiles and visit costs (the data file's "branding", "tiles"
 * and "visit_costs", keyed by account id), the member's message counts (from the support cases of
 * SupportMessageRoutes) and wallet cards (server-only "_wallet_cards" of the member record), the
 * wallet's category and provider lists, and the
 * pictures of stubs/server/media that the data's "@media/" addresses name.
 */
final class DashboardRoutes {

    static final Path MEDIA = Paths.get("stubs/server/media");

    private DashboardRoutes() {
    }

    static void register(AccountApiServer server) {
        AccountStore store = server.store;
        server.member("GET", "salesforce/cloneneworgassets/", (exchange, member) -> {
            JsonObject branding = store.section("branding").getAsJsonObject();
            JsonElement theme = branding.get(member.accountId());
            exchange.send(200, theme != null ? theme : branding.get("default"));
        });
        server.member("GET", "allyadmin/get_custom_tile/", (exchange, member) -> {
            JsonElement tiles = store.section("tiles").getAsJsonObject().get(exchange.query("account_id"));
            JsonArray body = new JsonArray();
            if (tiles != null) {
                JsonObject list = new JsonObject();
                list.add("tile_list", tiles);
                body.add(list);
            }
            exchange.send(200, body);
        });
        server.member("GET", "salesforce/customer-support/message-count/",
                (exchange, member) -> exchange.send(200, SupportMessageRoutes.summaries(member)));
        server.member("GET", "allyuser/createWalletCard/",
                (exchange, member) -> exchange.send(200, listOf(member, "_wallet_cards")));
        // The organisation's visit costs (copay, therapy and psychiatry prices, free sessions).
        server.member("GET", "allyadmin/opportunity_cost/", (exchange, member) -> {
            JsonElement costs = store.section("visit_costs").getAsJsonObject().get(exchange.query("account_id"));
            JsonObject body = new JsonObject();
            JsonArray records = new JsonArray();
            if (costs != null) {
                records.add(costs);
            }
            body.add("records", records);
            exchange.send(200, body);
        });
        server.member("GET", "helpers/dropdownmasterfaqs/categorytype/",
                (exchange, member) -> exchange.send(200, store.section("wallet_categories")));
        server.member("GET", "helpers/provider-type/providertype/",
                (exchange, member) -> exchange.send(200, store.section("wallet_providers")));
    }

    /** GET /media/NAME: a picture of stubs/server/media, as an image address in the data names it. */
    static void media(HttpService.Exchange exchange) throws IOException {
        Path file = MEDIA.resolve(exchange.param("name")).normalize();
        if (!file.startsWith(MEDIA) || !Files.isRegularFile(file)) {
            exchange.send(404, HttpService.detail("Not found."));
            return;
        }
        String name = file.getFileName().toString();
        exchange.sendBytes(200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file));
    }

    private static JsonArray listOf(AccountStore.Account member, String key) {
        JsonElement list = member.record.get(key);
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }
}
