package app.media;

import java.util.Date;

/**
 * Receives the log events of the stack's loggers.
 */
public interface LogAppender {
	void log(Date timestamp, LogLevel level, String loggerName, String message, Exception exception);
}
