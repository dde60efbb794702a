/*
 * Keeps process-wide logging settings in static fields: the current level (Info by default), a
 * per-name level map and the appender array. The static block runs first, so each field is set
 * before any method is called.
 */
package app.media;

import java.util.ArrayList;
import java.util.HashMap;

class LoggerRegistry {
	private static LogLevel currentLevel;
	private static HashMap<String, LogLevel> levelsByName;
	private static AbstractLogger[] appenders;

	static {
		LoggerRegistry.setLevel(LogLevel.Info);

		LoggerRegistry.appenders = new AbstractLogger[0];

		LoggerRegistry.setLevelsByName(new HashMap<String, LogLevel>());
	}

	public static void addAppender(AbstractLogger appender) {
		// The array is copied to a list and replaced by a new array, so an array already returned
		// by getAppenders is not changed by later adds.
		ArrayList<AbstractLogger> list = ListUtils.listOf(LoggerRegistry.appenders);
		
		list.add(appender);

		LoggerRegistry.appenders = list.toArray(new AbstractLogger[0]);
	}

	public static void clearAppenders() {
		LoggerRegistry.appenders = new AbstractLogger[0];
	}

	public static LogLevel getLevel() {
		return LoggerRegistry.currentLevel;
	}

	public static AbstractLogger[] getAppenders() {
		return LoggerRegistry.appenders;
	}

	/**
	 * Falls back to the global level when the name has no entry, so an unknown name gets the
	 * current level, Info by default.
	 */
	public static LogLevel getLevelByName(String name) {
		LogLevel level = LoggerRegistry.getLevel();

		if (LoggerRegistry.getLevelsByName().containsKey(name)) {
			HashMap<String, LogLevel> levelsByName = LoggerRegistry.getLevelsByName();

			MapUtil.asMap(levelsByName);

			level = levelsByName.get(name);
		}
		return level;
	}

	public static HashMap<String, LogLevel> getLevelsByName() {
		return LoggerRegistry.levelsByName;
	}

	public static void setLevel(LogLevel level) {
		LoggerRegistry.currentLevel = level;
	}

	private static void setLevelsByName(HashMap<String, LogLevel> levelsByName) {
		LoggerRegistry.levelsByName = levelsByName;
	}
}
