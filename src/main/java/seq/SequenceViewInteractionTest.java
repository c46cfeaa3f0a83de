package seq;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import junit.framework.Assert;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.utilities.Platform;
import seq.utilities.SearchOptions;

/* A set of tests which require UI interaction */

public class SequenceViewInteractionTest
    extends    BaseTestCase {

    private AppDriver app;
    private static final String[] STRINGS;

    // decodes the packed string table
    static {
	String[] decoded = new String[66];
	int count = 0;
	String packed = "";
	int packedLength = ""
		.length();
	char chunkLength = '\u0006';
	int pos = -1;
	if (packedLength > 0) outer: while (true) {
	    int key = 75;
	    pos++;
	    String chunk = packed.substring(pos, pos + chunkLength);
	    int stage = -1;
	    while (true) {
		String plain = decodeString(key, toKeyedChars(chunk));
		switch (stage) {
		case 0:
		    decoded[count++] = plain;
		    if ((pos += chunkLength) < packedLength) {
			chunkLength = packed.charAt(pos);
			break;
		    }
		    break outer;
		default:
		    decoded[count++] = plain;
		    if ((pos += chunkLength) < packedLength) {
			chunkLength = packed.charAt(pos);
			continue outer;
		    }
		    packed = "";
		    packedLength = ""
			    .length();
		    chunkLength = '\u001e';
		    pos = -1;
		    break;
		}
		key = 92;
		pos++;
		chunk = packed.substring(pos, pos + chunkLength);
		stage = 0;
	    }
	}
	STRINGS = decoded;
    }

    protected void setUp() {
	logOncePerClass(STRINGS[27]);
	app = (AppDriver)AppDriver.getInstance();
	app.openProject(STRINGS[46]);
    }

    protected void tearDown() {
	app.closeProject();
    }

    /**
     * Tests a double-click in the contig view.
     * 
     * Steps involved:
     * <ol>
     * <li value="1"> Open a contig view and a trace view. </li>
     * <li value="2"> Double click at (x,y) equal 
     *                to (200, 25) in the contig view. </li>
     * <li value="3"> Close the trace view. </li>
     * </ol>
     */
    public void testContigViewDoubleClick() {
	reportError(STRINGS[3]);
	app.openContig(STRINGS[8]);
	AlignmentView2 align = (AlignmentView2)app.getActiveView();
	app.openTraceView(STRINGS[33]);
	AbstractDataPanel contigView = app.getActiveView();
	app.activateView(align);

	app.pause(600);
	app.selectSequence(STRINGS[1]);
	app.selectBases(STRINGS[1], 20, 20);
	app.pause(600);

	Container irViewComp = align.getViewComponent();
	app.pause(600);
	app.doubleClickAt(200, 25, irViewComp);
	app.closeView(contigView);
    }

    public void testTraceViewCursor() {
	reportError(STRINGS[61]); 
	app.openTraceView(STRINGS[33]);
	String name = STRINGS[52];
	app.openTraceView(name);
	Sequence seq = app.getSequence(name);
	int start = 90, stop = 100;
	boolean loadPeak = false;
	seq.clearSelection();

	seq.setSelection (start, stop, loadPeak);

	String env = STRINGS[13];
	verifyTraceLength(env, seq, start);
	app.closeTraceView(name);
	app.closeActiveView();

	env = STRINGS[4];
	verifyTraceLength(env, seq, start);
    }


    private void verifyTraceLength(String env, Sequence seq, int expected) {
	int actual = seq.getCursorPosition();
	if (actual !=  expected) {
	    app.reportFailure(env + actual);
	}
    }

    /**
     * Times opening a feature view and reports it when it
     * takes longer than the allowed drawing time.
     */
    public void testSlowFeatureView() {
	reportError (STRINGS[44]);
	boolean interactive = isInteractive();
	int maxDrawTime = 6800;

	SearchOptions readerParams =
	    app.getConfig().getPreset();
	boolean autoFit = readerParams.isAutoFit();
	int copies = readerParams.getCopies();

	try {
	    app.openProject (STRINGS[58]);
	    readerParams.setAutoFit(true);
	    readerParams.setCopies(3);
	    String testRead = STRINGS[36];

	    long startT = System.currentTimeMillis();
	    app.openFeatureView (testRead);
	    long endT = System.currentTimeMillis();
	    long duration = endT - startT;
	    if (duration > maxDrawTime) {
		String msg = STRINGS[17]
		    + duration + STRINGS[28]
		    + maxDrawTime + STRINGS[55];
		app.reportFailure (msg);

		if (!interactive) {
		    return;
		}
	    }
	    String logDur = STRINGS[34]
		+ duration + STRINGS[26];
	    app.logMessage (logDur);
	} finally {
	    readerParams.setAutoFit(autoFit);
	    readerParams.setCopies(copies);
	}
    }


    /**
     * Runs the view actions on items selected in the project view.
     */
    public void testOpenViewActionsFromProjectView() {
	reportError(STRINGS[42]);
	openTraceFromProjectView(STRINGS[7]);
	openTraceFromProjectView(STRINGS[40]);
	openTraceFromProjectView(STRINGS[8]);

	prepareChars(STRINGS[33]);
	prepareChars(STRINGS[57]);

	app.selectProjectItem(STRINGS[8]);
	app.closeContigView();
	prepareChars(STRINGS[33]);
	app.selectProjectItem(STRINGS[9]);
	runViewActionOn(4, STRINGS[2], 4);
	runViewActionOn(3, STRINGS[53], 4);
	runViewActionOn(2, STRINGS[59], 1);
    }

    /**
     * Different settings for double-clicking from the project view.
     */
    public void testDoubleClickActionFromProjectView() {
	reportError(STRINGS[14]);
	ConfigSettings config = app.getConfig();
	boolean showContO = config.isEnabled();
	boolean shoElec   = config.isColor();
	boolean showOrig  = config.isMirrored();
	int opt = config.getPageCount2();
	try {
	    config.setEnabled(true);
	    config.setColor(true);
	    config.setMirrored(true);
	    String[] views = { };
	    app.setVisibleViews(views);
	    app.resetViews();
	    ClickParams alignPanel =
		new ClickParams(this, 0, 0, 0, 1, 0);

	    ClickParams tviewPanel =
		new ClickParams(this, 1, 2, 2, 0, 0);
	    runActionsWithClick(
		new String [] { STRINGS[7],
				STRINGS[8],
				STRINGS[40],
		},
		alignPanel);


	    runActionsWithClick(
		new String [] { STRINGS[9],
		},
		tviewPanel);

	    PlacedClick[] play =
	    { new PlacedClick(this,
		2, new ClickParams(this, 1, 1, 1, 0, 0)),
	    new PlacedClick(this,
		0, new ClickParams(this, 1, 1, 1, 1, 0)),
	    new PlacedClick(this,
		1, new ClickParams(this, 0, 0, 0, 1, 0))
	    };
	    runActionsWithPlacedClicks(
		new String[] { STRINGS[57],
			       STRINGS[52],
		},
		play);
	    PlacedClick[] play2 =
	    { new PlacedClick(this,
		2, new ClickParams(this, 1, 1, 1, 0, 0)),
	    new PlacedClick(this,
		0, new ClickParams(this, 1, 1, 1, 0, 0)),
	    new PlacedClick(this,
		1, new ClickParams(this, 1, 1, 1, 0, 0))
	    };
	    runActionsWithPlacedClicks(
		new String[] {
		    STRINGS[33],
		},
		play2);

	} finally {
	    config.setEnabled(showContO);
	    config.setColor(shoElec);
	    config.setMirrored(showOrig);
	    config.setPageCount2(opt);
	}
    }


    /**
     * A moved contig view is reopened at the place it was moved to.
     */
    public void testRememberContigViewPlacement() {
	reportError(STRINGS[16]);
	ConfigSettings settings = app.getConfig();
	int orig = settings.getPlacementOption();

	try {
	    settings.setPlacementOption(0);

	    app.openContig(STRINGS[8]);

	    app.pause(250); // give some time

	    int jump = 25;

	    AbstractDataPanel contigView = app.getActiveView();
	    Point setPlace = findFreePosition(contigView, jump);

	    app.moveView(contigView, setPlace);

	    app.closeActiveView();

	    app.openContig(STRINGS[8]);

	    AbstractDataPanel actview = app.getActiveView();
	    Rectangle r = app.getViewBounds(actview);
	    Point p = r.getLocation();

	    Assert.assertEquals(STRINGS[51], setPlace, p);

	} finally {
	    settings.setPlacementOption(orig);
	}
    }

    /**
     * The stored project view placement is used when the project
     * is opened, and a moved view keeps its place when the project
     * is reopened.
     */
    public void testRememberProjectViewPlacement() {
	reportError(STRINGS[19]);
	app.closeProject();
	ConfigSettings settings = app.getConfig();
	Dimension storedSize = new Dimension(600, 400);
	settings.setProjectViewSize(storedSize);
	Point alignloc0 = new Point(80, 30);

	settings.setProjectViewLocation(alignloc0);

	app.openProject (STRINGS[46]);

	Rectangle rWith;
	String msgG = STRINGS[64];
	String msgMoved = STRINGS[18];
	AbstractDataPanel actview = app.getActiveView();
	rWith = app.getViewBounds(actview);

	Point ploc1 = rWith.getLocation();
	app.assertSameLocation(ploc1, alignloc0, msgG);

	int jumpPixels = 50;
	app.pause(250);

	AbstractDataPanel contigView = app.getActiveView();
	Point setPlace = findFreePosition(contigView, jumpPixels);

	app.moveView(contigView, setPlace);

	rWith = app.getViewBounds(contigView);
	Point   contP = rWith.getLocation();
	app.assertSameLocation(contP, setPlace, msgMoved);

	app.pause(250);

	app.closeProject();

	app.openProject (STRINGS[46]);

	app.pause(250);

	actview = app.getActiveView();
	rWith = app.getViewBounds(actview);
	Point contP3 = rWith.getLocation();
	msgG = STRINGS[63];
	app.assertSameLocation(contP3, setPlace, msgG);
    }

    private Point findFreePosition(AbstractDataPanel contigView, int jumpPixels) {
	Rectangle rect = app.getViewBounds(contigView);
	boolean interactive = isInteractive();

	Point o = rect.getLocation();

	Dimension dim;
	boolean right = false;
	boolean left  = false;
	if(Platform.isMac()) {
	    dim = AlignIRApp.getInstance().getMainFrame().getSize();
	    if(interactive) {
		dim = contigView.getToolkit().getScreenSize();
	    }
	}
	else {
	    dim = contigView.getToolkit().getScreenSize();
	}
	int contendedWidth = (int)(o.x + rect.getWidth() + jumpPixels);
	if(contendedWidth < dim.width) {
	    right = true;
	}
	if(o.x - jumpPixels > 0) {
	    left = true;
	}
	int offH = 0;
	while(true) {
	    if(right) {
		offH = jumpPixels;
		if(!interactive) {
		    break;
		}
	    } if(left) {
		offH = -jumpPixels;
		if(!interactive) {
		    break;
		}
	    }
	    String msg = STRINGS[29] + jumpPixels;
	    app.reportFailure(msg);
	    break;
	}
	int offV = 0;
	boolean down = false;
	boolean up   = false;
	if((o.y + rect.getHeight() + jumpPixels) < dim.height) {
	    down = true;
	}
	if(o.y - jumpPixels > 10) {
	    up = true;
	}
	while(true) {
	    if(down) {
		offV = jumpPixels;
		if(!interactive) {
		    break;
		}
	    } if(up) {
		offV = -jumpPixels;
		if(!interactive) {
		    break;
		}
	    }
	    String msg = STRINGS[65] + jumpPixels;
	    app.reportFailure(msg);
	    break;
	}

	// relative to original location
	int newX = (int)(o.x + offH);
	int newY = (int)(o.y + offV);

	Point setPlace = new Point(newX, newY);
	return setPlace;
    }

    /**
     * For each item: select it in the project view,
     * run the selector action, check the views with the
     * given counts and close the opened views.
     */
    private void runActionsWithClick(String[]    actions,
				     ClickParams clickPos) {

	boolean interactive = isInteractive();
	AlignmentSelector sels = AlignmentSelector.getInstance();
	for(int i = 0; ; ++i) {
	    if(i >= actions.length) { break; }
	    String action = actions[i];

	    app.selectProjectItem(action);
	    sels.actionPerformed(null);
	    app.pause(500);

	    app.assertViewCounts(clickPos.contigViews, clickPos.traceViews,
				 clickPos.peakViews, clickPos.projectViews,
				 clickPos.otherViews);
	    app.pause(500);

	    app.closeOpenedViews();
	    app.pause(500);

	    if(interactive) { break; }
	}
    }
    /**
     * @param actions the sequences to select
     * @param play For each item:
     * set the page count,
     * select the sequence,
     * run the selector action,
     * check the views with the given counts
     */
    private void runActionsWithPlacedClicks(String[] actions,
					    PlacedClick[] play) {
	ConfigSettings config = app.getConfig();

	boolean notInteractive = isNotInteractive();
	AlignmentSelector sels = AlignmentSelector.getInstance();

	for(int i = 0; ; ++i) {
	    if(i >= actions.length) { break; }
	    String action = actions[i];
	    for(int j = 0; ; ++j) {
		if(j >= play.length) { break;}

		config.setPageCount2(play[j].pageCount);

		app.selectSequence(action);
		sels.actionPerformed(null);
		app.pause(500);

		ClickParams clickPos = play[j].clickParams;
		app.assertViewCounts(clickPos.contigViews, clickPos.traceViews,
				     clickPos.peakViews, clickPos.projectViews,
				     clickPos.otherViews);
		app.pause(500);

		app.closeOpenedViews();
		app.pause(500);

		if(!notInteractive) { break; }
	    } if(!notInteractive) { break; }
	}
    }

    private void runViewActionOn(int act,
				 String fromTview,
				 int howMany) {
	BaseCountingCommand actionLocal = viewActionFor(act);
	actionLocal.actionPerformed(null);
	app.pause(500);
	app.assertViewOpened(act, fromTview, howMany);
	app.pause(500);
	app.closeOpenedViews();
	app.pause(500);
    }

    private BaseCountingCommand viewActionFor(int act) {
	BaseCountingCommand actionLocal = null;

	switch(act) {
	case 1:
	    actionLocal = ItemCountAction.getInstance();
	    break;
	case 2:
	    actionLocal = PlaybackBuffer.getInstance();
	    break;
	case 3:
	    actionLocal = CountingCommand.getInstance();
	    break;
	case 4:
	    actionLocal = GuardedRunner.getInstance();
	    break;
	case 5:
	    actionLocal = ConfirmedRemoveAction.getInstance();
	    break;
	}
	return actionLocal;
    }

    private void openTraceFromProjectView(String contigNameItem) {

	app.selectProjectItem(contigNameItem);

	runViewActionOn(4,        STRINGS[2], 1);
	runViewActionOn(3, STRINGS[53], 1);
	runViewActionOn(5,    STRINGS[48],     1);
	runViewActionOn(1,  STRINGS[12],  1);
    }

    private void prepareChars (String chromIt) {
	app.selectSequence(chromIt);
	String win = STRINGS[2];
	runViewActionOn(4,        win, 1);
	runViewActionOn(3, STRINGS[53], 1);
	runViewActionOn(2,   STRINGS[59], 1);
    }
    /**
     * Double-clicking on the consensus should open a trace view.
     */
    public void testConsensusDoubleClick() {
	reportError(STRINGS[50]);
	app.openContig(STRINGS[8]);
	AlignmentView2 align = (AlignmentView2)app.getActiveView();
	app.doubleClickSelection();
	AbstractDataPanel tileview = app.getActiveView();
	String msg = STRINGS[37];
	Assert.assertTrue(msg, tileview instanceof TraceViewComponent);
	app.assertSelectedSequences(tileview, new Sequence [] { });
	app.assertSelectedSequences(align, new Sequence [] { });
    }

    public void testOpenTracesForChildContigs() {
    	reportError(STRINGS[32]);
    	app.openContig(STRINGS[7]);
    	app.selectProjectItem(STRINGS[40]);
    	app.doubleClickSelection();
    	AbstractDataPanel tileview = app.getActiveView();
    	String msg = STRINGS[37];
    	Assert.assertTrue(msg, tileview instanceof TraceViewComponent);
    }

   /**
    * Checks which view is active after a trace view is opened
    * from the project view and from the contig view.
    */
    public void testActiveViewAfterDoubleClickOnTextSequence() {
        reportError(STRINGS[24]);
        ConfigSettings config = app.getConfig();
        boolean elec = config.isColor();
        boolean showExp = config.isEnabled();
        boolean showOrig = config.isMirrored();
        config.setColor(true);
        config.setMirrored(false);
        config.setEnabled(true);

        try {
            app.closeProject();

            app.openProject(STRINGS[21]);
            AbstractDataPanel actview = app.getActiveView();

            app.selectProjectItem(STRINGS[9]);
            app.pause(200);

            AlignmentSelector sels = AlignmentSelector.getInstance();
            sels.actionPerformed(null);
            app.pause(500);

            app.activateView(actview);
            app.pause(500);

            app.selectSequence(STRINGS[39]);
            app.pause(200);
            sels.actionPerformed(null);
            app.pause(500);

            app.assertActiveViewType(4);

        } finally {
            config.setColor(elec);
            config.setMirrored(showOrig);
            config.setEnabled(showExp);
        }
    }

    /**
     * Opens two traces with auto-add on; both end up in the same
     * trace view.
     */
    public void testAddTracesToUnassembledTVWithAutoAddOn() {
	reportError(STRINGS[15]);
	ConfigSettings config = app.getConfig();
	boolean autoAdded = config.isAutoAddTraces();
	try {
	    config.setAutoAddTraces (true);
	    String n = STRINGS[8];
	    app.selectProjectItem(n);
	    
	    app.closeContigView();
	    String cmd = STRINGS[33];
	    app.selectSequence(cmd);
	    app.doubleClickSelection();
	    app.pause(500);

	    
    	    cmd = STRINGS[1];
    	    app.selectSequence(cmd);
    	    app.doubleClickSelection();
    	    app.pause(500);
	    
	    AbstractDataPanel tileview = app.getActiveView();
	    Assert.assertTrue(STRINGS[56]
			      + tileview.getTitle(),
			      tileview.isIndex(2));
	    TraceViewComponent uview = (TraceViewComponent)tileview;
	    PageBuffer trackData = uview.getTraceData();
	    // should now contain 2 reads
	    Assert.assertEquals(STRINGS[45], 2,
				trackData.getSequenceCount());
	    Assert.assertNotNull(STRINGS[22], trackData.findSequence(STRINGS[33]));
	    Assert.assertNotNull(STRINGS[43], trackData.findSequence(STRINGS[1]));
	} finally {
	    config.setAutoAddTraces (autoAdded);
	}
    }

    /**
     * Double-clicks on two sequences of the contig view and checks
     * the views they are shown in.
     */
    public void testDoubleClickOnTextSequence() {
	reportError(STRINGS[30]);
	app.closeProject();

	ConfigSettings config = app.getConfig();
	boolean showTE = config.isEnabled();
	boolean showT  = config.isColor();
	config.setEnabled(true);
	config.setColor(true);

	String read1 = STRINGS[0];
	String read2 = STRINGS[39];
	try {
	    app.openProject(STRINGS[21]);
	    AbstractDataPanel ir = app.getActiveView();
	    app.selectSequence(read1);
	    app.doubleClickSelection();
	    app.pause(1000);

	    Sequence chr1read1 = app.getSequence(read1);
	    app.assertSequenceInView(2, chr1read1);
	    app.assertSequenceInView(4, chr1read1);
	    app.activateView(ir);
	    app.selectSequence(read2);
	    app.doubleClickSelection();
	    app.pause(1000);

	    Sequence chr2read1 = app.getSequence(read2);

	    AbstractDataPanel prevAignimg = app.getActiveView();
	    app.assertActiveViewType(4);
	    app.assertShowsSequence(prevAignimg, chr2read1);
	    app.activateView(ir);
	    app.pause(1000);

	    app.doubleClickSelection();
	    app.pause(1000);

	    app.closeView(prevAignimg); // cleanup
	} finally {
	    config.setEnabled(showTE);
	    config.setColor  (showT);
	}
    }

    public void testAlignedCtgOfCtgsDoubleClickTVActivation() {
	reportError(STRINGS[31]);

	String contig = STRINGS[60];
	String read = STRINGS[35];

	app.closeProject();
	app.openProject(STRINGS[54]);
	app.expectDialog();
	app.respondToDialog(STRINGS[47]);
	app.openContig(contig);
	AbstractDataPanel seqAlign = app.getActiveView();
	app.openContig(read);
	app.activateView(seqAlign);
	app.pause(1000);
	app.selectBases(read, 10, 10);
	app.doubleClickSelection();
	app.pause(500);
	Sequence ctgOfCtg0 = app.getSequence(read);

	app.assertActiveViewType(2);
	app.assertShowsSequence(app.getActiveView(), ctgOfCtg0);

	app.activateView(seqAlign);
	app.pause(1000);

	app.selectBases(read, 20, 20);
	app.doubleClickSelection();
	app.pause(500);

	app.assertActiveViewType(2);
	app.assertShowsSequence(app.getActiveView(), ctgOfCtg0);
    }

/****
 * Two double-clicks shortly after each other in the contig view
 * containing the contig-of-contigs. Skipped on Mac.
 ****/
    public void testCtgOfCtgsRapidDoubleClick() {
	reportError(STRINGS[11]);
	if(Platform.isMac()) {
	    logInfo(STRINGS[20]);
	    return;
	}
	app.openContig(STRINGS[7]);
	AlignmentView2 align = (AlignmentView2)app.getActiveView();
	Container irComp = align.getViewComponent();
	app.selectBases(STRINGS[40], 880, 880);
	app.doubleClickAt(237,  9,irComp);
	app.pause(1000);
	app.doubleClickAt(237,   24,irComp);
	app.pause(1000);
	app.assertSequenceSelectedInView(1,
		  app.getSequence(STRINGS[40]));
	app.assertSequenceSelectedInView(1,
		  app.getSequence(STRINGS[25]));
	app.assertSequenceInView(2,
		  app.getSequence(STRINGS[40]));
	app.assertSequenceInView(2,
		  app.getSequence(STRINGS[25]));
    }

    public void testChildCtgJumpsToFirstBase() {
	reportError(STRINGS[10]);
	String read = STRINGS[60];
	String item = STRINGS[35];
	int firstPosition = 50;

	app.closeProject();
	app.openProject(STRINGS[54]);
	app.expectQuestionDialog();
	app.respondToDialog(STRINGS[47]);
	app.openContig(read);
	app.getActiveView();
	app.selectProjectItem(item);
	app.selectBases(item, firstPosition, firstPosition);
	app.doubleClickSelection();
	app.assertActiveViewType(2);
	app.doubleClickSelection();
	app.assertActiveViewType(1);

	app.assertHighlightedBases(STRINGS[23],
		  app.getSequence(item),
		  new int []{ });
    }

    /**
     * Runs a view action on a project with many samples and checks
     * the single message it produces.
     */
     public void testDoubleClickManySamples() {
	reportError(STRINGS[6]);
	app.resetProject();
	String [] assemblyIds = new String [ ] { };
	String projPath = TestPaths.manySamplesPath();
	app.openAssemblies(assemblyIds, projPath);
	app.selectProjectItem(STRINGS[9]);
	app.performAction(GuardedRunner.getInstance(), null,
		  STRINGS[62]);
	int exp = 2500;
	Vector actual = new Vector();
	app.collectDialogMessages(exp, null, actual);
	app.pause(exp);

	if (actual.size() != 1) {
	    String msg = STRINGS[41] + actual.size();
	    app.reportFailure(msg);
	}
	String s = (String)actual.elementAt(0);

	if (!STRINGS[5].equals(s)) {
	    String msg = STRINGS[49] + s;
	    app.reportFailure(msg);
	}
    }

    private static char[] toKeyedChars(String s) {
	char[] chars = s.toCharArray();
	if (chars.length < 2) {
	    chars[0] ^= 0x7f;
	}
	return chars;
    }

    private static String decodeString(int key, char[] chars) {
	int length = chars.length;
	int pos = 0;
	while (true) {
	    if (length <= pos) {
		return new String(chars).intern();
	    }
	    char c = chars[pos];
	    int mask;
	    switch (pos % 7) {
	    case 0:
		mask = 114;
		break;
	    case 1:
		mask = 60;
		break;
	    case 2:
		mask = 93;
		break;
	    case 3:
		mask = 23;
		break;
	    case 4:
		mask = 58;
		break;
	    case 5:
		mask = 85;
		break;
	    default:
		mask = 127;
		break;
	    }
	    chars[pos] = (char) (c ^ (key ^ mask));
	    pos++;
	}
    }
}
