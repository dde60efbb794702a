/*
 * Static logging facade. The message methods forward to one shared BackgroundLogger named "FM",
 * while level checks and handler setup go through the global LoggerRegistry. A level counts as
 * enabled when the global level's code is at or below that level's code.
 */
package app.media;

import java.util.HashMap;

public class SctpLog {
	private static Logger2 logger = new BackgroundLogger("FM");

	public static void trace(final String message) {logger.trace(message);}
	public static void debug(final String message) {logger.debug(message);}
	public static void info(final String message) {logger.info(message);}
	public static void warn(final String message, final Exception exception) {logger.warn(message, exception);}
	public static void severe(final String message) {logger.severe(message);}
	public static void error(final String message, final Exception exception) {logger.error(message, exception);}

	public static boolean isDebugEnabled() {
		return LoggerRegistry.getLevel().getCode() <= LogLevel.Debug.getCode();
	}

	public static boolean isInfoEnabled() {
		return LoggerRegistry.getLevel().getCode() <= LogLevel.Info.getCode();
	}

	public static boolean isWarnEnabled() {
		return LoggerRegistry.getLevel().getCode() <= LogLevel.Warn.getCode();
	}

	public static Logger2 getLogger(String name) {
		return new BackgroundLogger(name);
	}

	public static Logger2 getLoggerWithLevel(final String name, final LogLevel level) {
		// Do not overwrite it if an explicit name-to-level setting already exists for that name
		if (!LoggerRegistry.getLevelsByName().containsKey(name)) setLevel(name, level);
		return getLogger(name);
	}

	public static void setLevel(String name, LogLevel level) {
		HashMap<String, LogLevel> levels = LoggerRegistry.getLevelsByName();
		MapUtil.asMap(levels);
		MapUtil.putEntry(levels, name, level);
	}

	public static void setHandler(AbstractLogger target) {
		// All existing appenders are removed first, so target becomes the only handler.
		LoggerRegistry.clearAppenders();
		addHandler(target);
	}

	public static void addHandler(final AbstractLogger handler) {
		LoggerRegistry.addAppender(handler);
		// The global level is only ever lowered here, so the registry stays at least as verbose as
		// the most verbose handler added.
		if (handler.getLevel().getCode() < LoggerRegistry.getLevel().getCode()) LoggerRegistry.setLevel(handler.getLevel());
	}
}
