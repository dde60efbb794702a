/*
 * Turns each Logger2 call into a timestamped LogEvent on one static queue shared by every
 * instance, and a single worker thread, started when the class loads, drains that queue in arrival
 * order. enqueue adds an event and then sets the shared signal. logLoop takes events one at a
 * time, filters each against the registry level for its logger name, and hands it to every
 * registered appender, waiting on the signal while the queue is empty.
 */
package app.media;

/*
* This logger makes logging asynchronous. The log calls are placed in a queue that is processed
* on a background thread, so the log messages remain in the correct order.
 */
class BackgroundLogger implements Logger2 {
    private static final SafeQueue<LogEvent> queue;
    private static final Signal signal;
    private static final BackgroundWorker loopThread;

    static {
        queue = new SafeQueue<LogEvent>();
        signal = new Signal();

        // logLoop never returns, so this worker stays the queue's only consumer for the life of
        // the class.
        loopThread = new BackgroundWorker(new KeyedListener<BackgroundWorker>() {
            @Override
            public void invoke(final BackgroundWorker worker) {
                BackgroundLogger.logLoop(worker);
            }

            @Override
            public String getKey() {
                return "fm.icelink.AsyncLogger.logLoop";
            }
        });

        loopThread.start();
    }

    private String name;

    public BackgroundLogger(final String name) {
        this.setName(name);
    }

    /**
     * The timestamp is taken on the caller's thread, so it records when the call was made rather
     * than when the event is delivered.
     */
    private void enqueue(final LogLevel level, final String message, final Exception exception) {
        queue.add(new LogEvent(
                DateUtil.now(),
                this.getName(),
                level,
                message,
                exception
        ));
        // Set after the add, so a worker woken by the signal finds the event already queued.
        signal.set();
    }

    private static void logLoop(final BackgroundWorker worker) {
        while (true) {
            if (!queue.isEmpty()) {
                final Holder<LogEvent> dequeueHolder = new Holder<LogEvent>(null);
                queue.poll(dequeueHolder);

                final LogEvent event = dequeueHolder.getValue();

                // The level is read at delivery, so a level change made between the call and its
                // delivery decides whether the event is written.
                final LogLevel loggingLevel = LoggerRegistry.getLevelByName(event.getLoggerName());

                if (loggingLevel.getCode() <= event.getLevel().getCode()) {
                    for (final LogAppender appender : LoggerRegistry.getAppenders()) {
                        appender.log(
                                event.getTimestamp(),
                                event.getLevel(),
                                event.getLoggerName(),
                                event.getMessage(),
                                event.getException()
                        );
                    }
                }
            } else {
                // On waking the loop checks the queue again, so a wake with nothing queued just
                // waits again.
                signal.waitOne();
            }
        }
    }

    private void setName(final String value) {
        name = value;
    }

    @Override
    public void debug(final String message) {
        this.enqueue(LogLevel.Debug, message, null);
    }

    @Override
    public void debug(final String message, final Exception exception) {
        this.enqueue(LogLevel.Debug, message, exception);
    }

    @Override
    public void error(final String message) {
        this.enqueue(LogLevel.Error, message, null);
    }

    @Override
    public void info(final String message) {
        this.enqueue(LogLevel.Info, message, null);
    }

    @Override
    public void warn(final String message) {
        this.enqueue(LogLevel.Warn, message, null);
    }

    @Override
    public void error(final String message, final Exception exception) {
        this.enqueue(LogLevel.Error, message, exception);
    }

    @Override
    public boolean isDebugEnabled() {
        return this.isEnabled(LogLevel.Debug);
    }

    public String getName() {
        return name;
    }

    /**
     * Uses the same code comparison as logLoop, against the level registered at the moment of the
     * call.
     */
    public boolean isEnabled(final LogLevel level) {
        return LoggerRegistry.getLevelByName(this.getName()).getCode() <= level.getCode();
    }
}
