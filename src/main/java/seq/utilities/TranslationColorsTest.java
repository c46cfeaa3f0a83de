/*
 * Checks that ColorScheme.computeColors gives the same colors with dimming on as with each of
 * several other options switched on one at a time, under settings forced to fixed values. It then
 * checks that ColorScheme.isDimmed follows the escape option once the primary mode is 3. setUp
 * gets the shared AppDriver and tearDown shuts it down around each test. The test saves the
 * settings it changes and restores them in a finally block, so later tests see the original
 * values.
 */
package seq.utilities;

import java.awt.Color;

import seq.BaseTestCase;
import seq.ConfigSettings;
import seq.app.AppDriver;

public class TranslationColorsTest extends BaseTestCase
	{
	
	private AppDriver	app;
	private static final String[]	strings;
	
	/**
	 * Fills strings by reading length-prefixed chunks from encoded. Each chunk goes through
	 * toChars and decode and is stored at the next index, and the char just after a chunk gives
	 * the next chunk's length.
	 */
	static
		{
		String[] decoded = new String[7];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0015';
		int pos = -1;
		if (length > 0) outer: while ( true )
			{
			int key = 19;
			pos++;
			String chunk = encoded.substring( pos, pos + chunkLength );
			int stage = -1;
			while ( true )
				{
				String value = decode( key, toChars( chunk ) );
				// Stage -1 decodes with key 19. Stage 0 uses key 122 and is reached only after the
				// first source is used up and the block switches to the second source.
				switch ( stage )
					{
					case 0:
						decoded[count++] = value;
						if ( ( pos += chunkLength ) < length )
							{
							chunkLength = encoded.charAt( pos );
							break;
							}
						break outer;
					default:
						decoded[count++] = value;
						if ( ( pos += chunkLength ) < length )
							{
							chunkLength = encoded.charAt( pos );
							continue outer;
							}
						encoded = "";
						length = "".length();
						chunkLength = '\b';
						pos = -1;
						break;
					}
				key = 122;
				pos++;
				chunk = encoded.substring( pos, pos + chunkLength );
				stage = 0;
				}
			}
		strings = decoded;
		}
	
	@Override
	protected void setUp()
		{
		logOncePerClass( strings[6] );
		this.app = ( AppDriver ) ( AppDriver.getInstance() );
		}
	
	@Override
	protected void tearDown()
		{
		this.app.shutdown();
		}
	
	public void testTranslationColors()
		{
		reportError( strings[0] );
		String schemeName = strings[1];

		this.app.runCommand( strings[5] );

		// Saves the current flags and the three modes first so the finally block can put them back
		// even if a step throws.
		ConfigSettings settings = this.app.getSettings();
		int		savedFlagMask		= settings.getFlags();
		int		savedPrimaryMode	= settings.getPrimaryMode();
		int		savedSecondaryMode	= settings.getSecondaryMode();
		int		savedTertiaryMode	= settings.getTertiaryMode();
		settings.setFlags( ConfigSettings.flagMaskD );
		settings.setPrimaryMode( 2 );
		settings.setSecondaryMode( 2 );
		settings.setTertiaryMode( 2 );
		try
			{
			boolean showEditor	= false;
			boolean tweak		= false;
			boolean dirty		= false;
			boolean lazy 		= false;
			boolean escape 		= false;
			boolean dimmed		= false;
			// The first result, with dimmed false, is never compared. Every later comparison is
			// against the dimmed-true result.
			Color[] controlUsingDim = ColorScheme.computeColors( schemeName, showEditor, tweak, dirty, lazy, escape, dimmed ); 
			dimmed				= true;
			Color[] dimmedSequentialColors = ColorScheme.computeColors( schemeName, showEditor, tweak, dirty, lazy, escape, dimmed ); 
			this.assertColorsEqual( controlUsingDim, dimmedSequentialColors);
			
			// Each option is set back to false before the next one is turned on, so each
			// comparison differs from the baseline by exactly one option.
			showEditor = true;
			Color[] controlUsingEditor = ColorScheme.computeColors( schemeName, showEditor, tweak, dirty, lazy, escape, dimmed ); 
			this.assertColorsEqual( controlUsingEditor, dimmedSequentialColors);
			
			showEditor = false;
			dirty = true;
			Color[] controlUsingDirty = ColorScheme.computeColors( schemeName, showEditor, tweak, dirty, lazy, escape, dimmed ); 
			this.assertColorsEqual( controlUsingDirty, dimmedSequentialColors);
			
			dirty = false;
			lazy = true;
			Color[] controlUsingLazy = ColorScheme.computeColors( schemeName, showEditor, tweak, dirty, lazy, escape, dimmed ); 
			this.assertColorsEqual( controlUsingLazy, dimmedSequentialColors);
			
			lazy = false;
			escape = true;
			Color[] controlUsingEscape = ColorScheme.computeColors( schemeName, showEditor, tweak, dirty, lazy, escape, dimmed ); 
			this.assertColorsEqual( controlUsingEscape, dimmedSequentialColors);
			
			// Escape is still true from the step before. The returned colors are discarded and
			// only isDimmed is checked after the call.
			settings.setPrimaryMode( 3 );
			ColorScheme.computeColors( schemeName, showEditor, tweak, dirty, lazy, escape, dimmed );
			boolean statusControl = ColorScheme.isDimmed();
			if ( !statusControl )
				{
				this.app.report( strings[2] );
				}
			

			
			escape = false;
			ColorScheme.computeColors( schemeName, showEditor, tweak, dirty, lazy, escape, dimmed );
			statusControl = ColorScheme.isDimmed();
			if ( statusControl )
				{
				this.app.report( strings[4] );
				}
			
			}
		finally
			{
			settings.setFlags( savedFlagMask );
			settings.setPrimaryMode( savedPrimaryMode );
			settings.setSecondaryMode( savedSecondaryMode );
			settings.setTertiaryMode( savedTertiaryMode );
			}
		
		}
	
	/**
	 * Reports strings[3] only if every pair matches and the trap is non-null. The first mismatch
	 * ends the loop with flag false, so nothing is reported. An empty controlColors leaves flag
	 * true. If colors is shorter than controlColors, the loop throws.
	 */
	private void assertColorsEqual( Color[] controlColors, Color[] colors )
		{
		int[] trap = ObservableSubject.getTrap();
		boolean flag = true;
		for (int i = 0; i < controlColors.length; i++)
			{
			if ( (flag =  controlColors[i].equals(colors[i]) ) == false ) break;;
			// With no trap, the method returns after the first matching pair and reports nothing.
			if ( trap == null ) return;
			}
		if ( flag ) { this.app.report( strings[3] );}
		}
	
	/**
	 * Only a one-char chunk gets this extra XOR with 0x39 before decode.
	 */
	private static char[] toChars( String s )
		{
		char[] chars = s.toCharArray();
		if ( chars.length < 2 )
			{
			chars[0] ^= 0x39;
			}
		return chars;
		}
	
	/**
	 * XORs each char with key ^ mask, where the mask cycles with index mod 7. For example, key 19
	 * at index 0 gives 19 ^ 114 = 97. The result is interned.
	 */
	private static String decode( int key, char[] chars )
		{
		for ( int i = 0; i < chars.length; i++ )
			{
			int mask;
			switch ( i % 7 )
				{
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 94;
					break;
				case 2:
					mask = 82;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 4;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 57;
					break;
				}
			chars[i] = ( char ) ( chars[i] ^ ( key ^ mask ) );
			}
		return new String( chars ).intern();
		}
	
	}
