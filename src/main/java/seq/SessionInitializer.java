package seq;

public class SessionInitializer {

    public SessionInitializer(final String args, final boolean applet) throws AppException, ExitException, ControlFlags, LockException {
        super();
        try {
            try {
                configure(args, applet);
                AppContext.setName(SessionInitializer.values[4]);
                AppContext.setVerbose(false);
                AppContext.initialize();
                if (AppContext.shouldStartThread()) {
                    new ThreadStarter().start();
                }
            } finally {
                if (applet) {
                    AppContext.finish();
                }
            }
        } catch (final AppException ae) {
            throw rethrow(ae);
        }
    }

    private void configure(final String args, final boolean applet) {
        final int[] fontSizes = AppContext.getFontSizes();
        AppContext.setArguments(args);
        String[] entries = applet && fontSizes == null ? new String[]{SessionInitializer.values[0], SessionInitializer.values[1], SessionInitializer.values[5], SessionInitializer.values[2]} : new String[]{SessionInitializer.values[0], SessionInitializer.values[1], SessionInitializer.values[5], SessionInitializer.values[2], SessionInitializer.values[3]};
        AppContext.setApplet(applet);
        AppContext.setEntries(entries);
        if (applet) {
            AppContext.setFontSize(22);
            if (fontSizes == null) {
                return;
            }
        }
        AppContext.setFontSize(14);
    }

    private static AppException rethrow(AppException ae) {
        return ae;
    }

    private static final String[] values;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int length = "".length();
        char size = '\u001b';
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            int key = 120;
            pos++;
            String chunk = packed.substring(pos, pos + size);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[count++] = value;
                        if ((pos += size) < length) {
                            size = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    }
                    default: {
                        decoded[count++] = value;
                        if ((pos += size) < length) {
                            size = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        size = '\u000b';
                        pos = -1;
                        break;
                    }
                }
                key = 124;
                pos++;
                chunk = packed.substring(pos, pos + size);
                stage = 0;
            }
        }
        values = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (true) {
            if (length <= index) {
                return new String(chars).intern();
            }
            char c = chars[index];
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 114;
                    break;
                }
                case 1: {
                    mask = 116;
                    break;
                }
                case 2: {
                    mask = 76;
                    break;
                }
                case 3: {
                    mask = 36;
                    break;
                }
                case 4: {
                    mask = 66;
                    break;
                }
                case 5: {
                    mask = 83;
                    break;
                }
                default: {
                    mask = 101;
                    break;
                }
            }
            chars[index] = (char) (c ^ (key ^ mask));
            index++;
        }
    }
}
