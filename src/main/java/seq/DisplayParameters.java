package seq;

class DisplayParameters {

    private int rowIndex;
    private int colIndex;
    private double scale;
    private double storedOffset;
    double offset;
    final AlignmentSearch owner;

    DisplayParameters(AlignmentSearch owner) {
        this.owner = owner;
        this.offset = 0.0;
    }

    protected int getRowIndex() {
        return rowIndex;
    }

    protected void setRowIndex(int i) {
        rowIndex = i;
    }

    protected int getColIndex() {
        return colIndex;
    }

    protected void setColIndex(int i) {
        colIndex = i;
    }

    protected double getScale() {
        return scale;
    }

    protected void setScale(double d) {
        scale = d;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(event[0]).append(getRowIndex()).append(event[1]).append(getColIndex())
                .append(event[2]).append(getScale());
        return sb.toString();
    }

    private double getOffset() {
        return storedOffset;
    }

    private void setOffset(double d) {
        this.storedOffset = d;
    }

    static void assignOffset(DisplayParameters dp, double d) {
        dp.setOffset(d);
    }

    static double readOffset(DisplayParameters dp) {
        return dp.getOffset();
    }

    private static final String[] event;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = decode(71, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        event = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int idx = 0; idx < chars.length; idx++) {
            int mask;
            switch (idx % 7) {
            case 0:
                mask = 100;
                break;
            case 1:
                mask = 89;
                break;
            case 2:
                mask = 12;
                break;
            case 3:
                mask = 2;
                break;
            case 4:
                mask = 75;
                break;
            case 5:
                mask = 96;
                break;
            default:
                mask = 34;
                break;
            }
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
