/*
 * Starts a DNS query for a name, with the results delivered to a callback together with the
 * caller's state object.
 */
package app.media;

/**
 * Resolves DNS names
 * 
 */
public abstract class DnsResolver {
	private static Logger2 log = SctpLog.getLogger("FM.DNS");
	
	public static void resolve(String name, Callback2<String[], Object> callback, Object state) {
		try {
			new DnsQuery(name, callback, state).execute();
		} catch (Exception e) {
			log.error(Messages.format("Could not resolve DNS name '{0}'.", name), e);
			// A query that fails to start still answers the callback, with an empty array rather
			// than null.
			callback.invoke(new String[0], state);
		}
	}
}
