package seq.utilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seq.app.Application;

class MenuActionListener implements ActionListener {
    final StatusPanel owner;
    private static final String[] commands;

    // Decodes the action command table from length-prefixed chunks.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        if (dataLength > 0) while (true) {
            pos++;
            decoded[count++] = decode(84, toChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        commands = decoded;
    }

    MenuActionListener(StatusPanel statusPanel) {
        this.owner = statusPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] trap = ObservableSubject.getTrap();
        String command = e.getActionCommand();
        if (command.equals(commands[0])) {
            if (this.owner.owner == null) return;
            this.showDialog(this.owner.frame, this.owner.owner);
            if (trap != null) return;
        }
        if (!command.equals(commands[1])) return;
        this.owner.button.setIcon(StatusPanel.iconIdle);
        this.owner.state = 0;
    }

    private void showDialog(Frame frame, DialogModel mDialog) {
        ImageListDialog imageListDialog = new ImageListDialog(frame, mDialog);
        Application.setShowingDialog(true);
        try {
            imageListDialog.show();
            return;
        }
        finally {
            Application.setShowingDialog(false);
        }
    }

    private static char[] toChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
