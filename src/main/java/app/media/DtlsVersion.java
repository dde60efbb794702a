/*
 * Two DTLS versions with codes 1 and 2; the static block indexes each constant by its code in a
 * private map filled at class load.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum DtlsVersion {
	Dtls10(1),
	Dtls12(2);

	DtlsVersion(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	private static final Map<Integer, DtlsVersion> versionsByCode = new HashMap<>();

	static {
		for (DtlsVersion version : EnumSet.allOf(DtlsVersion.class)) versionsByCode.put(version.getCode(), version);
	}

	private final int code;
}
