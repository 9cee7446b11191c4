/*
 * Keeps one shared, publicly reassignable Logger, initially a DefaultLogger, which getLogger
 * returns.
 */
package app.logging;

public final class LoggerHolder {

    public static Logger logger = new DefaultLogger();

    public static Logger getLogger() {
        return logger;
    }


}
