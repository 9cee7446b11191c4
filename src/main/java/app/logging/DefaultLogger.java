/*
 * Implements Logger, which declares no methods, so the class body is empty.
 */
package app.logging;

public class DefaultLogger implements Logger {
}
