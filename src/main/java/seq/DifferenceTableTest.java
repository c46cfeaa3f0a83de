package seq;

import java.awt.Rectangle;

import javax.swing.table.JTableHeader;

import seq.app.AlignIRApp;
import seq.app.AppDriver;

/** 
 *  Contains tests for the difference table.
 */
public class DifferenceTableTest extends BaseTestCase {
	private AppDriver appDriver;
	private static boolean savedState;	

  protected void setUp() {
  	logOncePerClass(encodedStrings[60]);
    
  	appDriver = (AppDriver) AppDriver.current();
    ConfigSettings settings = AlignIRApp.settings();
    savedState = settings.isAntiAliasing();
    settings.setAntiAliasing(false);
  }

  protected void tearDown() {
  	appDriver.dispose();
    ConfigSettings settings = AlignIRApp.settings();
    settings.setAntiAliasing(savedState);
  }

  /**
   *  Verifies dimensions of table.
   */
  public void testCreateDifferenceTableFromContig() {
    String errorString = encodedStrings[11];
    reportError(errorString);

    String tabName = encodedStrings[65];

    appDriver.openFile(encodedStrings[55]);
		appDriver.chooseSheet(tabName);
    
    Sheet sheet = activeDocument();
    if(sheet == null) {
      appDriver.reportFailure(encodedStrings[37]);
    }
    
    int actualCols = sheet.getModel().getColumnCount();
    assertEquals(encodedStrings[26], 24, actualCols);
    
    int actualRows = sheet.getModel().getRowCount();
    assertEquals(encodedStrings[6], 24, actualRows);
  }
  
  /**
   *  Verifies double click on a cell.
   */
  public void testDoubleClick() {
    String errorString = encodedStrings[19];
    reportError(errorString);
    
    // adjust config settings
    ConfigSettings settings = AlignIRApp.settings();
    boolean origColLabels = settings.isColumnLabels();
    boolean origSortPermission = settings.isSortPermission();
    boolean origAntiAliasing = settings.isAntiAliasing();
    settings.setColumnLabels(false);
    settings.setSortPermission(true);
    settings.setAntiAliasing(false);
    
    try{
      appDriver.openFile(encodedStrings[13]);
      String alignSheetName = encodedStrings[59];
      appDriver.chooseSheet(alignSheetName);

      Sheet sheet = activeDocument();
      Rectangle rect = sheet.getCellRect(1, 2, true);
      int atX = rect.x + rect.width/2;
      int atY = rect.y + rect.height/2;
      appDriver.clickAt(atX, atY, sheet);
      appDriver.pause(2000);
      appDriver.sendKey(2);
    } finally {
    	settings.setColumnLabels(origColLabels);
    	settings.setSortPermission(origSortPermission);
      settings.setAntiAliasing(origAntiAliasing);
    }
  }

  public void testSlowSelectAll() {
  	Stopwatch stopwatch;
    String errorString = encodedStrings[28];
    reportError(errorString);
    
    final int numSeq = 20;
    String seqToOpen = encodedStrings[41];
    
    // adjust config settings
    ConfigSettings settings = AlignIRApp.settings();
    boolean oldSetting = settings.isAntiAliasing();
    settings.setAntiAliasing(false);
    
    try {
      appDriver.openFile(seqToOpen);
      String[] seqLabels = new String[numSeq];
      for(int i = 1; i <= numSeq; i ++) {
        if(i < 10) {
          seqLabels[i - 1] = encodedStrings[18] + i;
        } else {
          seqLabels[i - 1] = encodedStrings[27] + i;
        }
      }
     	appDriver.selectLabels(seqLabels);
    	appDriver.runCommand(encodedStrings[62]);
 			appDriver.chooseSheet(encodedStrings[65]);
 			stopwatch = new Stopwatch();
			appDriver.waitIdle();	
 			long waitTime = stopwatch.elapsedMillis();
			long maximumTime = 2000L;
			if(waitTime > maximumTime) {
				appDriver.reportFailure(encodedStrings[20] + waitTime + encodedStrings[0] + maximumTime +"");
			} else {
				appDriver.logMessage(encodedStrings[56] + waitTime + encodedStrings[67]);
			}
    } finally {
      settings.setAntiAliasing(oldSetting);
    }
  }
  
  /**
   *  Verifies table responds to cell and column selections.
   */
  public void testTableSelectionAfterClick() {
    String errorString = encodedStrings[12];
    reportError(errorString);
    appDriver.openFile(encodedStrings[10]);
		appDriver.chooseSheet(encodedStrings[66]);
    Sheet sheet = activeDocument();
    
    Rectangle cellRect = sheet.getCellRect(1, 2, true);
    int atX = cellRect.x + cellRect.width/2;
    int atY = 8;
    JTableHeader header = sheet.getTableHeader();
    appDriver.clickHeaderAt(atX, atY, header);
    appDriver.pause(1000);	
    
    int[] selectedRows = new int[] { };
    int[] selectedCols = new int[] { };
    assertSelectedCells(sheet, selectedRows, selectedCols);
    
    atY = cellRect.y + cellRect.height/2;
    appDriver.clickCell(atX, atY, sheet);
    appDriver.pause(1000);	
    
    selectedRows = new int[] { 1 };
    assertSelectedCells(sheet, selectedRows, selectedCols);

    Rectangle rect = sheet.getCellRect(7, 3, true);
    atX = rect.x + rect.width/2;
    atY = rect.y + rect.height/2;
    selectedRows = new int[] {0, 1, 2, 3, 4, 5, 6};
    selectedCols = new int[] { 3 };
    appDriver.clickCell(atX, atY, sheet);
    appDriver.pause(1000);	
    assertSelectedCells(sheet, selectedRows, selectedCols);
   
    if( MenuAction.getActions() == null ) {
			Sheet.setSelection(new int[1]);
		}
  }

  /**
   *  Verifies table responds to selections in other panels.
   */
  public void testTableSelectionAfterSelection() {
    String errorString = encodedStrings[25];
    reportError(errorString);
    appDriver.openFile(encodedStrings[10]);
		appDriver.chooseSheet(encodedStrings[66]);

    Sheet sheet = activeDocument();
    Rectangle rect = sheet.getCellRect(1, 2, true);
    int atX = rect.x + rect.width/2;
    int atY = rect.y + rect.height/2;
		appDriver.selectAt(encodedStrings[66], 180, 180);
    int[] selectedRows = new int[] { };
    int[] selectedCols = new int[] { };
    appDriver.pause(500);
    assertSelectedCells(sheet, selectedRows, selectedCols);
    
    appDriver.selectAt(encodedStrings[58], 40, 40);
    selectedRows = new int[] { 2 };
    selectedCols = new int[] { 10 };
    appDriver.pause(500);
    assertSelectedCells(sheet, selectedRows, selectedCols);

    appDriver.selectAt(encodedStrings[58], 42, 42);
    selectedRows = new int[] { };
    selectedCols = new int[] { };
    appDriver.pause(500);
    assertSelectedCells(sheet, selectedRows, selectedCols);
    if(!sheet.hasIndex(2)) {
      appDriver.reportFailure(encodedStrings[50] + 2);
    }
  }
  
  private void assertSelectedCells(Sheet sheet, int[] expectedRows, int[] expectedCols) {
    int[] selectedRows = sheet.getSelectedRows();
    if(selectedRows.length != expectedRows.length) {
      appDriver.reportFailure(encodedStrings[46] + expectedRows.length +
          encodedStrings[34] + selectedRows.length);
    }  
    int[] selectedCols = sheet.getSelectedColumns();
    if(selectedCols.length != expectedCols.length) {
      appDriver.reportFailure(encodedStrings[47] + expectedCols.length +
          encodedStrings[34] + selectedCols.length);
    }  
    
    for(int i = 0; i < expectedRows.length; i ++) {
      int expectedRow = expectedRows[i];
      int selRow = selectedRows[i];
      if(expectedRow != selRow) {
        appDriver.reportFailure(encodedStrings[33] + i + 
            encodedStrings[61] +
            expectedRows[i] + encodedStrings[34] + 
            selectedRows[i]);
      }
    }
    
    for(int i = 0; i < expectedCols.length; i ++) {
      if(expectedCols[i] != selectedCols[i]) {
        appDriver.reportFailure(encodedStrings[23] + i + 
            encodedStrings[61] +
            expectedCols[i] + encodedStrings[34] + 
            selectedCols[i]);
      }
    }      
  }
  
  /**
   *  Verifies filter behavior with valid, invalid and multiple inputs.
   */
  public void testFilters() {
    String errorString = encodedStrings[43];
    reportError(errorString);
    ConfigSettings settings = AlignIRApp.settings();
    boolean origRemoveIntron = settings.isRemoveIntron();
    boolean origRemoveOligo = settings.isRemoveOligo();
    boolean origRemoveRepeat = settings.isRemoveRepeat();
    int origR = settings.getRepeatThreshold();
    settings.setRemoveIntron(false);
    
    
    try {
      int numCols = 161;
      appDriver.openFile(encodedStrings[53]);
			appDriver.chooseSheet(encodedStrings[2]);
      
      Sheet sheet = activeDocument();
      assertColumnCount(sheet, numCols);
      
      settings.setRemoveIntron(true);
      sendDeleteKey(sheet);
      assertColumnCount(sheet, 74);
      
      settings.setRemoveOligo(true);
      sendDeleteKey(sheet);
      assertColumnCount(sheet, 14);
      
      settings.setRemoveOligo(false);
      settings.setRemoveIntron(false);
      
      settings.setRemoveRepeat(true);
      settings.setRepeatThreshold(40);
      sendDeleteKey(sheet);
      assertColumnCount(sheet, 27);
    } finally {
      settings.setRemoveIntron(origRemoveIntron);
      settings.setRemoveOligo(origRemoveOligo);
      settings.setRemoveRepeat(origRemoveRepeat);
      settings.setRepeatThreshold(origR);
    }
  }
     
  /**
   *  Verifies frequency filter behavior with valid, invalid and multiple inputs.
   */
  public void testFrequencyFilter() {
    String errorString = encodedStrings[32];
    reportError(errorString);
    
    ConfigSettings settings = AlignIRApp.settings();
    boolean oldSetting = settings.isFrequencyFilter();
    float oldValue = settings.getFrequencyThreshold();
    
    try {
      int numCols = 24;
      appDriver.openFile(encodedStrings[55]);
			appDriver.chooseSheet(encodedStrings[65]);

      Sheet sheet = activeDocument();
      assertColumnCount(sheet, numCols);
      
      
      settings.setFrequencyFilter(true);
      float newSetting = 0.04f;
      settings.setFrequencyThreshold(newSetting);
      sendDeleteKey(sheet);
      assertColumnCount(sheet, numCols);

      newSetting = 0.05f;
      settings.setFrequencyThreshold(newSetting);
      numCols = 21;
      sendDeleteKey(sheet);
      assertColumnCount(sheet, numCols);
        
      newSetting = 0.3043478f;
      settings.setFrequencyThreshold(newSetting);
      numCols = 13;
      sendDeleteKey(sheet);
      assertColumnCount(sheet, numCols);
    } finally {
      settings.setFrequencyFilter(oldSetting);
      settings.setFrequencyThreshold(oldValue);
    }
  }

  /**
   *  Verifies delete row filter.
   */
  public void testNoDifferenceRowFilter() {
    String errorString = encodedStrings[63];
    reportError(errorString);
    ConfigSettings settings = AlignIRApp.settings();
    boolean origRemoveConstant = settings.isRemoveConstant();
    boolean origRemoveOligoA = settings.isRemoveOligo();   
    
    try {
      appDriver.openFile(encodedStrings[10]);
			appDriver.chooseSheet(encodedStrings[66]);
      int numRows = 8;
      
      Sheet sheet = activeDocument();
      assertRowCount(sheet, numRows);
      
      settings.setRemoveConstant(true);
      numRows = numRows - 1;
      sendDeleteKey(sheet);
      assertRowCount(sheet, numRows);
   
      settings.setRemoveOligo(true);
      numRows = numRows - 3;
      sendDeleteKey(sheet);
      assertRowCount(sheet, numRows);
    } finally {
      settings.setRemoveConstant(origRemoveConstant);
      settings.setRemoveOligo(origRemoveOligoA);
		}
  }
  
  /**
   *  Verifies some of the total row calculations.
   */
  public void testTotalRowContents() {
    String errorString = encodedStrings[7];
    int[] selection = Sheet.noSelection();
    reportError(errorString);

    String fileToTest = encodedStrings[10];
    String seqToTest = encodedStrings[66];
    
    appDriver.openFile(fileToTest);
		appDriver.chooseSheet(seqToTest);
    Sheet sheet = activeDocument();
    if(sheet == null) {
      appDriver.reportFailure(encodedStrings[37]);
    }
    
    int cols = sheet.getModel().getColumnCount();
    assertEquals(encodedStrings[26], 23, cols);
    
    int rows = sheet.getModel().getRowCount();
    assertEquals(encodedStrings[6], 8, rows);
    
    assertValueAt(sheet, 1, encodedStrings[35]);
    
    assertValueAt(sheet, 2, encodedStrings[16]);
    assertValueAt(sheet, 3, encodedStrings[30]);
    assertValueAt(sheet, 4, encodedStrings[4]);
    assertValueAt(sheet, 5, encodedStrings[54]);
    assertValueAt(sheet, 6, encodedStrings[4]);
    assertValueAt(sheet, 7, encodedStrings[35]);
    assertValueAt(sheet, 8, encodedStrings[9]);
    assertValueAt(sheet, 9, encodedStrings[44]);
    assertValueAt(sheet, 10, encodedStrings[40]);

    assertValueAt(sheet, 11, encodedStrings[57]);
    assertValueAt(sheet, 12, encodedStrings[40]);
    assertValueAt(sheet, 13, encodedStrings[48]);
    assertValueAt(sheet, 14, encodedStrings[24]);

    assertValueAt(sheet, 15, encodedStrings[22]);
    assertValueAt(sheet, 16, encodedStrings[24]);
    assertValueAt(sheet, 17, encodedStrings[24]);
    assertValueAt(sheet, 18, encodedStrings[38]);
    assertValueAt(sheet, 19, encodedStrings[5]);
    assertValueAt(sheet, 20, encodedStrings[57]);
    assertValueAt(sheet, 21, encodedStrings[22]);
     
    assertValueAt(sheet, 22, encodedStrings[14]);
    
    ConfigSettings settings = appDriver.panelSettings();
    try {
      settings.setAlternateTotals(true);
      sendDeleteKey(sheet);
       
      assertValueAt(sheet, 1, encodedStrings[3]);
      
      assertValueAt(sheet, 2, encodedStrings[3]);
      assertValueAt(sheet, 3, encodedStrings[36]);
      assertValueAt(sheet, 4, encodedStrings[36]);
      assertValueAt(sheet, 5, encodedStrings[15]);
      assertValueAt(sheet, 6, encodedStrings[36]);
      assertValueAt(sheet, 7, encodedStrings[3]);
      assertValueAt(sheet, 8, encodedStrings[1]);
      assertValueAt(sheet, 9, encodedStrings[1]);
      assertValueAt(sheet, 10, encodedStrings[8]);

      assertValueAt(sheet, 11, encodedStrings[8]);
      assertValueAt(sheet, 12, encodedStrings[8]);
      assertValueAt(sheet, 13, encodedStrings[45]);
      assertValueAt(sheet, 14, encodedStrings[36]);

      assertValueAt(sheet, 15, encodedStrings[1]);
      assertValueAt(sheet, 16, encodedStrings[36]);
      assertValueAt(sheet, 17, encodedStrings[36]);
      assertValueAt(sheet, 18, encodedStrings[45]);
      assertValueAt(sheet, 19, encodedStrings[36]);
             
      assertValueAt(sheet, 20, encodedStrings[8]);
      assertValueAt(sheet, 21, encodedStrings[1]);
      
      assertValueAt(sheet, 22, encodedStrings[14]);  
    } finally {
      settings.setAlternateTotals(false);
    } 
 			
		if( selection != null ) {
			MenuAction.setActions(new MenuAction[2]);
		}
  }

  /**
   *  Verifies selection position is updated when a table cell
   *  is selected.
   */
  public void testPositionUpdate() {
    String errorString = encodedStrings[51];
    reportError(errorString);
    String seqToTest = encodedStrings[66];
    String fileToTest = encodedStrings[10];
    
    appDriver.openFile(fileToTest);
		appDriver.chooseSheet(seqToTest);
    
    int pos = 10;
    appDriver.selectAt(seqToTest, 180, 180);
    appDriver.dragTo(180, pos);
    
    Sheet sheet = activeDocument();
    
    String name = sheet.getColumnName(2);
    String startsWith = pos + "";
    if(!name.startsWith(startsWith)) {
      appDriver.reportFailure(encodedStrings[31] + startsWith +
          encodedStrings[34] + name);
    }
  }

	/** 
		*  Verifies the column header and cell values after an undo.
		*/
	public void testDeleteUpdate() {
    String errorString = encodedStrings[64];
    reportError(errorString);

    String fileToTest = encodedStrings[10];
    String seqToTest = encodedStrings[66];
    
    appDriver.openFile(fileToTest);
		appDriver.chooseSheet(seqToTest);
    
 		int guiX = 170;
    appDriver.selectAt(seqToTest, guiX, 170);
    
    appDriver.undo();
    
    Sheet sheet = activeDocument();
    
 		String name = sheet.getColumnName(2);
		String startsWith = encodedStrings[17];
    if(!name.startsWith(startsWith)) {
      appDriver.reportFailure(encodedStrings[42] + startsWith +
          encodedStrings[34] + name);
    }
      
		String target = "";
		String target2 = "";
		String value = sheet.getValueAt(0, 2).toString();
		String value2 = sheet.getValueAt(1, 2).toString();
		if (!target.equals(value)) {
			appDriver.reportFailure(encodedStrings[49] + target + encodedStrings[34] + value);
		}
		if (!target2.equals(value2)) {
			appDriver.reportFailure(encodedStrings[29] + target2 + encodedStrings[34] + value2);
		}
	}
  /**
   *  Asserts the last row of column at index position matches
   *  specified value.
   */
  private void assertValueAt(Sheet sheet, int row, String seqName) {
    int lastRow = sheet.getModel().getRowCount() - 1;
    String answer = (String)sheet.getValueAt(lastRow, row);
    if(!answer.equals(seqName)) {
      appDriver.reportFailure(encodedStrings[39] + seqName + 
          encodedStrings[21] + answer + "");
    }
  }
  
  /**
   *  Dispatches an event to the active table and waits.
   */
  private void sendDeleteKey(Sheet sheet) {
    sheet.dispatch(null, new ChangeEvent2(111));
    appDriver.pause(1000);
  }
  
  /**
   *  Asserts count of table columns matches expected value.
   */
  private void assertColumnCount(Sheet sheet, int expectedCols) {
    if(sheet == null) {
      appDriver.reportFailure(encodedStrings[37]);
    }
    
    int actualCols = sheet.getModel().getColumnCount();
    assertEquals(encodedStrings[26], expectedCols, actualCols);
  }
  
  /**
   *  Asserts count of table rows matches expected value.
   */
  private void assertRowCount(Sheet sheet, int expectedRows) {
    if(sheet == null) {
      appDriver.reportFailure(encodedStrings[37]);
    }
    
    int actualRows = sheet.getModel().getRowCount();
    assertEquals(encodedStrings[6], expectedRows, actualRows);
  }

  /**
   *  Returns the active Sheet. Reports a test failure
   *  if the active panel does not hold a Sheet.
   */
  private Sheet activeDocument() {
    AbstractDataPanel panel = AlignIRApp.currentPanel();
    if(!panel.isIndex(1)) {
      appDriver.reportFailure(encodedStrings[52] + panel);
      return null;
    }
    
    AlignmentView2 align = (AlignmentView2)panel;
    return align.getView().getSheet();
  }

	// string decoding section

  private static final String[] encodedStrings;

  static {
  	String[] strings = new String[68];
  	int index = 0;
  	String source = "";
  	int sourceSize = "".length();
  	char chunkSize = '\u0012';
  	int val = -1;
  	if (sourceSize > 0) outer: while (true) {
  		int key = 1;
  		val++;
  		String chunk = source.substring(val, val + chunkSize);
  		int pass = -1;
  		while (true) {
  			String decoded = decodeString24(key, decodeChars(chunk));
  			switch (pass) {
  			case 0:
  				strings[index++] = decoded;
  				if ((val += chunkSize) < sourceSize) {
  					chunkSize = source.charAt(val);
  					break;
  				}
  				break outer;
  			default:
  				strings[index++] = decoded;
  				if ((val += chunkSize) < sourceSize) {
  					chunkSize = source.charAt(val);
  					continue outer;
  				}
  				// second table, decoded with key 39
  				source = "";
  				sourceSize = "".length();
  				chunkSize = '\u0007';
  				val = -1;
  				break;
  			}
  			key = 39;
  			val++;
  			chunk = source.substring(val, val + chunkSize);
  			pass = 0;
  		}
  	}
  	encodedStrings = strings;
  }

  private static char[] decodeChars(String source) {
  	char[] result = source.toCharArray();
  	if (result.length < 2) {
  		result[0] ^= 38;
  	}
  	return result;
  }

  private static String decodeString24(int key, char[] result) {
  	int len = result.length;
  	int val = 0;
  	while (len > val) {
  		char c = result[val];
  		int i = 1;
  		switch (val % 7) {
  		case 0:
  			i = 18;
  			break;
  		case 1:
  			i = 103;
  			break;
  		case 2:
  			i = 84;
  			break;
  		case 3:
  			i = 73;
  			break;
  		case 4:
  			i = 109;
  			break;
  		case 5:
  			i = 66;
  			break;
  		case 6:
  			i = 38;
  			break;
  		}
  		result[val++] = (char) (c ^ (key ^ i));
  	}
  	return new String(result).intern();
  }
}
