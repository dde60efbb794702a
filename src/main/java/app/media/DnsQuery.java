package app.media;

import java.net.InetAddress;

/**
 * Looks up the addresses of a host name on a background thread and hands them, with the caller's
 * state, to the callback; a name that does not resolve gives no addresses.
 */
public class DnsQuery {
	private String name;
	private Callback2<String[], Object> callback;
	private Object state;

	public DnsQuery(String name, Callback2<String[], Object> callback, Object state) {
		this.name = name;
		this.callback = callback;
		this.state = state;
	}

	public void execute() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String[] addresses;
				try {
					InetAddress[] found = InetAddress.getAllByName(name);
					addresses = new String[found.length];
					for (int i = 0; i < found.length; i++) {
						addresses[i] = found[i].getHostAddress();
					}
				} catch (Exception e) {
					addresses = new String[0];
				}
				callback.invoke(addresses, state);
			}
		}, "DNS " + name);
		thread.setDaemon(true);
		thread.start();
	}
}
