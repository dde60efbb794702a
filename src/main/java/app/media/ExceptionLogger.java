/*
 * Reports an exception that escaped user code as an error through SctpLog, naming the module it
 * came from.
 */
package app.media;

public class ExceptionLogger {

	public static void logUnhandled(Exception ex, String moduleName) {
		SctpLog.error(MessageFormatter.concat("An exception in user code (", moduleName, ") was unhandled."), ex);
	}
}
