/*
 * Logs in through ApiClient.api against the StandIn server, building the body and Signing-Key
 * header as the app does. A successful login's token is then sent as "Token <token>" to fetch the
 * profile. A wrong password must give a 400 whose error body parses into LoginResult with an error
 * and no token.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.LoginResponse;
import app.health.model.LoginResult;
import retrofit2.Response;

/** Logs in against the account API stand-in through the app's own client, as LoginActivity does. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiLoginTest {

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        StandIn.start();
    }

    /** The body and header LoginActivity/LoginRepository build for api.loginUser. */
    private static Response<LoginResult> login(String username, String password) throws IOException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        // Base64.DEFAULT ends its output with a newline; trim removes it before the password is
        // sent.
        params.put("password", Base64.encodeToString(password.getBytes(), Base64.DEFAULT).trim());
        params.put("device_type", "android");
        params.put("device_token", "test-device-token");
        // The signature is computed over the same map that becomes the body. The server
        // re-serialises the received JSON without HTML escaping in the received key order, so
        // HashMap's iteration order does not matter.
        return ApiClient.api.loginUser(new SignatureHasher("POST", params).toString(), params).execute();
    }

    @Test
    public void loginReturnsATokenThatOpensTheProfile() throws IOException {
        Response<LoginResult> login = login("jane.doe", "Sunrise#2024");
        assertEquals(200, login.code());
        String token = login.body().getToken();
        assertNotNull(token);
        assertNull(login.body().getError());
        assertEquals(Boolean.TRUE, login.body().getActiveSubscriber());

        // The GET is signed with a null body, which matches the server signing an empty body after
        // "GET-".
        Response<LoginResponse> profile = ApiClient.api
                .getUserProfile("Token " + token, new SignatureHasher("GET", null).toString()).execute();
        assertEquals(200, profile.code());
        assertEquals("jane.doe", profile.body().getPrimary().getUsername());
        assertEquals(3, profile.body().getDependents().size());
    }

    @Test
    public void wrongPasswordGivesTheErrorLoginActivityShows() throws IOException {
        Response<LoginResult> login = login("jane.doe", "not-the-password");
        assertEquals(400, login.code());
        // The 400 body is read with plain Gson into LoginResult, the same type used for a
        // successful login, which is how the login screen gets at "error".
        LoginResult error = new Gson().fromJson(login.errorBody().charStream(), LoginResult.class);
        assertNull(error.getToken());
        assertFalse(error.getError().isEmpty());
    }
}
