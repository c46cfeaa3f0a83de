/*
 * Carries out file operations on the local disk through java.io.File, and each method first passes
 * its name through expandPath so that a qualifying leading character is replaced by
 * DebugFlags.userHome. Move, delete, file creation and directory creation retry up to
 * DebugFlags.retryCount times, with sleepBackoff between tries. Each of these, and several other
 * methods, takes an IntArrayState.snapshot(); when that snapshot is non-null, the loop stops after
 * its first attempt and the outcome is turned into the code 1 or 0. Output streams and
 * random-access files are opened once more after collectGarbage if the first open fails. Messages
 * come from the static strings table and go to trace, which prints only when
 * DebugFlags.debugEnabled is set.
 */
package seq;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.sql.SQLException;

public class DiskFileSystem extends IntArrayState {

    /**
     * Single shared instance returned by getInstance; the protected constructor lets subclasses
     * exist and override expandPath.
     */
    private static final DiskFileSystem instance = new DiskFileSystem();
    /**
     * Windows is detected by a backslash separator; only isPathPrefix uses this flag, to normalize
     * both paths before comparing them.
     */
    private static final boolean isWindows = File.separatorChar == '\\';
    /**
     * Filled by the static block; any slot not written stays null, which is why expandUserHome
     * checks entries 5 and 9 for null before using them.
     */
    private static final String[] strings;

    // Builds the string table from length-prefixed encoded chunks.
    static {
        // Room for up to 17 strings; v is the next free slot and is shared by both loops, so the
        // second sequence continues after the first.
        String[] values = new String[17];
        int v = 0;
        String encoded = "";
        int length = ""
                .length();
        // Each chunk is preceded by its length: the first length is given here, and each later
        // length is read from the character just after the previous chunk. With length 9, the
        // chunk covers positions 0 to 8, position 9 holds the next length, and the next chunk
        // starts at 10.
        char chunkLength = '\t';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            // Chunks of the first sequence use key 90; the second sequence uses key 113.
            String value = decode(90, toChars(encoded.substring(pos, pos + chunkLength)));
            values[v++] = value;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        String encoded2 = "";
        int length2 = "".length();
        // Same layout as the first loop, starting with a chunk length of 21.
        char chunkLength2 = '\u0015';
        int pos2 = -1;
        if (length2 > 0) while (true) {
            pos2++;
            String value = decode(113, toChars(encoded2.substring(pos2, pos2 + chunkLength2)));
            values[v++] = value;
            if ((pos2 += chunkLength2) >= length2) {
                break;
            }
            chunkLength2 = encoded2.charAt(pos2);
        }
        strings = values;
    }

    protected DiskFileSystem() {
    }

    public static DiskFileSystem getInstance() {
        return instance;
    }

    @Override
    public long fileSize(String name) {
        // File.length gives 0 for a file that does not exist, so no error is raised here.
        name = expandPath(name);
        return new File(name).length();
    }

    protected String expandPath(String fileName) {
        return expandUserHome(fileName);
    }

    /**
     * Null passes through unchanged. A name that qualifies keeps everything after its first
     * character and gets DebugFlags.userHome in front of it. For example, with userHome "/home/u",
     * a qualifying name whose first character is followed by "/data" becomes "/home/u/data".
     */
    public static String expandUserHome(String fileName) {
        if (fileName == null) {
            return null;
        }
        if (fileName.startsWith("") &&
                (fileName.length() == 1
                        || (strings[5] != null && fileName.startsWith(strings[5]))
                        || (strings[9] != null && fileName.startsWith(strings[9])))) {
            String userHome = DebugFlags.userHome;
            fileName = userHome + fileName.substring(1);
        }
        return fileName;
    }

    @Override
    public void moveFile(String oldName, String newName) throws SQLException {
        String oldRealName = expandPath(oldName);
        String newRealName = expandPath(newName);
        // Taken before any checks; a non-null snapshot limits the loop below to a single rename
        // attempt.
        int[] state = IntArrayState.snapshot();
        File oldFile = new File(oldRealName);
        File newFile = new File(newRealName);
        // Absolute paths are compared, so a relative name and an absolute name for the same file
        // are still treated as a move onto itself.
        if (oldFile.getAbsolutePath().equals(newFile.getAbsolutePath())) {
            ErrorFactory.fail(strings[4]);
        }
        // A missing source and an existing target both fail with 90024 before any rename is tried,
        // so an existing file is never replaced.
        if (!oldFile.exists()) {
            throw ErrorFactory.create(90024, new String[]{});
        }
        boolean success;
        if (newFile.exists()) {
            throw ErrorFactory.create(90024,
                    new String[]{});
        }
        int code = 90024;
        // If retryCount is zero or negative, no rename is tried and 90024 is thrown.
        for (int i = 0; i < DebugFlags.retryCount; i++) {
            trace(strings[3], oldRealName + strings[1] + newRealName, null);
            success = oldFile.renameTo(newFile);
            // a set state makes the rename result the error code
            if (state != null) {
                code = success ? 1 : 0;
                break;
            }
            if (success) {
                // After a successful rename, IntArrayState is restored with a fresh three-element
                // array, but only when FlowGuard.current() is null.
                if (FlowGuard.current() != null) {
                    return;
                }
                IntArrayState.restore(new int[3]);
                return;
            }
            sleepBackoff(i);
        }
        // code is 90024 when every attempt failed, or 1 or 0 from the single attempt made when a
        // snapshot was present.
        throw ErrorFactory.create(code, new String[]{});
    }

    protected void trace(String operation, String file1, Object file2) {
        if (DebugFlags.debugEnabled) {
            System.out.println(strings[11] + operation + " " + file1 + " " + file2);
        }
    }

    /**
     * Sleeps i*i milliseconds, capped at 256: i=0 sleeps 0, i=3 sleeps 9, and i=16 or more sleeps
     * 256. From the tenth attempt on (i>8), a GC is requested first. An interrupt is swallowed.
     */
    private static void sleepBackoff(int i) {
        if (i > 8) {
            System.gc();
        }
        try {
            Thread.sleep(Math.min(256, i * i));
        } catch (InterruptedException e) {
        }
    }

    @Override
    public boolean createFile(String fileName) {
        fileName = expandPath(fileName);
        File file = new File(fileName);
        int[] state = IntArrayState.snapshot();
        // i advances only when an exception is caught; a call that returns normally leaves at
        // once. createNewFile yields false for a file that already exists. With a snapshot, one
        // failure returns false.
        for (int i = 0; i < DebugFlags.retryCount; ) {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                sleepBackoff(i);
                i++;
                if (state != null) {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public boolean fileExists(String fileName) {
        fileName = expandPath(fileName);
        return new File(fileName).exists();
    }

    @Override
    public void deleteFile(String fileName) throws SQLException {
        int[] state = IntArrayState.snapshot();
        fileName = expandPath(fileName);
        File file = new File(fileName);
        // Deleting a file that does not exist does nothing and raises no error.
        if (file.exists()) {
            boolean success;
            int code = 90025;
            for (int i = 0; i < DebugFlags.retryCount; i++) {
                trace(strings[16], fileName, null);
                success = file.delete();
                if (state != null) {
                    code = success ? 1 : 0;
                    break;
                }
                if (success) {
                    return;
                }
                sleepBackoff(i);
            }
            // Thrown with 90025 after all retries fail, or with 1 or 0 when a snapshot cut the
            // loop short.
            throw ErrorFactory.create(code, fileName);
        }
    }

    @Override
    public boolean tryDelete(String fileName) {
        fileName = expandPath(fileName);
        // A single attempt with no retry and no exception; the caller gets File.delete's result.
        trace(strings[0], fileName, null);
        return new File(fileName).delete();
    }

    @Override
    public String createTempFile(String fileName, String suffix, boolean deleteOnExit,
                                 boolean isLocal)
            throws IOException {
        fileName = expandPath(fileName);
        int[] state = IntArrayState.snapshot();
        String name = fileName + "";
        String prefix = new File(name).getName();
        File file;
        // Passing a null directory to File.createTempFile places the file in the system temporary
        // directory. Otherwise the parent of the given name is created first.
        if (isLocal && state == null) {
            file = null;
        } else {
            file = new File(name).getAbsoluteFile().getParentFile();
            FileUtils2.ensureDirectory(file);
        }
        if (prefix.length() < 3) {
            prefix += "";
        }
        File f = File.createTempFile(prefix, suffix, file);
        // Failures to register delete-on-exit are ignored, and the file is still returned.
        if (deleteOnExit) {
            try {
                f.deleteOnExit();
            } catch (Throwable ignore) {
            }
        }
        return f.getCanonicalPath();
    }

    @Override
    public String[] listFiles(String folderName) throws SQLException {
        int[] state = IntArrayState.snapshot();
        folderName = expandPath(folderName);
        File file = new File(folderName);
        try {
            String[] fileList = file.list();
            // File.list gives null when the name is not a readable directory; that case returns an
            // empty array instead of throwing.
            if (fileList == null) {
                return new String[0];
            }
            String inCanonical = file.getCanonicalPath();
            // The separator is added only when missing, so folder /tmp/a and entry b give
            // /tmp/a/b.
            if (!inCanonical.endsWith(File.separator)) {
                inCanonical += File.separator;
            }
            for (int i = 0; i < fileList.length; i++) {
                // With a snapshot, the loop stops before the first entry, so the names stay
                // relative.
                if (state != null) {
                    break;
                }
                fileList[i] = inCanonical + fileList[i];
            }
            return fileList;
        } catch (IOException e) {
            throw ErrorFactory.create(e, folderName);
        }
    }

    @Override
    public void deleteRecursive(String fileName, boolean tryOnly) throws SQLException {
        int[] state = IntArrayState.snapshot();
        fileName = expandPath(fileName);
        boolean tryDeleteOnly = tryOnly;
        // Children are visited only when FileUtils2.isLocked reports true, and they are deleted
        // depth-first before their parent. A snapshot skips the children and forces deleteFile
        // below.
        if (FileUtils2.isLocked(fileName)) {
            String[] fileList = listFiles(fileName);
            if (fileList != null && state != null) {
                tryDeleteOnly = false;
            } else if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    deleteRecursive(fileList[i], tryOnly);
                }
            }
        }

        // Without a snapshot, the outcome of tryDelete is final; with one, deleteFile runs as
        // well.
        if (tryDeleteOnly) {
            tryDelete(fileName);
            if (state == null) {
                return;
            }
        }

        deleteFile(fileName);
    }

    @Override
    public boolean isReadOnly(String fileName) {
        fileName = expandPath(fileName);
        File file = new File(fileName);
        // A missing file counts as not read-only.
        return file.exists() && !canWriteFile(file);
    }

    @Override
    public String getCanonicalPath(String fileName) throws SQLException {
        fileName = expandPath(fileName);
        File file = new File(fileName);
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw ErrorFactory.create(e, fileName);
        }
    }

    @Override
    public String getParent2(String fileName) {
        fileName = expandPath(fileName);
        return new File(fileName).getParent();
    }

    @Override
    public boolean isDirectory2(String fileName) {
        fileName = expandPath(fileName);
        return new File(fileName).isDirectory();
    }

    @Override
    public boolean isAbsolute2(String fileName) {
        fileName = expandPath(fileName);
        return new File(fileName).isAbsolute();
    }

    @Override
    public String getAbsolutePath3(String fileName) {
        fileName = expandPath(fileName);
        return new File(fileName).getAbsoluteFile().getAbsolutePath();
    }

    @Override
    public long lastModified2(String fileName) {
        fileName = expandPath(fileName);
        return new File(fileName).lastModified();
    }

    @Override
    public boolean isWritable(String fileName) {
        fileName = expandPath(fileName);
        return canWriteFile(new File(fileName));
    }

    /**
     * File.canWrite must pass first, and any exception there counts as not writable. The file is
     * then actually opened with mode strings[12] and closed in finally, so a permission problem
     * shows up as FileNotFoundException and false.
     */
    private boolean canWriteFile(File file) {
        try {
            if (!file.canWrite()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        RandomAccessFile r = null;
        try {
            r = new RandomAccessFile(file, strings[12]);
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    @Override
    public void copyFile(String original, String copy) throws SQLException {
        original = expandPath(original);
        int[] state = IntArrayState.snapshot();
        copy = expandPath(copy);
        InputStream in = null;
        OutputStream out = null;
        try {
            out = FileUtils2.openOutput(copy, false);
            in = FileUtils2.openInput(original);
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte blocks until read returns a negative count; with a snapshot,
            // only the first block is copied.
            do {
                int len = in.read(buffer);
                if (len < 0) {
                    break;
                }
                out.write(buffer, 0, len);
            } while (state == null);
            // Closing inside the try turns a failed final flush into an SQLException; the quiet
            // closes in finally cover the error paths.
            out.close();
        } catch (IOException e) {
            StringBuilder message = new StringBuilder();
            String prefix = strings[7];
            throw ErrorFactory.create(e, message.append(prefix).append(original)
                    .append(strings[10]).append(copy).toString());
        } finally {
            Base64Codec.closeQuietly(in);
            Base64Codec.closeQuietly(out);
        }

    }

    @Override
    public void createDirectories(String f) throws SQLException {
        String fileName = expandPath(f);
        int[] state = IntArrayState.snapshot();
        File file = new File(fileName);
        // An existing path is left alone. Only the parent of the name is created, never the name
        // itself, and a name with no parent returns at once.
        if (!file.exists()) {
            f = file.getParent();
            if (f == null) {
                return;
            }

            file = new File(f);

            int code = 90062;
            for (int i = 0; i < DebugFlags.retryCount; i++) {
                boolean ok = file.exists();
                if (state != null) {
                    code = ok ? 1 : 0;
                    break;
                }
                // Done once the parent exists as a directory; a parent that exists as a plain file
                // keeps failing mkdirs until 90062 is thrown.
                if (ok && file.isDirectory()) {
                    return;
                }

                if (file.mkdirs()) {
                    return;
                }

                sleepBackoff(i);
            }
            throw ErrorFactory.create(code, f);
        }
    }

    @Override
    public String getFileName(String file) {
        file = expandPath(file);
        return new File(file).getName();
    }

    @Override
    public boolean isPathPrefix(String prefix, String fullFilename) {
        prefix = expandPath(prefix);
        // Only prefix goes through expandPath; fullFilename is compared as given, apart from
        // normalization on Windows.
        if (isWindows) {
            prefix = ByteDecoder.normalize(prefix);
            fullFilename = ByteDecoder.normalize(fullFilename);
        }

        return fullFilename.startsWith(prefix);
    }

    @Override
    public OutputStream newOutputStream(String fileName, boolean append) throws SQLException {
        fileName = expandPath(fileName);
        try {
            File f = new File(fileName);
            // Parent directories of the absolute path are created before the stream is opened.
            createDirectories(f.getAbsolutePath());
            FileOutputStream out = new FileOutputStream(fileName, append);
            trace(strings[13], fileName, out);
            return out;
        } catch (IOException e) {
            // After garbage collection, one more open is tried without the append flag, so it
            // truncates the file. If that also fails, the first exception is reported.
            collectGarbage();
            try {
                return new FileOutputStream(fileName);
            } catch (IOException e2) {
                throw ErrorFactory.create(e, fileName);
            }
        }
    }

    @Override
    public InputStream newInputStream(String fileName) throws IOException {
        fileName = expandPath(fileName);
        // No retry here; an IOException goes straight to the caller.
        FileInputStream in = new FileInputStream(fileName);
        trace(strings[8], fileName, in);
        return in;
    }

    protected void collectGarbage() {
        int[] state = IntArrayState.snapshot();
        trace(strings[15], null, null);
        Runtime runtime = Runtime.getRuntime();
        long mem = runtime.freeMemory();

        // Up to 16 GC rounds, stopping early once free memory is unchanged between rounds; a
        // snapshot allows only one round.
        for (int i = 0; i < 16; ++i) {
            runtime.gc();
            long now = runtime.freeMemory();
            runtime.runFinalization();
            if (now == mem && state == null) {
                break;
            }

            mem = now;
            if (state != null) {
                break;
            }
        }

    }

    @Override
    public RandomAccessSource openRandomAccessFile(String fileName, String mode)
            throws IOException {
        fileName = expandPath(fileName);

        FileChannelAccess file;
        try {
            file = new FileChannelAccess(fileName, mode);
            trace(strings[6], fileName, file);
            return file;
        } catch (IOException e) {
            // One retry after garbage collection; if it fails, the first exception is rethrown and
            // the second is dropped.
            collectGarbage();

            try {
                file = new FileChannelAccess(fileName, mode);
                return file;
            } catch (IOException e2) {
                throw e;
            }
        }
    }

    /**
     * Arrays shorter than two characters have their first character XORed with 0x35 before
     * decoding.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // XORs each char with the key and a position-dependent mask.
    private static String decode(int key, char[] chars) {
        // Masks repeat every seven positions, and positions 5 and 6 share 53. Because XOR undoes
        // itself, applying the same key twice restores the input. The result is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 92;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
