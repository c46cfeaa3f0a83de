package seq;

/**
 * Logger that writes tagged messages to a LogTarget. Unless a level is set,
 * the sink decides which levels are enabled.
 */
public class TaggedLogger {
    private LogTarget sink;
    private String tag;
    private String prefix;
    private int level;

    private static final String[] labels;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunk = '\u0002';
        int pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = xorDecode(14, toXorChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= packedLength) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        packed = "";
        packedLength = "".length();
        chunk = '\u0003';
        pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = xorDecode(60, toXorChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= packedLength) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        labels = decoded;
    }

    TaggedLogger(LogTarget sink, String tag) {
        MenuAction[] cmdTable = ErrorFactory.getMenuActions();
        this.level = -1;
        MenuAction[] cmdSnap = cmdTable;
        this.sink = sink;
        this.tag = tag;
        this.prefix = DebugFlags.defaultPrefix;
        MenuAction[] cmdCheck = MenuAction.getActions();
        if (cmdCheck == null) {
            ErrorFactory.setMenuActions(new MenuAction[4]);
        }
    }

    private boolean isEnabled(int severity) {
        if (level == -1) {
            return sink.isEnabled(severity);
        }
        return severity <= level;
    }

    public boolean isInfoEnabled() {
        return isEnabled(2);
    }

    public boolean isDebugEnabled() {
        return isEnabled(3);
    }

    public void error(String message, Throwable cause) {
        if (isEnabled(1)) {
            sink.log(1, tag, message, cause);
        }
    }

    public void info(String message) {
        if (isEnabled(2)) {
            sink.log(2, tag, message, null);
        }
    }

    public void infoWithCause(String message, Throwable cause) {
        if (isEnabled(2)) {
            sink.log(2, tag, message, cause);
        }
    }

    public void logSummary(String label, String column, int rowCount, long elapsed) {
        if (!isEnabled(2)) {
            return;
        }
        StringBuilder buf = new StringBuilder(label.length() + column.length() + 20);
        buf.append(prefix).append(labels[5]);
        boolean first = false;
        if (column.length() > 0) {
            first = true;
            buf.append(labels[1]);
            buf.append(label.length());
        }
        if (rowCount > 0) {
            first = true;
            buf.append(labels[3]);
            buf.append(rowCount);
        }
        if (elapsed > 0L) {
            first = true;
            buf.append(labels[4]);
            buf.append(elapsed);
        }
        if (!first) {
            buf.append(' ');
        }
        buf.append(labels[0]).append(ByteDecoder.escape(label));
        buf.append(ByteDecoder.escape(column));
        buf.append(';');

        String msg = buf.toString();
        sink.log(2, tag, msg, null);
    }

    public void debug(String message) {
        if (isEnabled(3)) {
            sink.log(3, tag, message, null);
        }
    }

    public void debugWithCause(String message, Throwable cause) {
        if (isEnabled(3)) {
            sink.log(3, tag, message, cause);
        }
    }

    public void infoPrefixed(String message) {
        if (isEnabled(2)) {
            sink.log(2, tag, prefix + labels[2] + message, null);
        }
    }

    public void debugPrefixed(String message) {
        if (isEnabled(3)) {
            sink.log(3, tag, prefix + labels[2] + message, null);
        }
    }

    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 0x5C);
        }
        return arr;
    }

    private static String xorDecode(int key, char[] value) {
        int length = value.length;
        char[] out = value;
        int k = key;
        int idx = 0;
        while (length > idx) {
            switch (idx % 7) {
                case 0: k = 0x22; break;
                case 1: k = 0x01; break;
                case 2: k = 0x23; break;
                case 3: k = 0x60; break;
                case 4: k = 0x72; break;
                case 5: k = 0x61; break;
                default: k = 0x5C; break;
            }
            out[idx] = (char) (out[idx] ^ key ^ k);
            idx++;
        }
        return new String(out).intern();
    }
}
