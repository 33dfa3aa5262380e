// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.logging;

/**
 * A logger. Messages may hold {@code {}} placeholders filled from the arguments in order; a
 * Throwable left over after the placeholders are filled is logged with its stack trace.
 */
public interface Log {

    void debug(String msg);

    void debug(String format, Object... args);

    void info(String msg);

    void info(String format, Object... args);

    void warn(String msg);

    void warn(String format, Object... args);

    void warn(Throwable t);

    void error(String msg);

    void error(String msg, Throwable t);
}
