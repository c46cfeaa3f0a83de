package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import junit.framework.Assert;
import seq.app.AppDriver;
import seq.utilities.Platform;

// Tests for running scripts and for the result file a script run writes to disk.
public class ResultFileTest extends BaseTestCase {

	private AppDriver app;

	@Override
	protected void setUp() {
		
		logOncePerClass( bundle[28] );
		
		app = (AppDriver) AppDriver.getInstance();
	}

	// Runs a script and checks the first lines of the result file it writes.
	public void testResultFileContent() {

		reportError( bundle[33] );
				
		File resultFile = new File( TestPaths.tempDir(), bundle[17] );
		try {	
			
			String scriptFileName = Platform.isWindows() ? bundle[0] : bundle[20];
			
			app.selectScript(scriptFileName);
			
			if( !resultFile.exists() ) {
				app.logError( bundle[26] + resultFile );
			}

			checkResultFile(resultFile);
		
		} finally {
			// Cleanup
			app.closeProject();
			app.deleteFile(resultFile);
			app.deleteFile( new File( TestPaths.tempDir(), bundle[3] ) );
			app.removeDirectory( TestPaths.tempDir() + bundle[7] );
		}
	}


	// Each of the first five lines must start with its expected prefix; mismatches are logged as errors.
	private void checkResultFile(final File resultFile) {
		final String[] expectedPrefixes = new String[] { bundle[10], bundle[21], bundle[19], bundle[5], bundle[15] };

		try {
			BufferedReader reader = new BufferedReader( new FileReader(resultFile) );
			String line = null;
			
			line = reader.readLine();
			if( !line.startsWith( expectedPrefixes[0] ) ) {
				app.logError( bundle[1] + line );
			}

			line = reader.readLine();
			if( !line.startsWith( expectedPrefixes[1] ) ) {
				app.logError( bundle[25] + line );
			}
			
			line = reader.readLine();
			if( !line.startsWith( expectedPrefixes[2] ) ) {
				app.logError( bundle[2] + line );
			}
			
			line = reader.readLine();
			if( !line.startsWith( expectedPrefixes[3] ) ) {
				app.logError( bundle[16] + line );
			}
			
			line = reader.readLine();
			if( !line.startsWith( expectedPrefixes[4] ) ) {
				app.logError( bundle[6] + line );
			}

		} catch(FileNotFoundException e) {
			app.logError( bundle[13] + resultFile );
		} catch(IOException e) {
			app.logError( bundle[8] + resultFile );
		}
	}
	
	
	
	// An invalid command must not run
	public void testBadScriptCommand() {
		reportError( bundle[29] );

		boolean isScriptRun = app.runCommand( bundle[14] );

		Assert.assertFalse( bundle[27], isScriptRun );
	}


	
	// A command whose source project cannot be found must not run
	public void testMissingSourceProject() {
		reportError( bundle[11] );

		boolean isScriptRun = app.runCommand( bundle[30] );

		Assert.assertFalse( bundle[9], isScriptRun );
	}
	
	
	
	// A command without the source project parameter must not run
	public void testMissingSourceProjectParameter() {
		reportError( bundle[24] );

		boolean isScriptRun = app.runCommand( bundle[18] );

		Assert.assertFalse( bundle[23], isScriptRun );
	}
	
	
	
	// A command with an empty source project parameter must not run
	public void testEmptySourceProjectParameter() {
		reportError( bundle[12] );

		boolean isScriptRun = app.runCommand( bundle[32] );

		Assert.assertFalse( bundle[22], isScriptRun );
	}

	
	
	// A command without a script must not run
	public void testMissingScriptCommand() {
		reportError( bundle[4] );

		boolean isScriptRun = app.runCommand( bundle[32] );

		Assert.assertFalse( bundle[31], isScriptRun );
	}
	
	// Splits the packed strings into length-prefixed segments and decodes each;
	// segments of the first string use key 62, those of the second key 49.
	private static String[] createBundle()
	{
		String[] bundle = new String[34];
		int idx = 0;
		
		String packed = "";
		int magic = 62;
		int step = 21;
		int offset = -1;
		
		if (packed.length() > 0) while(true)
		{
			offset++;
			bundle[idx++] = decode(magic, toXorChars(packed.substring(offset, offset + step)));
			offset += step;
			if(offset < packed.length())
			{
				step = packed.charAt(offset);
			}
			else if(magic == 62)
			{
				packed = "";
				magic = 49;
				step = 34;
				offset = -1;
			}
			else
			{
				break;
			}
		}
		
		return bundle;
	}
	
	private static char[] toXorChars( String str )
	{
		char[] narr = str.toCharArray();
		if( narr.length < 2 )
			narr[0] ^= 17;
		
		return narr;
	}
	
	private static String decode( int magic, char[] arr )
	{
		for( int i=0, len=arr.length; i<len; i++ )
		{
			char c = arr[i];
			int m = 17;
			switch( i % 7 )
			{
				case 0: m = 53; break;
				case 1: m = 71; break;
				case 2: m = 38; break;
				case 3: m = 19; break;
				case 4: m = 82; break;
				case 5: m = 15; break;
			}

			arr[i] = (char)(c ^ (magic ^ m));
		}
			
		return new String( arr ).intern();
	}

	private static final String[] bundle = createBundle();
	
}
