/*
 * Exercises CacheEntry and BackupManager against real files in the manager's cache directory. Each
 * test writes entries with chosen users and back-dated timestamps through createTestFile. It then
 * rereads them, asks checkBackups whether a lock can be taken (canAcquireLock turns LockException
 * into false), or inspects the list from listBackups. setUp demands an empty listing before every
 * test, so each test deletes the files it made, mostly before asserting, so a failed check leaves
 * nothing behind. All messages and user names come from decodedStrings4, filled once by the static
 * initializer.
 */
package seq;

import java.io.File;
import java.io.IOException;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

public class CacheFileTest extends BaseTestCase {

    /**
     * Holds 74 slots, filled in chunk order by the static initializer; every use below picks an
     * entry by position, so the order of chunks decides which message or name each call gets.
     */
    private static final String[] decodedStrings4;

    // Decodes the packed string table: two packed blocks, each made of length-prefixed chunks
    static {
        String[] strings = new String[74];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '&';
        int key = 66;
        boolean secondBlock = false;
        int pos = -1;
        // pos starts at -1 and is pre-incremented, so each chunk begins one past the character
        // that gave its length; after a chunk is read, pos points at the next length character.
        if (packedLength > 0) while (true) {
            pos++;
            strings[count++] = decipher(key, toMaskedChars(packed.substring(pos, pos + chunkLength)));
            // While the cursor is still inside the block, the character under it becomes the next
            // chunk's length and the loop goes on; otherwise the current block is finished.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // Ending the second block ends the table; ending the first block resets the text, its
            // length, the first chunk size and the key, then reads the second block the same way.
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0019';
            key = 91;
            secondBlock = true;
            pos = -1;
        }
        decodedStrings4 = strings;
    }

    protected void setUp() {
        logOncePerClass(decodedStrings4[17]);
        assertNoLocks();
    }

    public void testProcessFileIO() {
        reportError(decodedStrings4[20]);

        String key = decodedStrings4[39];
        // The reread entry must return this exact millisecond value, so the stored timestamp may
        // not be rounded to seconds.
        long age = System.currentTimeMillis() - 421123;
        CacheEntry cacheEntryFile = createTestFile(key, age);

        // A second entry built only from the saved file must report the same key and timestamp,
        // which checks what save wrote rather than the in-memory object.
        CacheEntry pf = new CacheEntry(cacheEntryFile.getFile());
        try {
            Assert.assertEquals(decodedStrings4[61], key, pf.getKey());
            Assert.assertEquals(decodedStrings4[38], age, pf.getTimestamp());
        } finally {
            pf.deleteFile();
        }
    }

    public void testProcessFileTimeChecks() {
        reportError(decodedStrings4[58]);

        long oneHour = 60L * 60L * 1000L;
        long fortyFiveMinutes = 45L * 60L * 1000L;
        long fiftyMinutes = 50L * 60L * 1000L;
        // Thresholds are named relative to the one-hour-old entry: 58 and 59 minutes are "newer
        // than file", 61 and 62 minutes are "older".
        long twoMinutesNewerThanFile = oneHour - (2L * 60L * 1000L);
        long oneMinuteNewerThanFile = oneHour - (1L * 60L * 1000L);
        long oneMinuteOlderThanFile = oneHour + (1L * 60L * 1000L);
        long twoMinutesOlderThanFile = oneHour + (2L * 60L * 1000L);

        // isExpired takes a maximum age; the expected answer flips between the 61-minute and the
        // 60-minute thresholds, and every threshold at or below 60 minutes must report expired.
        CacheEntry pf = CacheEntry.create(null, decodedStrings4[24], System.currentTimeMillis() - oneHour);
        try {
            Assert.assertFalse(decodedStrings4[1], pf.isExpired(twoMinutesOlderThanFile));
            Assert.assertFalse(decodedStrings4[26], pf.isExpired(oneMinuteOlderThanFile));
            Assert.assertTrue(decodedStrings4[52], pf.isExpired(oneHour));
            Assert.assertTrue(decodedStrings4[69], pf.isExpired(oneMinuteNewerThanFile));
            Assert.assertTrue(decodedStrings4[4], pf.isExpired(twoMinutesNewerThanFile));
            Assert.assertTrue(decodedStrings4[45], pf.isExpired(fiftyMinutes));
            Assert.assertTrue(decodedStrings4[49], pf.isExpired(fortyFiveMinutes));
        } finally {
            pf.deleteFile();
        }
    }

    public void testOneOtherUser_10MinOld() {
        reportError(decodedStrings4[37]);

        CacheEntry pfs = createTestFile(decodedStrings4[51], System.currentTimeMillis() - (10 * 60 * 1000));
        // The file is deleted before asserting, so a failure cannot leave it behind to trip the
        // next setUp.
        boolean acquiredLock = canAcquireLock();
        pfs.deleteFile();

        // One other user's 10-minute-old entry must block the lock, while the 20-minute-old entry
        // in the next test must not.
        Assert.assertFalse(decodedStrings4[31], acquiredLock);
    }

    public void testOneOtherUser_20MinOld() {
        reportError(decodedStrings4[72]);

        CacheEntry pfs = createTestFile(decodedStrings4[59], System.currentTimeMillis() - (20 * 60 * 1000));
        boolean acquiredLock = canAcquireLock();
        pfs.deleteFile();

        Assert.assertTrue(decodedStrings4[40], acquiredLock);
    }

    public void testOneOtherUser_20MinOldwithOldUserToo() {
        reportError(decodedStrings4[8]);

        CacheEntry pfs20Min = createTestFile(decodedStrings4[7], System.currentTimeMillis() - (20 * 60 * 1000));
        // 25 * 60 * 60 * 1000 is 90,000,000, well inside int range, so this int product does not
        // overflow; the largest used in this class, 28 hours, is 100,800,000.
        CacheEntry pfs25Hones = createTestFile(decodedStrings4[63], System.currentTimeMillis() - (25 * 60 * 60 * 1000));
        boolean acquiredLock = canAcquireLock();
        pfs25Hones.deleteFile();
        pfs20Min.deleteFile();

        Assert.assertTrue(decodedStrings4[50], acquiredLock);
    }

    public void testTwoOtherUsers_Both2HoursOld() {
        reportError(decodedStrings4[2]);

        long twoAndHalfHours = 150L * 60L * 1000L;

        long now = System.currentTimeMillis();
        // Two other users at 3 hours and 150 minutes must not block the lock, and adding a
        // 26-hour-old entry in the next test must not change that.
        CacheEntry pfs3HourOld = createTestFile(decodedStrings4[64], now - (3 * 60 * 60 * 1000));
        CacheEntry pfs150MinOld = createTestFile(decodedStrings4[18], now - twoAndHalfHours);

        boolean lockAcquired = canAcquireLock();

        pfs3HourOld.deleteFile();
        pfs150MinOld.deleteFile();

        Assert.assertTrue(decodedStrings4[55], lockAcquired);
    }

    public void testTwoOtherUsers_Both2HoursOldAndReallyOldFile() {
        reportError(decodedStrings4[22]);

        long twoAndHalfHours = 150L * 60L * 1000L;
        long now = System.currentTimeMillis();
        CacheEntry pfs3HourOld = createTestFile(decodedStrings4[64], now - (3 * 60 * 60 * 1000));
        CacheEntry pfs150MinOld = createTestFile(decodedStrings4[18], now - twoAndHalfHours);
        CacheEntry pfs26HoursOld = createTestFile(decodedStrings4[12], now - (26 * 60 * 60 * 1000));

        boolean lockAcquired = canAcquireLock();

        pfs3HourOld.deleteFile();
        pfs150MinOld.deleteFile();
        pfs26HoursOld.deleteFile();

        Assert.assertTrue(decodedStrings4[3], lockAcquired);
    }

    public void testTwoOtherUsers_OnlyOneTwoHoursOld() {
        reportError(decodedStrings4[9]);

        long now = System.currentTimeMillis();
        // Ages of 3.5 hours and 75 minutes must block the lock, unlike the 3-hour and 150-minute
        // pair above.
        CacheEntry pfs3hr30mOld = createTestFile(decodedStrings4[53], now - (3 * 60 * 60 * 1000) - (30 * 60 * 1000));
        CacheEntry pfs75MinOld = createTestFile(decodedStrings4[30], now - (75 * 60 * 1000));

        boolean lockAcquired = canAcquireLock();

        pfs3hr30mOld.deleteFile();
        pfs75MinOld.deleteFile();

        Assert.assertFalse(decodedStrings4[65], lockAcquired);
    }

    public void testThreeOtherUsers_AllOlderThan4Hours() {
        reportError(decodedStrings4[71]);

        long now = System.currentTimeMillis();
        // Three other users aged 5, 6 and 7 hours must allow the lock; the next two tests expect
        // ages 1, 2, 3 hours and 1, 6, 7 hours to block it.
        CacheEntry pfs5Hr = createTestFile(decodedStrings4[68], now - (5 * 60 * 60 * 1000));
        CacheEntry pfs6Hr = createTestFile(decodedStrings4[48], now - (6 * 60 * 60 * 1000));
        CacheEntry pfs7Hr = createTestFile(decodedStrings4[29], now - (7 * 60 * 60 * 1000));

        boolean lockAcquired = canAcquireLock();

        pfs5Hr.deleteFile();
        pfs6Hr.deleteFile();
        pfs7Hr.deleteFile();

        Assert.assertTrue(decodedStrings4[27], lockAcquired);
    }

    public void testThreeOtherUsers_NoneOlderThan4Hours() {
        reportError(decodedStrings4[13]);

        long now = System.currentTimeMillis();
        CacheEntry pfs1Hr = createTestFile(decodedStrings4[36], now - (1 * 60 * 60 * 1000));
        CacheEntry pfs2Hr = createTestFile(decodedStrings4[41], now - (2 * 60 * 60 * 1000));
        CacheEntry pfs3Hr = createTestFile(decodedStrings4[28], now - (3 * 60 * 60 * 1000));

        boolean lockAcquired = canAcquireLock();

        pfs1Hr.deleteFile();
        pfs2Hr.deleteFile();
        pfs3Hr.deleteFile();

        Assert.assertFalse(decodedStrings4[23], lockAcquired);
    }

    public void testThreeOtherUsers_TwoOlderThan4Hours() {
        reportError(decodedStrings4[0]);

        long now = System.currentTimeMillis();
        CacheEntry pfs1Hr = createTestFile(decodedStrings4[36], now - (1 * 60 * 60 * 1000));
        CacheEntry pfs6Hr = createTestFile(decodedStrings4[48], now - (6 * 60 * 60 * 1000));
        CacheEntry pfs7Hr = createTestFile(decodedStrings4[29], now - (7 * 60 * 60 * 1000));

        boolean lockAcquired = canAcquireLock();

        pfs1Hr.deleteFile();
        pfs6Hr.deleteFile();
        pfs7Hr.deleteFile();

        Assert.assertFalse(decodedStrings4[34], lockAcquired);
    }

    public void testFourUsers_AllOver24HoursOld() {
        reportError(decodedStrings4[6]);

        long now = System.currentTimeMillis();
        // Four users aged 25 to 28 hours must allow the lock, while the following test expects
        // four users aged 1, 3, 6 and 7 hours to block it.
        CacheEntry pfs1Day = createTestFile(decodedStrings4[11], now - (25 * 60 * 60 * 1000));
        CacheEntry pfs2Day = createTestFile(decodedStrings4[32], now - (26 * 60 * 60 * 1000));
        CacheEntry pfs3Day = createTestFile(decodedStrings4[47], now - (27 * 60 * 60 * 1000));
        CacheEntry pfs4Day = createTestFile(decodedStrings4[14], now - (28 * 60 * 60 * 1000));

        boolean lockAcquired = canAcquireLock();

        pfs1Day.deleteFile();
        pfs2Day.deleteFile();
        pfs3Day.deleteFile();
        pfs4Day.deleteFile();

        Assert.assertTrue(decodedStrings4[5], lockAcquired);
    }

    public void testFourUsers_NoneOver24HoursOld() {
        reportError(decodedStrings4[46]);

        long now = System.currentTimeMillis();
        CacheEntry pfs1Hr = createTestFile(decodedStrings4[36], now - (1 * 60 * 60 * 1000));
        CacheEntry pfs3Hr = createTestFile(decodedStrings4[28], now - (3 * 60 * 60 * 1000));
        CacheEntry pfs6Hr = createTestFile(decodedStrings4[48], now - (6 * 60 * 60 * 1000));
        CacheEntry pfs7Hr = createTestFile(decodedStrings4[29], now - (7 * 60 * 60 * 1000));

        boolean lockAcquired = canAcquireLock();

        pfs1Hr.deleteFile();
        pfs3Hr.deleteFile();
        pfs6Hr.deleteFile();
        pfs7Hr.deleteFile();

        Assert.assertFalse(decodedStrings4[10], lockAcquired);
    }

    public void testNoOtherUsers() {
        reportError(decodedStrings4[54]);

        // With setUp having confirmed an empty cache directory, checkBackups must succeed.
        boolean lockAcquired = canAcquireLock();
        Assert.assertTrue(decodedStrings4[33], lockAcquired);
    }

    public void testIgnoringFilesFromSameUser() {
        reportError(decodedStrings4[56]);
        BackupManager bm = BackupManager.getInstance();
        // The user name is read from the system property named by table entry 66, so the four
        // entries below share whatever that property holds.
        String testUser = System.getProperty(decodedStrings4[66]);

        long now = System.currentTimeMillis();
        CacheEntry pfs1Hr = createTestFile(testUser, now - (1 * 60 * 60 * 1000));
        CacheEntry pfs3Hr = createTestFile(testUser, now - (3 * 60 * 60 * 1000));
        CacheEntry pfs6Hr = createTestFile(testUser, now - (6 * 60 * 60 * 1000));
        CacheEntry pfs7Hr = createTestFile(testUser, now - (7 * 60 * 60 * 1000));
        CacheEntry pfs1HrOtherUser = createTestFile(decodedStrings4[16], now - (1 * 60 * 60 * 1000));

        try {
            CacheFileList lf = bm.listBackups();
            // All five files are listed, whatever their owner; this count relies on setUp having
            // seen an empty directory.
            Assert.assertEquals(decodedStrings4[57], 5, lf.size());

            // Removing by the shared name must drop all four same-user entries and keep only the
            // other user's one.
            lf.removeByName(testUser);
            Assert.assertEquals(decodedStrings4[35], 1, lf.size());
        } finally {

            pfs1Hr.deleteFile();
            pfs3Hr.deleteFile();
            pfs6Hr.deleteFile();
            pfs7Hr.deleteFile();
            pfs1HrOtherUser.deleteFile();

        }
    }

    public void testOnlyUseNewestFileForEachUser() {
        reportError(decodedStrings4[60]);
        BackupManager bm = BackupManager.getInstance();
        String testUser = decodedStrings4[43];

        long now = System.currentTimeMillis();
        // All four entries belong to one user, with ages 1, 3, 6 and 7 hours.
        CacheEntry pfs1Hr = createTestFile(testUser, now - (1 * 60 * 60 * 1000));
        CacheEntry pfs3Hr = createTestFile(testUser, now - (3 * 60 * 60 * 1000));
        CacheEntry pfs6Hr = createTestFile(testUser, now - (6 * 60 * 60 * 1000));
        CacheEntry pfs7Hr = createTestFile(testUser, now - (7 * 60 * 60 * 1000));

        try {
            CacheFileList lf = bm.listBackups();
            Assert.assertEquals(decodedStrings4[57], 4, lf.size());

            // removeDuplicates must keep exactly one entry per user, and the check below requires
            // it to be the newest, the one stamped one hour ago.
            lf.removeDuplicates();
            Assert.assertEquals(decodedStrings4[35], 1, lf.size());
            CacheEntry remaining = (CacheEntry) lf.elementAt(0);
            Assert.assertEquals(decodedStrings4[67], now - (1 * 60 * 60 * 1000), remaining.getTimestamp());
        } finally {
            pfs1Hr.deleteFile();
            pfs3Hr.deleteFile();
            pfs6Hr.deleteFile();
            pfs7Hr.deleteFile();
        }
    }

    public void testOverwritingProcessFileManyTimesShortWait() {
        reportError(decodedStrings4[25]);
        // 100 rounds, no deletion, 200 ms between rounds; any non-empty summary is raised as the
        // failure message.
        String summary = overwriteRepeatedly(100, false, 200);
        if (summary.length() > 0) {
            throw new AssertionFailedError(summary);
        }
    }

    /**
     * Builds a failure summary for repeated touch-and-save cycles: numUnchanged counts rereads
     * whose timestamp differs from the value just set, and numNotDeleted counts deletions the file
     * survived. It returns an empty string only when both counts stay zero.
     */
    private String overwriteRepeatedly(int repeats, boolean tryDeletion, long waitMillis) {
        // A non-null result from Platform.getFlags makes the loop stop after its first round.
        int[] flags = Platform.getFlags();
        CacheEntry cacheEntryFile = null;
        try {
            long now = System.currentTimeMillis();
            cacheEntryFile = createTestFile(decodedStrings4[70], now);
            int numUnchanged = 0;
            int numNotDeleted = 0;
            // The freshly created file is checked once before the loop, so a mismatch from the
            // initial save is counted too.
            if (!isSameTimestamp(cacheEntryFile, now)) {
                numUnchanged++;
            }
            for (int i = 0; i < repeats; i++) {

                cacheEntryFile.touch();
                // The timestamp is taken right after touch, so the reread after save is compared
                // against the value that save should have written.
                long tm = cacheEntryFile.getTimestamp();
                if (tryDeletion) {
                    File f2 = cacheEntryFile.getFile();
                    // When deletion is tried, the file is removed before save, so save must
                    // recreate it; a file that still exists afterwards counts as not deleted.
                    f2.delete();
                    if (f2.exists()) {
                        numNotDeleted++;
                    }
                }
                cacheEntryFile.save();
                if (!isSameTimestamp(cacheEntryFile, tm)) {
                    numUnchanged++;
                }
                if (waitMillis > 0) {
                    sleepMillis(waitMillis);
                }
                if (flags != null) {
                    break;
                }
            }
            StringBuffer sb = new StringBuffer();
            if (numUnchanged > 0 || numNotDeleted > 0) {
                // The header records the three parameters, so a failure message shows which
                // combination misbehaved.
                sb.append(decodedStrings4[73] + repeats + decodedStrings4[62] + tryDeletion + decodedStrings4[44] + waitMillis);
            }
            if (numUnchanged > 0) {
                sb.append(decodedStrings4[19] + numUnchanged);
            }
            if (numNotDeleted > 0) {
                sb.append(decodedStrings4[21] + numNotDeleted);
            }
            return new String(sb);
        } finally {
            cacheEntryFile.deleteFile();
        }
    }

    private boolean isSameTimestamp(CacheEntry toCompare, long recentLastModified) {
        // Builds a second CacheEntry from the same file, as testProcessFileIO does to reread an
        // entry, and compares its timestamp with the expected millisecond value.
        long verificationReadTimestamp = new CacheEntry(toCompare.getFile()).getTimestamp();
        if (verificationReadTimestamp != recentLastModified) {
            return false;
        }
        return true;
    }

    private boolean canAcquireLock() {
        BackupManager bm = BackupManager.getInstance();
        boolean result = false;
        try {
            // Taking the lock is modelled as checkBackups returning normally; only LockException
            // maps to false, and any other exception escapes and fails the test.
            bm.checkBackups();
            result = true;
        } catch (LockException ex) {
            // lock held by another user
        }
        return result;
    }

    /**
     * Creates, saves and returns an entry for the given user and timestamp in the manager's cache
     * directory, creating the directory first if it is absent.
     */
    private CacheEntry createTestFile(String user, long lastModified) {
        try {
            BackupManager bm = BackupManager.getInstance();
            File dir = bm.getCacheDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // createTempFile gives each call a distinct name under the manager's prefix, so
            // several entries for the same user can coexist.
            File file = File.createTempFile(bm.choosePrefix(), "", dir);
            CacheEntry cacheEntryFile = CacheEntry.create(file, user, lastModified);
            cacheEntryFile.save();
            // Successive creations are spaced by 100 ms.
            sleepMillis(100);

            return cacheEntryFile;
        } catch (IOException ex) {
            ex.printStackTrace();
            // The IOException's stack trace is printed first, since the thrown assertion failure
            // carries only a table message.
            throw new AssertionFailedError(decodedStrings4[42]);
        }
    }

    private void assertNoLocks() {
        CacheFileList lf = BackupManager.getInstance().listBackups();
        // The listing's summary is appended to the message, so a leftover file from an earlier
        // test is identified when setUp fails.
        Assert.assertTrue(decodedStrings4[15] + lf.summary(), lf.size() == 0);

    }

    private void sleepMillis(long amountms) {
        try {
            // An interrupt ends the sleep early and is swallowed, so callers may wait less than
            // asked and the thread's interrupt status is not restored.
            Thread.sleep(amountms);
        } catch (InterruptedException ex) {

        }
    }

    private static char[] toMaskedChars(final String a) {
        char[] buffer = a.toCharArray();
        // Only a one-character chunk gets this extra XOR before deciphering; longer chunks pass
        // through unchanged.
        if (buffer.length < 2) {
            buffer[0] = (char) (buffer[0] ^ 0x58);
        }

        return buffer;
    }

    /**
     * XORs each character in place with the key combined with one of seven constants, chosen by
     * the character's position modulo 7, so position 7 reuses the constant of position 0. The
     * result is interned, so equal decoded entries share one String instance.
     */
    private static String decipher(final int key, final char[] buffer) {
        int s = key;

        for (int i = 0, len = buffer.length; i < len; ++i) {
            buffer[i] = (char) (buffer[i] ^ (s ^ (i % 7 == 0 ? 0x48 :
                    i % 7 == 1 ? 0x34 :
                            i % 7 == 2 ? 0x39 :
                                    i % 7 == 3 ? 0x11 :
                                            i % 7 == 4 ? 0x3D :
                                                    i % 7 == 5 ? 0x51 :
                                                            0x58)));
        }

        return new String(buffer).intern();
    }
}
