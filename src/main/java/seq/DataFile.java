package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import seq.app.Application;
import seq.utilities.StatusMessageInterface;

/**
 * Loads and saves an {@link ItemList3} at a file path, and can move that file
 * aside to a free backup name.
 */
public class DataFile {

    private String filePath;
    private boolean modified;

    private static final String[] messages;

    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\u0012';
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            int key = 52;
            pos++;
            String part = packed.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        // the second packed block is decoded with key 53
                        packed = "";
                        length = "".length();
                        chunk = '\'';
                        pos = -1;
                        break;
                }
                key = 53;
                pos++;
                part = packed.substring(pos, pos + chunk);
                stage = 0;
            }
        }
        messages = decoded;
    }

    /**
     * Creates a data file handle for the given path without opening it.
     * @param path the absolute or relative path of the target file
     */
    public DataFile(String path) {
        filePath = path;
        modified = false;
    }

    /**
     * Returns whether a load of this file reported skipped content.
     */
    public boolean isModified() {
        return modified;
    }

    private void setModified(boolean val) {
        modified = val;
    }

    /**
     * Loads and returns the {@link ItemList3} contained in this file.
     * Skipped lines are reported via the status bar and the file is flagged modified.
     *
     * @return the loaded item list
     * @throws FileNotFoundException if the file cannot be opened
     * @throws IOException           on a read error
     * @throws FormatException5     if the contents are unrecognised
     */
    public ItemList3 loadDocument() throws FileNotFoundException, IOException, FormatException5 {
        File f = new File(filePath);
        RecordFileParser parser = new RecordFileParser(f);
        ItemList3 l = parser.getData();
        String summary = parser.getSkippedSummary();
        if (summary.length() > 0) {
            setModified(true);
            StatusMessageInterface sbi =
                    Application.getStatusMessageInterface();
            sbi.showMessage(summary + messages[10], messages[5],
                    4);
        }
        return l;
    }

    /**
     * Returns the file system path of this document.
     *
     * @return the file path passed to the constructor
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Saves the given {@link ItemList3} to this file path.
     *
     * @param l the item list to write
     * @throws FileNotFoundException if the target cannot be created
     * @throws IOException           on a write error
     */
    public void saveDocument(ItemList3 l) throws FileNotFoundException, IOException {
        AlignmentWriter2 writer = new AlignmentWriter2();
        writer.write(filePath, l);
    }

    /**
     * Renames the file to the first free numbered backup name in the same
     * directory, as found by {@link #findFreeName(String)}.
     *
     * @return {@code true} if the rename succeeded
     * @throws FileNotFoundException declared for callers
     */
    public boolean renameToBackup() throws FileNotFoundException {
        File f = new File(filePath);
        if (!f.exists()) {
            Application.printLine(messages[8]);
        }
        String dir = f.getParent();
        System.err.println(messages[9]);
        String newName = findFreeName(dir);
        System.err.println(messages[4] + newName);
        File newfile = new File(dir, newName);
        System.err.println(messages[2] + f + messages[6] + newName
                + "");
        boolean result = f.renameTo(newfile);
        System.err.println(messages[0] + result);
        return result;
    }

    String findFreeName(String dir) {
        boolean search = true;
        int count = 1;
        while (search) {
            String name = messages[11] + count + messages[7];
            File test = new File(dir, name);
            if (!test.exists()) {
                return name;
            } else {
                count++;
            }
        }
        return messages[3];
    }

    /**
     * Compares {@code names} with the enabled entries of the loaded list and
     * returns {@link FileClassifier} objects for the names not yet present.
     *
     * @param names    array of file paths or identifiers to open
     * @param findSeq  when {@code true}, an empty array is returned
     * @param findNext when {@code true} and there are new names, the default
     *                 entry is returned instead of the new names
     * @return array of {@link FileClassifier} objects
     * @throws FileNotFoundException if a required file cannot be found
     * @throws IOException           on a read error
     * @throws FormatException5     if a file's format is unrecognised
     */
    public FileClassifier[] openSequences(String[] names, boolean findSeq, boolean findNext)
            throws FileNotFoundException, IOException, FormatException5 {
        FileClassifier[] newFiles = new FileClassifier[0];
        ItemList3 l = loadDocument();
        String[] tmp = collectNames(l);
        names = subtractNames((new StringListBuilder(this, names).build()), tmp);
        if (names.length > 0 && !findSeq) {
            if (findNext) {
                return ensureDefaultEntry(l);
            }
            newFiles = new FileClassifier[names.length];
            for (int i = 0; i < names.length; i++) {
                newFiles[i] = new FileClassifier(names[i]);
            }
        }
        return newFiles;
    }

    private FileClassifier[] ensureDefaultEntry(ItemList3 l) {
        FileClassifier[] newFiles = new FileClassifier[0];
        FileClassifier of = l.findByName(messages[1]);
        if (of != null) {
            if (of.isEnabled()) {
                return newFiles;
            } else {
                l.remove(of);
                of.setEnabled(true);
                newFiles = new FileClassifier[1];
                newFiles[0] = of;
                return newFiles;
            }
        }
        of = new FileClassifier(messages[1]);
        newFiles = new FileClassifier[1];
        newFiles[0] = of;
        return newFiles;
    }

    String[] subtractNames(String s[], String s2[]) {
        StringListBuilder v = new StringListBuilder(this);
        for (int i = 0; i < s.length; i++) {
            boolean found = false;
            String element = s[i];
            for (int j = 0; j < s2.length; j++) {
                if (element.equals(s2[j])) {
                    found = true;
                    break;
                }
            }
            if (!found)
                v.add(element);
        }
        return v.build();
    }

    private String[] collectNames(ItemList3 l) {
        FileClassifier ff[] = l.getEnabled();
        String[] names = new String[ff.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = ff[i].getPrimaryType();
        }
        return names;
    }

    private static FileNotFoundException wrapIoError(FileNotFoundException e) { return e; }
    private static char[] toXorChars(String s) { char[] c = s.toCharArray(); if (c.length < 2) c[0] ^= 3; return c; }
    private static String decodeString(int key, char[] c) {
        char[] r = c;
        for (int i = 0; i < r.length; i++)
            r[i] = (char)(r[i] ^ key ^ (i % 7 == 0 ? 4 : i % 7 == 1 ? 70 : i % 7 == 2 ? 82 : i % 7 == 3 ? 31 : i % 7 == 4 ? 119 : i % 7 == 5 ? 51 : 3));
        return new String(r).intern();
    }
}
