package app.logging;

/**
 * Default log sink.
 */
public class NullLogSink implements Logger.LogSink {
}
