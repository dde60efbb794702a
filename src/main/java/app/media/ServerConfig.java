/*
 * Bundles ICE server, DNS and connection settings, and the constructor turns missing inputs into
 * defaults: a null server array becomes empty, null options become a fresh DnsOptions, null
 * families become IPv4 plus IPv6, and each int passed as -1 takes a default. Only the allow and
 * block lists change after construction, through their setters.
 */
package app.media;

class ServerConfig {
	
	private String[] allowList;
	private String[] blockList;
	private TrafficScope resolver;
	private IceServer[] servers;
	private DnsOptions options;
	/**
	 * Sentinel for a value that was not given: only exactly -1 is replaced, and any other negative
	 * value is kept as passed.
	 */
	private static int UNSET_VALUE = -1;
	private AddressFamily[] families;
	private int connectTimeout;
	private int maxAttempts;
	private int readTimeout;
	private int retryDelay;

	public ServerConfig(TrafficScope resolver, IceServer[] servers, DnsOptions options, AddressFamily[] families, int connectTimeout, int readTimeout, int maxAttempts, int retryDelay) {
		IceServer[] effectiveServers = servers == null ? new IceServer[0] : servers;
		DnsOptions effectiveOptions = options == null ? new DnsOptions() : options;
		AddressFamily[] effectiveFamilies = families == null ? new AddressFamily[]{ AddressFamily.IPv4, AddressFamily.IPv6 } : families;
		// Defaults are 3000 for both timeouts and 5 for the retry delay and the attempt limit;
		// e.g. arguments (-1, 1000, -1, 2) for connect, read, attempts and delay give 3000, 1000,
		// 5 and 2.
		int effectiveConnectTimeout = connectTimeout == UNSET_VALUE ? 3000 : connectTimeout;
		int effectiveReadTimeout = readTimeout == UNSET_VALUE ? 3000 : readTimeout;
		int effectiveRetryDelay = retryDelay == UNSET_VALUE ? 5 : retryDelay;
		int effectiveMaxAttempts = maxAttempts == UNSET_VALUE ? 5 : maxAttempts;
		// The resolver is stored as given and may be null.
		this.resolver = resolver;
		this.servers = effectiveServers;
		this.options = effectiveOptions;
		this.families = effectiveFamilies;
		this.connectTimeout = effectiveConnectTimeout;
		this.maxAttempts = effectiveMaxAttempts;
		this.readTimeout = effectiveReadTimeout;
		this.retryDelay = effectiveRetryDelay;
	}

	public AddressFamily[] getFamilies() {
		return families;
	}

	public TrafficScope getResolver() {
		return resolver;
	}

	public DnsOptions getOptions() {
		return options;
	}

	/**
	 * Null until setAllowList is called, because the constructor never assigns it; the block list
	 * behaves the same way.
	 */
	public String[] getAllowList() {
		return allowList;
	}

	public String[] getBlockList() {
		return blockList;
	}

	public IceServer[] getServers() {
		return servers;
	}

	public int getRetryDelay() {
		return retryDelay;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public int getMaxAttempts() {
		return maxAttempts;
	}

	public void setAllowList(String[] allowList) {
		this.allowList = allowList;
	}

	public void setBlockList(String[] blockList) {
		this.blockList = blockList;
	}
}
