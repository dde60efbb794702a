// Stand-in for the app's account API server (S1): the member's support-case conversations and their unread counts.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The member record's server-only "_support_cases": each case's "messages" (what the member
 * asked) and "reply" (the answers that followed, both ways). A support answer is unread until
 * the member reads the case (allyuser/readmessages/); the message counts of the dashboard and the
 * Messages tab (salesforce/customer-support/message-count/, served by DashboardRoutes) are made
 * from these cases.
 */
final class SupportMessageRoutes {

    private SupportMessageRoutes() {
    }

    static void register(AccountApiServer server) {
        server.member("GET", "/api/v2/salesforce/customer_support_conversation/", (exchange, member) -> {
            JsonObject supportCase = supportCase(member, exchange.query("case_id"));
            JsonObject body = new JsonObject();
            body.addProperty("case_id_exist", supportCase != null);
            body.add("messages", supportCase != null ? supportCase.get("messages") : new JsonArray());
            body.add("reply", supportCase != null ? supportCase.get("reply") : new JsonArray());
            exchange.send(200, body);
        });
        server.member("POST", "/api/v2/salesforce/customer_support_conversation/", (exchange, member) -> {
            JsonObject supportCase = supportCase(member, exchange.query("case_id"));
            String text = HttpService.string(exchange.jsonObject(), "message");
            if (supportCase == null) {
                exchange.send(404, HttpService.error("Case not found."));
                return;
            }
            if (text == null || text.trim().isEmpty()) {
                exchange.send(400, HttpService.error("message is required."));
                return;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("message", text);
            reply.addProperty("from_customer_support", false);
            reply.addProperty("created_date", MessageRoutes.now());
            reply.addProperty("last_modified_date", MessageRoutes.now());
            synchronized (member) {
                supportCase.getAsJsonArray("reply").add(reply);
            }
            JsonObject body = new JsonObject();
            body.addProperty("success", "Message sent.");
            exchange.send(200, body);
        });
        server.member("POST", "allyuser/readmessages/", (exchange, member) -> {
            JsonObject supportCase = supportCase(member, HttpService.string(exchange.jsonObject(), "case_id"));
            if (supportCase == null) {
                exchange.send(404, HttpService.error("Case not found."));
                return;
            }
            synchronized (member) {
                for (JsonElement reply : supportCase.getAsJsonArray("reply")) {
                    reply.getAsJsonObject().addProperty("unread_status", false);
                }
            }
            exchange.send(200, summary(supportCase));
        });
    }

    /** One entry per case: its latest message and the member's unread support answers. */
    static JsonArray summaries(AccountStore.Account member) {
        JsonArray list = new JsonArray();
        synchronized (member) {
            for (JsonElement supportCase : cases(member)) {
                list.add(summary(supportCase.getAsJsonObject()));
            }
        }
        return list;
    }

    private static JsonObject summary(JsonObject supportCase) {
        JsonArray thread = new JsonArray();
        thread.addAll(supportCase.getAsJsonArray("messages"));
        thread.addAll(supportCase.getAsJsonArray("reply"));
        int unread = 0;
        for (JsonElement message : thread) {
            JsonElement flag = message.getAsJsonObject().get("unread_status");
            unread += flag != null && flag.getAsBoolean() ? 1 : 0;
        }
        JsonObject last = thread.get(thread.size() - 1).getAsJsonObject();
        JsonObject latest = new JsonObject();
        for (String key : new String[] {"id", "case_id", "case_number", "status", "created_date"}) {
            latest.add(key, supportCase.get(key));
        }
        latest.add("message", last.get("message"));
        latest.add("from_customer_support", last.get("from_customer_support"));
        latest.add("last_modified_date", last.get("last_modified_date"));
        JsonObject summary = new JsonObject();
        summary.addProperty("badge_count", unread);
        summary.addProperty("customer_support_notification_count", unread);
        summary.addProperty("total_notification_count", unread);
        summary.add("latest_message", latest);
        return summary;
    }

    private static JsonObject supportCase(AccountStore.Account member, String caseId) {
        for (JsonElement supportCase : cases(member)) {
            if (supportCase.getAsJsonObject().get("case_id").getAsString().equals(caseId)) {
                return supportCase.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray cases(AccountStore.Account member) {
        JsonElement cases = member.record.get("_support_cases");
        return cases != null && cases.isJsonArray() ? cases.getAsJsonArray() : new JsonArray();
    }
}
