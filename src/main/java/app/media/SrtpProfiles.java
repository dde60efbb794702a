/*
 * Converts among EncryptionMode values, SRTP protection profile ids and profile names. Each
 * converter checks the four known profiles in turn, and input matching none of them gives 0 or
 * null.
 */
package app.media;

class SrtpProfiles {
	/**
	 * Each "Strong" mode maps to the profile whose name ends in _80 and each "Weak" mode to the
	 * one ending in _32; any other mode gives 0.
	 */
	public static int fromProtectionProfile(EncryptionMode profile) {
		int result = 0;

		if (Equality.same(profile, EncryptionMode.Aes128Strong)) 
			result = SrtpProfiles.aes128StrongId();
		else if (Equality.same(profile, EncryptionMode.Aes128Weak))
			result = SrtpProfiles.aes128WeakId();
		else if (Equality.same(profile, EncryptionMode.NullStrong))
			result = SrtpProfiles.nullStrongId();		
		else if (Equality.same(profile, EncryptionMode.NullWeak))
			result = SrtpProfiles.nullWeakId();
		
		return result;
	}

	public static int fromName(String name) {
		int result = 0;

		// Names must match exactly by Equality.same, so "srtp_aes128_cm_hmac_sha1_80" in lower
		// case gives 0.
		if (Equality.same(name, SrtpProfiles.aes128StrongName()))
			result = SrtpProfiles.aes128StrongId();
		else if (Equality.same(name, SrtpProfiles.aes128WeakName()))
			result = SrtpProfiles.aes128WeakId();
		else if (Equality.same(name, SrtpProfiles.nullStrongName()))
			result = SrtpProfiles.nullStrongId();
		else if (Equality.same(name, SrtpProfiles.nullWeakName()))
			result = SrtpProfiles.nullWeakId();
		
		return result;
	}

	/**
	 * Reverse of fromName: id 1 gives "SRTP_AES128_CM_HMAC_SHA1_80", and any id outside 1, 2, 5
	 * and 6 gives null.
	 */
	public static String toName(int profile) {
		String result = null;

		if (profile == SrtpProfiles.aes128StrongId())
			result = SrtpProfiles.aes128StrongName();
		else if (profile == SrtpProfiles.aes128WeakId())
			result = SrtpProfiles.aes128WeakName();
		else if (profile == SrtpProfiles.nullStrongId())
			result = SrtpProfiles.nullStrongName();
		else if (profile == SrtpProfiles.nullWeakId())
			result = SrtpProfiles.nullWeakName();

		return result;
	}

	public static int aes128WeakId() {
		return 2;
	}

	public static String aes128WeakName() {
		return "SRTP_AES128_CM_HMAC_SHA1_32";
	}

	public static int aes128StrongId() {
		return 1;
	}

	public static String aes128StrongName() {
		return "SRTP_AES128_CM_HMAC_SHA1_80";
	}

	public static int nullWeakId() {
		return 6;
	}

	public static String nullWeakName() {
		return "SRTP_NULL_HMAC_SHA1_32";
	}

	public static int nullStrongId() {
		return 5;
	}

	public static String nullStrongName() {
		return "SRTP_NULL_HMAC_SHA1_80";
	}
}
