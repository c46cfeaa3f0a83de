/*
 * Writes a text log to a file picked at construction, optionally through a cipher stream, and
 * sends every line through one PrintStream held in `out`. The constructor picks the path first. An
 * existing file of at most 256000 bytes is appended to. A larger one is moved aside or cut down to
 * its tail. If neither works, a numbered name is tried next. writeHeader records platform and Java
 * details and, for encrypted logs, extra system data. close writes a closing marker and drops the
 * stream, after which log prints to standard output until reopen is called.
 */
package seq.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import seq.CidReaderWin;
import seq.CipherFactory;
import seq.ProcessResult;
import seq.ProcessRunner;
import seq.app.Application;

public class LogWriter {

    private String filePath;
    /**
     * Null whenever the writer is closed; log then prints to standard output instead, and isOpen
     * reports this field.
     */
    private PrintStream out;
    private boolean encrypt;

    /**
     * Text placed after each key/value line that filterLines builds, read from a system property
     * named in the strings table.
     */
    private String lineSeparator = System.getProperty(strings[3]);

    /**
     * Filled once by the static initializer and read by index throughout for property names,
     * labels and separators.
     */
    private static final String[] strings;

    public LogWriter(String logDir, String logName, String logExt, boolean encrypt) throws FileNotFoundException {

        // chooseFile must run first because it sets filePath; its result tells open whether to
        // append to what is already there.
        boolean cFile = this.chooseFile(logDir, logName, logExt, encrypt);

        // Set only after chooseFile, but truncation is reached only for unencrypted logs, so the
        // default false that truncateFile's open sees during chooseFile matches.
        this.encrypt = encrypt;

        this.open(cFile);
    }

    private void open(boolean append) throws FileNotFoundException {
        // The append flag decides whether existing bytes are kept or the file is started over.
        OutputStream fos = new FileOutputStream(this.filePath, append);
        OutputStream os = fos;
        // When encrypting, bytes go through the cipher before they reach the file, so the
        // PrintStream below never writes plain text to disk.
        if (this.encrypt) {
            Cipher p = CipherFactory.getCipher(1, 1066);
            os = new CipherOutputStream(fos, p);
        }
        this.out = this.createPrintStream(os);
        // Two blank lines separate this session from the content of an earlier one.
        if (append) {
            this.log("");
            this.log("");
        }
    }

    /**
     * Overridable so a subclass can wrap the stream differently; open always gets its PrintStream
     * here.
     */
    protected PrintStream createPrintStream(OutputStream os) {
        return new PrintStream(os);
    }

    /**
     * Returns true when the chosen file should be appended to. With logDir "logs/", logName "app"
     * and logExt ".log", it tries logs/app.log, then logs/app1.log, logs/app2.log and so on until
     * one is usable. logDir is joined without a separator, so it must end with one.
     */
    private boolean chooseFile(String logDir, String logName, String logExt, boolean encrypt) throws FileNotFoundException {
        int fileNum = 1;
        boolean validLog = false;
        boolean append = false;
        this.filePath = logDir + logName + logExt;
        while (!validLog) {
            File f1 = new File(this.filePath);
            boolean fileExists = f1.exists();
            if (fileExists) {
                try {
                    if (f1.length() <= 256000L) {
                        append = true;
                        validLog = true;
                    } else if (encrypt) {
                        // encrypted logs are moved aside, plain ones are cut down to their tail
                        validLog = this.backupFile(f1, strings[2]);
                    } else {
                        validLog = this.truncateFile(f1);
                        if (validLog) {
                            append = true;
                        }
                    }
                }
                catch (SecurityException e) {
                    // A SecurityException while checking the file marks it unusable, so the next
                    // numbered name is tried.
                    validLog = false;
                }
            } else {
                validLog = true;
            }
            if (!validLog) {
                this.filePath = logDir + logName + fileNum + logExt;
                ++fileNum;
            }
        }
        return append;
    }

    /**
     * Success is judged by the file no longer existing afterwards; an IOException from the delete
     * reports false.
     */
    private boolean deleteFile(File file) {
        boolean deleted = false;
        try {
            FileUtils.delete(file);
            deleted = !file.exists();
            return deleted;
        }
        catch (IOException e) {
            return deleted;
        }
    }

    /**
     * The new name is the path without its extension, then a fixed separator, then the given
     * suffix. Any Throwable from the move returns false, so chooseFile moves on to a numbered
     * name.
     */
    private boolean backupFile(File file, String string) {
        String filePath = file.getPath();
        String newName = FileUtils.stripExtension(filePath) + strings[33] + string;
        File newFile = new File(newName);
        try {
            FileUtils.moveFile(file, newFile);
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }

    /**
     * The tail is read before the delete, since the delete would lose it. The file is then
     * recreated at filePath, which still names this same file, and gets a marker line and the tail
     * bytes. close adds its own marker, and the constructor later reopens the file for appending.
     * A FileNotFoundException from open passes out of the constructor.
     */
    private boolean truncateFile(File file) throws FileNotFoundException {
        int keepSize = 128000;
        byte[] truncated = this.readTail(file, keepSize);
        if (!this.deleteFile(file)) {
            return false;
        }
        this.open(false);
        this.log(strings[10]);
        try {
            this.out.write(truncated);
        }
        catch (IOException ignored) {
        }
        finally {
            this.close();
        }
        return true;
    }

    /**
     * Keeps the smaller of keepBytes and the file size. For a 300000-byte file and 128000 kept,
     * startPos is 172000 and bytes 172000 to 299999 are copied. A file shorter than keepBytes is
     * returned whole.
     */
    private byte[] readTail(File file, int keepBytes) {
        int fileSize = (int)file.length();
        int skipBytes = Math.min(keepBytes, fileSize);
        int startPos = fileSize - skipBytes;
        byte[] allData = new byte[fileSize];
        byte[] result = new byte[skipBytes];
        try (FileInputStream fis = new FileInputStream(file)) {
            fis.read(allData);
            System.arraycopy(allData, startPos, result, 0, skipBytes);
        }
        catch (IOException ignored) {
        }
        return result;
    }

    /**
     * Writes, in order: the header, a blank line, the platform line and the Java line. On
     * encrypted logs the report comes next, then the opening marker from formatHeader. The final
     * flush pushes buffered bytes through the stream.
     */
    public void writeHeader(String header) {
        this.log(header);
        this.log("");
        this.log(strings[17] + Platform.getPlatformName());
        String javaLine = strings[35] + System.getProperty(strings[7]) + " " + System.getProperty(strings[9]);
        // Application.isExpired chooses between adding another system property and adding a fixed
        // label.
        javaLine = !Application.isExpired() ? javaLine + strings[28] + System.getProperty(strings[1]) : javaLine + strings[26];
        this.log(javaLine);
        if (this.encrypt) {
            this.sendReport();
        }
        this.log(this.formatHeader(strings[31]));
        if (this.out != null) {
            this.out.flush();
        }
    }

    /**
     * Windows runs an external command. The legacy platform logs four environment variables and
     * the physical memory size. Other platforms add nothing. An IOException from the memory read
     * skips only that line.
     */
    private void sendReport() {
        if (Platform.isWindows()) {
            this.uploadLogs();
        } else if (Platform.isLegacy()) {
            this.logEnvironment(strings[6]);
            this.logEnvironment(strings[8]);
            this.logEnvironment(strings[11]);
            this.logEnvironment(strings[15]);
            try {
                CidReaderWin cid = CidReaderWin.getInstance();
                this.log(strings[18] + cid.getTotalPhysicalMemoryKB() + strings[22]);
            }
            catch (IOException ignored) {
            }
        }
    }

    /**
     * Runs a two-part command with an 8000 ms limit. An error result is turned into an exception,
     * so that it and any other failure end in the same one-line log entry and never stop
     * writeHeader.
     */
    private void uploadLogs() {
        String[] uploadCmd = new String[]{strings[12], strings[5]};
        long timeoutMs = 8000L;
        try {
            ProcessResult r = ProcessRunner.runCommand(uploadCmd, timeoutMs);
            if (r.hasError()) {
                throw new RuntimeException(strings[16] + r.getOutput());
            }
            this.filterLines(r.getOutput());
        }
        catch (Throwable e) {
            if (this.out != null) {
                this.log(strings[21] + e.getMessage());
            }
        }
    }

    /**
     * Splits the command output on the delimiter set. Each token equal to one of five keys is
     * written with the token after it as its value, or a default when none follows. The built text
     * replaces the raw output only if matches reach five. With three keys found, for example, the
     * count is 3 and the raw output is logged. A repeated key counts again.
     */
    private void filterLines(String s) {
        StringBuffer sb = new StringBuffer(400);
        String result = s;
        try {
            StringTokenizer stT;
            String[] skipStrings = new String[]{strings[19], strings[20], strings[24], strings[32], strings[30]};
            int i = skipStrings.length;
            int skippedCount = 0;
            for (stT = new StringTokenizer(s, strings[23]); stT.hasMoreTokens(); ) {
                String key = stT.nextToken().trim();
                for (int skipCounter = 0; skipCounter < skipStrings.length; ++skipCounter) {
                    if (!skipStrings[skipCounter].equals(key)) continue;
                    ++skippedCount;
                    String val = stT.hasMoreTokens() ? stT.nextToken().trim() : strings[13];
                    sb.append(key);
                    sb.append(strings[25]);
                    sb.append(val);
                    sb.append(this.lineSeparator);
                }
            }
            if (skippedCount >= i) {
                result = new String(sb);
            }
        }
        catch (Exception e) {
            if (this.out != null) {
                this.log(strings[34] + e.getMessage());
            }
        }
        if (this.out != null) {
            this.log(result);
        }
    }

    /**
     * A missing variable is logged with a fixed placeholder instead of null, as name, separator,
     * value.
     */
    private void logEnvironment(String envVar) {
        try {
            String val = System.getenv(envVar);
            if (val == null) {
                val = strings[14];
            }
            this.log(envVar + strings[29] + val + "");
        }
        catch (Throwable t) {
            this.log(t.getMessage());
        }
    }

    /**
     * Builds the marker lines used to open the header in writeHeader and to end the session in
     * close: pattern, title, delimiter, a system property, a separator and the application's log
     * prefix.
     */
    private String formatHeader(String title) {
        String pattern = strings[0];
        String delimiter = strings[27];
        String line = System.getProperty(strings[4]);
        String result = pattern + title + delimiter + line + strings[25] + Application.getLogPrefix();
        return result;
    }

    /**
     * Each line is flushed at once so it reaches the file, through the cipher when one is used.
     * Any Throwable is swallowed, so logging never fails a caller.
     */
    public void log(String s) {
        try {
            if (this.out == null) {
                System.out.println(s);
                return;
            }
            this.out.println(s);
            this.out.flush();
        }
        catch (Throwable ignored) {
        }
    }

    public boolean isOpen() {
        return this.out != null;
    }

    /**
     * The closing marker is written before the stream is closed. On an already closed writer the
     * marker goes to standard output, and the exception from the null stream is caught. `out` is
     * cleared in every case.
     */
    public void close() {
        try {
            String line = this.formatHeader(strings[36]);
            this.log(line);
            this.out.close();
        }
        catch (Exception ignored) {
        }
        this.out = null;
    }

    /**
     * Always appends to the current filePath without choosing a file again; the encrypt setting
     * may differ from the earlier session.
     */
    public void reopen(boolean encrypt) throws FileNotFoundException {
        this.encrypt = encrypt;
        this.open(true);
    }

    public String getFilePath() {
        return this.filePath;
    }

    public PrintStream getPrintStream() {
        return this.out;
    }

    public void logWithPrefix(String message) {
        this.log(Application.getLogPrefix() + strings[25] + message);
    }

    /**
     * XORs each character in place with key XOR a mask that cycles through seven values by
     * position, then interns the result.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * A one-character string gets an extra XOR with 0x47 before decode applies its own.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x47);
        }
        return chars;
    }

    static {
        // Walks the packed text as chunks, each preceded by a character giving its length. Every
        // chunk is decoded in order into the next slot. The first block uses key 40; after it
        // ends, a second block with key 18 follows.
        String[] decoded = new String[37];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int pos = -1;
        if (packedLength > 0) outer:
        while (true) {
            int key = 40;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            boolean secondPart = false;
            while (true) {
                decoded[count++] = LogWriter.decode(key, LogWriter.toChars(chunk));
                pos += chunkLength;
                if (pos < packedLength) {
                    chunkLength = packed.charAt(pos);
                    if (!secondPart) {
                        continue outer;
                    }
                } else if (secondPart) {
                    break outer;
                } else {
                    // the second packed block is decoded with its own key
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u001b';
                    pos = -1;
                }
                key = 18;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                secondPart = true;
            }
        }
        // Published only once every slot has been filled.
        strings = decoded;
    }
}
