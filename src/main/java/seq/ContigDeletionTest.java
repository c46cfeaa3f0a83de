/*
 * Tests deletion from a cursor position to the start or end of a contig through the shared
 * AppDriver instance. Each test opens a data set, selects a contig, sets a position and deletes,
 * then checks whether undo is enabled, or that undo and redo restore or repeat the edit. setUp
 * overrides setting 120 and tearDown restores it. Every test closes all open data in a finally
 * block, so a failed assertion leaves nothing open for the next test.
 */
package seq;

import java.io.File;

import junit.framework.Assert;

import seq.app.AppDriver;

/**
 * The <code>seq.ContigDeletionTest</code> implements JUnit tests for
 * the deletion of a range of contigs.
 */
public class ContigDeletionTest extends BaseTestCase {

    /**
     * The current level goes into savedLevel before it is overridden, because tearDown needs the
     * original value to restore it.
     */
    protected void setUp() {
        logOncePerClass(messages[20]);
        editor = (AppDriver) AppDriver.getInstance();
        ConfigSettings settings = editor.getSettings();
        savedLevel = settings.getLevel();
        settings.setLevel(120, 2);
    }

    protected void tearDown() {
        editor.getSettings().setLevel(120, savedLevel);
    }

    public void testDeleteContigFromStart() {
        reportError( messages[21]
        );
        try {
            deleteRange( messages[0], messages[7], 700, true );
        } finally {
            editor.closeAll();
        }
    }

    public void testNonUndoableDeletionToCtgStart() {
        reportError( messages[2]
        );
        try {
            deleteRange( messages[0], messages[7], 700, true );
            // A deletion from position 700 toward the start should leave undo disabled, unlike the
            // same deletion from 400 in testUndoableDeletionToCtgStart.
            Assert.assertFalse( messages[10]
                , UndoAction.getInstance().isEnabled()
            );
        } finally {
            editor.closeAll();
        }
    }

    public void testNonUndoableDeletionToCtgEnd() {
        reportError( messages[16] );
        try {
            deleteRange( messages[0], messages[7], 400, false );
            Assert.assertFalse(
                messages[10]
                , UndoAction.getInstance().isEnabled()
            );
        } finally {
            editor.closeAll();
        }
    }

    /**
     * Opens ctg1, selects ctg2 in it and places the cursor at position; before chooses deletion
     * toward the contig start, otherwise toward the end. In interactive runs a deletion toward the
     * start is followed by one toward the end, so the caller's assertions see both edits.
     */
    private void deleteRange(
        String ctg1, String ctg2, int position, boolean before
    ) {
        boolean interactive = BaseTestCase.isInteractive();
        editor.open(ctg1);
        editor.selectContig(ctg2);
        editor.setPosition(position);
        if( before ) {
            editor.deleteToContigStart();
            if( interactive ) {
                editor.deleteToContigEnd();
            }
        } else {
            editor.deleteToContigEnd();
        }
    }

    public void testUndoableDeletionToCtgStart() {
        reportError( messages[12] );
        try {
            deleteRange( messages[0], messages[7], 400, true );
            Assert.assertTrue( messages[4], UndoAction.getInstance().isEnabled());
            editor.undo();
            editor.checkContig( messages[0] );
        } finally {
            editor.closeAll();
        }
    }


    public void testUndoableDeletionToCtgEnd() {
        reportError( messages[5] );
        try {
            deleteRange( messages[0], messages[7], 755, false );
            Assert.assertTrue( messages[19], UndoAction.getInstance().isEnabled());
            editor.undo();
            editor.checkContig( messages[0] );
        } finally {
            editor.closeAll();
        }
    }


    public void testRedoDelToCtgStart() {
        reportError( messages[6]
        );
        String scaffoldName = messages[15];
        boolean checkOne = BaseTestCase.isInteractive();
        String sourceDir = TestPaths.getDataDirectory() +
            scaffoldName + File.separator;
        String doFile = scaffoldName + FileNames.getDefaultExtension();
        try {
            deleteRange( messages[0], messages[7], 400, true );
            // The state right after the deletion is saved so that each redo can be compared
            // against it with compareSnapshot.
            editor.saveSnapshot( sourceDir, doFile );
            // Up to ten undo/redo cycles run; interactive runs return after the first, and the
            // finally block still pauses, closes and removes the snapshot directory.
            for( int i = 0; i < 10; ++i ) {
                editor.undo();
                editor.checkContig( messages[0] );
                editor.redo();
                editor.compareSnapshot( sourceDir, doFile );
                if( checkOne ) {
                    return;
                }
            }
        } finally {
            editor.pause(1000);
            editor.closeAll();
            editor.deleteDirectory( sourceDir );
        }
    }


    public void testRedoDelToCtgEnd() {
        reportError(messages[3]);
        // runAll is the negation of interactive, so the return below fires in interactive runs,
        // the same as checkOne in testRedoDelToCtgStart.
        boolean runAll = BaseTestCase.isNotInteractive();
        String scaffoldName = messages[14];
        String sourceDir = TestPaths.getDataDirectory() +
            scaffoldName + File.separator;
        String doFile = scaffoldName + FileNames.getDefaultExtension();
        try {
            deleteRange( messages[0], messages[7], 755, false );
            editor.saveSnapshot( sourceDir, doFile );
            for( int i = 0; i < 10; i++ ) {
                editor.undo();
                editor.checkContig( messages[0] );
                editor.redo();
                editor.compareSnapshot( sourceDir, doFile );
                if( !runAll ) {
                    return;
                }
            }
        } finally {
            editor.closeAll();
            editor.pause(1000);
            editor.deleteDirectory(sourceDir);
        }
    }

    public void testUndoDelToCtgEndInChildContig() {
        reportError(messages[18]);
        boolean runAll = BaseTestCase.isInteractive();
        boolean calculate = true;
        // Two passes flip calculate: the first deletes toward the start, and also toward the end
        // when interactive; the second deletes only toward the end. Each pass undoes and checks
        // the parent data set, and interactive runs stop after the first pass.
        for( int i = 0; i < 2; ++i ) {
            try {
                editor.open( messages[9] );
                editor.selectContig( messages[17] );
                editor.selectChildContig( messages[8] );
                editor.setPosition(250);
                if( calculate ) {
                    editor.deleteToContigStart();
                    if( runAll ) {
                        editor.deleteToContigEnd();
                    }
                } else {
                    editor.deleteToContigEnd();
                }
                editor.undo();
                editor.checkContig( messages[9] );
            } finally {
                editor.closeAll();
            }
            calculate = !calculate;
            if( runAll ) {
                return;
            }
        }
    }

    public void testDeleteToCtgEndsInCtgOfCtgs() {
        reportError(
            messages[13]
        );
        try {
            deleteRange( messages[9], messages[17], 900, true );
            Assert.assertFalse( messages[1], UndoAction.getInstance().isEnabled());
            // Closing between the two deletions makes the second deleteRange reopen the data set
            // instead of working on the already edited one.
            editor.closeAll();
            deleteRange( messages[9], messages[17], 900, false );
            Assert.assertFalse( messages[11], UndoAction.getInstance().isEnabled());
        } finally {
            editor.closeAll();
        }
    }

    private AppDriver editor;
    private int savedLevel;

    private final boolean flagTrue = true;
    private final boolean flagFalse = false;

    /**
     * Holds the 22 decoded strings that the tests use as data set names, contig names and
     * assertion messages, looked up by index.
     */
    private static final String[] messages;

    static {
        // Splits the packed tables into length-prefixed blocks and decodes each.
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Each block after the first is preceded by one char that gives its length; the first
        // block has no such prefix, so its length starts here as 21.
        char blockSize = '\u0015';
        int pos = -1;
        if (packedLength > 0) outer: while( true ) {
            int key = 48;
            // Steps past the length char; because pos starts at -1, the first block begins at
            // index 0. A block of size 21 covers 0..20, pos then moves to 21 where the next length
            // is read, and this increment moves it to 22.
            pos++;
            String block = packed.substring( pos, pos + blockSize );
            int stage = -1;
            while( true ) {
                String value = decodeString79( key, xorChars( block ) );
                switch( stage ) {
                    case 0:
                        decoded[count++] = value;
                        if( (pos += blockSize) < packedLength ) {
                            blockSize = packed.charAt( pos );
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if( (pos += blockSize) < packedLength ) {
                            blockSize = packed.charAt( pos );
                            continue outer;
                        }
                        // When the first table runs out, parsing moves to the second table with a
                        // first block size of 23 and key 94, under stage 0, whose case ends the
                        // outer loop after that table's last block.
                        packed = "";
                        packedLength = "".length();
                        blockSize = '\u0017';
                        pos = -1;
                        break;
                }
                key = 94;
                pos++;
                block = packed.substring( pos, pos + blockSize );
                stage = 0;
            }
        }
        messages = decoded;
    }

    private static char[] xorChars(final String src) {

        final char[] chars = src.toCharArray();

        // Only arrays shorter than two chars are changed, by XORing element 0 with 0x3c; longer
        // blocks are returned unchanged.
        if( chars.length < 2 ) {
            chars[0] = (char) (chars[0] ^ 0x3c);
        }

        return chars;
    }

    private static String decodeString79( final int len,  final char[] encoded
    ) {

        final char[] chars = encoded;

        // Each char is XORed with len XOR a key chosen by i % 7; with len 48 and i = 3 the mask is
        // 48 ^ 124 = 76.
        for( int i = 0; i < chars.length; ++i ) {
            chars[i] = (char) (
                chars[i] ^ (
                    len ^ switch( i % 7 ) {
                      case 0 -> 126;
                      case 1 -> 119;
                      case 2 -> 118;
                      case 3 -> 124;
                      case 4 -> 96;
                      case 5 -> 56;
                      default -> 60;
                    }
                )
            );
        }

        return new String(chars).intern();
    }
}
