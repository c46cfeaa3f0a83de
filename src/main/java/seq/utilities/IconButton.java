package seq.utilities;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

class IconButton extends JButton
	{
	final SpinnerField	owner;
	private final int	buttonWidth	= 12;
	private final int	buttonHeight	= 9;
	private static final String[]	strings;
	
	static
		{
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int pos = -1;
		if (length > 0) outer: while ( true )
			{
			int key = 114;
			pos++;
			String chunk = encoded.substring( pos, pos + chunkLength );
			int stage = -1;
			while ( true )
				{
				String value = decode( key, toChars( chunk ) );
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
						chunkLength = '\u0002';
						pos = -1;
						break;
					}
				key = 31;
				pos++;
				chunk = encoded.substring( pos, pos + chunkLength );
				stage = 0;
				}
			}
		strings = decoded;
		}
	
	public IconButton( SpinnerField owner, ActionListener listener, String command )
		{
		super();
		this.owner = owner;
		boolean try_load_file = ObservableSubject.getTrap() != null;
		setDefaultCapable( false );
		setPreferredSize( new Dimension( buttonWidth, buttonHeight ) );
		ImageIcon icon;
		if ( command.equals( strings[3] ) )
			{
			icon = FileUtils.loadImageIcon( strings[1] );
			if ( !try_load_file )
				{
				icon = FileUtils.loadImageIcon( strings[4] );
				}
			} else
				{
				icon = FileUtils.loadImageIcon( strings[4] );
				}
		setIcon( icon );
		setBorder( null );
		if ( Platform.isWindows() )
			{
			putClientProperty( strings[2], strings[0] );
			if ( !try_load_file )
				{
				setContentAreaFilled( false );
				}
			} 
		else
			{
			setContentAreaFilled( false );
			}
		setActionCommand( command );
		addActionListener( listener );
		}
	
	@Override
	public boolean isFocusTraversable()
		{
		return false;
		}
	
	private static char[] toChars( String s )
		{
		char[] chars = s.toCharArray();
		if ( chars.length < 2 )
			{
			chars[0] ^= 0x7a;
			}
		return chars;
		}
	
	private static String decode( int key, char[] chars )
		{
		for ( int i = 0; i < chars.length; i++ )
			{
			int mask;
			switch ( i % 7 )
				{
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 80;
					break;
				case 4:
					mask = 84;
					break;
				case 5:
					mask = 53;
					break;
				default:
					mask = 122;
					break;
				}
			chars[i] = ( char ) ( chars[i] ^ ( key ^ mask ) );
			}
		return new String( chars ).intern();
		}
	}
