// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Gives {@link Log}s that write through java.util.logging under the class name. */
public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return new JulLog(Logger.getLogger(clazz.getName()));
    }

    /** Fills {@code {}} placeholders from args in order; extra args other than a trailing Throwable are ignored. */
    static String format(String format, Object[] args, int count) {
        if (format == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        int argIndex = 0;
        int from = 0;
        int at;
        while ((at = format.indexOf("{}", from)) >= 0 && argIndex < count) {
            sb.append(format, from, at).append(String.valueOf(args[argIndex++]));
            from = at + 2;
        }
        sb.append(format.substring(from));
        return sb.toString();
    }

    private static final class JulLog implements Log {
        private final Logger logger;

        JulLog(Logger logger) {
            this.logger = logger;
        }

        private void log(Level level, String format, Object[] args) {
            if (!logger.isLoggable(level)) {
                return;
            }
            Object[] a = args == null ? new Object[0] : args;
            Throwable thrown = null;
            int count = a.length;
            if (count > 0 && a[count - 1] instanceof Throwable) {
                int placeholders = 0;
                for (int i = format == null ? -1 : format.indexOf("{}"); i >= 0; i = format.indexOf("{}", i + 2)) {
                    placeholders++;
                }
                if (placeholders < count) {
                    thrown = (Throwable) a[count - 1];
                    count--;
                }
            }
            String msg = format(format, a, count);
            if (thrown != null) {
                logger.logp(level, logger.getName(), null, msg, thrown);
            } else {
                logger.logp(level, logger.getName(), null, msg);
            }
        }

        @Override
        public void debug(String msg) {
            logger.logp(Level.FINE, logger.getName(), null, msg);
        }

        @Override
        public void debug(String format, Object... args) {
            log(Level.FINE, format, args);
        }

        @Override
        public void info(String msg) {
            logger.logp(Level.INFO, logger.getName(), null, msg);
        }

        @Override
        public void info(String format, Object... args) {
            log(Level.INFO, format, args);
        }

        @Override
        public void warn(String msg) {
            logger.logp(Level.WARNING, logger.getName(), null, msg);
        }

        @Override
        public void warn(String format, Object... args) {
            log(Level.WARNING, format, args);
        }

        @Override
        public void warn(Throwable t) {
            logger.logp(Level.WARNING, logger.getName(), null, String.valueOf(t), t);
        }

        @Override
        public void error(String msg) {
            logger.logp(Level.SEVERE, logger.getName(), null, msg);
        }

        @Override
        public void error(String msg, Throwable t) {
            logger.logp(Level.SEVERE, logger.getName(), null, msg, t);
        }
    }
}
