package app.media.sdp;

/**
 * SDP media type names ("m=" line) and the stack's media type for each.
 */
public class MediaType {
	public static String getAudio() {
		return "audio";
	}

	public static String getVideo() {
		return "video";
	}

	public static String getApplication() {
		return "application";
	}

	public static String getMessage() {
		return "message";
	}

	public static String getText() {
		return "text";
	}

	/**
	 * The media type for an SDP media type name, or null for an unknown name.
	 */
	public static app.media.MediaType typeOf(String name) {
		if (getAudio().equals(name)) {
			return app.media.MediaType.Audio;
		}
		if (getVideo().equals(name)) {
			return app.media.MediaType.Video;
		}
		if (getApplication().equals(name)) {
			return app.media.MediaType.Application;
		}
		if (getMessage().equals(name)) {
			return app.media.MediaType.Message;
		}
		if (getText().equals(name)) {
			return app.media.MediaType.Text;
		}
		return null;
	}
}
