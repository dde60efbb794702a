package app;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * URL helpers of the Bayeux client.
 */
public class HttpUtil {

	/**
	 * Appends key=value (both URL-encoded) to the query of the URL.
	 */
	public static String addQueryToUrl(String url, String key, String value) {
		String pair = encode(key) + "=" + (value == null ? "" : encode(value));
		int hash = url.indexOf('#');
		String fragment = hash < 0 ? "" : url.substring(hash);
		String base = hash < 0 ? url : url.substring(0, hash);
		return base + (base.indexOf('?') < 0 ? "?" : "&") + pair + fragment;
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Checks that a request URL is a well-formed absolute URL and returns it without surrounding
	 * white space.
	 */
	public static String processUrl(String url) throws Exception {
		String result = url.trim();
		if (!new URI(result).isAbsolute()) {
			throw new Exception("Request URL must be absolute: " + result);
		}
		return result;
	}
}
