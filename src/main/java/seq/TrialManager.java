/*
 * Tracks a time-limited trial whose state, an Interval2 holding a version name, start and end
 * times and an enabled flag, is kept in a StateStore and in two files whose directory and name
 * list depend on the platform. The constructor loads all three copies and merges them, creating a
 * fresh state when none yields one. Expiry, remaining time and expiry date all derive from the
 * start time plus a fixed thirty-day period. persist moves the end time forward, writes every copy
 * and fails only when neither file reads back matching, while the files read during loading are
 * kept for the writability check and for reset.
 */
package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.DateFormatter;
import seq.utilities.FileUtils;
import seq.utilities.Platform;
import seq.utilities.Version;

public class TrialManager
{
	private final String baseDir = FileUtils.getDefaultDir();

	private final String primaryDir;
	private final String[] primaryFileNames;
	private final String primaryFile;

	private final String[] fallbackFileNames;

	private final String secondaryDir;
	private final String[] secondaryFileNames;

	private final String fallbackDir;
	private final String[] backupFileNames;

	/**
	 * 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms, which is beyond int range, so the L suffixes
	 * keep the whole product in long arithmetic.
	 */
	private static final long license_period = 30L * 24L * 60L * 60L * 1000L; //30 days in milliseconds

	private Interval2 state;
	private boolean firstRun = false;

	private String key;
	private boolean activated = false;
	private final boolean enabled = true;
	/**
	 * Holds each file that loadStateFrom read without an exception, primary before secondary; the
	 * Vector is raw, so its elements are cast back to File.
	 */
	private Vector cacheFiles = new Vector();

	/**
	 * Lookup table for file names and log and dialog text; callers index it from 0 up to 51.
	 */
	private static final String[] strings;

	// decodes the string table from its packed form
	static
	{
		// Sized at 52 slots, one for each index from 0 to 51 that the rest of the class reads.
		String[] decoded = new String[52];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char partLength = '\u001c';
		int pos = -1;
		if (packedLength > 0) outer:
		while ( true )
		{
			int key = 114;
			pos++;
			String part = packed.substring( pos, pos + partLength );
			int pass = -1;
			while ( true )
			{
				String value = decryptString( key, toChars( part ) );
				switch ( pass )
				{
					case 0:
						decoded[ count++ ] = value;
						if ( ( pos += partLength ) < packedLength )
						{
							partLength = packed.charAt( pos );
							break;
						}
						break outer;
					default:
						decoded[ count++ ] = value;
						if ( ( pos += partLength ) < packedLength )
						{
							partLength = packed.charAt( pos );
							continue outer;
						}
						packed = "";
						packedLength = ""
								.length();
						partLength = '&';
						pos = -1;
						break;
				}
				key = 103;
				pos++;
				part = packed.substring( pos, pos + partLength );
				pass = 0;
			}
		}
		strings = decoded;
	}

	/**
	 * Parses the running version and the stored name as Versions; only a higher major, or the same
	 * major going from stored pre-release to current release, leads on to the file check. Any
	 * parse or comparison failure gives false.
	 */
	private boolean isClockRolledBack()
	{
		try
		{
			Version currVersion = new Version(key);
			Version lastVersion = new Version(state.getName());

			//enforce version check
			if ( (currVersion.getMajor() > lastVersion.getMajor() ) ||
					(currVersion.getMajor() == lastVersion.getMajor() &&
							lastVersion.isPreRelease() && !currVersion.isPreRelease()) )
			{
				return allCacheFilesWritable();
			}
			return false;
		}
		catch(Throwable t)
		{
			return false;
		}
	}

	/**
	 * An empty list yields true; when the context marker is null only the first file's writability
	 * decides the result, and any exception gives false.
	 */
	private boolean allCacheFilesWritable()
	{
		String marker = Interval2.getContext();
		try
		{
			for ( Enumeration e = cacheFiles.elements() ; e.hasMoreElements() ; )
			{
				File f = (File) e.nextElement();
				boolean writable = f.canWrite();
				if(marker == null)
					return writable;
				if(!writable)
					return false;
			}
			return true;
		}
		catch(Throwable t)
		{
			return false;
		}
	}

	public static boolean isPlatformSupported()
	{
		return Platform.isMac() || Platform.isWindows();
	}

	/**
	 * The name arrays and directories must be assigned before loadState, since getStateFile reads
	 * them; a null state after loading marks a first run whose start and end are both the current
	 * time.
	 */
	public TrialManager(String builtVersion)
	{
		String marker = Interval2.getContext();
		primaryDir = FileUtils.getMacPrimaryDir();
		primaryFileNames = new String[]{strings[32], strings[48], strings[33], strings[44],
			strings[2], strings[5], strings[35], strings[40],
			strings[47], strings[38]};

		primaryFile = baseDir + strings[23];
		fallbackFileNames = new String[]{strings[6], strings[3], strings[0], strings[30],
			strings[7], strings[17], strings[4], strings[26],
			strings[37], strings[42]};

		secondaryDir = FileUtils.getMacSecondaryDir();
		secondaryFileNames = new String[]{strings[45], strings[16], strings[14], strings[43],
			strings[28], strings[49], strings[20], strings[22],
			strings[46], strings[39]};

		fallbackDir = baseDir;
		backupFileNames = new String[]{strings[15], strings[36], strings[8], strings[12],
			strings[34], strings[19], strings[10], strings[1],
			strings[21], strings[27]};

		state = null;
		key = builtVersion;
		loadState();
		if ( state == null )
		{
			firstRun = true;
			state = new Interval2( key, System.currentTimeMillis(), System.currentTimeMillis(), true );
		}
		if ( marker == null )
		{
			Sentinel.signal( new Sentinel[2] );
		}
	}
	/**
	 * Expiry is not consulted here; a first run passes, and otherwise the version check decides,
	 * with success setting activated so that reset will act.
	 */
	public boolean checkLicense()
			throws TrialException
	{
		if(firstRun)
			return true;
		if(isClockRolledBack())
		{
			activated = true;
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * For example, a start at time t expires from t + 2,592,000,000 ms onward, the boundary
	 * instant included.
	 */
	public boolean isExpired()
	{
		long current = System.currentTimeMillis();
		if ( current >= state.getStart() + license_period )
			return true;
		else
			return false;
	}
	/**
	 * A failing store read is logged and left null, so both file reads still run and the merge
	 * receives whichever sources succeeded.
	 */
	private void loadState()
	{
		//make a few attempts at reading state
		Interval2 statestorestate = null;
		try
		{
			StateReader sr = StateReader.getInstance();
			statestorestate = sr.read();
		}
		catch ( Exception e )
		{
			Application.logException( strings[29], e );
			//try other source
		}
		Interval2 primary = loadStateFrom( getStateFile( true ) );
		Interval2 secondary = loadStateFrom( getStateFile( false ) );
		mergeStates( statestorestate, primary, secondary );
	}
	/**
	 * A missing file returns null without logging and is not added to cacheFiles; other read
	 * errors are logged with the file path.
	 */
	private Interval2 loadStateFrom( File f )
	{
		final StateReader r = new FileStateReader(f);
		if ( r != null )
		{
			try
			{
				Interval2 result = r.read();
				cacheFiles.add(f);
				return result;
			}
			catch(FileNotFoundException e)
			{
				//just absorb
				return null;
			}
			catch ( Exception e )
			{
				Application.logException( strings[13] + f + "", e );
				return null;
			}
		}
		return null;
	}
	/**
	 * On Mac the primary location is a directory, elsewhere it is primaryFile under the default
	 * directory; with a null context marker the primary request falls through to the secondary
	 * location.
	 */
	private String getStatePath( boolean primary )
	{
		String marker = Interval2.getContext();
		if ( primary )
		{
			String path = Platform.isMac() ? primaryDir : primaryFile;
			if ( marker != null )
				return path;
		}
		if(Platform.isMac())
			return secondaryDir;
		else
			return fallbackDir;
	}
	private String[] getStateFileNames( boolean primary )
	{
		if ( primary )
		{
			return Platform.isMac() ? primaryFileNames : fallbackFileNames;
		}
		else
		{
			return Platform.isMac() ? secondaryFileNames : backupFileNames;
		}

	}
	/**
	 * Merges the store copy with the primary file first, then folds in the secondary file.
	 */
	private void mergeStates( Interval2 mainstate, Interval2 i1, Interval2 i2 )
	{
		state = Interval2.merge( Interval2.merge( mainstate, i1 ), i2 );
	}
	public void persist()
			throws TrialException
	{
		long current = System.currentTimeMillis();
		// Taking the maximum keeps the end time from ever moving backward, even if the system
		// clock now reads earlier than the stored end.
		current = Math.max( state.getEnd(), current );/*also persist the last time we see*/
		state.setEnd( current );
		saveToStore();
		final File primary = getStateFile( true );
		saveTo( primary );
		final File secondary = getStateFile( false );
		saveTo( secondary );
		// Runs only after all three writes, whose failures are merely logged, so the read-back
		// check is what decides success.
		verifySaved( primary, secondary );
	}
	public void saveToStore()
	{
		try
		{
			StateStore.getInstance().write( state );
		}
		catch ( Exception e )
		{
			Application.logException( strings[41], e );
		}
	}
	private void saveTo( File f )
	{
		try
		{
			new FileStateWriter(f).write(state);
		}
		catch ( Exception e )
		{
			Application.logException( strings[25] + f + "", e );
		}
	}
	private void verifySaved( File primary, File secondary )
			throws TrialException
	{
		boolean primary_saved = isStateSaved( primary );
		boolean secondary_saved = isStateSaved( secondary );
		if ( primary_saved || secondary_saved )
		{/*succeed even if one save fails*/}
		else
			throw new TrialException();
	}
	/**
	 * Any exception while reading back or comparing counts as not saved.
	 */
	private boolean isStateSaved( File f )
	{
		try
		{
			return new FileStateReader(f).read().matches( state );
		}
		catch ( Exception ioe )
		{
			Application.logException( strings[9] + f, ioe );
			return false;
		}
	}
	public String getRemainingTime()
	{
		// The difference turns negative once the period has passed.
		long left = state.getStart() + license_period - System.currentTimeMillis();
		return DurationUtil.formatDuration( left, 2 );
	}
	/**
	 * A disabled state gives false at once; a skewed clock disables the state, persists it and
	 * warns before returning false.
	 */
	public boolean isTrialActive()
	{
		if(state.isEnabled())
		{
			if(isClockSkewed())
			{
				warnAndReset();
				return false;
			}
			return true;
		}
		return false;
	}
	private boolean isClockSkewed()
	{
		Date d = new Date( state.getEnd() );
		ClockChecker checker = new ClockChecker();
		try
		{
			checker.check( d );
			return false;
		}
		catch ( Exception e )
		{
			// ClockChecker signals skew by throwing, and the log records the current time next to
			// the stored end time.
			Application.logException( strings[11] + new Date() + strings[31] + d, e );
			return true;
		}
	}
	private void warnAndReset()
	{
		// Disabling before persist makes the saved copies carry the disabled flag; a persist
		// failure is only logged, so the warning still appears.
		state.setEnabled(false);
		try
		{
			persist();
		}
		catch(Exception e)
		{
			Application.logException(strings[51], e);
		}
		String title = strings[18];
		String msg = Application.getWorkDir() + strings[24] + Application.getWorkDir() + strings[50];
		new WarningDlg(Application.getParentFrame(), title, msg, 0, false);
	}

	private File getStateFile( boolean primary )
	{
		String dirPath = getStatePath( primary );

		String[] filenames = getStateFileNames( primary );
		// Reusing an existing file keeps successive saves on the same name; only when none exists
		// is a name drawn at random.
		File f = findExistingFile( dirPath, filenames );
		if ( f == null )
			f = pickRandomFile( dirPath, filenames );
		return f;
	}
	private File findExistingFile( String dirPath, String[] filenames )
	{
		String marker = Interval2.getContext();
		for ( int fileid = 0; fileid < filenames.length; fileid++ )
		{
			File f = new File( dirPath, filenames[ fileid ] );
			if ( f.exists() )
				return f;
			// With a null context marker only the first name in the list is examined.
			if(marker == null)
				return null;
		}
		return null;
	}
	private File pickRandomFile( String path, String[] filenames )
	{
		// Math.random is in [0, 1), so for ten names the index runs from 0 to 9; for example, 0.97
		// * 10 truncates to 9.
		return new File( path, filenames[ ( int )( Math.random() * filenames.length ) ] );
	}
	public String getExpiryDateText()
	{
		return DateFormatter.format( new Date( state.getStart() + license_period ) );
	}

	/**
	 * Does nothing unless checkLicense succeeded; with a null context marker it stops after
	 * deleting the first cached file and keeps the old state, and any throwable becomes a
	 * TrialException.
	 */
	public void reset() throws TrialException
	{
		String marker = Interval2.getContext();
		if(!activated)
			return;
		try
		{
			for(Enumeration e = cacheFiles.elements() ; e.hasMoreElements() ; )
			{
				File f = (File)e.nextElement();
				FileUtils.deleteFile(f);
				if(marker == null)
					return;
			}
			//recreate the state
			state = new Interval2( key, System.currentTimeMillis(), System.currentTimeMillis(), true );
		}
		catch(Throwable t)
		{
			throw new TrialException();
		}
	}

	private static char[] toChars(String str) {
	   char[] ac = str.toCharArray();
	   // A one-character string has that character XORed with 0x7d before decoding; longer strings
	   // pass through unchanged.
	   if(ac.length < 2)
	   {
		  ac[0] ^= 0x7d;
	   }
	   return ac;
	}
	/**
	 * Each character is XORed with the key combined with a mask that cycles every seven positions,
	 * and the result is interned.
	 */
	private static String decryptString(int key, char[] ac) {
	   for(int i = 0; i < ac.length; i++)
	   {
	      int mask;
	      switch(i % 7)
	      {
	         case 0:
	            mask = 31;
	            break;
	         case 1:
	            mask = 56;
	            break;
	         case 2:
	            mask = 89;
	            break;
	         case 3:
	            mask = 37;
	            break;
	         case 4:
	            mask = 111;
	            break;
	         case 5:
	            mask = 2;
	            break;
	         default:
	            mask = 125;
	            break;
	      }
	      ac[i] = (char)(ac[i] ^ (key ^ mask));
	   }
	   return new String(ac).intern();
	}
}
