// Stand-in for the IceLink Android log provider (device part, not served by any registry): writes to android.util.Log.
package f.d3.oh;

import android.util.Log;

import app.media.AbstractLogger;
import app.media.LogLevel;

import java.util.Date;

/**
 * Sends the stack's log lines to logcat under the tag "FM".
 */
public class f_2 extends AbstractLogger {

    public f_2(LogLevel level) {
        setLevel(level);
    }

    @Override
    protected void write(Date time, LogLevel level, String message, String stackTrace, Exception error) {
        String text = stackTrace == null ? message : message + "\n" + stackTrace;
        if (level == LogLevel.Debug) {
            Log.d("FM", text, error);
        } else if (level == LogLevel.Info) {
            Log.i("FM", text, error);
        } else if (level == LogLevel.Warn) {
            Log.w("FM", text, error);
        } else if (level == LogLevel.Error || level == LogLevel.Fatal) {
            Log.e("FM", text, error);
        }
    }
}
