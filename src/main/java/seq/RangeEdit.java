package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public abstract class RangeEdit extends BaseUndoableEdit {
    @Override
    public void undo() throws CannotUndoException {
        document.beginUpdate();
        document.getFeatures().clear();
        document.replaceRange(selection, offset);
        document.setFeatures(savedRows);
        document.setCursor(savedCursor);
        document.setFlag(savedFlag);
        document.endUpdate();
        document.fireChange(3);
    }

    @Override
    public abstract void redo() throws CannotRedoException;

    public RangeEdit(Sequence s, int begin, int end) {
        super(strings[1]);
        undoable = true;

        BaseUndoableEdit.getFlag();
        redoable = true;

        int n = s.length() - 1;
        int first = begin;
        int last = end;
        if (first < 0) first = 0;
        if (last > n) last = n;

        try {
            offset = first;
            document = s;
            selectRange(first, last);
            savedRows = (FeatureList)s.getFeatures().clone();
            savedCursor = s.getCursor();
            savedFlag = s.getFlag();

            if (MenuAction.getActions() == null) {
                BaseUndoableEdit.setFlag(strings[0]);
            }
        } catch (CannotRedoException ex) {
            throw RangeEdit.wrap(ex);
        }
    }

    private void selectRange(int begin, int end) {
        Sequence s = document;
        selection = s.getSelector().select(begin, end);
    }

//////////////  private variables

    private Sequence document;
    private int offset;
    private GappedSequence selection;
    private FeatureList savedRows;
    private int savedFlag;
    private int savedCursor;

    Sequence getDocument() {
        return document;
    }

    private static CannotRedoException wrap(CannotRedoException e) {
        return e;
    }

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        int idx = 0;
        String enc = "";
        int len = "".length();
        char step = '\u0005';
        int pos = -1;
        if (len > 0) while (true) {
            pos++;
            decoded[idx++] = decode(72, toKeyChars(enc.substring(pos, pos + step)));
            if ((pos += step) >= len) {
                break;
            }
            step = enc.charAt(pos);
        }
        strings = decoded;
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
