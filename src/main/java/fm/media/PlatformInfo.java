package fm.media;

import app.media.Architecture;
import app.media.SourceLanguage;

/**
 * Information about the platform the stack runs on: the source language of this build and the
 * CPU architecture reported by the JVM.
 */
public class PlatformInfo {

	private static PlatformInfo instance;

	private final Architecture architecture;

	private PlatformInfo() {
		architecture = architectureOf(System.getProperty("os.arch"));
	}

	public static synchronized PlatformInfo getInstance() {
		if (instance == null) {
			instance = new PlatformInfo();
		}
		return instance;
	}

	/**
	 * This build of the stack is Java.
	 */
	public SourceLanguage getLanguage() {
		return SourceLanguage.Java;
	}

	public Architecture getArchitecture() {
		return architecture;
	}

	private static Architecture architectureOf(String arch) {
		if (arch == null) {
			return Architecture.Unknown;
		}
		arch = arch.toLowerCase();
		if (arch.equals("x86") || arch.equals("i386") || arch.equals("i486") || arch.equals("i586") || arch.equals("i686")) {
			return Architecture.X86;
		}
		if (arch.equals("x86_64") || arch.equals("amd64")) {
			return Architecture.X64;
		}
		if (arch.equals("aarch64") || arch.equals("arm64")) {
			return Architecture.Arm64;
		}
		if (arch.startsWith("armv8")) {
			return Architecture.Armv8;
		}
		if (arch.startsWith("arm")) {
			return Architecture.Armv7;
		}
		return Architecture.Unknown;
	}
}
