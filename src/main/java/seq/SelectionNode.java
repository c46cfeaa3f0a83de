package seq;

public abstract class SelectionNode extends SequenceFeature {
    @Override
    protected void appendQualifiers(StringBuilder sb) {
        String[] labels = SelectionNode.labels;

        sb.append(labels[3]).append(getValueKey());
        sb.append(labels[1]);
        sb.append(labels[1]);
        sb.append(formatRange()).append(labels[1]);
        sb.append(labels[1]);
        appendField(sb, labels[0], labels[4], "");
        appendField(sb, labels[2], "", "");
    }

    SelectionNode(Sequence seq) {
        super(seq);
    }

    public FeatureList filterSameKind(FeatureList fl) {
        int n = fl.count();
        FeatureList result = new FeatureList();

        boolean strict = isStrictMode();

        for (int i = 0; i < n; i++) {
            if (strict) return fl;
            SelectionNode ss = (SelectionNode)fl.featureAt(i);
            if (isSameKind(ss)) {
                result.addFeature(ss);
            }
            if (strict) break;
        }
        return result;
    }

    boolean isSameKind(SelectionNode ss) {
        return getValueKey().equals(ss.getValueKey());
    }

    private static final String[] labels;

    // Decodes the label table from two encoded blocks.
    static {
        String[] decoded = new String[5];
        int idx = 0;
        String enc = "";
        int len = "".length();
        char step = '\t';
        int pos = -1;
        if (len > 0) outer:
        while (true) {
            int key = 67;
            pos++;
            String part = enc.substring(pos, pos + step);
            int stage = -1;
            while (true) {
                String value = decode(key, toKeyChars(part));
                switch (stage) {
                    case 0:
                        decoded[idx++] = value;
                        if ((pos += step) < len) {
                            step = enc.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[idx++] = value;
                        if ((pos += step) < len) {
                            step = enc.charAt(pos);
                            continue outer;
                        }
                        enc = "";
                        len = "".length();
                        step = '\u0005';
                        pos = -1;
                        break;
                }
                key = 35;
                pos++;
                part = enc.substring(pos, pos + step);
                stage = 0;
            }
        }
        labels = decoded;
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
