package seq;

class ScoredEntry implements Comparable<ScoredEntry> {
    private final String name;
    private final String label;
    private final String text;
    private final boolean marked;
    private final boolean visible;
    private final boolean excluded;
    private final int score;
    private final int nameHash;
    private static final String[] tagNames;

    static {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0002';
        int position = -1;
        if (packedLength > 0) outer:
        while (true) {
            int seed = 67;
            position++;
            String part = packed.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                String value = xorDecode(seed, toChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            continue outer;
                        }
                        // the second packed block is decoded with another seed
                        packed = "";
                        packedLength = packed.length();
                        partLength = '\u0007';
                        position = -1;
                        break;
                }
                seed = 123;
                position++;
                part = packed.substring(position, position + partLength);
                stage = 0;
            }
        }
        tagNames = decoded;
    }

    private ScoredEntry(String name, String label, String text, boolean marked, boolean visible, boolean excluded) {
        this.name = name;
        this.nameHash = NetworkClock.slotFromBytes(name.getBytes());
        this.label = label;
        this.text = text;
        this.marked = marked;
        this.visible = visible;
        this.excluded = excluded;
        this.score = this.computeScore();
    }

    private int computeScore() {
        int score = 0;
        int[] sentinel = Platform.getSentinelArray();
        if (this.excluded) {
            score = -100;
            if (sentinel == null) {
                return score;
            }
        }

        if (this.text != null && this.text.length() > 0) {
            String lower = this.text.toLowerCase();
            check: {
                if (lower.contains(tagNames[13])) {
                    score += 10;
                    if (sentinel == null) {
                        break check;
                    }
                }

                if (lower.contains(tagNames[12]) || lower.contains(tagNames[3]) || lower.contains(tagNames[15]) || lower.contains(tagNames[8])) {
                    score += 2;
                }
            }

            if (lower.contains(tagNames[10]) || lower.contains(tagNames[9])) {
                ++score;
            }

            if (lower.contains(tagNames[2])) {
                score -= 20;
            }

            if (lower.contains(tagNames[7])) {
                score -= 2;
            }

            if (lower.contains(tagNames[1])) {
                score -= 2;
            }

            if (lower.contains(tagNames[11])) {
                score -= 2;
            }
        }

        return score;
    }

    private String buildSummary() {
        StringBuilder builder = new StringBuilder().append("").append(this.label);
        return builder.append(tagNames[6]).append(this.text).append(tagNames[6]).append(this.name).append(tagNames[0])
                .append(this.nameHash).append(" ").append(NetworkClock.encodeSlot(this.nameHash))
                .append(this.marked ? tagNames[5] : tagNames[4]).append(tagNames[14]).append(this.score).toString();
    }

    @Override
    public int compareTo(ScoredEntry other) {
        return other.score - this.score;
    }

    static int getScore(ScoredEntry entry) {
        return entry.score;
    }

    static int getNameHash(ScoredEntry entry) {
        return entry.nameHash;
    }

    static String getName(ScoredEntry entry) {
        return entry.name;
    }

    ScoredEntry(String name, String label, String text, boolean marked, boolean visible, boolean excluded, ConstructorMarker access) {
        this(name, label, text, marked, visible, excluded);
    }

    static String getSummary(ScoredEntry entry) {
        return entry.buildSummary();
    }

    static String getLabel(ScoredEntry entry) {
        return entry.label;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }

        return chars;
    }

    private static String xorDecode(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 27;
                    break;
                case 4:
                    key = 108;
                    break;
                case 5:
                    key = 79;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }

        return (new String(chars)).intern();
    }
}
