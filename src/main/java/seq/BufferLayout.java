package seq;

public class BufferLayout {
    private byte[] key;
    private int itemCount;
    private int headerOffset;
    private int recordCount;
    private int recordOffset;
    private int labelCount;
    private int labelOffset;
    private int flags;
    private int mode;
    private byte[] table;
    private int stride;
    private int spare;
    private int auxCount;
    private int auxOffset;
    private int[] indices;
    private final int indexSize = 18;

    public BufferLayout() {
        key = strings[0].getBytes();
        indices = new int[indexSize];
    }

    public void layout(byte[] data, short[] groups, byte[] labels, byte[] aux) {
        stride = 2;
        table = strings[1].getBytes();

        int offset = 128;
        if (groups == null) {
            itemCount = 0;
        } else {
            itemCount = groups.length;
        }
        headerOffset = offset;

        offset += itemCount * stride * 4;
        if (data == null) {
            recordCount = 0;
        } else {
            recordCount = data.length;
        }
        recordOffset = offset;

        offset += recordCount * 12;
        if (labels == null) {
            labelCount = 0;
        } else {
            labelCount = labels.length;
        }
        labelOffset = offset;

        offset += labelCount;
        if (aux == null) {
            auxCount = 0;
        } else {
            auxCount = aux.length;
        }
        auxOffset = offset;

        offset += labelCount;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getHeaderOffset() {
        return headerOffset;
    }

    public void setHeaderOffset(int headerOffset) {
        this.headerOffset = headerOffset;
    }

    public int getFlags() {
        return flags;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public int getMode() {
        return mode;
    }

    public int getRecordOffset() {
        return recordOffset;
    }

    public void setRecordOffset(int recordOffset) {
        this.recordOffset = recordOffset;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public int getLabelOffset() {
        return labelOffset;
    }

    public void setLabelOffset(int labelOffset) {
        this.labelOffset = labelOffset;
    }

    public void setTable(byte[] table) {
        this.table = table;
    }

    public byte[] getTable() {
        return table;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getStride() {
        return stride;
    }

    public void setSpare(int spare) {
        this.spare = spare;
    }

    public int getSpare() {
        return spare;
    }

    public void setAuxCount(int auxCount) {
        this.auxCount = auxCount;
    }

    public int getAuxCount() {
        return auxCount;
    }

    public void setAuxOffset(int auxOffset) {
        this.auxOffset = auxOffset;
    }

    public int getAuxOffset() {
        return auxOffset;
    }

    public void setIndices(int[] indices) {
        this.indices = indices;
    }

    public int[] getIndices() {
        return indices;
    }
    private static final String[] strings;

    // Unpacks the length-prefixed encrypted strings
    static {
        String[] parts = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u0004';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            parts[count++] = decryptString(83, toXorChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        strings = parts;
    }
    private static char[] toXorChars(String s) {
        char[] ch = s.toCharArray();
        if (ch.length < 2) ch[0] ^= 48;
        return ch;
    }
    private static String decryptString(int seed, char[] ch) {
        int len = ch.length;
        for (int j=0; len>j; j++) {
            ch[j] = (char) (((int) ch[j])^seed^new int[]{76, 112, 123, 28, 19, 16, 48}[j%7]);
        }
        return new String(ch).intern();
    }
}
