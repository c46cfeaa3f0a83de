package seq;

import seq.app.AppDriver;

/**
 * Tests for trivial contig editing operations...
 * 
 * The goal of this test class is to ensure that all tags appear in the correct contigs after things get moved around
 */
public class ContigEditTest2 extends BaseTestCase {


    private AppDriver app;

    private static final String[] messages;
	static {
		String[] decoded = new String[30];

		int endIndex = 0;
		String templateControl  = "";
		int controlLength = templateControl.length();
		char chunkLength = '\u0003';
		int characterNumber = -1;
		if (controlLength > 0) decoding: while (true) {
			int key = 31;
			characterNumber++;
			String chunk = templateControl.substring(characterNumber, characterNumber + chunkLength);
			boolean secondTable = false;
			while (true) {
				decoded[endIndex++] = decodeString57(key, toXorChars(chunk));
				if ((characterNumber += chunkLength) < controlLength) {
					chunkLength = templateControl.charAt(characterNumber);
					if (!secondTable) {
						continue decoding;
					}
				} else if (secondTable) {
					break decoding;
				} else {
					// first table done, continue with the second one
					templateControl = "";
					controlLength = templateControl.length();
					chunkLength = '\u0006';
					characterNumber = -1;
				}
				key = 9;
				characterNumber++;
				chunk = templateControl.substring(characterNumber, characterNumber + chunkLength);
				secondTable = true;
			}
		}
		messages = decoded;
	}

	@Override
    protected void setUp() {
        logOncePerClass(messages[2]);
		app = (AppDriver)AppDriver.getInstance();
    }

    /**
     * This can be called to clean up the database even if the test fails.
     */
    @Override
    protected void tearDown() throws Exception {
        app.cleanUp();
    }

    /**
     * create contig shift, realign and then shift back. All the tags should be
     * there
     */
    public void testPreserveWholeReadTags() {
        reportError(messages[20]);
        String consensusName = messages[9];
        app.loadProject(messages[4]);
        app.showContig(consensusName);
        app.shiftContig();
        app.rebuildContigs();
        int originalSize = app.findContig(consensusName).getReadTags().count();
        app.showContig(consensusName);
        app.realign();
        int finalSize = app.findContig(consensusName).getReadTags().count();
        if (originalSize != finalSize) {
            app.fail(messages[23] + originalSize + messages[6] + finalSize);
        }
    }

    public void testPreserveRegularTags() {
        reportError(messages[24]);

        String contigName = messages[9];
        String readName = messages[29];

        app.loadProject(messages[4]);
        app.openContig(contigName);
        String regular = messages[18];
        int x = 70, y = 93;

        app.addTag(regular, contigName, x, y);
        app.moveConsensus(300); // move consensus over
        app.realign(); // realign

        app.checkTag(contigName, regular, x, y);

        app.selectRead(readName);
        app.extractRead(); // extract the read

        app.moveConsensus(300);
        app.rebuildContigs(); // recreate the read contigs, should still contain tag
        app.selectRead(readName); // select the read
        app.relocateRead(contigName);// relocate to correct (original) position

        app.moveConsensus(300);
        // just reposition the consensus and check for the tag
        app.checkTag(contigName, regular, x, y);
    }

    /**
     * tests to see if a shift causes the tag to preserve itself setting
     * 
     * PHRAP
     */
    public void testPreserveRegularTagsPHRAP() {
        reportError(messages[13]);

        String name = messages[1];
        int x = 70, y = 93;// arbitrary
        app.loadProject(messages[4]);
        app.openContig(name);
        app.markHighQuality(name, x, y);// select a high confidence region, but not by much
        app.moveConsensus(300); // move over, whatever you do it needs to be >x,y to prevent
        // rewriting
        app.runPhrap(); // phrap
        app.checkTag(name, messages[18], x, y);
        // need to run the check for all reads in the contig
    }

    /**
     * tests to see if a shift causes the tag to preserve itself setting
     */
    public void testPreserveCompareContigs() {
        reportError(messages[21]);

        String templateName = messages[25];
        String testcontig = messages[0];
        String recipe = messages[3];
        String readName = messages[11];

        int x = 21, y = 25;
        app.loadProject(messages[10]);

        // placed 2 tags into a consensus
        app.selectContig(templateName);
        app.compareWith(recipe);
        app.runAction(messages[26]);
        app.openContig(readName);

        app.markHighQuality(readName, x, y); // creates a HQT tag
        app.selectBases(readName, x, y);
        app.deleteSelection();
        app.rebuildContigs();

        app.selectContig(readName); // should contain 3 tags now, 2 of them are identical.
        app.compareWith(testcontig);

        // now want to compare situation for the 3 of them to failure and pass
        // tests for each scenario

        app.runAction(messages[26]);
        app.checkRegion(readName, x, y, y - x + 1);

        ////////////////////////////////////////////////////////////////////////

        app.checkTag(readName, messages[18], x, y);
    }

    public void testPreserveLowerCase() {
        reportError(messages[15]);
        String name = messages[9];
        app.loadProject(messages[4]);
        app.openContig(name);
        int x = 170, y = 193;
        app.selectBases(name, x, y);// kill a few to get a nice range
        app.deleteSelection();
        app.moveConsensus(300); // move over, whatever you do it needs to be >x,y to prevent
        // rewriting
        app.realign(); // realign
        // need to run the check for all reads in the contig
        app.checkRegion(name, x, y, y - x + 1 + 0);
    }

    public void testPreserveContigComments() {
        reportError(messages[27]);

        String name = messages[9];
        app.loadProject(messages[4]);
        Sequence contig = app.getSequence(name);
        String comment = messages[17];
        contig.setComment(comment);// add a comment

        app.selectContig(name);// make this the selected contig
        app.realign();// realign
        contig = app.getSequence(name);
        String newComment = contig.getComment();
        if (!newComment.equals(comment)) {
            app.fail(messages[7] + comment + messages[14]
                            + newComment);
        }
    }

    public void testPositionsAfterExtendingContig() {
        reportError(messages[12]);

        app.loadProject(messages[22]);
        String name = messages[9];
        String read = messages[28];

        int x = 100, y = 105;
        app.openContig(name);
        app.selectBases(name, x, y);// kill a few to get a nice range
        app.deleteSelection();

        app.markHighQuality(name, x, y);

        app.selectRead(read);
        app.extractRead();

        // move the positions so it creeps off the contig

        int dif = 83;
        int x2 = x - dif, y2 = y - dif;
        app.checkRegion(name, x2, y2, y2 - x2 + 1);
        app.checkTag(name, messages[18], x2, y2);

        ///////////////////////////////
        // back on, but on new contig...
        app.showContig(name);
        app.compareWith(read);
        app.assemble();

        int x3 = x2 + dif, y3 = y2 + dif;
        app.checkRegion(name, x3, y3, y3 - x3 + 1);
        app.checkTag(name, messages[18], x3, y3);
    }

    public void testMerge2Contigs() {
        reportError(messages[19]);

        app.loadProject(messages[22]);
        String name = messages[9];
        String name2 = messages[5];
        String name3 = messages[8];

        ///////////////////////////////
        // create a read tag at the end

        int value = 819;
        app.openContig(name);
        app.splitAt(name, value); // autoread selection

        ///////////////////////////////
        // kill then select a mess of tags

        int xLeft = 0;
        int yLeft = 1;
        app.openContig(name2);
        int scount = ((Sequence2) app.getSequence(name2)).getLength() - 1;
        int xRight = scount;
        int yRight = scount;
        app.selectBases(name2, xLeft, yLeft);
        app.deleteSelection();
        app.selectBases(name2, xRight, yRight);
        app.deleteSelection();

        ///////////////////////////////
        // make a region selection at each end

        app.markHighQuality(name2, xLeft, yLeft);
        app.markHighQuality(name2, xRight, yRight);

        ///////////////////////////////
        // merge them into a new contig

        app.rebuildContigs();
        scount = ((Sequence2) app.getSequence(name3)).getLength();
        int xLeft2 = 0;
        int yLeft2 = 1;
        int xRight2 = scount - 1;
        int yRight2 = xRight2;
        app.openContig(name3);

        app.selectBases(name3, xLeft2, yLeft2);
        app.deleteSelection();
        app.selectBases(name3, xRight2, yRight2);
        app.deleteSelection();
        // make a region selection at each end

        app.markHighQuality(name3, xLeft2, yLeft2);
        app.markHighQuality(name3, xRight2, yRight2);

        ///////////////////////////////
        // scramble up contigs again

        app.rebuildContigs();
        app.shuffleContigs();
        app.assemble();

        ///////////////////////////////
        // note there are confidence tags on the selections
        // need to check to make sure that the tags signifying what the original contigs were are present
        // (and appropriately adjusted).
        // check HQT

        int lengthofoldregions = (yLeft - xLeft) + 1 + (yRight - xRight) + 1
        + (yLeft2 - xLeft2) + 1 + (yRight2 - xRight2) + 1;
        app.checkRegion(name3, xLeft, yLeft, lengthofoldregions);
        app.checkRegion(name3, xRight, yRight, lengthofoldregions);

        ///////////////////////////////
        // HQT original contig tags
        app.checkTag(name3, messages[18], xLeft, yLeft);
        app.checkTag(name3, messages[18], xRight, yRight);

        // end contig 1
        int shift = 627;
        xLeft2 += shift;
        yLeft2 += shift;
        xRight2 += shift;
        yRight2 += shift;

        // start contig 2

        // --- need to make sure things didn't get shifted in right place
        app.checkRegion(name3, xLeft2, yLeft2, lengthofoldregions);
        app.checkRegion(name3, xRight2, yRight2, lengthofoldregions);

        app.checkTag(name3, messages[18], xLeft2, yLeft2);
        app.checkTag(name3, messages[18], xRight2, yRight2);
    }

    /**
     * Checks that confidence tags stay on the contigs after a split.
     */
    public void testSplitContig() {
        reportError(messages[16]);

        app.loadProject(messages[22]);
        String name = messages[9];
        String name2 = messages[5];
        String name3 = messages[8];

        /////////////////////////////////////////////////////////////////////
        //actually create two small contigs.

        int x = 100, y = 120;
        app.openContig(name);
        app.selectBases(name, x, y);// kill a few to get a nice range
        app.deleteSelection();
        app.markHighQuality(name, x, y);
        int shift = 627;
        x = 300 + shift;
        y = 320 + shift;
        app.selectBases(name, x, y);// kill a few to get a nice range
        app.deleteSelection();
        app.markHighQuality(name, x, y);

        /////////////////////////////////////////////////////////////////////
        // split
        int value = 819;
        app.openContig(name);
        app.splitAt(name, value);

        int length = 20;
        app.checkRegion(name2, 100, 120, length+1);
        app.checkTag(name2, messages[18], 100, 120);

        int posx = x - shift;
        int posx2 = y - shift;
        app.checkRegion(name3, posx, posx2, length+1);
        app.checkTag(name3, messages[18], posx, posx2);

    }

    private static char[] toXorChars(String p) {
		char[] val=p.toCharArray();
		if (val.length<2) { val[0]^=0x79;}
		return val;
	}
	private static String decodeString57(int offset, char[] val) {
		for (int i=0,n=val.length ; i<n ; ++i) { 
			val[i]^=(offset^(new int[] {
					0x1e,
					0x2b,
					0x76,
					0x23,
					0x2d,
					0x54,
					0x79,
			})[i%7]); }
		return new String(val).intern();
	}
}
