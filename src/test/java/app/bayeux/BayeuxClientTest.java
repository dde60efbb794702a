package app.bayeux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.util.ChainedResolver;
import app.util.CompositeCallback;
import app.util.HttpRequest;
import app.util.HttpResponse;
import app.util.SessionCache;
import app.util.WebSocketClient;
import stubs.server.StandInServer;

/**
 * Two clients of the visit's signalling code against the signalling stand-in, each subscribing to
 * the visit's channel and publishing on it. The stand-in answers each handshake with a client id
 * and long polling, and the answer is read; but its id comes back under the blank key, which the
 * client reads as extensions, so the client cannot match the answer to its handshake and takes the
 * handshake for failed (an error without text, as the answer had none). The subscribe and publish
 * wait for a handshake that never succeeds, and nothing is received.
 */
public class BayeuxClientTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer();
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void twoClientsHandshakeButTakeTheirAnswersForFailedSoNothingIsSubscribed() throws Exception {
		List<Exception> failures = new CopyOnWriteArrayList<>();
		List<PublishRequest> received = new CopyOnWriteArrayList<>();
		BayeuxClient[] clients = {new BayeuxClient(server.signallingUrl()), new BayeuxClient(server.signallingUrl())};
		CountDownLatch[] failed = {new CountDownLatch(1), new CountDownLatch(1)};
		for (int i = 0; i < clients.length; i++) {
			CountDownLatch clientFailed = failed[i];
			ConnectionOptions options = new ConnectionOptions();
			options.setOnError(new CompositeCallback<ErrorAckResponse>() {
				@Override
				public void dispatch(ErrorAckResponse failure) {
					failures.add(failure.getError());
					clientFailed.countDown();
				}
			});
			clients[i].connect(options);
			SubscribeRequest subscribe = new SubscribeRequest(new String[] {"/allyhealth-visit_8101"}, null);
			subscribe.setReceiveCallback(new CompositeCallback<PublishRequest>() {
				@Override
				public void dispatch(PublishRequest message) {
					received.add(message);
				}
			});
			clients[i].subscribe(subscribe);
			clients[i].publish(new MessageRequest("/allyhealth-visit_8101", "{\"from\": " + i + "}", null));
		}
		for (int i = 0; i < clients.length; i++) {
			assertTrue(failed[i].await(20, TimeUnit.SECONDS));
			assertFalse(clients[i].getIsConnected());
			clients[i].disconnect();
		}
		for (Exception failure : failures) {
			assertNull(failure.getMessage());
		}
		assertTrue(received.isEmpty());
	}

	@Test
	public void aSynchronousRequestOverTheWebSocketReturnsItsAnswer() throws Exception {
		SessionCache.setCache(new ChainedResolver<String, WebSocketClient>() {
			@Override
			public WebSocketClient resolve(String url) {
				return new WebSocketClient(url) {
					@Override
					public HttpResponse execute(HttpRequest request) {
						HttpResponse response = new HttpResponse(request);
						response.setMessage("[{\"channel\": \"/meta/connect\", \"successful\": true}]");
						return response;
					}

					@Override
					public void executeAsync(HttpRequest request, CompositeCallback<HttpResponse> callback) {
					}

					@Override
					public void cancel() {
					}

					@Override
					public void handleHeaders(HashMap<String, String> headers) {
					}
				};
			}
		});
		try {
			ConnectParams connect = new ConnectParams(new HashMap<String, String>());
			connect.setMessages(new Message[] {new Message("/meta/connect")});
			ConnectResult result = new WebSocketTransport(server.signallingUrl()).sendSync(connect);
			assertNull(result.getError());
			assertEquals("/meta/connect", result.getMessages()[0].getChannel());
		} finally {
			SessionCache.setCache(null);
		}
	}
}
