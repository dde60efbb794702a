/*
 * Base logger that filters messages by severity and hands the ones that pass to the write or
 * writeWithError method a subclass supplies. Each public method goes through a private helper that
 * checks isEnabled and discards any exception the sink throws, so a failing sink does not throw
 * into the caller. A new logger starts at None and emits nothing until setLevel lowers the
 * threshold.
 */
package app.util;

public abstract class Logger2 {

    private LogLevel level;

    private void logIfEnabled(LogLevel level, String message) {
        if (isEnabled(level)) {
            try {
                write(level, message);
            } catch (Exception ex) {
            }
        }
    }

    private void logErrorIfEnabled(LogLevel level, String message, Exception err) {
        if (isEnabled(level)) {
            try {
                writeWithError(level, message, err);
            } catch (Exception ex) {
            }
        }
    }

    public void debug(String message) {
        logIfEnabled(LogLevel.Debug, message);
    }

    public void error(String message) {
        logIfEnabled(LogLevel.Error, message);
    }

    public void error(String message, Exception err) {
        logErrorIfEnabled(LogLevel.Error, message, err);
    }

    public LogLevel getLevel() {
        return level;
    }

    public void info(String message) {
        logIfEnabled(LogLevel.Info, message);
    }

    public void infoFormatted(String message, String[] formatArgs) {
        try {
            // If formatting throws, the message is skipped and nothing is logged.
            info(MessageFormat.formatArray(message, formatArgs));
        } catch (Exception ex) {
        }
    }

    protected boolean isEnabled(LogLevel target) {
        // A message passes when its level's value is at least the threshold's value. For example,
        // with the threshold at Warn (3), Error (4) passes and Info (2) does not.
        return target.getValue() >= getLevel().getValue();
    }

    public Logger2() {
        // None (6) is above every real level, so all output is off by default.
        setLevel(LogLevel.None);
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public void warn(String message) {
        logIfEnabled(LogLevel.Warn, message);
    }

    protected abstract void write(LogLevel level, String message);

    protected abstract void writeWithError(LogLevel level, String message, Exception value);

}
