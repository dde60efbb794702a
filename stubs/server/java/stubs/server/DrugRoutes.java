// Stand-in for the drug-pricing API (S6): drug search, forms and strengths, and pharmacy prices.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The drug routes behind the S6 token, answered from the data file's "drug_pricing" section:
 * "drugs" (a medicine under its generic (G) and brand (B) names, its products by GSN with form,
 * strength and the quantities offered), "prices" (per GSN and G/B, the price per unit at each
 * chain), "chains" (each chain's fee), "pharmacies" (with their coordinates), "zips" (the centre of
 * each ZIP code) and "radius_miles". A pharmacy's price is its chain's fee plus unit price times
 * quantity; the pharmacies within the radius of the ZIP are listed cheapest first.
 */
final class DrugRoutes {

    private DrugRoutes() {
    }

    static void register(DrugPricingServer server) {
        JsonObject data = server.store.data;
        // Names that start with the text (or have a word that does), whole-name matches first.
        server.route("GET", "api/Drug/Autocomplete", exchange -> {
            String prefix = lower(exchange.query("prefixText")).trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement drug : array(data, "drugs")) {
                for (JsonElement name : drug.getAsJsonObject().getAsJsonArray("names")) {
                    String text = lower(HttpService.string(name.getAsJsonObject(), "drugName"));
                    if (!prefix.isEmpty() && (" " + text).contains(" " + prefix)) {
                        found.add(name.getAsJsonObject());
                    }
                }
            }
            found.sort(Comparator.comparing((JsonObject name) -> !lower(HttpService.string(name, "drugName")).startsWith(prefix))
                    .thenComparing(name -> HttpService.string(name, "drugName")));
            JsonArray names = new JsonArray();
            found.stream().limit(number(exchange.query("count"), 10)).forEach(names::add);
            JsonObject body = new JsonObject();
            body.add("drugNames", names);
            exchange.send(200, body);
        });
        // Every product of the GSN's medicine, the GSN's own marked selected.
        server.route("GET", "api/Drug/DrugFormStrength", exchange -> {
            JsonObject drug = drugOfGsn(data, exchange.query("GSN"));
            if (drug == null) {
                exchange.send(404, HttpService.error("Unknown GSN."));
                return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("drugName", HttpService.string(drug.getAsJsonArray("names").get(0).getAsJsonObject(), "drugName"));
            JsonArray forms = new JsonArray();
            JsonArray strengths = new JsonArray();
            JsonArray quantities = new JsonArray();
            for (JsonElement element : drug.getAsJsonArray("products")) {
                JsonObject product = element.getAsJsonObject();
                boolean selected = product.get("gsn").getAsString().equals(exchange.query("GSN"));
                forms.add(entry(product, "form", selected));
                strengths.add(entry(product, "strength", selected));
                quantities.addAll(quantities(product));
            }
            body.add("forms", forms);
            body.add("strengths", strengths);
            body.add("quantities", quantities);
            exchange.send(200, body);
        });
        // By drug name (its preselected product, and with includeDrugInfo its names, forms,
        // strengths and quantities) or by GSN and brand indicator: the prices near the ZIP.
        server.route("GET", "api/Drug/FindDrugs", exchange -> {
            String drugName = exchange.query("drugName");
            String gsn = exchange.query("gsn");
            JsonObject drug = null;
            JsonObject chosenName = null;
            String type = "B".equalsIgnoreCase(exchange.query("brandIndicator")) ? "B" : "G";
            if (drugName != null) {
                for (JsonElement element : array(data, "drugs")) {
                    for (JsonElement name : element.getAsJsonObject().getAsJsonArray("names")) {
                        if (drugName.trim().equalsIgnoreCase(HttpService.string(name.getAsJsonObject(), "drugName"))) {
                            drug = element.getAsJsonObject();
                            chosenName = name.getAsJsonObject();
                            type = HttpService.string(chosenName, "brandGeneric");
                        }
                    }
                }
            } else {
                drug = drugOfGsn(data, gsn);
            }
            if (drug == null) {
                exchange.send(404, HttpService.error("No drug found."));
                return;
            }
            JsonObject product = null;
            for (JsonElement element : drug.getAsJsonArray("products")) {
                String productGsn = element.getAsJsonObject().get("gsn").getAsString();
                if (productGsn.equals(gsn) || (gsn == null && element.getAsJsonObject().has("default"))) {
                    product = element.getAsJsonObject();
                }
            }
            if (product == null) {
                product = drug.getAsJsonArray("products").get(0).getAsJsonObject();
            }
            double quantity = exchange.query("qty") != null && !exchange.query("qty").isEmpty()
                    ? Double.parseDouble(exchange.query("qty")) : product.get("commonQty").getAsDouble();
            JsonObject body = new JsonObject();
            body.addProperty("brandGeneric", type);
            body.add("drugs", offers(data, product, type, quantity, exchange.query("zip"), number(exchange.query("numPharm"), 30)));
            if (chosenName != null && Boolean.parseBoolean(exchange.query("includeDrugInfo"))) {
                body.addProperty("drugName", HttpService.string(chosenName, "drugName"));
                JsonArray names = new JsonArray();
                for (JsonElement element : drug.getAsJsonArray("names")) {
                    JsonObject name = element.getAsJsonObject().deepCopy();
                    name.addProperty("isSelected", element == chosenName);
                    names.add(name);
                }
                body.add("names", names);
                // Each form once (with the GSN of its first product), the strengths of the chosen
                // product's form and the chosen product's quantities.
                JsonArray forms = new JsonArray();
                JsonArray strengths = new JsonArray();
                List<String> seen = new ArrayList<>();
                for (JsonElement element : drug.getAsJsonArray("products")) {
                    JsonObject other = element.getAsJsonObject();
                    String form = other.get("form").getAsString();
                    boolean sameForm = form.equals(product.get("form").getAsString());
                    if (!seen.contains(form)) {
                        seen.add(form);
                        forms.add(entry(sameForm ? product : other, "form", sameForm));
                    }
                    if (sameForm) {
                        strengths.add(entry(other, "strength", other == product));
                    }
                }
                body.add("forms", forms);
                body.add("strengths", strengths);
                body.add("quantities", quantities(product));
            }
            exchange.send(200, body);
        });
    }

    private static JsonArray offers(JsonObject data, JsonObject product, String type, double quantity, String zip, int limit) {
        JsonArray centre = data.getAsJsonObject("zips").getAsJsonArray(zip == null ? "" : zip.trim());
        JsonObject units = null;
        for (JsonElement price : array(data, "prices")) {
            JsonObject row = price.getAsJsonObject();
            if (row.get("gsn").equals(product.get("gsn")) && type.equals(HttpService.string(row, "brandGeneric"))) {
                units = row.getAsJsonObject("unit");
            }
        }
        List<JsonObject> offers = new ArrayList<>();
        if (centre == null || units == null) {
            return new JsonArray();
        }
        for (JsonElement element : array(data, "pharmacies")) {
            JsonObject pharmacy = element.getAsJsonObject();
            String chain = HttpService.string(pharmacy, "chainCode");
            double miles = miles(centre.get(0).getAsDouble(), centre.get(1).getAsDouble(),
                    pharmacy.get("latitude").getAsDouble(), pharmacy.get("longitude").getAsDouble());
            if (!units.has(chain) || miles > data.get("radius_miles").getAsDouble()) {
                continue;
            }
            double fee = data.getAsJsonObject("chains").getAsJsonObject(chain).get("fee").getAsDouble();
            JsonObject offer = pharmacy.deepCopy();
            offer.addProperty("distance", Math.round(miles * 10) / 10.0);
            offer.addProperty("price", Math.round((fee + units.get(chain).getAsDouble() * quantity) * 100) / 100.0);
            offer.addProperty("qty", quantity);
            offer.add("gsn", product.get("gsn"));
            offer.addProperty("brandGeneric", type);
            offers.add(offer);
        }
        offers.sort(Comparator.comparingDouble((JsonObject offer) -> offer.get("price").getAsDouble())
                .thenComparing(offer -> offer.get("pharmacyName").getAsString())
                .thenComparingDouble(offer -> offer.get("distance").getAsDouble()));
        JsonArray body = new JsonArray();
        offers.stream().limit(limit).forEach(body::add);
        return body;
    }

    /** Great-circle distance in miles. */
    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JsonObject drugOfGsn(JsonObject data, String gsn) {
        for (JsonElement drug : array(data, "drugs")) {
            for (JsonElement product : drug.getAsJsonObject().getAsJsonArray("products")) {
                if (product.getAsJsonObject().get("gsn").getAsString().equals(gsn)) {
                    return drug.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject entry(JsonObject product, String key, boolean selected) {
        JsonObject entry = new JsonObject();
        entry.add(key, product.get(key));
        entry.add("gsn", product.get("gsn"));
        entry.addProperty("isSelected", selected);
        return entry;
    }

    private static JsonArray quantities(JsonObject product) {
        JsonArray list = new JsonArray();
        for (JsonElement quantity : product.getAsJsonArray("quantities")) {
            JsonObject entry = new JsonObject();
            entry.add("quantity", quantity);
            entry.add("quantityLabel", product.get("quantityLabel"));
            entry.add("gsn", product.get("gsn"));
            entry.add("commonQty", product.get("commonQty"));
            entry.addProperty("isSelected", quantity.getAsDouble() == product.get("commonQty").getAsDouble());
            list.add(entry);
        }
        return list;
    }

    private static JsonArray array(JsonObject data, String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
