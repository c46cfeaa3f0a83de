package seq;

import java.util.HashMap;
import java.util.Map;

/**
 * One header line: the record type after the leading character, followed by
 * tab-separated tag/value fields. @CO lines are free text and are not split
 * into fields.
 */

@SuppressWarnings("serial")
class HeaderRecord {

    final SamReader2 reader;

    private HeaderType type;
    private final Map<String, String> fields;
    private boolean valid;
    private static final String[] messages;

    static {
        String[] decoded = new String[ 7 ];
        int n = 0;
        // messages are stored as length-prefixed encoded chunks
        String packed = "";
        int length = packed.length();
        char partLength = '\u0004';
        int pos = -1;
        if (length > 0) while( true ) {
            pos++;
            decoded[ n++ ] = decrypt( 41, toXorChars( packed.substring( pos, pos + partLength ) ) );
            if( ( pos += partLength ) >= length )
                break;
            partLength = packed.charAt( pos );
        }
        String packed2 = "";
        int length2 = packed2.length();
        char partLength2 = '\u0011';
        int pos2 = -1;
        if (length2 > 0) while( true ) {
            pos2++;
            decoded[ n++ ] = decrypt( 41, toXorChars( packed2.substring( pos2, pos2 + partLength2 ) ) );
            if( ( pos2 += partLength2 ) >= length2 )
                break;
            partLength2 = packed2.charAt( pos2 );
        }
        messages = decoded;
    }

    HeaderRecord( final SamReader2 reader, final String recordline ) {
        this.reader = reader;
        final int[] marker = SeqException.getMarker();
        fields = new HashMap<>();
        valid = false;

        assert recordline.startsWith( "" );

        final var fieldParts = recordline.split( "\t" );

        try {
            type = HeaderType.valueOf( fieldParts[ 0 ].substring( 1 ) );
        } catch( final IllegalArgumentException e ) {
            reader.reportError( messages[ 6 ],
                ValidationError.UNRECOGNIZED_HEADER_TYPE, null );
            type = null;
            return;
        }

        if( type == HeaderType.CO ) {
            valid = true;
            return;
        }

        for( int i = 1; i < fieldParts.length; i++ ) {

            final var vals = fieldParts[ i ].split( "", 2 );

            if( marker != null ) {
                return;
            }

            if( vals.length != 2 ) {
                reader.reportError(
                    messages[ 5 ] + type
                        + messages[ 3 ],
                    ValidationError.POORLY_FORMATTED_HEADER_TAG, null );
                continue;
            }
            if( fields.containsKey( vals[ 0 ] )
                && !fields.get( vals[ 0 ] ).equals( vals[ 1 ] ) ) {
                reader.reportError(
                    messages[ 5 ]
                        + type
                        + messages[ 1 ]
                        + vals[ 0 ]
                        + ""
                        + vals[ 1 ]
                        + messages[ 2 ]
                        + vals[ 0 ]
                        + ""
                        + fields.get( vals[ 0 ] ),
                    ValidationError.HEADER_TAG_MULTIPLY_DEFINED, null );
                continue;
            }
            fields.put( vals[ 0 ], vals[ 1 ] );
        }

        valid = true;
    }

    public boolean isValid() {
        return valid;
    }

    boolean checkRequiredTag(final String tag) {
        if( !fields.containsKey( tag) ) {
            reader.reportError(
                ""
                    + type
                    + messages[ 4 ]
                    + tag
                    + messages[ 0 ],
                ValidationError.HEADER_RECORD_MISSING_REQUIRED_TAG, null );
            return false;
        }
        return true;
    }

    public HeaderType getType() {
        return type;
    }

    String removeField( final String key ) {
        final String ret = fields.get( key );
        fields.remove( key );
        return ret;
    }

    static Map fieldsOf( final HeaderRecord record ) {
        return record.fields;
    }

    private static char[] toXorChars(String toConv) {
        final char[] ca = toConv.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 'u';
        }
        return ca;
    }

    private static String decrypt(int enKey, char[] ca) {
        for (int i = 0, cl = ca.length; i < cl; i++) {
            switch (i % 7) {
            case 0:
                ca[i] ^= enKey ^ 51;
                break;
            case 1:
                ca[i] ^= enKey ^ 22;
                break;
            case 2:
                ca[i] ^= enKey ^ 66;
                break;
            case 3:
                ca[i] ^= enKey ^ 68;
                break;
            case 4:
                ca[i] ^= enKey ^ 124;
                break;
            case 5:
                ca[i] ^= enKey ^ 66;
                break;
            default:
                ca[i] ^= enKey ^ 117;
            }
        }
        return new String(ca).intern();
    }
}
