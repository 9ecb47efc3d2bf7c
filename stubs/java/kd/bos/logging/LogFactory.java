// Stand-in for the platform's kd.bos.logging.LogFactory: hands out loggers; warn and error go to System.err, info is
// dropped.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new StandinLog(type.getName());
    }

    private static final class StandinLog implements Log {
        private final String name;

        StandinLog(String name) {
            this.name = name;
        }

        @Override
        public void info(String msg) {
        }

        @Override
        public void info(String format, Object... args) {
        }

        @Override
        public void warn(String format, Object... args) {
            write("WARN", format, args);
        }

        @Override
        public void error(String msg) {
            write("ERROR", msg);
        }

        @Override
        public void error(Throwable t) {
            write("ERROR", String.valueOf(t), t);
        }

        @Override
        public void error(String msg, Throwable t) {
            write("ERROR", msg, t);
        }

        @Override
        public void error(String format, Object... args) {
            write("ERROR", format, args);
        }

        /** Fills each "{}" with the next argument; a Throwable left over after the placeholders is printed with its stack. */
        private void write(String level, String format, Object... args) {
            StringBuilder sb = new StringBuilder(level).append(' ').append(name).append(" - ");
            int used = 0;
            int from = 0;
            String text = String.valueOf(format);
            for (int at = text.indexOf("{}"); at >= 0 && used < args.length; at = text.indexOf("{}", from)) {
                sb.append(text, from, at).append(args[used++]);
                from = at + 2;
            }
            sb.append(text.substring(from));
            Throwable t = used < args.length && args[args.length - 1] instanceof Throwable
                    ? (Throwable) args[args.length - 1] : null;
            synchronized (System.err) {
                System.err.println(sb);
                if (t != null) {
                    t.printStackTrace(System.err);
                }
            }
        }
    }
}
