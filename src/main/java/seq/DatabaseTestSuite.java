package seq;

import java.util.Vector;
import seq.app.AppDriver;
import seq.utilities.Platform;

public class DatabaseTestSuite extends BaseTestCase {
	private final String          suiteName;

	private String                tablePrefix;
	private String                tableName;
	private String                fullTableName;
	private String                schemaName;
	private String[]              readColumns;
	private String[]              writeColumns;
	private String[]              allColumns;
	private String[]              keyColumns;
	private String[]              emptyColumns;
	private String[]              noColumns;
	private String[]              indexColumns;
	private String[]              summaryColumns;

	private String                trashName;
	private String                archiveName;
	private String                backupName;

	private AppDriver             browser;
	private static int            initFlag;
	private static final String[] labels;

	// Unpacks the length-prefixed encoded chunks into the label table.
	static {
		String[] decoded = new String[30];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0005';
		int offset = -1;
		if (length > 0) while ( true ) {
			offset++;
			String value = decodeString( 95,
					toXorChars( packed.substring( offset, offset + chunkLength ) ) );
			decoded[count++] = value;
			if ( ( offset += chunkLength ) >= length ) {
				break;
			}
			chunkLength = packed.charAt( offset );
		}
		packed = "";
		length = "".length();
		chunkLength = '\u0006';
		offset = -1;
		if (length > 0) while ( true ) {
			offset++;
			String value = decodeString( 88,
					toXorChars( packed.substring( offset, offset + chunkLength ) ) );
			decoded[count++] = value;
			if ( ( offset += chunkLength ) >= length ) {
				break;
			}
			chunkLength = packed.charAt( offset );
		}
		labels = decoded;
		initFlag = 1;
	}

	public DatabaseTestSuite() {
		this.suiteName = labels[9];
		this.tablePrefix = TestPaths.getRootPath();
		this.tableName = labels[23];
		this.fullTableName = this.tablePrefix + this.tableName;
		this.schemaName = this.tableName +
				FileNames.getDefaultExtension();
		this.readColumns = new String[] { labels[12], labels[5] };
		this.writeColumns = new String[] { labels[12], labels[5],
				labels[25] };
		this.allColumns = new String[] { labels[28], labels[27],
				labels[13], labels[22], labels[21],
				labels[15], labels[29] };
		this.keyColumns = new String[] { labels[10], labels[26],
				labels[16], labels[3], labels[19],
				labels[17], labels[6] };
		this.emptyColumns = new String[] {};
		this.noColumns = new String[] {};
		this.indexColumns = new String[] { labels[10], labels[26],
				labels[3], labels[19], labels[17] };
		this.summaryColumns = new String[] { labels[28], labels[27],
				labels[22], labels[21], labels[15] };
		this.trashName = labels[8];
		this.archiveName = labels[2];
		this.backupName = labels[29];
		if ( MenuAction.getActions() == null ) {
			AnalysisAction.setStrings( new String[5] );
		}
	}

	protected void setUp() {
		logOncePerClass( labels[9] );
		this.browser = ( AppDriver ) AppDriver.getInstance();
	}

	public void testMoveUnassembleEmptyTrash() {
		String errorMessage = labels[14];
		reportError( errorMessage );
		String folder = labels[20];
		String targetFolder = labels[29];
		this.browser.beginStep( labels[4] );
		try {
			this.browser.openItem( folder, true );
			this.browser.moveItemTo( targetFolder );

			this.browser.confirm();
			this.browser.selectNode( folder );

			this.browser.unassemble();
			Vector result = new Vector<>();
			int value = 2000;
			this.browser.collectEvents( value, null, result );
			this.browser.emptyTrash();
			this.browser.waitFor( value );
			this.browser.checkEvents( result );
		} finally {
			this.browser.finishStep();
		}
	}

	public void testRepeatedTrashHandling() {
		String testName = labels[18];
		reportError( testName );
		String[] activeStrings = AnalysisAction.getStrings();
		int valueLimit;
		if ( Platform.isWindows() ) {
			valueLimit = 1;
			if ( activeStrings == null ) {
				valueLimit = initFlag;
			}
		} else {
			valueLimit = initFlag;
		}
		for ( int value = 0; value < valueLimit; value++ ) {
			logDetail( labels[1] + ( value + 1 ) );
			runScenario();
			if ( activeStrings == null ) {
				break;
			}
		}
	}

	public void runScenario() {
		String[] activeStrings = AnalysisAction.getStrings();
		try {
			this.browser.beginStep( labels[24] );
			this.browser.checkView( this.fullTableName, this.schemaName,
					this.allColumns, this.keyColumns,
					this.readColumns );
			this.browser.checkSelectionCount( 0 );

			this.browser.selectNodes( new String[] {} );
			this.browser.confirm();

			this.browser.checkView( ( String ) null, ( String ) null, this.allColumns,
					this.keyColumns, this.readColumns );
			this.browser.checkSelectionCount( 3 );
			this.browser.selectNode( labels[0] );

			this.browser.cut();
			this.browser.checkView( ( String ) null, ( String ) null, this.allColumns,
					this.keyColumns, this.readColumns );
			this.browser.checkSelectionCount( 0 );
			this.browser.selectNodes( new String[] {} );
			this.browser.confirm();
			this.browser.emptyTrash();

			this.browser.checkView( ( String ) null, ( String ) null, this.summaryColumns,
					this.indexColumns, this.readColumns );
			this.browser.checkSelectionCount( 0 );
			this.browser.selectRow( 5 );
			this.browser.selectNode( labels[7] );

			this.browser.copy();
			this.browser.selectNode( labels[7] );

			this.browser.paste();
			this.browser.pressButton( 3 );
			this.browser.selectNode( labels[20] );

			this.browser.confirm();
			this.browser.selectColumn( 2 );
			this.browser.checkView( ( String ) null, ( String ) null, this.summaryColumns,
					this.indexColumns, this.writeColumns );
			this.browser.emptyTrash();
			this.browser.pressButton( 2 );
			this.browser.clickItem( labels[11], 0 );
			this.browser.checkView( ( String ) null, ( String ) null, this.emptyColumns,
					this.noColumns, this.readColumns );

		} finally {
			this.browser.finishStep();
			this.browser.deletePath( this.tablePrefix + this.tableName );
		}
		if ( activeStrings == null ) {
			MenuAction.setActions( new MenuAction[3] );
		}
	}

	public static void setInitFlag( int value ) {
		initFlag = value;
	}

	// Decodes the class's obfuscated string constants.
	private static char[] toXorChars( String value ) {
		char[] chars = value.toCharArray();
		if ( chars.length < 2 ) {
			chars[0] ^= 'F';
		}
		return chars;
	}

	private static String decodeString( int key, char[] chars ) {
		for ( int i = 0; i < chars.length; i++ ) {
			int mask = key ^ switch ( i % 7 ) {
				case 0 -> 120;
				case 1 -> 111;
				case 2 -> 35;
				case 3 -> 39;
				case 4 -> 67;
				case 5 -> 67;
				default -> 70;
			};
			chars[i] = ( char ) ( chars[i] ^ mask );
		}
		return new String( chars ).intern();
	}
}
