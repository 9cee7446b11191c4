package app.logging;

/**
 * The logger LoggerHolder hands out.
 */
public interface Logger {
}
