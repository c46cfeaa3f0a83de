/*
 * Guards a file with an exclusive lock on its first bytes, taken through a FileChannel from the
 * base class's random-access file. createFile takes the lock, prepare releases it and closes the
 * channel, and isValid and extraInfo report on that same shared lock. While a valid lock is held,
 * createFile returns at once, so a new lock is only taken after prepare has cleared both fields.
 * Log texts come from a string table built once when the class loads.
 */
package seq;

import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

final class FileLockGuard extends LockFile
{
    private FileChannel channel;
    private FileLock lock;
    private static final String[] messages;
    /**
     * The lock covers the magic bytes plus 8 more. For example, a 4-byte magic gives a 12-byte
     * region, and a null magic gives 8.
     */
    static final long lockLength;
    
    // Decodes the string table.
    static {
        String[] array = new String[11];
        int n = 0;
        String s = "";
        int n2 = "".length();
        char char1 = '\u001d';
        int n3 = -1;
        if (n2 > 0) while (true) {
            n3++;
            array[n++] = decodeString(51, descrambleChars(s.substring(n3, n3 + char1)));
            if ((n3 += char1) >= n2) {
                break;
            }
            char1 = s.charAt(n3);
        }
        s = "";
        n2 = "".length();
        char1 = '\u0016';
        n3 = -1;
        if (n2 > 0) while (true) {
            n3++;
            array[n++] = decodeString(48, descrambleChars(s.substring(n3, n3 + char1)));
            if ((n3 += char1) >= n2) {
                break;
            }
            char1 = s.charAt(n3);
        }
        messages = array;
        lockLength = (LockFile.magic == null ? 0 : LockFile.magic.length) + 8;
    }
    
    @Override
    protected boolean createFile() throws Exception {
        try {
            // Returning early avoids a second tryLock on the same region, which inside one JVM
            // throws OverlappingFileLockException.
            if (this.lock != null && this.lock.isValid()) {
                return true;
            }
        }
        catch (Exception ex) {
            throw rethrowable(ex);
        }
        final String[] messages = FileLockGuard.messages;
        this.log(messages[3]);
        this.channel = this.raf.getChannel();
        this.log(messages[0]);
        this.lock = null;
        try {
            // The lock is exclusive because shared is false, and taking it does not block. tryLock
            // returns null when another process holds an overlapping lock. A thrown exception is
            // only logged, so lock stays null and the method returns false.
            this.lock = this.channel.tryLock(0L, FileLockGuard.lockLength, false);
            this.log(messages[8] + this.lock);
        }
        catch (Exception value) {
            this.log(value.toString());
        }
        boolean valid;
        try {
            this.log(FileLockGuard.messages[2]);
            // Deletion at exit is registered whether or not the lock was obtained.
            this.file.deleteOnExit();
            valid = this.lock != null && this.lock.isValid();
        }
        catch (Exception ex2) {
            throw rethrowable(ex2);
        }
        this.log(FileLockGuard.messages[9] + valid);
        return valid;
    }
    
    @Override
    protected boolean prepare() throws Exception {
        try {
            this.log(FileLockGuard.messages[4] + this.lock);
            // The lock is released before the channel is closed. Nulling both fields lets a later
            // createFile take a fresh lock instead of returning early.
            if (this.lock != null) {
                this.log(FileLockGuard.messages[6]);
                this.lock.release();
                this.log(FileLockGuard.messages[1] + this.lock);
                this.lock = null;
            }
        }
        catch (Exception ex) {
            throw rethrowable(ex);
        }
        try {
            this.log(FileLockGuard.messages[7] + this.channel);
            if (this.channel != null) {
                this.log(FileLockGuard.messages[10]);
                this.channel.close();
                this.channel = null;
            }
            return true;
        }
        catch (Exception ex2) {
            throw rethrowable(ex2);
        }
    }
    
    public boolean isValid() {
        // Valid only while the base checks pass and the lock is still held. A released lock, or
        // one whose channel was closed, makes this false.
        return super.isValid() && this.lock != null && this.lock.isValid();
    }
    
    @Override
    protected String extraInfo() {
        return FileLockGuard.messages[5] + this.lock;
    }
    
    /**
     * Returns the same exception object, so callers throw the original unchanged.
     */
    private static Exception rethrowable(final Exception ex) {
        return ex;
    }
    
    private static char[] descrambleChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0xF;
        }
        return charArray;
    }
    
    /**
     * Each char is XORed with magicInt XOR a mask chosen by its position modulo 7, and the result
     * is interned.
     */
    private static String decodeString(int magicInt, final char[] array) {
        final int length = array.length;
        for (int n = 0; n < length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 15;
                    break;
            }
            array[n] = (char)(array[n] ^ (magicInt ^ mask));
        }
        return new String(array).intern();
    }
}
