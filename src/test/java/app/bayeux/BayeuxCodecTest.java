package app.bayeux;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import app.util.DateUtils;
import app.util.DateValue;

import org.junit.Test;

/**
 * The Bayeux messages of a handshake, a subscribe and a publish written as BayeuxClient sends them
 * and their answers parsed. The codec's keys for a message's extensions and its id are blank in
 * the code: both are written under the blank key, where the id, written last, stays; a blank key
 * is read back as the extensions, so an answer's id is not read.
 */
public class BayeuxCodecTest {

	private static JsonElement written(Message message) {
		return JsonParser.parseString(Message.toJson(message));
	}

	@Test
	public void aHandshakeASubscribeAndAPublishAreWrittenWithTheirIdUnderTheBlankKey() throws Exception {
		Message handshake = new Message("/meta/handshake");
		handshake.setMinimumVersion("1.0");
		handshake.setVersion("1.0");
		handshake.setTransportTypes(new TransportType[] {TransportType.LongPolling});
		handshake.setTag("1");
		assertEquals(JsonParser.parseString("{\"channel\": \"/meta/handshake\", \"version\": \"1.0\", \"minimumVersion\": \"1.0\","
				+ " \"supportedConnectionTypes\": [\"long-polling\"], \"\": \"1\"}"), written(handshake));

		Message subscribe = new Message("/meta/subscribe");
		subscribe.setChannels(new String[] {"/allyhealth-visit_8101"});
		subscribe.setExtensions(new SubscribeRequest(new String[] {"/allyhealth-visit_8101"}, "fm.icelink.websync").getExtensions());
		subscribe.setTag("2");
		assertEquals(JsonParser.parseString("{\"channel\": \"/meta/subscribe\", \"subscription\": [\"/allyhealth-visit_8101\"], \"\": \"2\"}"),
				written(subscribe));
		// Without an id the extensions are what the blank key carries.
		subscribe.setTag(null);
		assertEquals(JsonParser.parseString("{\"fm.tag\": \"fm.icelink.websync\"}"), written(subscribe).getAsJsonObject().get(""));

		Message publish = new Message("/allyhealth-visit_8101");
		publish.setText("{\"sdp\": \"offer\"}");
		publish.setTag("3");
		assertEquals(JsonParser.parseString("{\"channel\": \"/allyhealth-visit_8101\", \"data\": {\"sdp\": \"offer\"}, \"\": \"3\"}"),
				written(publish));
	}

	@Test
	public void answersAreParsedButTheIdUnderTheBlankKeyIsNot() throws Exception {
		Message[] answers = Message.parseMessages("[{\"channel\": \"/meta/handshake\", \"\": \"1\", \"successful\": true,"
				+ " \"clientId\": \"fa6fd596-21a8-4725-9fcd-ebe90227f824\", \"version\": \"1.0\", \"supportedConnectionTypes\": [\"long-polling\"]},"
				+ " {\"channel\": \"/meta/subscribe\", \"\": \"2\", \"successful\": false, \"subscription\": \"/allyhealth-visit_8101\", \"error\": \"402::Unknown client\"},"
				+ " {\"channel\": \"/allyhealth-visit_8101\", \"data\": {\"sdp\": \"offer\"}, \"\": {\"fm.tag\": \"fm.icelink.websync.offeranswer\"}}]");
		assertTrue(answers[0].isSuccessful());
		assertEquals("fa6fd596-21a8-4725-9fcd-ebe90227f824", answers[0].getClientId().getUuid().toString());
		assertEquals("1.0", answers[0].getVersion());
		assertArrayEquals(new TransportType[] {TransportType.LongPolling}, answers[0].getTransportTypes());
		assertNull(answers[0].getTag());

		assertEquals("402::Unknown client", answers[1].getError());
		assertArrayEquals(new String[] {"/allyhealth-visit_8101"}, answers[1].getChannels());
		assertNull(answers[1].getTag());

		assertEquals("{\"sdp\":\"offer\"}", answers[2].getText());
		assertEquals("fm.icelink.websync.offeranswer", answers[2].getTagOrEmpty());
	}

	@Test
	public void aTimestampIsWrittenWithItsCalendarYear() throws Exception {
		Message connect = new Message("/meta/connect");
		connect.setTimestamp(new DateValue(DateUtils.create(2026, 12, 17, 9, 5, 3)));
		assertTrue(written(connect).getAsJsonObject().get("timestamp").getAsString().startsWith("20261217"));
	}
}
