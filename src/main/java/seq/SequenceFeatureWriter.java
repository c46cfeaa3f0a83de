package seq;

import java.io.IOException;
import java.util.Collections;

import seq.app.Application;
import seq.utilities.BitUtil;
import seq.utilities.TextFormatter;
import seq.utilities.UtilityException;

public class SequenceFeatureWriter extends RuleBase
{
    private static final String [] lookupStrings;

    // Decodes the packed string table.
    static
    {
        String[] decoded = new String[ 3 ];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int offset = -1;

        if (length > 0) while( true ) {
            offset++;
            String value = decodeString46( 13, toXorChars19( packed.substring( offset, offset + chunkLength ) ) );
            decoded[ count++ ] = value;
            if( (offset += chunkLength) >= length ) {
                break;
            }
            chunkLength = packed.charAt( offset );
        }

        lookupStrings = decoded;
    }

    public SequenceFeatureWriter( String name )
    {
        super( name );
    }

    @Override
    void processItem( Record3 record ) throws IOException
    {
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append( "" );

            String line = buildLine( record );

            buffer.append( line );

            output.writeLine( new String( buffer ) );
        }

    }

    private String buildLine( Record3 record )
    {
        StringBuffer buffer = new StringBuffer( getName() );

        if( record.hasPart() ) {
            {
                buffer.append( "" + record.getPart().getId() );
            }
        } else {
            String feature = record.getLabel();
            if( feature.length() > 0 ) {
                buffer.append( "" + feature );
            } 
        }

        try {
            String bitString = BitUtil.getDescription().trim();
            bitString = bitString.replace(' ', '_');
            {
                buffer.append( lookupStrings[ 1 ] + bitString );
            }
        } catch( UtilityException ex ) {
            Application.logError( ex, lookupStrings[ 2 ], "" );
        }

        return new String( buffer );
    }

    private void writeWrapped( String text, int frame )
            throws IOException
    {
        {
            boolean bFixed = true;

            if( frame >= 3 ) {
                frame -= 3;
                bFixed = false;
            }

            String wrappedText = new TextFormatter( text, bFixed, frame, 0, 0 ).format( 0, false ).trim();

            StringBuffer outText = new StringBuffer();

            // Writes the text in lines of at most 50 characters.
            int i = 0;
            while( i < wrappedText.length() ) {
                while( (outText.length() < 50) && (i < wrappedText.length()) ) {
                    outText.append( wrappedText.charAt( i++ ) );
                }

                this.output.writeLine( new String( outText ) );
                outText = new StringBuffer();
            }
        }
    }

    @Override
    void finishItem( Record3 record )
            throws IOException
    {
        String s = "";
        int frame = 0;

        if( record.hasPart() ) {
            PartEntry partEntry = record.getPart();

            s = translateFeature( partEntry, 0 );
            if( s.length() <= 0 ) {
                return;
            } 
            frame = partEntry.getFrame();
        } else {
            s = extractRange( record );
            frame = record.getFrame();
        }

        writeWrapped( s, frame );
    }

    private String extractRange( Record3 record )
    {
        int start = record.getStart();
        int stop = record.getStop();

        StringBuffer buffer = new StringBuffer();

        char[] sequence = super.getSequence();

        for( int position = start; position <= stop; position++ ) {
            buffer.append( sequence[ position ] );
        }

        return new String( buffer );
    }

    private void appendPadding( int offset, PartEntry part, int mode, StringBuffer buffer, char[] sequence,
            int end )
    {
        int i = (3 - part.positionOf( offset ) % 3) % 3;

        if( (i == 1) && (mode == 2) ) {
            i = 0;

            buffer.append( lookupStrings[ 0 ] );
        } else if( (i == 2) && (mode == 1) ) {
            i = 0;

            buffer.append( "" );
        }

        for( int position = i; position <= end; position++ ) {
            buffer.append( sequence[ position ] );
        }
    }

    @Override
    public String getDefaultName()
    {
        return FileNames.appendSuffix( getName(), 22 );
    }

    @Override
    boolean isOpen()
    {
        return true;
    }

    private String translateFeature( PartEntry row, int frame )
    {
        FeatureList featureList = row.getFeatures();
        int featureCount = featureList.count();
        SequenceFeature feature = null;
        int base = super.getStartOffset();
        char[] sequence = super.getSequence();

        StringBuffer buffer = new StringBuffer();

        Collections.sort( featureList );

        int stop = sequence.length - 1;

        boolean bFirstFeature = true;

        for( int index = 0; index < featureCount; index++ ) {
            feature = featureList.featureAt( index );

            int start = feature.getRawStart() - base;
            int end = feature.getRawEnd() - base;

            if( ((start < 0) && (end < 0)) || ((start > stop) && (end > stop)) ) {
                continue;
            } 

            if( (start > 0) && (start < stop) && (end > 0) && (end < stop) ) {
                int i = 0;

                if( bFirstFeature ) {
                    i = (3 - row.positionOf( feature.getRawStart() ) % 3) % 3;
                }

                for( int position = start + i; position <= end; position++ ) {
                    buffer.append( sequence[ position ] );
                }

                bFirstFeature = false;

                continue;
            } else if( (start > 0) && (start < stop) && (end > stop) ) {
                for( int position = start; position <= stop; position++ ) {
                    buffer.append( sequence[ position ] );
                }

                bFirstFeature = false;

                continue;
            } else if( (start < 0) && (end > 0) && (end < stop) ) {
                appendPadding( base, row, frame, buffer, sequence, end );

                bFirstFeature = false;

                continue;
            } else if( (start < 0) && (end > stop) ) {
                appendPadding( base, row, frame, buffer, sequence, stop );

                bFirstFeature = false;
            }
        }

        return new String( buffer );
    }

    private static char[] toXorChars19( String str )
    {
        char[] chars = str.toCharArray();

        if( chars.length < 2 ) {
            chars[ 0 ] ^= 61;
        }

        return chars;
    }

    private static String decodeString46( int eorValue, char[] str )
    {
        int length = str.length;

        for( int position = 0; length > position; ++position ) {
            int mask;
            switch( position % 7 ) {
            case 0:
                mask = 47;
                break;

            case 1:
                mask = 1;
                break;

            case 2:
                mask = 55;
                break;

            case 3:
                mask = 12;
                break;

            case 4:
                mask = 74;
                break;

            case 5:
                mask = 71;
                break;

            default:
                mask = 61;
                break;
            }

            str[ position ] = ((char)(str[ position ] ^ (eorValue ^ mask)));
        }

        String result = new String( str );

        result = result.intern();

        return result;
    }
}
