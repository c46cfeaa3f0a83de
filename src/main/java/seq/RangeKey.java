/*
 * Shows a labelled bar whose text is built from a number and a name according to a display mode,
 * and in mode 0 draws it at its own height. For named keys it builds a tooltip by looking the name
 * up through StringFilter and marking the cut point inside each of the first two aligned cut-site
 * sequences. Text pieces for labels and the tooltip come from an eleven-entry table filled by the
 * static initializer. sameAs compares keys field by field and ignores the tooltip.
 */
package seq;

public class RangeKey extends LabelledBar {

    private int mode;
    private int number;

    public RangeKey(int nextOrder, int number, String name, int mode) {
        super(nextOrder);
        setText(formatPart(number, name, mode));
        this.number = number;
        this.mode = mode;
    }

    /**
     * Mode 0 and unlisted modes give an empty string. Mode 1 gives just the number, so 42 becomes
     * "42". Mode 2 joins name, strings[1] and number, and mode 3 gives the name alone.
     */
    public static String formatPart(int number, String name, int mode) {
        String ref = "";
        switch (mode) {
            case 0:
                break;
            case 1:
                ref += number + "";
                break;
            case 2:
                ref += name + strings[1] + number + "";
                break;
            case 3:
                ref = name;
                break;
        }
        return ref;
    }

    @Override
    int levelY(int rowHeight, int usableMax, int index) {
        switch (mode) {
            case 0:
                // Mode 0 steps rows up from the bottom by half of usableMax: rowHeight 100,
                // usableMax 20 and index 2 give 100 - 60 / 2 = 70.
                return rowHeight - usableMax * (index + 1) / 2;
        }
        return super.levelY(rowHeight, usableMax, index);
    }

    public String getLabel() {
        // Only mode 3 text is the bare name, so other modes report no label.
        if (mode != 3) {
            return null;
        }
        return getText();
    }

    public String buildTooltip() {
        StringBuilder sb = new StringBuilder();
        String label = getLabel();
        sb.append(strings[4]);
        sb.append(strings[7]);
        sb.append(label).append(strings[1]).append(number).append(strings[3]);
        // The tooltip needs the label to name an entry that StringFilter can find, and align to
        // return at least two cut sites.
        CutSite[] s = StringFilter.getInstance().findByName(label).align();
        CutSite n = s[0];
        CutSite f = s[1];
        String weak = n.getSequence();
        int ncut = n.getCutIndex();
        String far = f.getSequence();
        int fcut = f.getCutIndex();

        // Each sequence is split at its cut index, which must lie between 0 and the sequence
        // length for substring to succeed; strings[0] then marks the cut between the halves.
        String np1 = weak.substring(0, ncut);
        String np2 = weak.substring(ncut);

        String fp1 = far.substring(0, fcut);
        String fp2 = far.substring(fcut);

        String ns = strings[8] + np1 + strings[0] + np2 + strings[10];
        String fs = strings[6] + fp1 + strings[0] + fp2 + strings[9];
        sb.append(ns);
        sb.append(strings[5]);
        sb.append(fs);
        sb.append(strings[2]);
        return sb.toString();
    }

    /**
     * the tooltip is not considered part of the key
     */
    public boolean sameAs(RangeKey kw) {
        if (kw == null) {
            return false;
        }
        if (this == kw) {
            return true;
        }
        // Text, number, mode and order must all match. Comparing text first rejects most differing
        // keys before the numeric fields are checked.
        if (!getText().equals(kw.getText())) {
            return false;
        }

        if (number != kw.number) {
            return false;
        }
        if (mode != kw.mode) {
            return false;
        }
        if (this.getOrder() != kw.getOrder()) {
            return false;
        }
        return true;
    }

    /**
     * symmetric XOR
     */
    private static final String[] strings;

    static private char[] toCharArrayKeyed(String target) {
        char[] ret = target.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 'G';
        }
        return ret;
    }

    /**
     * Each char is XORed with extra ^ key, where key is picked by position modulo 7, so index 8
     * uses slot 1; the result is interned so equal strings share one instance.
     */
    static private String decodeStrings(int extra, char[] tmp) {
        for (int i = 0, l = tmp.length; i < l; i++) {
            int depth = i % 7;
            int key = 0;
            switch (depth) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 71;
                    break;
                case 4:
                    key = 118;
                    break;
                case 5:
                    key = 112;
                    break;
                default:
                    key = 71;
                    break;
            }
            int val = extra ^ key;
            tmp[i] ^= val;
        }
        return new String(tmp).intern();
    }

    //Decodes the string table from length-prefixed chunks
    static {
        // Reads length-prefixed chunks, with off skipping each length char before the substring is
        // taken. Mask 125 applies to chunks of the first source, and mask 24 applies once the
        // second source starts after the first is used up.
        String[] tmp = new String[11];
        int i = 0;
        String s = "";
        int len = "".length();
        char chunkLength = '/';
        int off = -1;
        if (len > 0) outer:
        while (true) {
            int mask = 125;
            off++;
            String sub = s.substring(off, off + chunkLength);
            int pass = -1;
            while (true) {
                String value = decodeStrings(mask, toCharArrayKeyed(sub));
                switch (pass) {
                    case 0:
                        tmp[i++] = value;
                        if ((off += chunkLength) < len) {
                            chunkLength = s.charAt(off);
                            break;
                        }
                        break outer;
                    default:
                        tmp[i++] = value;
                        if ((off += chunkLength) < len) {
                            chunkLength = s.charAt(off);
                            continue outer;
                        }
                        s = "";
                        len = "".length();
                        chunkLength = '\u0019';
                        off = -1;
                        break;
                }
                mask = 24;
                off++;
                sub = s.substring(off, off + chunkLength);
                pass = 0;
            }
        }
        strings = tmp;
    }
}
