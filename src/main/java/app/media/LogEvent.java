/*
 * Carries one log call's timestamp, logger name, level, message and optional exception, matching
 * the arguments LogAppender.log takes. The fields are set only in the constructor and read through
 * getters.
 */
package app.media;

import java.util.Date;

/**
 * One queued log call.
 */
public class LogEvent {
	private Date timestamp;
	private String loggerName;
	private LogLevel level;
	private String message;
	private Exception exception;

	public LogEvent(Date timestamp, String loggerName, LogLevel level, String message, Exception exception) {
		this.timestamp = timestamp;
		this.loggerName = loggerName;
		this.level = level;
		this.message = message;
		this.exception = exception;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public String getLoggerName() {
		return loggerName;
	}

	public LogLevel getLevel() {
		return level;
	}

	public String getMessage() {
		return message;
	}

	public Exception getException() {
		return exception;
	}
}
