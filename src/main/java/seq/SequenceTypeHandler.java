/*
 * Specializes SequenceTable2 for the table kind with index 6, passing a title from lookupStrings
 * and keeping the caller's name as the prefix; getIcon loads its icon from a path in the same
 * table. The static initializer fills lookupStrings at class load by walking the packed string
 * chunk by chunk, reading each following chunk's length from the char after it, and decoding each
 * chunk with decodeString47.
 */
package seq;

import javax.swing.ImageIcon;

import seq.utilities.FileUtils;
import seq.utilities.SearchOptions;

public class SequenceTypeHandler extends SequenceTable2
{
    private static final String[] lookupStrings;

    // Decodes the packed string table.
    static
    {
        String[] decoded = new String[ 2 ];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0010';
        int offset = -1;

        if (length > 0) while( true ) {
            offset++;
            String value = decodeString47( 5, toXorChars20( packed.substring( offset, offset + chunkLength ) ) );
            decoded[ count++ ] = value;
            if( (offset += chunkLength) >= length ) {
                break;
            }
            chunkLength = packed.charAt( offset );
        }

        lookupStrings = decoded;
    }

    public SequenceTypeHandler( String name, Sequence[] s, SearchOptions options )
    {
        // The 6 passed here is the same value getIndex returns, so the base class and callers see
        // one index.
        super( 6, lookupStrings[ 0 ], s, options );

        super.prefix = name;
    }

    @Override
    public int getIndex()
    {
        return 6;
    }

    @Override
    public ImageIcon getIcon()
    {
        return FileUtils.loadIcon( lookupStrings[ 1 ] );
    }

    private static char[] toXorChars20( String str )
    {
        char[] chars = str.toCharArray();

        // A one-char chunk gets an extra XOR with 58 before the positional decode.
        if( chars.length < 2 ) {
            chars[ 0 ] ^= 58;
        }

        return chars;
    }

    /**
     * Each char is XORed with eorValue XOR a mask chosen by its position mod 7, so the mask
     * pattern repeats every seven chars; the result is interned.
     */
    private static String decodeString47( int eorValue, char[] str )
    {
        int length = str.length;

        for( int position = 0; length > position; ++position ) {
            int mask;
            switch( position % 7 ) {
            case 0:
                mask = 42;
                break;

            case 1:
                mask = 90;
                break;

            case 2:
                mask = 20;
                break;

            case 3:
                mask = 54;
                break;

            case 4:
                mask = 69;
                break;

            case 5:
                mask = 33;
                break;

            default:
                mask = 58;
                break;
            }

            str[ position ] = ((char)(str[ position ] ^ (eorValue ^ mask)));
        }

        String result = new String( str );

        result = result.intern();

        return result;
    }
}
