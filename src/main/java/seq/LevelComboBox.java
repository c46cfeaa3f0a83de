package seq;

import javax.swing.JComboBox;

class LevelComboBox extends JComboBox {

    final String fourLabel;
    final String twoLabel;
    final String oneLabel;
    final String threeLabel;
    final OptionsPanel3 owner;

    LevelComboBox(OptionsPanel3 panel3) {
        owner = panel3;
        fourLabel = labels[1];
        twoLabel = labels[3];
        oneLabel = labels[2];
        threeLabel = labels[0];
        addItem(labels[1]);
        addItem(labels[3]);
        addItem(labels[2]);
        addItem(labels[0]);
    }

    public int getLevel() {
        Object obj = getSelectedItem();
        if (obj.equals(labels[1]))
            return 4;
        if (obj.equals(labels[3]))
            return 2;
        if (obj.equals(labels[2]))
            return 1;
        if (obj.equals(labels[0])) {
            return 3;
        }
        return 0;
    }

    public void setLevel(int level) {
        boolean b = SettingsPanelBase.isActive();
        switch (level) {
            case 4: {
                setSelectedItem(labels[1]);
                if (!b)
                    return;
            }

            case 2: {
                setSelectedItem(labels[3]);
                if (!b)
                    return;
            }

            case 3: {
                setSelectedItem(labels[0]);
                if (!b)
                    return;
                setSelectedItem(labels[2]);
                return;
            }

            default: {
                setSelectedItem(labels[2]);
                return;
            }
        }
    }

    private static final String[] labels;

    static {
        // the label table is packed into two strings of length-prefixed, xor-encoded parts
        String[] temp = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u000e';
        int offset = -1;
        int key = 56;
        boolean lastString = false;
        if (packedLength > 0) while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 35);
            }
            for (int j = 0; j < chars.length; j++) {
                int mod = j % 7;
                chars[j] = (char) (chars[j] ^ (key ^ (mod == 0 ? 88 : mod == 1 ? 57 : mod == 2 ? 91
                        : mod == 3 ? 91 : mod == 4 ? 69 : mod == 5 ? 79 : 35)));
            }
            temp[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastString) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u000f';
            offset = -1;
            key = 14;
            lastString = true;
        }
        labels = temp;
    }
}
