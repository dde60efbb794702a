/*
 * Holds an SRTP cipher suite's key and salt buffers together with a suite name that
 * SrtpProfiles.toName derives from a numeric profile id. All three are set once in the constructor
 * and only read afterwards.
 */
package app.media;

class CipherSuiteConfig {
	private DataBuffer key;
	private String suiteName;
	private DataBuffer salt;

	public CipherSuiteConfig(int profileId, DataBuffer key, DataBuffer salt) {
		this.validate(profileId);
		
		// An id that SrtpProfiles does not map, such as 3, leaves the suite name null.
		this.setSuiteName(SrtpProfiles.toName(profileId));
		this.setKey(key);
		this.setSalt(salt);
	}

	private void validate(int profileId) {
	}

	private void setKey(DataBuffer key) {
		this.key = key;
	}

	private void setSuiteName(String suiteName) {
		this.suiteName = suiteName;
	}

	private void setSalt(DataBuffer salt) {
		this.salt = salt;
	}

	public DataBuffer getKey() {
		return this.key;
	}

	public String getSuiteName() {
		return this.suiteName;
	}

	public DataBuffer getSalt() {
		return this.salt;
	}
}
