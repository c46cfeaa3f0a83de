package seq;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

/**
 * Class <b>LockFile</b>.
 * A lock held through a file on disk.<br>
 * The lock file holds a magic header followed by a timestamp. While the lock is held,
 * a timer task refreshes the timestamp, so a lock file with a recent timestamp is taken as held by someone else.
 */
public class LockFile
{
    protected File file;
    /**
     The full pathname of the lock file.
     */
    private String path = null;

    /**
     * The open file stream, initially <code>null</code> or closed.
     */
    protected RandomAccessFile raf;

    private static final String[] strings;

    static
    {
        String[] decoded = new String[64];
        int n = 0;

        String packed = "";
        int length = packed.length();
        char size = '\r';
        int pos = -1;
        if (length > 0) while (true)
        {
            pos++;
            decoded[n++] = decode(50, toChars(packed.substring(pos, pos + size)));
            if ((pos += size) >= length)
            {
                break;
            }
            size = packed.charAt(pos);
        }

        String packed2 = "";
        int length2 = packed2.length();
        char size2 = '\u0012';
        int pos2 = -1;
        if (length2 > 0) while (true)
        {
            pos2++;
            decoded[n++] = decode(111, toChars(packed2.substring(pos2, pos2 + size2)));
            if ((pos2 += size2) >= length2)
            {
                break;
            }
            size2 = packed2.charAt(pos2);
        }

        strings = decoded;
    }

    public static final byte[] magic;

    static
    {
        magic = strings[10] == null ? null : strings[10].getBytes();
    }


    protected boolean open;
    protected static final Registry2 scheduler;
    /**
     * The scheduled timer task, or <code>null</code> if none is scheduled.
     */
    private Object task;

    static
    {
        scheduler = ObjectCache.getRegistry();
    }

    /**
     * {@inheritDoc}.
     */
    public boolean equals(Object o)
    {
        boolean bEqual = true;
        if (this == o) bEqual = true;
        else if (o instanceof LockFile)
        {
            LockFile him = (LockFile) o;
            bEqual = (file == null) ? (him.file == null) : (file.equals(him.file));
        }
        else bEqual = false;
        return bEqual;
    }

    /**
     * {@inheritDoc}.
     */
    public int hashCode()
    {
        return (file == null) ? 0 : file.hashCode();
    }

    public File getFile()
    {
        return file;
    }

    /**
     * Checks whether this lock is acquired.<br>
     * This only reflects the internal flag, not necessarily whether the lock file is present at time of call.
     *
     * @return <code>true</code> if this LockFile is in the acquired state (not necessarily the file lock state).
     * @see #isValid
     */
    public boolean isOpen()
    {
        return open;
    }

    /**
     * Checks whether this lock is acquired,
     * looking at underlying state as well as internal state (more expensive).<br>
     * The flag used in {@link #isOpen} does not necessarily reflect the physical state of this lock.
     *
     * @return <code>true</code> if this LockFile is in the acquired state, the lock file exists and its stream is open.
     * @see #isOpen
     */
    public boolean isValid()
    {
        return (isOpen() && (file != null) && file.exists() && (raf != null));
    }

    /**
     * Displays something useful, for debugging.
     */
    public String toString()
    {
        return super.toString() + strings[19] + path + strings[12] +
                (file.exists()) + strings[11] + isOpen() +
                strings[30] + isValid() + strings[41] + extraInfo() + "";
    }

    /**
     * Performs additional {@link #toString} information.
     * Override this method to give additional info when {@link #toString} is invoked.
     *
     * @return The additional info.
     */
    protected String extraInfo()
    {
        return "";
    }

    /**
     * Schedules the task that periodically touches the timestamp in the lock file,
     * unless such a task is already scheduled.
     *
     * @see #stopTimer
     */
    private void startTimer()
    {
        log(strings[43]);

        if (task == null || Registry2.b(task))
        {
            TimeoutTask r = new TimeoutTask(this);
            final long COARSE_TIMEOUT = 10000;
            task = scheduler.a(0L, COARSE_TIMEOUT, r, true);
            log(strings[36]);
        }

        log(strings[7]);
    }

    /**
     * Stops the timestamper.
     *
     * @see #startTimer
     */
    private void stopTimer()
    {
        final String m = strings[5];
        log(m + strings[58]);
        if (task != null && !Registry2.b(task))
        {
            Registry2.a(task);
            task = null;
        }
        log(m + strings[45]);
    }

    /**
     * Hook run before the lock is released, and after an acquire that did not succeed.
     * Does nothing here.
     *
     * @return Up to the descendant, may be <code>false</code>.
     * @throws Exception
     */
    protected boolean prepare() throws Exception
    {
        log(strings[47]);
        return true;
    }

    /**
     * Writes the current time into the lock file, after the header.
     * May be called by TimeoutTask.
     *
     * @throws Exception
     */
    void writeTimestamp() throws Exception
    {
        final String m = strings[27];
        final String mDatum = strings[52] + path + "";
        log(m + strings[51]);

        long now = System.currentTimeMillis();

        log(m + strings[8] + magic.length + "");
        raf.seek(magic.length);

        log(m + strings[3] + now + "");
        raf.writeLong(now);

        log(m + strings[56] + now + strings[1] + mDatum);
    }

    /**
     * Writes the magic header at the start of the lock file.
     *
     * @throws Exception
     */
    private void writeHeader() throws Exception
    {
        final String m = strings[48];
        final String mDatum = strings[52] + path + "";
        log(m + strings[51]);

        log(m + strings[16]);
        raf.seek(0L);

        log(m + strings[31]);
        raf.write(magic);

        log(m + strings[59] + mDatum);
    }

    /**
     * Reads the timestamp in the lock file.
     *
     * @return The timestamp, or <code>Long.MIN_VALUE</code> if the file is missing or its header does not match.
     * @see #verifyTimestamp
     * @throws Exception
     */
    private long readTimestamp() throws Exception
    {
        long timeTouched = Long.MIN_VALUE;
        final String m = strings[40];
        final String mDatum = strings[52] + path + "";
        log(m + strings[51]);

        if (!file.exists())
        {
            log(m + mDatum + strings[49] + timeTouched + "");
            return timeTouched;
        }

        DataInputStream dis = new DataInputStream(new FileInputStream(file));
        log(m + strings[61] + dis);

        for (int i = 0; i < magic.length; i++)
        {
            byte got = dis.readByte();
            if (got != magic[i])
            {
                log(m + mDatum + strings[34] + timeTouched + "");
                dis.close();
                return timeTouched;
            }
        }

        timeTouched = dis.readLong();

        log(m + strings[15] + DateFields.c(timeTouched) + "");

        dis.close();
        log(m + strings[14] + dis);
        return timeTouched;
    }

    /**
     * Closes the random-access file, if it is open.
     *
     * @throws Exception
     */
    private void closeStream() throws Exception
    {
        final String m = strings[55];
        log(m + strings[51]);

        if (raf == null)
        {
            log(m + strings[53]);
            return;
        }
        log(m + strings[26] + raf);
        raf.close();

        log(m + raf + strings[23]);
        raf = null;
    }

    /**
     * Binds this lock to the given file, releasing any lock held before.
     *
     * @param file The lock file.
     */
    private void init(File file) throws Exception
    {
        if (isOpen())
        {
            try
            {
                release();
            }
            catch (Exception e)
            {
                log(e);
            }
        }

        this.file = LocalFileSystem.getCanonicalFile(file);
        this.path = this.file.getPath();

        raf = null;
        this.open = false;
    }

    /**
     * Prepares the freshly opened lock file.
     * Subclasses may override this.
     *
     * @return <code>true</code> if the lock counts as acquired.
     * @throws Exception
     */
    protected boolean createFile() throws Exception
    {
        final String m = strings[20];
        log(m + strings[51]);
        LocalFileSystem.deleteFileTree(file);
        return true;
    }

    /**
     * Opens the random-access file.
     *
     * @throws Exception
     */
    private void openRaf() throws Exception
    {
        log(strings[2]);
        raf = new RandomAccessFile(file, strings[13]);
        log(strings[17] + raf);
    }


    /**
     * Fails if the lock file carries a timestamp less than ten seconds away from now,
     * that is, if the lock still seems to be touched by its holder.
     *
     * @throws Exception
     */
    private void verifyTimestamp() throws Exception
    {
        final String m = strings[62];
        final String mDatum = strings[52] + path + "";
        log(m + strings[51]);

        try
        {
            if (!file.exists())
            {
                log(m + mDatum + strings[37]);
                return;
            }

            // only a file of exactly 16 bytes carries a timestamp to check
            if (file.length() != 16L)
            {
                log(m + mDatum + strings[22]);
                return;
            }
        }
        catch (Exception e)
        {
            throw e;
        }

        long now = System.currentTimeMillis();

        long delta;

        {
            try
            {
                long timeTouched = readTimestamp();
                delta = now - timeTouched;
            }
            catch (Exception e)
            {
                throw new Exception(ErrorFactory2.a(143, true, new Object[]{}));
            }
        }

        log(m + mDatum + strings[9] + delta + strings[44]);

        boolean expired = Math.abs(delta) < 10000L;
        if (expired)
        {
            throw new Exception(ErrorFactory2.a(144, true, new Object[]{}));
        }
    }

    /**
     * Creates a lock object for the named file, not yet acquired.
     * A subclass is used when it can be loaded; the parent directories of the file are set up.
     *
     * @param name Name of the file.
     */
    public static LockFile open(String name) throws Exception
    {
        LockFile neo;
        try
        {
            Class.forName(strings[28]);
            neo = (LockFile) (Class.forName(strings[42]).newInstance());
        }
        catch (Exception e2)
        {
            neo = new LockFile();
        }

        File f0 = new File(name);
        LocalFileSystem.createParentDirs(f0);
        neo.init(f0);
        return neo;
    }

    /**
     * Creates a lock for the named file, extended by a fixed suffix, and acquires it.
     *
     * @param name Name of the file.
     * @throws AppException2 if the lock object cannot be created or the lock cannot be acquired.
     */
    public static LockFile openValid(String name) throws AppException2
    {
        LockFile lockfile;

// create a lock object, not acquired
        try
        {
            lockfile = open(name + strings[29]);
        }
        catch (Exception e)
        {
            throw ErrorFactory2.a(29, e.toString());
        }

        boolean validLock = false;
        String why = "";
        try
        {
            validLock = lockfile.acquire();
        }
        catch (Exception e)
        {
            why = e.toString();
        }
        if (!validLock)
        {
            throw ErrorFactory2.a(1, lockfile + strings[57] + why);
        }

// we now have a lock object successfully acquired

        return lockfile;
    }

    /**
     * Attempts to acquire the lock.
     *
     * @return <code>true</code> if the lock was successfully acquired.
     */
    public boolean acquire() throws Exception
    {
        final String m = strings[32];
        log(m + strings[51]);

        if (this.open)
        {
            log(m + strings[24]);
            return true;
        }

        verifyTimestamp();

        openRaf();

        this.open = createFile();

        if (this.open)
        {
            writeHeader();
            startTimer();
            try
            {
                RuntimeSupport.deleteOnExit(file);
                log(m + strings[4]);
            }
            catch (Exception e)
            {
                log(m + e.toString());
            }
        }
        else
        {
            try
            {
                prepare();
                closeStream();
            }
            catch (Exception e)
            {
                log(m + e.toString());
            }
        }

        log(m + strings[54] + this.open);

        return this.open;
    }

    /**
     * Attempts to release the lock.
     * Runs {@link #prepare}, stops the timer, closes the stream and deletes the lock file.
     *
     * @return <code>true</code> if the lock is no longer held.
     */
    public boolean release() throws Exception
    {
        final String m = strings[35];
        boolean closed;

        log(m + strings[51]);

        try
        {
            if (closed = (!this.open))
            {
                log(m + strings[38]);
                return true;
            }
        }
        catch (Exception e)
        {
            throw e;
        }

        try
        {
            closed = prepare();
        }
        catch (Exception e)
        {
            log(m + e);
        }

        if (!closed)
        {
            log(m + strings[6]);
            return false;
        }

        log(m + strings[18]);

        stopTimer();

        closeStream();

        log(m + strings[46]);
        try
        {
            Thread.sleep(100L);
        }
        catch (Exception e)
        {
            log(m + e.toString());
        }

        log(m + strings[63]);
        String fs = "";
        fs = fs + path + "";
        if (file.exists())
        {
            log(m + fs + strings[25]);
            closed = file.delete();
            log(m + fs + (closed ? "" : strings[39]) + strings[50]);
            if (file.exists())
            {
                log(m + strings[21] + fs + strings[0]);
            }
        }

        this.open = (!closed);

        log(m + strings[54] + closed);
        return closed;
    }

    protected void log(Object o)
    {
        if (ErrorFactory2.a)
        {
            ErrorFactory2.a("" + super.toString() + strings[33] + o);
        }
    }

    protected void finalize() throws Throwable
    {
        log(strings[60]);
        release();
    }


    /**
     * Lets the timer task write the current time into the lock file.
     *
     * @param lockFile The lock to update the timestamp on.
     */
    static void touchTimestamp(LockFile lockFile)
        throws Exception
    {
        lockFile.writeTimestamp();
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }


}
