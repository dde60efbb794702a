/*
 * Drops log entries whose level code is below a threshold, Info by default, and hands the rest to
 * the subclass's write method.
 */
package app.media;

import java.util.Date;

public abstract class AbstractLogger implements LogAppender
{
  private LogLevel level;

  public LogLevel getLevel()
  {
    return level;
  }

  public void setLevel(LogLevel value)
  {
    level = value;
  }

  public AbstractLogger()
  {
    setLevel(LogLevel.Info);
  }

  protected abstract void write(
    Date time,
    LogLevel level,
    String message,
    String stackTrace,
    Exception error);

  public void log(
    Date time,
    LogLevel level,
    String message,
    String stackTrace,
    Exception error)
  {
    if (level.getCode() >= getLevel().getCode())
    {
      // Exceptions from write are swallowed, so a failing write does not reach the caller.
      try
      {
        write(time, level, message, stackTrace, error);
      } catch (Exception ex)
      {
      }
    }
  }
}
