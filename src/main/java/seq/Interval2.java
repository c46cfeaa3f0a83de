package seq;

import java.util.StringTokenizer;

public class Interval2 {
	
    public Interval2(String name, long start, long end, boolean enabled) {
        this.name = name;
        this.start = start;
        this.end = end;
        this.enabled = enabled;
    }

    private final String empty = "";

    /**
     * Create from a string.
     * @throws FormatException3 if the string cannot be parsed
     */
    Interval2(String string) throws FormatException3 {
        StringTokenizer t = new StringTokenizer(string, empty);
        if (t.countTokens() < 4) {
            throw new FormatException3(messages[4] + string + empty);
        }
        try {
            name = t.nextToken();
            start = Long.parseLong(t.nextToken());
            end = Long.parseLong(t.nextToken());
            enabled = messages[1].equals(t.nextToken());
        } catch (Throwable ex) {
            throw new FormatException3(messages[3] + string + messages[2] + ex.getMessage());
        }
    }

    String serialize() {
        return name + empty + start + empty + end + empty + (enabled ? messages[1] : messages[0]);
    }

    private String name;
    private long start;
    private long end;
    private boolean enabled;

    long getStart() {
        return start;
    }

    boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    long getEnd() {
        return end;
    }

    void setEnd(long p) {
        end = p;
    }

    String getName() {
        return name;
    }

    private final String trueText = messages[1], falseText = messages[0];

    /**
     * Compare intervals for equality.
     */
    public boolean matches(Interval2 other) {
        if (!name.equals(other.getName())) {
            return false;
        }
        if (this.start != other.getStart()) {
            return false;
        }
        if (this.end != other.getEnd()) {
            return false;
        }
        if (this.enabled != other.isEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * Take the super-interval of two intervals.
     */
    public static Interval2 merge(Interval2 interval1, Interval2 interval2) {
        String context = getContext();
        if (interval1 == null && interval2 == null) {
            return null;
        }
        if (interval1 == null && interval2 != null) {
            return new Interval2(interval2.name, interval2.start, interval2.end, interval2.enabled);
        }
        if (interval1 != null && interval2 == null) {
            return new Interval2(interval1.name, interval1.start, interval1.end, interval1.enabled);
        }
        long end = Math.max(interval1.end, interval2.end);
        long start = Math.min(interval1.start, interval2.start);
        boolean enabled = interval1.enabled && interval2.enabled;
        String name;
        if (new seq.utilities.Version(interval1.name).isNewerThan(new seq.utilities.Version(interval2.name))) {
            name = interval1.name;
            if (context == null) {
                name = interval2.name;
            }
        } else {
            name = interval2.name;
        }
        return new Interval2(name, start, end, enabled);
    }
    private static String context;

    public static void setContext(String string) {
        context = string;
    }

    public static String getContext() {
        return context;
    }


	private static final String[] messages;

	// Decodes the message table in two passes over the encoded data.
	static {
		setContext("");
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0007';
		int pos = -1;
		if (dataLength > 0) outer: while (true) {
			int key = 75;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				String plain = decode(key, toChars(chunk));
				switch (pass) {
				case 0:
					decoded[count++] = plain;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = plain;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '(';
					pos = -1;
					break;
				}
				key = 26;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
		messages = decoded;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7f;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 101;
				break;
			case 1:
				mask = 3;
				break;
			case 2:
				mask = 40;
				break;
			case 3:
				mask = 120;
				break;
			case 4:
				mask = 98;
				break;
			case 5:
				mask = 14;
				break;
			default:
				mask = 127;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
