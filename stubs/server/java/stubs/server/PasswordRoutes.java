// Stand-in for the app's account API server (S1): recovering a username, resetting and changing a password.
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The routes of the account API that mail a member their username or a password-reset link, set a
 * password from such a link and change it for a logged-in member. Reset tokens live in the data
 * file's "password_resets" section (token -> username, expires) of the server's copy; the e-mails
 * the server would send are printed to its log.
 */
final class PasswordRoutes {

    /** The error text the app's PasswordRepository looks for to offer a new reset e-mail. */
    static final String TOKEN_EXPIRED = "User token expired";

    private static final Duration TOKEN_LIFETIME = Duration.ofHours(24);
    private static final SecureRandom RANDOM = new SecureRandom();

    private final AccountApiServer server;

    private PasswordRoutes(AccountApiServer server) {
        this.server = server;
    }

    static void register(AccountApiServer server) {
        PasswordRoutes routes = new PasswordRoutes(server);
        server.open("POST", "allyuser/forget_username/", routes::forgetUsername);
        server.open("POST", "allyuser/forget_password/", routes::forgetPassword);
        server.open("POST", "allyuser/forget_password_set/", routes::setForgottenPassword);
        server.member("PUT", "allyuser/change_password/", routes::changePassword);
    }

    /** POST allyuser/forget_username/ {email}: mails the usernames registered with that address. */
    private void forgetUsername(HttpService.Exchange exchange, AccountStore.Account nobody) throws IOException {
        String email = AccountApiServer.string(exchange.jsonObject(), "email");
        List<String> usernames = new ArrayList<>();
        for (AccountStore.Account account : server.store.byUsername.values()) {
            if (email != null && email.equalsIgnoreCase(AccountApiServer.string(account.record, "email"))) {
                usernames.add(account.username);
            }
        }
        if (usernames.isEmpty()) {
            exchange.send(404, HttpService.error("No account is registered with this e-mail address."));
            return;
        }
        mail(email, "Your username", "The username of your account: " + String.join(", ", usernames));
        exchange.send(200, success("Your username has been sent to " + email + "."));
    }

    /** POST allyuser/forget_password/ {username}: mails the member a link with a new reset token. */
    private void forgetPassword(HttpService.Exchange exchange, AccountStore.Account nobody) throws IOException {
        String username = AccountApiServer.string(exchange.jsonObject(), "username");
        AccountStore.Account account = username == null ? null : server.store.byUsername.get(username);
        if (account == null) {
            exchange.send(404, HttpService.error("User not found."));
            return;
        }
        byte[] bytes = new byte[20];
        RANDOM.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        JsonObject reset = new JsonObject();
        reset.addProperty("username", account.username);
        reset.addProperty("expires", Instant.now().plus(TOKEN_LIFETIME).toString());
        resets().add(token, reset);
        String email = AccountApiServer.string((account.primary == null ? account : account.primary).record, "email");
        mail(email, "Reset your password", "Open this link to set a new password: " + link(token, account.username));
        exchange.send(200, success("A link to reset your password has been sent to your e-mail address."));
    }

    /** POST allyuser/forget_password_set/ {password (Base64), token}: a token serves once, before it expires. */
    private void setForgottenPassword(HttpService.Exchange exchange, AccountStore.Account nobody) throws IOException {
        JsonObject body = exchange.jsonObject();
        String token = AccountApiServer.string(body, "token");
        String password = decode(AccountApiServer.string(body, "password"));
        if (password == null) {
            exchange.send(400, HttpService.error("A new password is required."));
            return;
        }
        JsonObject reset = token == null ? null : (JsonObject) resets().remove(token);
        if (reset == null || Instant.parse(reset.get("expires").getAsString()).isBefore(Instant.now())) {
            exchange.send(400, HttpService.error(TOKEN_EXPIRED));
            return;
        }
        server.store.byUsername.get(reset.get("username").getAsString()).password = password;
        exchange.send(200, success("Your password has been reset."));
    }

    /** PUT allyuser/change_password/ {old_password, new_password (Base64)}: the logged-in member's new password. */
    private void changePassword(HttpService.Exchange exchange, AccountStore.Account member) throws IOException {
        JsonObject body = exchange.jsonObject();
        String password = decode(AccountApiServer.string(body, "new_password"));
        if (password == null) {
            exchange.send(400, HttpService.error("A new password is required."));
            return;
        }
        String oldPassword = decode(AccountApiServer.string(body, "old_password"));
        if (oldPassword == null || !oldPassword.equals(member.password)) {
            exchange.send(400, HttpService.error("The current password is incorrect."));
            return;
        }
        member.password = password;
        exchange.send(200, success("Password changed successfully."));
    }

    /** The link of the last reset e-mail sent to the member, or null. */
    static String lastResetLink(AccountApiServer server, String username) {
        PasswordRoutes routes = new PasswordRoutes(server);
        String link = null;
        for (String token : routes.resets().keySet()) {
            if (username.equals(routes.resets().getAsJsonObject(token).get("username").getAsString())) {
                link = routes.link(token, username);
            }
        }
        return link;
    }

    private JsonObject resets() {
        return server.store.section("password_resets").getAsJsonObject();
    }

    /** The web app's reset page on this server, as the e-mail's link leads to it. */
    private String link(String token, String username) {
        String root = server.baseUrl().substring(0, server.baseUrl().length() - AccountApiServer.PATH_PREFIX.length());
        return root + "/#/resetpassword?token=" + token
                + "&username=" + URLEncoder.encode(username, StandardCharsets.UTF_8);
    }

    private static void mail(String to, String subject, String text) {
        System.out.println("[account API e-mail] To: " + to + " | Subject: " + subject + " | " + text);
    }

    /** The text of a Base64 password as the app sends it (with or without line breaks), or null. */
    private static String decode(String encoded) {
        try {
            return encoded == null ? null : new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static JsonObject success(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("success", message);
        return json;
    }
}
