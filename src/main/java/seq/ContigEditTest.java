package seq;

import seq.app.AppDriver;

public class ContigEditTest extends BaseTestCase {

    protected void setUp() {
	logOncePerClass(s[8]);
        driver = (AppDriver)AppDriver.getInstance();
    }
    protected void tearDown() {
	driver.shutdown();
    }

    public void testRemove1FromRegularContig()  {
	reportError(s[5]);
	String contigName = s[9];
	String itemToRemove = s[2];
	String projectName = s[0];

	driver.openDatabase(s[10]);
	driver.openProject(projectName);
	driver.loadProject();
	driver.showProject();

	driver.selectContig(contigName);
	driver.startEdit();

	ItemList editList = new ItemList();
	editList.add(driver.findItem(itemToRemove));
	applyEdit(contigName, editList);


	driver.assertContigCount(3);
	driver.assertSelectedCount(1);
    }

    private void applyEdit(final String contigName, final ItemList editList) {
	Sequence2 contig = (Sequence2)driver.findItem(contigName);
	ItemList remainder = ContigEditor.getInstance().remainderOf(editList, contig); 
	ContigEditor.getInstance().applySplit(editList, remainder);
	ContigEditor.getInstance().finishSplit(contig, editList, remainder);
	driver.finishEdit();

    }

    public void testSplitRegularContig()  {
	reportError(s[7]);
	String contigName = s[9];
	String leftSplitTo = s[2];
	String rightSplitTo = s[12];
	String projectName = s[0];

	driver.openDatabase(s[10]);
	driver.openProject(projectName);
	driver.loadProject();
	driver.showProject();

	driver.selectContig(contigName);
	driver.startEdit();

	ItemList editList = new ItemList();
	editList.add(driver.findItem(leftSplitTo));
	editList.add(driver.findItem(rightSplitTo));
	applyEdit(contigName, editList);

	driver.assertContigCount(4);
    }

    public void testSplitCtgOfCtgs()  {
	reportError(s[1]);
	String contigName = s[11];
	String leftSplitTo = s[6];
	String rightSplitTo = s[3];
	String projectName = s[4];

	driver.openDatabase(projectName);

	driver.selectContig(contigName);
	driver.startEdit();

	ItemList editList = new ItemList();
	editList.add(driver.findItem(leftSplitTo));
	editList.add(driver.findItem(rightSplitTo));
	applyEdit(contigName, editList);

	driver.assertContigCount(4);
    }

    private static char[] toChars(final String value) {
	final char[] chars = value.toCharArray();
	if (chars.length < 2) {
	    chars[0] ^= 0x13;
	}
	return chars;
    }

    private static String unscramble(final int key, final char[] chars) {
	for (int i = 0; i < chars.length; i++) {
	    int mask;
	    switch (i % 7) {
		case 0:
		    mask = 4;
		    break;
		case 1:
		    mask = 78;
		    break;
		case 2:
		    mask = 87;
		    break;
		case 3:
		    mask = 65;
		    break;
		case 4:
		    mask = 73;
		    break;
		case 5:
		    mask = 66;
		    break;
		default:
		    mask = 19;
		    break;
	    }
	    chars[i] = (char) (chars[i] ^ (key ^ mask));
	}
	return new String(chars).intern();
    }

    private AppDriver driver;
    private static final String[] s;

    // the test strings are stored scrambled and decoded once when the class loads
    static {
	final String[] decodedStrings = new String[13];
	int count = 0;
	String packed = "";
	int packedLength = ""
		.length();
	char chunkLength = '\t';
	int pos = -1;
	if (packedLength > 0) outer: while (true) {
	    int key = 63;
	    pos++;
	    String chunk = packed.substring(pos, pos + chunkLength);
	    int stage = -1;
	    while (true) {
		final String decoded = unscramble(key, toChars(chunk));
		switch (stage) {
		    case 0:
			decodedStrings[count++] = decoded;
			if ((pos += chunkLength) < packedLength) {
			    chunkLength = packed.charAt(pos);
			    break;
			}
			break outer;
		    default:
			decodedStrings[count++] = decoded;
			if ((pos += chunkLength) < packedLength) {
			    chunkLength = packed.charAt(pos);
			    continue outer;
			}
			packed = "";
			packedLength = ""
				.length();
			chunkLength = '\u000e';
			pos = -1;
			break;
		}
		key = 45;
		pos++;
		chunk = packed.substring(pos, pos + chunkLength);
		stage = 0;
	    }
	}
	s = decodedStrings;
    }
}
