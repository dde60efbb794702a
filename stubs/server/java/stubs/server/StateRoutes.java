// Stand-in for the app's account API server (S1): the state and city lists that the pharmacy search offers.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The data file's "states": each {id, name, cities}. allyadmin/state_list/ lists the states,
 * allyadmin/state_record/?state=ID the cities of one state (a city's id is the state's id times
 * 1000 plus its place in the list).
 */
final class StateRoutes {

    private StateRoutes() {
    }

    static void register(AccountApiServer server) {
        JsonArray states = server.store.section("states").getAsJsonArray();
        server.member("GET", "allyadmin/state_list/", (exchange, member) -> {
            JsonArray list = new JsonArray();
            for (JsonElement state : states) {
                JsonObject identity = new JsonObject();
                identity.add("id", state.getAsJsonObject().get("id"));
                identity.add("name", state.getAsJsonObject().get("name"));
                list.add(identity);
            }
            exchange.send(200, list);
        });
        server.member("GET", "allyadmin/state_record/", (exchange, member) -> {
            JsonArray cities = new JsonArray();
            for (JsonElement element : states) {
                JsonObject state = element.getAsJsonObject();
                if (!state.get("id").getAsString().equals(exchange.query("state"))) {
                    continue;
                }
                JsonArray names = state.has("cities") ? state.getAsJsonArray("cities") : new JsonArray();
                for (int i = 0; i < names.size(); i++) {
                    JsonObject city = new JsonObject();
                    city.addProperty("id", state.get("id").getAsInt() * 1000 + i + 1);
                    city.add("city", names.get(i));
                    cities.add(city);
                }
            }
            exchange.send(200, cities);
        });
    }
}
