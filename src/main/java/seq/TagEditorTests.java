/*
 * Drives the running application through AppDriver to test adding, editing, coloring, undoing and
 * redoing tags, and saving and reloading them, as JUnit test methods. Most tests open a project or
 * load files, select a contig, sequence or range, and fire a dialog action on the Swing event
 * thread with invokeLater. They then wait a fixed time, find the open dialog and click its close
 * button. Checks go through assertTagAt, assertNoTagAt and assertTagTextAt, which read the
 * features at one position and report problems through the driver. Every message and identifier
 * comes from str(n), which indexes a table built once in the static initializer.
 */
package seq;

import java.awt.Color;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import junit.framework.Assert;

import seq.app.AppDriver;

public class TagEditorTests extends BaseTestCase {

	AppDriver driver;
	/**
	 * Read once per test instance; testTagEdit compares the type of a reloaded tag against this
	 * value.
	 */
	private final String TAG_TYPE = StringTables.firstKey();

	@Override
	protected void setUp() {
		logOncePerClass( str(74) );
		// The shared driver singleton is cast to AppDriver because the tests call its project,
		// selection and dialog helpers.
		driver = (AppDriver) AppDriver.getInstance();
	}

	@Override
	protected void tearDown() throws Exception {
		// Runs after every test, including tests whose finally blocks already call closeAll.
		driver.closeAll();
	}

	/**
	 * Adds a tag to all contigs and checks it through undo and redo.
	 */
	public void testAddTagToAll() {
		// Start and end are equal, so a single base at 290 is selected. The checks after adding
		// the tag alternate: present, absent after undo, present after redo, absent after a second
		// undo.
		reportError( str(18) );
		driver.openProject( str(45) );
		String contig = str(38);
		int start = 290;
		int end = start;
		driver.selectContig( contig );
		driver.selectRange( contig, start, end );
		// A disabled action is only reported; the test still goes on to click it.
		if( !ShowOptionsAction.getInstance().isEnabled()) {
			driver.reportFailure( str(33) );
		}
		clickAndConfirm();
		applyTagAt( contig, start, true );
		driver.undo();
		applyTagAt( contig, start, false );
		driver.redo();
		applyTagAt( contig, start, true );
		driver.undo();
		applyTagAt( contig, start, false );

		// now test re-running with contig of contigs
		int start2 = 630;
		end = start2;
		driver.selectRange( contig, start2, end );
		String contigOfContigs = str(15);
		// Counts the features on the contig of contigs before and after tagging the inner contig
		// at 630. A tag added to the contig must not change that count, so any difference is
		// reported as a failure.
		int numBefore = driver.getSequence( contigOfContigs ).getFeatures().count();
		clickAndConfirm();
		applyTagAt( contig, start2, true );
		int numAfter = driver.getSequence( contigOfContigs ).getFeatures().count();
		if( numBefore != numAfter ) {
			driver.reportFailure(  str(22) + contigOfContigs + str(65) + 
					numBefore + str(58) + numAfter );
		}
		
		driver.undo();
		applyTagAt( contig, start2, false );
		driver.redo();
		applyTagAt( contig, start2, true );
		driver.undo();
		applyTagAt( contig, start2, false );
	}

	private void clickAndConfirm() {
		// invokeLater returns at once, so the action runs on the event thread while this thread
		// waits 1000 ms for the dialog to appear. The dialog is then closed, and a further 250 ms
		// passes before the caller checks the result.
		SwingUtilities.invokeLater( () -> {
			ShowOptionsAction.getInstance().actionPerformed( null );
		});
		driver.pause( 1000 );
		closeDialog();
		driver.pause( 250 );
	}

	/**
	 * Only checks and does not add anything. It checks the named top-level sequence at pos, then
	 * each sequence overlapping pos at its own local coordinate.
	 */
	private void applyTagAt( String topName, int pos, boolean isExpectedToHaveTag ) {
		boolean isInteractive = BaseTestCase.isInteractive();
		
		if( isExpectedToHaveTag ) {
			assertTagAt( topName, pos );
			if( isInteractive ) {
				assertNoTagAt( topName, pos );
			}
		}
		else {
			assertNoTagAt( topName, pos );
		}
		
		Sequence2 top = (Sequence2) driver.getSequence( topName );
		// A range of pos to pos finds every item of top that covers that single base.
		ItemList overlap = top.findOverlapping( pos, pos );
		for( int i = 0; i < overlap.getCount(); ++i ) {
			Sequence mid = overlap.getItem( i );
			// Converts to the item's coordinates; for example, pos 290 in an item with offset 40
			// is checked at 250.
			int midPos = pos - mid.getOffset();
			if( isExpectedToHaveTag ) {
				assertTagAt( mid.getName(), midPos );
				if( isInteractive ) {
					assertNoTagAt( mid.getName(), midPos );
				}
			}
			else {
				assertNoTagAt( mid.getName(), midPos );
			}
			// In interactive mode only the first overlapping item is checked.
			if( isInteractive ) {
				break;
			}
		}
	}

	public void testAddTagToContigOfContigs() {
		// Selects bases 10 to 15 on a contig of contigs and expects the new tag to start at base
		// 10 of that same sequence.
		reportError( str(31) );
		int pos = 10;
		int end = 15;
		String topName = str(78);
		driver.openProject( str(45) );
		driver.selectContig( topName );
		driver.selectRange( topName, pos, end );
		if( !OpenDialogAction.getInstance().isEnabled()) {
			driver.reportFailure( str(29) );
		}
		SwingUtilities.invokeLater( () -> { OpenDialogAction.getInstance().actionPerformed( null ); });
		driver.pause( 1000 );
		closeDialog();
		driver.pause( 250 );
		assertTagAt( topName, pos );
	}
	
	public void testAddSampleTagLabelSaved() {
		reportError( str(21) );
		// The same label names both the temp-file wildcard under the temp dir and the saved file,
		// so the finally block can delete whatever the save wrote.
		String label = str( 21 );
		String wildcard = TestPaths.getTempDir() + label;
		String filePath = label + FileNames.getDefaultExtension();

		int start = 10;
		int end = 15;
		String contig = str( 10 );
		String sample = str( 64 );
		try {
			driver.openProject( str(26) );
			driver.openContig( contig, true );
			driver.selectSequence( sample );
			driver.selectRange( sample, start, end );
			SwingUtilities.invokeLater( () -> { OpenDialogAction.getInstance().actionPerformed( null ); });
			driver.pause( 1000 );
			closeDialog();
			driver.pause( 250 );
			assertTagAt( sample, start );
			
			// The description of the first feature overlapping the range must start with the
			// expected prefix. After saveAndReopen it must equal the original text exactly.
			String origNoteTxt = driver.getSampleFeatures( sample ).overlapping( start, end )
					.first().getDescription();
			if( !origNoteTxt.startsWith( str( 37 ) )) {
				driver.reportFailure( str(85) +
					str( 37 ) + str(12) + origNoteTxt + "" );
			}
			
			driver.saveAndReopen( wildcard, filePath );
			assertTagAt( sample, start );
			
			String revisedNoteTxt = driver.getSampleFeatures( sample ).overlapping( start, end )
					.first().getDescription();
			if( !origNoteTxt.equals( revisedNoteTxt) ) {
				driver.reportFailure( 
					str(69) + origNoteTxt + 
					str(91) + revisedNoteTxt + "" );
			}
		}
		finally {
			// Runs even when a check throws, so the temp files are removed either way.
			driver.closeAll();
			driver.deleteFiles( wildcard );
		}
	}
	
	
	public void testAddContigTags() {
		reportError( str(53) );
		String label = str( 94 );
		String wildcard = TestPaths.getTempDir() + label;
		String filePath = label + FileNames.getDefaultExtension();

		int start = 10;
		int end = 15;
		String contig = str( 10 );
		try {
			driver.openProject( str(26) );
			driver.selectContig( contig );
			driver.selectRange( contig, start, end );
			SwingUtilities.invokeLater( () -> { OpenDialogAction.getInstance().actionPerformed( null ); });
			driver.pause( 1000 );
			closeDialog();
			driver.pause( 250 );
			assertTagAt( contig, start );
			
			// Null is passed for all three arrays, so only the tag added through the dialog is
			// expected after reloading.
			String [] notes = null;
			String [] positions = null;
			String [] colors = null;
			driver.saveTagsAndReload( wildcard, filePath, notes, positions, colors );
			assertTagAt( contig, start );
		}
		finally {
			driver.closeAll();
			driver.deleteFiles( wildcard );
		}
	}
	

	private void assertTagAt( String topName, int pos ) {
		Sequence top = driver.getSequence( topName );
		// In non-interactive mode each failed check returns at once, so reportSuccess is reached
		// only when a tag exists at pos and its source equals SettingsDialog.titleText.
		boolean reportOnly = BaseTestCase.isNotInteractive();
		FeatureList tagList = top.getFeatures().atPosition( pos );
		if( tagList == null || tagList.count() < 1 ) {
			driver.reportFailure( str(60) + topName + str(67) + pos );
			if( reportOnly ) {
				return;
			}
		}
		
		String src = tagList.first().getSource();
		if( !src.equals( SettingsDialog.titleText ) ) {
			driver.reportFailure( 
				str(89) + src + 
				str(93) + SettingsDialog.titleText + "" );
			if( reportOnly ) {
				return;
			}
		}
		driver.reportSuccess( str(25) + pos );
	}
	
	private void assertNoTagAt( String topName, int pos ) {
		Sequence top = driver.getSequence( topName );
		
		// A null list and an empty list both count as having no tag.
		FeatureList tagList = top.getFeatures().atPosition( pos );
		if( tagList != null && tagList.count() > 0 ) {
			driver.reportFailure( str(16) + topName + str(67) + pos );
		}
	}

	private void assertTagTextAt( String topName, int pos, String text ) {
		boolean reportOnly = BaseTestCase.isNotInteractive();
		Sequence top = driver.getSequence( topName );
		FeatureList tagList = top.getFeatures().atPosition( pos );
		if( tagList == null || tagList.count() < 1 ) {
			driver.reportFailure( str(60) + topName + str(67) + pos );
			if( reportOnly ) {
				return;
			}
		}
		
		// The note is trimmed before comparison, so leading and trailing whitespace is ignored;
		// the rest must equal text exactly.
		String note = tagList.first().getNote().trim();
		if( !text.equals( note ) ) {
			driver.reportFailure( 
				str(19) + note + 
				str(93) + text + "" );
			if( reportOnly ) {
				return;
			}
		}
		driver.reportSuccess( str(7) + pos );
	}
	/**
	 *  Checks that tag colors are read from the settings.
	 */
	public void testTagColorReading() {
		// Puts a changed color into the settings but the original color into the theme map. Before
		// applyScheme the map must still return the original color, and after it the color from
		// the settings.
		reportError( str(50) );
		ThemeColorMap tcm = ThemeColorMap.getInstance();
		ConfigSettings cs = driver.getSettings();
		String tagType = str(56);
		// May be null, as the null check below allows.
		Color origColor = cs.getColor( tagType );
		Color diffColor = pickDifferentColor( origColor );
		cs.putColor( tagType, diffColor );

		tcm.setColor( tagType, origColor );
		// A null original is replaced with the map's default color, because that is what the
		// assertion expects the map to return.
		if( origColor == null ) {
			origColor = ThemeColorMap.defaultColor;
		}
		Assert.assertEquals( str(83), origColor,
				tcm.getColor( tagType ) );
		
		tcm.applyScheme( cs );
		Assert.assertEquals( str(55), diffColor,
				tcm.getColor( tagType ) );
	}
	private Color pickDifferentColor( Color color ) {
		// Returns yellow unless the input is already yellow, in which case it returns a fixed RGB
		// value, so the result always differs from the input. A null input gives yellow, because
		// Color.equals(null) is false.
		Color diffColor = Color.yellow;
		if( Color.yellow.equals( color )) {
			diffColor = new Color( 0xCCFF99 );
		}
		return diffColor;
	}
	/**
	 *  Checks that a color chosen in the settings dialog is used for new tags.
	 */ 
	public void testAddTagColorChange() {
		// The action is launched through ActionStarter rather than invokeLater. verifyColorDialog
		// then picks diffColor in the settings dialog before it is closed, and the theme map must
		// afterwards return diffColor for the help-text tag type.
		reportError( str(87) );
		int start = 10;
		int end = 15;
		ThemeColorMap tcm = ThemeColorMap.getInstance();
		ConfigSettings cs = driver.getSettings();
		String tagType = SettingsDialog.helpText;
		Color diffColor = pickDifferentColor( cs.getColor( tagType ) );
		
		String contig = str( 10 );
		driver.openProject( str(26) );
		driver.selectContig( contig );
		driver.selectRange( contig, start, end );
		(new ActionStarter( 
				this, OpenDialogAction.getInstance() 
		)).start(); 
		driver.pause( 550 );
		verifyColorDialog( SettingsDialog.class, diffColor );
		driver.pause( 500 );
		closeDialog();
		driver.pause( 250 );
		assertTagAt( contig, start );
		
		Assert.assertEquals( str(63), 
				diffColor,
				tcm.getColor( tagType ) );
	}


	/**
	 * Edits the details of a tag and checks that they are saved.
	 */
	public void testTagEdit() {
		// Opens the detail dialog at position 106 of the contig of contigs and expects its text to
		// start blank. It toggles the combo box and waits 5 s for the text area to fill, then
		// saves and reloads and checks the tag's source, note and type.
		reportError( str(6) );
		String label = str( 51 );
		String wildcard = TestPaths.getTempDir() + label;
		
		try {
			driver.openProject( str(34) );
			driver.selectContig( str( 10 ) );
			String contigOfContigs = str(1);
			driver.showContig( contigOfContigs );
			int pos = 106;
			driver.goToPosition( pos );
			SwingUtilities.invokeLater( () -> { SelectionDetailAction.getInstance().actionPerformed( null ); } );
			driver.pause( 1000 );
			String origTagContents = readTextArea().trim();
			String blankContent = "";
			// The original contents must be empty before the combo box is changed.
			Assert.assertEquals( str(40) + origTagContents + str(66) + blankContent + "",
					origTagContents, blankContent );
			toggleComboBox();
			driver.pause( 5000 );
			
			String testText = readTextArea().trim();
			String summaryData = str(5);
			String testMsg = str(20) + testText + "";
			
			// A failed check closes the dialog before the error is rethrown, so no dialog is left
			// open for the following steps or tests.
			try {
				// does not verify whole content of testText, but does verify it is sufficient
				Assert.assertTrue( testMsg, testText.contains( summaryData ) );
				logInfo( str(14) );
			} catch( Throwable t ) {
				closeDialog();
				logInfo( str(8) );
				throw t;
			}
			closeDialog();
			logInfo( str(8) );

			String filePath = label + FileNames.getDefaultExtension();
			driver.saveTagsAndReload( wildcard, filePath, null, null, null );

			// After reloading, the first feature overlapping the edited position is expected to be
			// the edited tag.
			SequenceFeature tag = driver.getSequence( contigOfContigs ).getFeatures()
					.overlapping( pos, pos ).get( 0 );
			
			Assert.assertEquals( str(3), tag.getSource(), str(42) );
			Assert.assertTrue( str(43) + testText + "",
					tag.getNote().contains( summaryData ) );
			Assert.assertEquals( str(11), TAG_TYPE, tag.getType() );
			
			logInfo( str(32) );
		}
		finally {
			// The finally block closes the supplied project rather than calling closeAll, then
			// removes the files saved under the label.
			driver.closeSuppliedProject();  //  close the supplied project
			driver.deleteFiles( wildcard );
		}
	}
	
	
	/**
	 * Changes a tag's color in the tag details and checks that it is saved.
	 */
	public void testChangeTagColor() {
		// The expected color is chosen to differ from the current setting for the tag type, so a
		// default-colored tag cannot pass by chance. The chosen color must survive saving and
		// reloading as the tag's default color.
		reportError( str(82) );
		String label = str( 72 );
		String wildcard = TestPaths.getTempDir() + label;
		
		try {
			driver.openProject( str(34) );
			String topName = str(1);
			driver.selectSequence( topName );
			int pos = 106;
			driver.goToPosition( pos );
			(new ActionStarter( 
					this, SelectionDetailAction.getInstance() 
			)).start(); 
			driver.pause( 1000 );
			
			ConfigSettings cs = driver.getSettings();
			Color origColor = cs.getColor( str(36) );
			Color expcColor = pickDifferentColor( origColor );
			
			// The color is picked through the second settings dialog class, then the dialog is
			// closed after a 300 ms pause.
			verifyColorDialog( SettingsDialog2.class, expcColor );
			
			driver.pause( 300 );
			closeDialog();
			String filePath = label + FileNames.getDefaultExtension();
			driver.saveTagsAndReload( wildcard, filePath, null, null, null );
			Sequence top = driver.getSequence( topName );
			FeatureList tagList = top.getFeatures();
			tagList = tagList.overlapping( pos, pos );
			SequenceFeature tag = tagList.get( 0 );
			
			Color resultColor = tag.getDefaultColor();

			if( !resultColor.equals( expcColor ) ) {
				driver.reportFailure( 
					str(35) + expcColor.toString() + 
					str(0) + resultColor.toString() );
			}
		}
		finally {
			driver.closeSuppliedProject();  //  close the supplied project
			driver.deleteFiles( wildcard );
		}
	}

	
	public void testAddTagsToGap() {
		// The range is selected on the gap sequence rather than the contig, and a single base at
		// 184 is tagged. The tag must be present both before and after saving and reloading.
		reportError( str(81) );
		String label = str( 4 );
		String wildcard = TestPaths.getTempDir() + label;
		String filePath = label + FileNames.getDefaultExtension();

		int start = 184;
		int end = start;
		String contig = str( 10 );
		String gap = str( 71 );
		try {
			driver.openProject( str(26) );
			driver.selectContig( contig );
			driver.selectRange( gap, start, end );
			SwingUtilities.invokeLater( () -> { OpenDialogAction.getInstance().actionPerformed( null ); });
			driver.pause( 1000 );
			closeDialog();
			driver.pause( 250 );
			assertTagAt( gap, start );
			
			String [] notes = null;
			String [] positions = null;
			String [] colors = null;
			driver.saveTagsAndReload( wildcard, filePath, notes, positions, colors );
			assertTagAt( gap, start );
		}
		finally {
			driver.closeAll();
			driver.deleteFiles( wildcard );
		}
	}

	/**
	 * Adds two mutation tags and checks the text of the second one.
	 */
	public void testAddTwoMutationTags() {
		// The first tag is added at 67 with a type chosen in the combo box. The second is added at
		// 70 with whatever type the dialog then shows, and only the second tag's note is checked
		// against the expected symbol.
		reportError( str(88) );
		String contig = str( 47 );
		int pos = 70;
		String nucSymbol = str(44);
		driver.openProject( str(34) );
		driver.selectContig( str( 73 ) );
		driver.showContig( contig );
		driver.goToPosition( 67 );

		SwingUtilities.invokeLater( () -> { OpenDialogAction.getInstance().actionPerformed( null ); });
		driver.pause( 1000 );

		selectTypeItem( str(84) );

		driver.pause( 3000 );
		closeDialog();
		
		driver.showContig( contig );
		driver.goToPosition( pos );
		
		SwingUtilities.invokeLater( () -> { OpenDialogAction.getInstance().actionPerformed( null ); });
		driver.pause( 1000 );
		
		// Together with the previous pause, this waits 4 s before the dialog is closed.
		driver.pause( 3000 );
		closeDialog();
		
		assertTagTextAt( contig, pos, nucSymbol );
	}
	

	/**
	 * Checks that the tagger sets the starting base number.
	 */
	public void testSetBaseNumber() {
		// setBaseNumber is expected to leave a tag at pos whose note is the size as text, so 222
		// becomes "222". The same checks are repeated after saving and reloading.
		reportError( str(23) );

		String contig = "";
		int pos = 50;
		int size = 222;
		driver.openProject( str(76) );
		driver.selectContig( contig );
		driver.goToPosition( pos );

		driver.setBaseNumber( pos, size );

		assertTagAt( contig, pos );
		assertTagTextAt( contig, pos, "" + size );
		String label = str( 54 );
		// A separator is appended here, so the wildcard names a directory under the temp dir.
		String wildcard = TestPaths.getTempDir() + label + File.separator;
		String filePath = label + FileNames.getDefaultExtension();
		String [] notes = null;
		String [] positions = null;
		String [] colors = null;
		try {
			driver.saveTagsAndReload( wildcard, filePath, notes, positions, colors );
			assertTagAt( contig, pos );
			assertTagTextAt( contig, pos, "" + size );
		}
		finally {
			driver.closeAll();
			// Waits after closing before deleting the saved files.
			driver.pause( 1000 );
			driver.deleteFiles( wildcard );
		}
	}
	
	
	/**
	 * Checks the note text of a newly added tag against the selected combo box item.
	 */
	public void testTagDetails() {
		// Closes open projects and loads one file from the data directory. It then opens the
		// detail dialog at position 5 and compares the combo box selection with the expected note
		// text.
		reportError( str(52) );
		try { 
			driver.closeProjects();
			String[] cpathsForTest = { str( 86 ) };
			String wildcard = TestPaths.getDataDir();
			driver.loadFiles(cpathsForTest, wildcard);

			driver.selectSequence( str(41) );
			
			int pos = 5;
			driver.goToPosition( pos );
			
			SwingUtilities.invokeLater( () -> { SelectionDetailAction.getInstance().actionPerformed( null ); } );
			driver.pause( 1000 );
			String comboItem = readComboSelection();
			String noteText = str(70);
			
			driver.checkEquals( str(24) + pos, noteText, comboItem );
		}
		finally {
			// Closes the dialog and all windows even if loading or the comparison fails.
			closeDialog();
			logInfo( str(8) );
			driver.closeAll();
		}
	}

	/**
	 * Checks the default labels of mutation tags before and after saving.
	*/
	public void testTagDefaultLabels() {
		// Loads two files and adds a tag of the chosen item inside bases 166 to 175 through the
		// browser. Default labels are checked before and after saveAndReopen.
		reportError( str(46) );
		String wildcard = TestPaths.getDataDir();
		String derep = str( 48 );
		String ace = str( 39 );
		String[] cpathsForTest = { derep, ace };
		driver.closeProjects();
		driver.loadFiles( cpathsForTest, wildcard );
		String contig = str( 28 );

		driver.getSequence( contig );

		driver.openBrowser( str(68), contig, 166, 175 ).chooseItem( str(2) );
		// Refreshes after the browser change so the label checks read the updated features.
		driver.refresh();
		
		checkDefaultLabels();
		
		String label = str( 46 );
		wildcard = TestPaths.getTempDir() + label;
		String filePath = label + FileNames.getDefaultExtension();
		
		try {
			driver.saveAndReopen( wildcard, filePath );
			checkDefaultLabels();
		}
		finally {
			driver.closeAll();
			// Only the saved file is deleted here, through deleteFile rather than deleteFiles.
			driver.deleteFile( wildcard );
		}
	}

	private void checkDefaultLabels() {
		// Position 170 lies inside the 166 to 175 range where testTagDefaultLabels added its tag.
		checkLabelAt( str( 28 ), str( 68 ), 
				170, str( 27 ));
		String contig = str( 62 );
		checkLabelAt( contig, str( 59 ), 
				23750, str( 57 ) );
		checkLabelAt( contig, str( 90 ), 
				10, str( 9 ) );
	}

	private void checkLabelAt( String contig, String sourceType, int pos, String expectedLabel ) {
		Sequence top = driver.getSequence( contig );
		FeatureList ftList = top.getFeatures();
		// Filters in two stages, first by source type and then by the base at pos, so the printed
		// counts show which stage left the list empty.
		FeatureList tagList = ftList.ofType( sourceType );
		FeatureList tagList2 = tagList.overlapping( pos, pos );

		SequenceFeature tag = null;
		try {
			tag = tagList2.first();
		} catch( Exception noTagException ) {
			System.out.println( str(79) + ftList.size() );
			System.out.println( str(92) + sourceType + str(75)
					+ tagList.size() );
			System.out.println( str(30) + pos + str(49)
					+ tagList2.size() );
		}
		String displayText = tag.getDescription();
		try {
			if( !expectedLabel.equals( displayText )) {
				driver.reportFailure( 
					str(17) + expectedLabel + 
					str(91) + displayText + "" );
			}
		} catch( Exception secondaryToTag ) {
			throw secondaryToTag;
		}
	}

	//--------------------------------------------------------------------
	
	private void closeDialog() {
		Window window = findActiveWindow();
		// The close button is found by name in whichever dialog findActiveWindow returns.
		JButton closeButton = (JButton) driver.findComponent( window, JButton.class, str(77) );
		driver.click( closeButton );
	}

	private void toggleComboBox() {
		Window window = findActiveWindow();
		
		JComboBox comboBox = (JComboBox) driver.findComponent( window, JComboBox.class, str(13) );
		// Switches between the first two entries: index 0 becomes 1, any index above 0 becomes 0,
		// and an empty selection (-1) becomes 1.
		int pos = comboBox.getSelectedIndex() > 0 ? 0 : 1;
		comboBox.setSelectedIndex( pos );
	}

	private String readComboSelection() {
		// Unlike closeDialog, this waits specifically for the AlignDialog2 window. The selected
		// item is cast to String, so the combo box items must be strings.
		Window window = driver.waitForWindow( AlignDialog2.class );

		JComboBox comboBox = (JComboBox) driver.findComponent( window, JComboBox.class, str(13) );
		String comboItem = (String) comboBox.getSelectedItem();
		return comboItem;
	}
	
	private void selectTypeItem( String chosenType ) {
		Window window = driver.waitForWindow( SettingsDialog.class );
		
		JComboBox comboBox = (JComboBox) driver.findComponent( window, JComboBox.class, str(13) );
		comboBox.setSelectedItem( chosenType );
	}

	private void verifyColorDialog( Class diagClass, Color expcColor ) {
		// Waits for the given dialog, starts ButtonClicker on it and, after 1 s, waits for the
		// color selection dialog. TableCellSelector is started to pick expcColor, but this method
		// does not wait for it to finish, so callers pause afterwards.
		Window window = driver.waitForWindow( diagClass );
		driver.pause( 500 );

		ButtonClicker bord = new ButtonClicker( this, window );
		bord.start();
		driver.pause( 1000 );
		
		Window colorDialog = driver.waitForWindow( SelectionDialog2.class );

		TableCellSelector tcs = new TableCellSelector( this, colorDialog, expcColor );
		tcs.start();
	}
	
	private Window findActiveWindow() {
		// Tries the windows in a fixed order: SettingsDialog2, SettingsDialog, then
		// SelectionEditAction. A null from findWindow means the window is absent, and only the
		// last fallback, AlignDialog2, waits for a window to appear.
		Window window = driver.findWindow( SettingsDialog2.class );
		if( window == null ) {
			window = driver.findWindow( SettingsDialog.class );
		}
		if( window == null ) {
			window = driver.findWindow( SelectionEditAction.class );
		}
		if( window == null ) {
			window = driver.waitForWindow( AlignDialog2.class );
		}
		return window;
	}

	private String readTextArea() {
		Window window = findActiveWindow();
		// The text area is found by name in the same window that closeDialog would use.
		JTextArea ta = (JTextArea) driver.findComponent( window, JTextArea.class, str(80) );
		String dialogText = ta.getText();
		return dialogText;
	}

		/**
		 * Filled once when the class loads and read only through str. An index outside the table's
		 * 95 slots throws ArrayIndexOutOfBoundsException; the highest index used in this file is
		 * 94.
		 */
		private static final String[] strings;
	
		// decodes the string table from its packed form
		static {
			// Entries are stored in order through one shared index. The first chunk has a fixed
			// length of 9, since '\t' is 9, and each later chunk is preceded by a char holding its
			// length, which pos skips before the substring is taken. When the first packed text
			// runs out, the loop switches to a second packed text, with a seed of 4 instead of 124
			// and a first chunk length of 13, and numbering continues from the same index.
			String[] table = new String[95];
			int index = 0;
			String packed = "";
			int packedLength = ""
					.length();
			char chunkLength = '\t';
			int pos = -1;
			// The loop runs only when the packed text has length above zero.
			if (packedLength > 0) outer: while (true) {
				int seed = 124;
				pos++;
				String chunk = packed.substring(pos, pos + chunkLength);
				int stage = -1;
				while (true) {
					String decoded = decodeString97( seed, prepareKey( chunk ) );
					switch (stage) {
						case 0:
							table[index++] = decoded;
							if ((pos += chunkLength) < packedLength) {
								chunkLength = packed.charAt(pos);
								break;
							}
							break outer;
						default:
							table[index++] = decoded;
							if ((pos += chunkLength) < packedLength) {
								chunkLength = packed.charAt(pos);
								continue outer;
							}
							packed = "";
							packedLength = ""
									.length();
							chunkLength = '\r';
							pos = -1;
							break;
					}
					seed = 4;
					pos++;
					chunk = packed.substring(pos, pos + chunkLength);
					stage = 0;
				}
			}
			strings = table;
		}
	
	
		private static String str(int n) {
			return strings[n];
		}
	
		/**
		 * The chars are an array from toCharArray, so the caller may change them. A one-char key
		 * is XORed with 0x36 before the main pass.
		 */
		private static char[] prepareKey( String key ) {
			char[] chars = key.toCharArray();
			if( chars.length < 2 ) {
				chars[0] ^= 0x36;
			}
			return chars;
		}
	
		private static String decodeString97(
			int seed,
			char[] chars ) {
	
		// XORs each char with the seed combined with a mask chosen by its index modulo 7, so masks
		// repeat every seven chars; index 9, for example, uses the same mask as index 2. Because
		// XOR undoes itself, the same function maps decoded text back. intern returns the
		// canonical String instance for the result.
		final int length = chars.length;
		for (int i = 0; i < length; i++) {
			char current = chars[i];
			int mask;
			switch (i % 7) {
				case 0:
					mask = 0x35;
					break;
				case 1:
					mask = 0x38;
					break;
				case 2:
				case 3:
					mask = 0x6a;
					break;
				case 4:
					mask = 0x71;
					break;
				case 5:
					mask = 0x4f;
					break;
				default:
					mask = 0x36;
					break;
			}
			chars[i] = (char) (current ^ (seed ^ mask));
		}
	
		return new String(chars)
			.intern();
	}

}
