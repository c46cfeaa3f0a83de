package seq.utilities;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import seq.AlignmentExporter;
import seq.Sequence;
import seq.SequenceFileProbe;
import seq.app.Application;

public class ClipboardReader {
    private static String sourceLabel;
    private static String copiedText;
    private static int selectionStart;
    private static int selectionEnd;
    private static boolean selectAll;
    private int state = -9987;
    private String note = "";
    private String clipboardText;
    private Sequence[] entries;
    private int maxLength = 200000;

    public static String getClipboardText() {
        String result = "";
        if (Application.isHeadless()) {
            return result;
        }
        try {
            Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable clipboardContents = systemClipboard.getContents(null);
            try {
                if (clipboardContents == null) return result;
                if (!clipboardContents.isDataFlavorSupported(DataFlavor.stringFlavor)) return result;
            }
            catch (Exception inner) {
                throw passThrough(inner);
            }
            result = (String)clipboardContents.getTransferData(DataFlavor.stringFlavor);
        }
        catch (Exception failure) {
            Application.logError(failure, strings[2], null);
        }
        return result;
    }

    public static boolean hasClipboardText() {
        String clipboardText = ClipboardReader.getClipboardText();
        if (clipboardText == null || clipboardText.length() <= 0) return false;
        return true;
    }

    public static void setSourceSelection(String text, String label, int[] selection) {
        int[] trap = ObservableSubject.getTrap();
        ClipboardReader.setClipboardText(text);
        sourceLabel = label;
        if (selection == null || selection.length < 1) {
            selectAll = true;
            if (trap != null) return;
        }
        selectAll = false;
        selectionStart = selection[0];
        selectionEnd = selection[selection.length - 1];
    }

    public static void setClipboardText(String text) {
        StringSelection stringSelection = new StringSelection(text);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
        sourceLabel = null;
        copiedText = text;
    }

    public static String pasteInto(String text, int start, int end) {
        int[] trap = ObservableSubject.getTrap();
        String clipboardText = ClipboardReader.getClipboardText();
        if (clipboardText == null) return text;
        if (clipboardText.length() <= 0) return text;
        String before = text.substring(0, start);
        String after = text.substring(end);
        String pasted = before + clipboardText + after;
        if (trap != null) return pasted;
        return text;
    }

    public ClipboardReader() {
        try {
            this.maxLength = Application.getSequenceDoc().getInt(strings[5], this.maxLength);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    private boolean hasValidData() {
        if (this.state == -9987) {
            this.load();
        }
        if (this.state == -1234) return false;
        if (this.state != -5432) return true;
        return false;
    }

    public boolean isClipboardEmpty() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Clipboard clipboard = toolkit.getSystemClipboard();
        return clipboard.getContents(null) == null;
    }

    public int getEntryCount() {
        if (this.state == -9987) {
            this.load();
        }
        if (this.entries != null) return this.entries.length;
        return 0;
    }

    public String getSummary() {
        if (this.state == -9987) {
            this.load();
        }
        if (this.entries == null) {
            return "";
        }
        String summary = this.entries[0].getName();
        int count = this.entries.length;
        if (count <= 1) return summary;
        int others = count - 1;
        String suffix = count == 2 ? "" : "";
        return summary + strings[9] + others + strings[3] + suffix + "";
    }

    public int getTotalSize() {
        int[] trap = ObservableSubject.getTrap();
        if (this.state == -9987) {
            this.load();
        }
        if (this.entries == null) {
            return 0;
        }
        int total = 0;
        for (int index = 0; index < this.entries.length; index++) {
            int sum = total + this.entries[index].getLength();
            if (trap == null) return sum;
            total = sum;
        }
        return total;
    }

    private void load() {
        int[] trap = ObservableSubject.getTrap();
        this.state = -9987;
        try {
            this.clipboardText = ClipboardReader.getClipboardText();
            if (this.clipboardText == null || this.clipboardText.length() == 0) {
                this.state = -1234;
                if (trap != null) return;
            }
            if (this.clipboardText.length() > this.maxLength) {
                this.state = -5432;
                if (trap != null) return;
            }
            this.state = this.parseText(this.clipboardText);
            if (this.state != -1234) {
                this.parseClipboard();
            }
        }
        catch (Exception exception) {
            Application.logError(exception, strings[6], null);
        }
    }

    private void parseClipboard() {
        if (!this.hasValidData()) return;
        AlignmentExporter alignmentExporter = new AlignmentExporter();
        try {
            alignmentExporter.read(strings[0], this.clipboardText);
            this.entries = alignmentExporter.getSequences();
            if (this.entries == null) return;
            if (this.entries.length < 1) return;
            if (this.state != 14) return;
            this.applySourceLabel(this.entries[0]);
            return;
        }
        catch (Exception exception) {
            Application.logError(exception, strings[7], null);
        }
    }

    private void applySourceLabel(Sequence sequence) {
        int[] trap = ObservableSubject.getTrap();
        if (this.clipboardText == null) return;
        if (sourceLabel == null) return;
        if (!this.clipboardText.equals(copiedText)) return;
        String label = sourceLabel;
        if (selectAll) {
            label = label + strings[8];
            if (trap != null) {
                sequence.setName(label);
                return;
            }
        }
        String range = "" + (selectionStart + 1) + "" + (selectionEnd + 1);
        label = label + strings[1];
        label = label + range;
        sequence.setName(label);
    }

    private int parseText(String text) {
        try {
            SequenceFileProbe sequenceFileProbe = new SequenceFileProbe(text);
            int format = sequenceFileProbe.getFormat();
            this.note = sequenceFileProbe.getFormatName();
            if (!sequenceFileProbe.isValid()) {
                return -1234;
            }
            if (format == -1) return -1234;
            return format;
        }
        catch (Exception exception) {
            Application.logError(exception, strings[4], null);
        }
        return -1234;
    }

    public String getNote() {
        if (this.state != -9987) return this.note;
        this.load();
        return this.note;
    }

    public Sequence[] getEntries() {
        if (this.state != -9987) return this.entries;
        this.load();
        return this.entries;
    }

    public void clearEntries() {
        int[] trap = ObservableSubject.getTrap();
        if (this.entries == null) return;
        if (this.entries.length <= 0) return;
        Sequence[] sequences = this.entries;
        int count = sequences.length;
        for (int index = 0; index < count; ++index) {
            Sequence sequence = sequences[index];
            sequence.dispose();
            if (trap == null) return;
        }
        this.entries = null;
    }

    public boolean isTooLong() {
        if (this.state != -5432) return false;
        return true;
    }

    // Returns the exception unchanged so that it can be rethrown.
    private static Exception passThrough(Exception e) {
        return e;
    }

    private static final String[] strings;

    // Decodes the string table: two segments, each split into length-prefixed chunks.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000b';
        int pos = -1;
        int key = 48;
        if (dataLength > 0) while (true) {
            pos++;
            decoded[count++] = decode(key, toChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (key == 17) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0005';
            pos = -1;
            key = 17;
        }
        strings = decoded;
    }

    private static char[] toChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
