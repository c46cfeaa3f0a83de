package seq;

class Candidate implements Comparable<Candidate> {
    Sequence value;
    int priority;
    int position;
    int size;
    boolean active;

    Candidate(Sequence value, int priority, int position, boolean active, int size) {
        this.value = value;
        this.priority = priority;
        this.position = position;
        this.active = active;
        this.size = size;
    }

    @Override
    public int compareTo(Candidate another) {
        int diff = priority - another.priority;
        if (diff == 0) {
            return value.compareTo(another.value);
        } else {
            return diff;
        }
    }

    @Override
    public String toString() {
        int end = priority + value.getEnd();

        return value.getName() + messages[1] +
                priority + messages[2] + position + messages[3] + end + messages[0] +
                active;
    }

    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] s = new String[4];
        int idx = 0;

        String str = "";
        int len = str.length();

        char cnt = '\u000b';
        int pos = -1;

        if (len > 0) outer:
        while (true) {
            int key = 85;
            pos++;
            String rawStr = str.substring(pos, pos + cnt);
            int mask = -1;

            while (true) {
                String val = decrypt(key, decode(rawStr));
                switch (mask) {
                    case 0:
                        s[idx++] = val;
                        if ((pos += cnt) < len) {
                            cnt = str.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        s[idx++] = val;
                        if ((pos += cnt) < len) {
                            cnt = str.charAt(pos);
                            continue outer;
                        }
                        str = "";
                        len = str.length();
                        cnt = '\u0004';
                        pos = -1;
                        break;
                }
                key = 97;
                pos++;
                rawStr = str.substring(pos, pos + cnt);
                mask = 0;
            }
        }
        messages = s;
    }

    private static char[] decode(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x55;
        }
        return result;
    }

    private static String decrypt(int key, char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 85;
            }
            char val = encoded[i];
            val ^= key ^ mask;
            encoded[i] = val;
        }
        return new String(encoded).intern();
    }
}
