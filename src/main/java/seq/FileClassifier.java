package seq;

import java.util.Arrays;

import seq.app.Application;

public class FileClassifier
{

    private boolean enabled = true;

    private String primaryType;

    private String subType;

    private String category;

    private String extension;

    private String[] tags = new String[ 0 ];

    private static final String[] lookupStrings;

    // Decodes the packed string table in two passes with different keys.
    static
    {
        String[] decoded = new String[ 32 ];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int offset = -1;

        if (length > 0) outer: while( true ) {
            int key = 63;
            offset++;
            String chunk = packed.substring( offset, offset + chunkLength );
            int phase = -1;

            while( true ) {
                String value = decodeString( key, toXorChars( chunk ) );

                switch( phase ) {
                case 0:
                    decoded[ count++ ] = value;
                    if( (offset += chunkLength) < length ) {
                        chunkLength = packed.charAt( offset );
                        break;
                    }
                    break outer;

                default:
                    decoded[ count++ ] = value;
                    if( (offset += chunkLength) < length ) {
                        chunkLength = packed.charAt( offset );
                        continue outer;
                    }
                    packed = "";
                    length = "".length();
                    chunkLength = '\t';
                    offset = -1;
                    break;
                }

                key = 28;
                offset++;
                chunk = packed.substring( offset, offset + chunkLength );
                phase = 0;
            }
        }

        lookupStrings = decoded;
    }

    public FileClassifier()
    {
        this( "" );
    }

    public FileClassifier( String formatCode )
    {
        setPrimaryType( formatCode );
        setSubType( resolvePrimaryType( formatCode ) );
        setCategory( resolveSubType( formatCode ) );
        setExtension( resolveCategory( formatCode ) );
        setEnabled( true );
    }

    private String resolveCategory( String formatCode )
    {
        String category = lookupStrings[ 18 ];
        int[] coords = Sequence.controlFlags();

        if( formatCode.indexOf( lookupStrings[ 10 ] ) > 0 ) {
            category = lookupStrings[ 24 ];
            if( coords != null ) {
                return category;
            } 
        }
        if( formatCode.indexOf( lookupStrings[ 16 ] ) > 0 ) {
            category = lookupStrings[ 18 ];
            if( coords != null ) {
                return category;
            } 
        }

        if( formatCode.indexOf( lookupStrings[ 31 ] ) > 0 ) {
            if( isDefaultType() ) {
                category = lookupStrings[ 8 ];
                if( coords != null ) {
                    return category;
                } 
            }
            category = lookupStrings[ 18 ];
            if( coords != null ) {
                return category;
            } 
        }

        if( formatCode.endsWith( lookupStrings[ 27 ] ) ) {
            category = lookupStrings[ 18 ];
            if( coords != null ) {
                return category;
            } 
        }

        if( formatCode.indexOf( lookupStrings[ 22 ] ) > 0 ) {
            category = lookupStrings[ 11 ];
            if( coords != null ) {
                return category;
            } 
        }

        if( formatCode.indexOf( lookupStrings[ 17 ] ) >= 0 ) {
            category = lookupStrings[ 13 ];
            if( coords != null ) {
                return category;
            } 
        }

        if( formatCode.indexOf( lookupStrings[ 21 ] ) >= 0 ) {
            category = lookupStrings[ 19 ];
        }

        return category;
    }

    private boolean isDefaultType()
    {
        int[] coords = Sequence.controlFlags();
        String[] types = getSupportedTypes();

        for( int col = 0; col < types.length; col++ ) {
            boolean result = types[ col ].equalsIgnoreCase( lookupStrings[ 8 ] );

            if( coords == null ) {
                return result;
            } 
            if( result == true ) {
                return true;
            } 
        }

        return false;
    }

    private String resolveSubType( String formatCode )
    {
        int[] coords = Sequence.controlFlags();
        String subType = lookupStrings[ 23 ];

        if( formatCode.indexOf( lookupStrings[ 12 ] ) > 0 ) {
            subType = lookupStrings[ 23 ];
            if( coords != null ) {
                return subType;
            }
        } else if( formatCode.indexOf( lookupStrings[ 0 ] ) > 0 ) {
            subType = lookupStrings[ 23 ];
            if( coords != null ) {
                return subType;
            } 
        }

        if( formatCode.indexOf( lookupStrings[ 4 ] ) > 0 ) {
            subType = lookupStrings[ 20 ];
            if( coords != null ) {
                return subType;
            } 
        }

        if( formatCode.indexOf( lookupStrings[ 28 ] ) >= 0 ) {
            subType = lookupStrings[ 9 ];
        }

        return subType;
    }

    private String resolvePrimaryType( String formatCode )
    {
        int[] coords = Sequence.controlFlags();
        String primaryType = lookupStrings[ 7 ];

        if( (formatCode.startsWith( lookupStrings[ 2 ] )) || (formatCode.startsWith( lookupStrings[ 6 ] ))
                || (formatCode.indexOf( lookupStrings[ 1 ] ) > 0) ) {
            primaryType = lookupStrings[ 7 ];
            if( coords != null ) {
                return primaryType;
            }
        }

        if( (formatCode.startsWith( lookupStrings[ 15 ] )) || (formatCode.startsWith( lookupStrings[ 30 ] )) ) {
            primaryType = lookupStrings[ 26 ];
        }

        return primaryType;
    }

    public static boolean isSupportedType( String name )
    {
        return containsString( getSupportedTypes(), name );
    }

    public static boolean isLegacyType( String name )
    {
        return containsString( getLegacyTypes(), name );
    }

    public static boolean isPreferredType( String name )
    {
        return containsString( getPreferredTypes(), name );
    }

    private static boolean containsString( String[] strings, String target )
    {
        int[] coords = Sequence.controlFlags();
        int i = 0;

        for( ; i < strings.length; i++ ) {
            boolean result = target.equals( strings[ i ] );

            if( coords == null ) {
                return result;
            } 

            if( result ) {
                return true;
            }
        }

        return false;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled( boolean flag )
    {
        enabled = flag;
    }

    public String getPrimaryType()
    {
        return primaryType;
    }

    public void setPrimaryType( String type )
    {
        primaryType = type;
    }

    public String getSubType()
    {
        return subType;
    }

    public void setSubType( String subType )
    {
        this.subType = subType;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory( String category )
    {
        this.category = category;
    }

    public String getExtension()
    {
        return this.extension;
    }

    public void setExtension( String code )
    {
        this.extension = code;
    }

    public String[] getTags()
    {
        return tags;
    }

    public void setTags( String[] tags )
    {
        this.tags = tags;
    }

    public static String[] getPreferredTypes()
    {
        String[] strings = new String[ 6 ];

        strings[ 0 ] = lookupStrings[ 23 ];
        strings[ 1 ] = lookupStrings[ 29 ];
        strings[ 2 ] = lookupStrings[ 20 ];
        strings[ 3 ] = lookupStrings[ 9 ];
        strings[ 4 ] = lookupStrings[ 3 ];
        strings[ 5 ] = lookupStrings[ 14 ];

        return strings;
    }

    public static String[] getSupportedTypes()
    {
        int cnt = 6;
        int[] coords = Sequence.controlFlags();

        String[] additionalTypes = Application.getSequenceDoc().getArray( lookupStrings[ 25 ] );

        int index = 0;

        if( additionalTypes != null ) {
            index = additionalTypes.length;
            cnt += index;
        } 

        String[] strings = new String[ cnt ];

        index = 0;

        strings[ (index++) ] = lookupStrings[ 24 ];
        strings[ (index++) ] = lookupStrings[ 5 ];
        strings[ (index++) ] = lookupStrings[ 18 ];
        strings[ (index++) ] = lookupStrings[ 19 ];
        strings[ (index++) ] = lookupStrings[ 11 ];
        strings[ (index++) ] = lookupStrings[ 13 ];

        if( additionalTypes != null ) {
            for( int i = 0; i < additionalTypes.length; i++ ) {
                strings[ (index++) ] = additionalTypes[ i ];

                if( coords == null ) {
                    return strings;
                }
            }
        }

        Arrays.sort( strings );

        return strings;
    }

    public static String[] getLegacyTypes()
    {
        String[] strings = new String[ 3 ];

        strings[ 0 ] = lookupStrings[ 26 ];
        strings[ 1 ] = lookupStrings[ 7 ];
        strings[ 2 ] = lookupStrings[ 14 ];

        return strings;
    }

    @Override
    public Object clone()
    {
        FileClassifier clone = new FileClassifier( getPrimaryType() );

        clone.setEnabled( isEnabled() );
        clone.setSubType( getSubType() );
        clone.setTags( getTags() );
        clone.setCategory( getCategory() );
        clone.setExtension( getExtension() );

        return clone;
    }

    private static char[] toXorChars( String str )
    {
        char[] chars = str.toCharArray();

        if( chars.length < 2 ) {
            chars[ 0 ] ^= 120;
        }

        return chars;
    }

    private static String decodeString( int eorValue, char[] str )
    {
        int length = str.length;

        for( int position = 0; length > position; ++position ) {
            int mask;
            switch( position % 7 ) {
            case 0:
                mask = 55;
                break;

            case 1:
                mask = 33;
                break;

            case 2:
                mask = 87;
                break;

            case 3:
                mask = 104;
                break;

            case 4:
                mask = 11;
                break;

            case 5:
                mask = 116;
                break;

            default:
                mask = 120;
                break;
            }

            str[ position ] = ((char)(str[ position ] ^ (eorValue ^ mask)));
        }

        String result = new String( str );

        result = result.intern();

        return result;
    }
}
