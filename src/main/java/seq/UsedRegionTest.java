/*
 * Unit tests for how TileGrid places base ranges into tiles over the span 100 to 199. After each
 * findOrAddTile call, the tests check how many tiles exist and how many regions each tile holds.
 * The expected values show that a tile's regions are the stretches still left after its
 * placements. A range that fits no tile's region makes a new tile, whose regions are the span
 * minus that range. assertRegions compares a tile's spans, in order, against start/end pairs from
 * an int array and collects any mismatches into one assertion message.
 */
package seq;

import java.util.ArrayList;

import junit.framework.Assert;
import seq.app.AppDriver;

public class UsedRegionTest extends BaseTestCase {

    private AppDriver app;

    @Override
    protected void setUp() {

        UsedRegionTest usedRegionTest = this;
        logOncePerClass(strings[0]);
        usedRegionTest.app = (AppDriver) AppDriver.getInstance();
    }

    @Override
    protected void tearDown() {

    }

    public void testAddUsedRegion() {

        reportError(strings[4]);
        int firstBase = 100;
        int lastBase = firstBase + 99;
        double rightTileStart = 8.0;
        // A new grid starts with one tile holding a single region that covers the whole span, as
        // the next two assertions check.
        TileGrid tileGrid = new TileGrid(firstBase, lastBase, rightTileStart);
        Assert.assertEquals(1, tileGrid.tiles.size());
        Assert.assertEquals(1, ((GridTile) tileGrid.tiles.get(0)).size());
        // Placing 100-150 leaves that tile one region, 151-199.
        tileGrid.findOrAddTile(100, 150);
        Assert.assertEquals(1, tileGrid.tiles.size());
        Assert.assertEquals(1, ((GridTile) tileGrid.tiles.get(0)).size());
        // Placing exactly the remainder leaves the tile with zero regions, but the tile itself is
        // kept.
        tileGrid.findOrAddTile(151, lastBase);
        Assert.assertEquals(1, tileGrid.tiles.size());
        Assert.assertEquals(0, ((GridTile) tileGrid.tiles.get(0)).size());
        // No tile has 151-152 free, so a second tile is added with regions 100-150 and 153-199.
        tileGrid.findOrAddTile(151, 152);
        Assert.assertEquals(2, tileGrid.tiles.size());
        Assert.assertEquals(2, ((GridTile) tileGrid.tiles.get(1)).size());
        int[] expectedRegions = new int[]{
                firstBase, 150, 153, lastBase
        };
        assertRegions((GridTile) tileGrid.tiles.get(1), expectedRegions);
    }

    public void testThreeLines() {

        reportError(strings[4]);
        int firstBase = 100;
        int lastBase = firstBase + 99;
        TileGrid tileGrid = new TileGrid(firstBase, lastBase, 8.0);
        // 121-194 fits the first tile and leaves 100-120 and 195-199.
        tileGrid.findOrAddTile(121, lastBase - 5);
        Assert.assertEquals(1, tileGrid.tiles.size());
        // 141-193 fits neither of tile 0's remaining regions, so tile 1 is made, leaving 100-140
        // and 194-199.
        tileGrid.findOrAddTile(141, lastBase - 6);
        Assert.assertEquals(2, tileGrid.tiles.size());
        // 105-129 is too wide for tile 0's region 100-120 but fits tile 1's region 100-140, which
        // splits into 100-104 and 130-140.
        tileGrid.findOrAddTile(105, 129);
        Assert.assertEquals(2, tileGrid.tiles.size());
        // 105-119 fits tile 0's region 100-120, leaving 100-104 and the single base 120.
        tileGrid.findOrAddTile(105, 119);
        int[] marker = SequenceViewPanel2.getMarker();
        Assert.assertEquals(2, tileGrid.tiles.size());
        // 104-105 crosses the end of both tiles' 100-104 region, so a third tile is created with
        // regions 100-103 and 106-199.
        tileGrid.findOrAddTile(104, 105);
        Assert.assertEquals(3, tileGrid.tiles.size());
        // The pairs follow the order in which the tile reports its spans, not sorted by start, so
        // 120-120 comes last here.
        int[] expectedRegions = new int[]{
                firstBase, 104, lastBase - 4, lastBase, 120, 120
        };
        assertRegions((GridTile) tileGrid.tiles.get(0), expectedRegions);
        expectedRegions = new int[]{
                firstBase, 104, lastBase - 5, lastBase, 130, 140
        };
        int[] markerCopy = marker;
        assertRegions((GridTile) tileGrid.tiles.get(1), expectedRegions);
        expectedRegions = new int[]{
                firstBase, 103, 106, lastBase
        };
        assertRegions((GridTile) tileGrid.tiles.get(2), expectedRegions);
        if (MenuAction.getActions() == null) {
            SequenceViewPanel2.setMarker(new int[1]);
        }
    }

    /**
     * Pairs are read two at a time in step with the spans. A mismatch is recorded with its pair
     * number, index/2, which gives 1 for the first pair, and the loop does not stop, so one
     * assertion can report several differing spans.
     */
    private void assertRegions(GridTile gridTile, int[] regions) {
        int regionCount = regions.length / 2;
        ArrayList<Span> spans = GridTile.spansOf(gridTile);
        int[] marker = SequenceViewPanel2.getMarker();
        StringBuilder stringBuilder = new StringBuilder();
        int[] markerCopy = marker;
        int index = 0;
        for (Span span : spans) {
            int start = regions[index++];
            int end = regions[index++];
            if (markerCopy != null) {
                return;
            }
            if (!span.matchesRange(start, end)) {
                stringBuilder.append(strings[2] + (index / 2) + strings[3] + start + "" + end + strings[1] + span + "\n");
            }
            if (markerCopy != null) break;
        }
        Assert.assertTrue(stringBuilder.toString(), stringBuilder.length() == 0);
    }

    private static char[] toCharBuffer(String string) {
        char[] val = string.toCharArray();
        if (val.length < 2) {
            val[0] = (char) (val[0] ^ 0x2E);
        }
        return val;
    }

    /**
     * Each char is XORed in place with the key and with a constant selected by position mod 7; the
     * caller's array is modified and the result is interned.
     */
    private static String decodeString(int key, char[] encoded) {

        int length = encoded.length;
        char[] chars = encoded;
        int mask = key;
        for (int i = 0; i < length; ++i) {
            char[] target = chars;
            int currentKey = mask;
            int index = i;
            target[index] = (char) (target[index] ^ currentKey ^ switch (i % 7) {
                case 0 -> 0x45;
                case 1 -> 3;
                case 2 -> 0x4A;
                case 3 -> 0x5D;
                case 4 -> 75;
                case 5 -> 110;
                default -> 46;
            });
        }
        return new String(chars).intern();
    }

    private final static String[] strings;

    // Builds the string table from two encoded blocks of length-prefixed chunks
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = 24;
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            // Every chunk of the first block uses this key, because the default branch continues
            // the outer loop, which sets the key again.
            int key = 114;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toCharBuffer(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        // The second block replaces the first. pos goes back to -1 and chunkLength
                        // gets its first chunk length, so the pos++ below reads from index 0.
                        encoded = "";
                        length = "".length();
                        chunkLength = 11;
                        pos = -1;
                        break;
                }
                key = 81;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }
}
