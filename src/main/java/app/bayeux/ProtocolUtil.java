package app.bayeux;

/**
 * Bayeux channel names: the /meta channels of each operation and the /service prefix.
 */
class ProtocolUtil {
	private static final String metaPrefix = "/meta/";
	private static final String servicePrefix = "/service";

	/**
	 * The operation a message performs, from its channel.
	 */
	static ProtocolOperation operationOf(String channel) {
		if (channel == null) {
			return ProtocolOperation.Unknown;
		}
		if (channel.equals("/meta/handshake")) {
			return ProtocolOperation.Connect;
		}
		if (channel.equals("/meta/connect")) {
			return ProtocolOperation.Stream;
		}
		if (channel.equals("/meta/disconnect")) {
			return ProtocolOperation.Disconnect;
		}
		if (channel.equals("/meta/bind")) {
			return ProtocolOperation.Bind;
		}
		if (channel.equals("/meta/unbind")) {
			return ProtocolOperation.Unbind;
		}
		if (channel.equals("/meta/subscribe")) {
			return ProtocolOperation.Subscribe;
		}
		if (channel.equals("/meta/unsubscribe")) {
			return ProtocolOperation.Unsubscribe;
		}
		if (channel.equals("/meta/notify")) {
			return ProtocolOperation.Notify;
		}
		if (isServiceChannel(channel)) {
			return ProtocolOperation.Service;
		}
		if (isMetaChannel(channel)) {
			return ProtocolOperation.Unknown;
		}
		return ProtocolOperation.Publish;
	}

	/**
	 * True for a /service channel, which carries the channel it serves after the prefix.
	 */
	static boolean isServiceChannel(String channel) {
		return channel != null && channel.startsWith(servicePrefix + "/");
	}

	/**
	 * The channel a /service channel serves: "/service/a/b" gives "/a/b".
	 */
	static String servedChannel(String channel) {
		return channel.substring(servicePrefix.length());
	}

	/**
	 * True for a /meta channel.
	 */
	static boolean isMetaChannel(String channel) {
		return channel != null && channel.startsWith(metaPrefix);
	}
}
