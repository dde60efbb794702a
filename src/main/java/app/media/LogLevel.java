/*
 * Gives six log levels distinct codes 1 to 6, rising from Debug to None, and indexes them by code
 * at class load.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LogLevel {

	Debug(1),
	
	Info(2),

	Warn(3),

	Error(4),

	Fatal(5),

	None(6);
	
	private static final Map<Integer, LogLevel> BY_CODE = new HashMap<Integer, LogLevel>();
	
	static {
		
		for(
			final LogLevel logLevel : 
			EnumSet.allOf(
				LogLevel.class)) {
			
			// Unique codes keep one entry per level.
			BY_CODE
				.put(
					logLevel.getCode(), 
					logLevel);
		}
	}
	
	private final int code;
	
	private LogLevel(
		final int code) {
		this.code = code;
	}
	
	public int getCode() {
		return this.code;
	}
}
