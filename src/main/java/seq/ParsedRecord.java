/*
 * Holds a start and an end endpoint, each either a number with a boolean flag or a plain name, and
 * builds a text label from them. The parsing constructor fills both endpoints from a string, and
 * the setters switch one endpoint between its forms by toggling numeric or numericSecond. The
 * marker strings used in parsing and in labels come from the static tokens table, which is filled
 * once when the class loads by running decodeToken over length-prefixed chunks of an encoded
 * string.
 */
package seq;

import java.util.StringTokenizer;

import seq.app.Application;

public class ParsedRecord extends TaggedRecord {
    /**
     * Selects whether the start is reported from number and flagged or from text; numericSecond
     * does the same for the end.
     */
    private boolean numeric;
    private int number;
    private String text;
    private boolean flagged;
    private boolean numericSecond;
    private int number2;
    private String text2;
    private boolean flagged2;
    private final String trueToken;
    private final String falseToken;
    /**
     * Shared by every instance; index 4 marks a numeric endpoint and a true flag, and index 6
     * stands for a false flag in labels.
     */
    private static final String[] tokens;

    // Decodes the token table.
    static {
        String[] strings = new String[7];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = 'k';
        int offset = -1;
        if (length > 0) decode:
        while ( true ) {
            // Each chunk is preceded by one char that gives its length. The first pass uses key
            // 106 and the default branch. When the first string runs out, the variables reset and
            // decoding restarts with key 12 and stage 0, looping until offset passes length.
            // Decoded strings fill the seven slots in order.
            int key = 106;
            offset++;
            String chunk = encoded.substring( offset, offset + chunkLength );
            int stage = -1;
            while ( true ) {
                String decoded = decodeToken( key, prepareKey2( chunk ) );
                switch ( stage ) {
                    case 0:
                        strings[count++] = decoded;
                        if ( ( offset += chunkLength ) < length ) {
                            chunkLength = encoded.charAt( offset );
                            break;
                        }
                        break decode;
                    default:
                        strings[count++] = decoded;
                        if ( ( offset += chunkLength ) < length ) {
                            chunkLength = encoded.charAt( offset );
                            continue decode;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = 'j';
                        offset = -1;
                        break;
                }
                key = 12;
                offset++;
                chunk = encoded.substring( offset, offset + chunkLength );
                stage = 0;
            }
        }
        tokens = strings;
    }

    public ParsedRecord () {
        super( (short) 2 );
        trueToken = tokens[4];
        falseToken = tokens[6];
    }

    public ParsedRecord ( String string ) throws ParseFailure, FormatException4 {
        super( (short) 2 );
        trueToken = tokens[4];
        falseToken = tokens[6];
        // The tokens are read as start marker, start value, an optional start flag, end marker,
        // end value and an optional end flag. A missing token makes StringTokenizer throw, and a
        // non-numeric value after a numeric marker makes Integer.parseInt throw
        // NumberFormatException.
        string = parseBody( string );
        StringTokenizer stringtokenizer = new StringTokenizer( string, "" );
        String prefix = TaggedRecord.getLogPrefix();
        String startToken = stringtokenizer.nextToken();
        String startValue = stringtokenizer.nextToken();
        boolean useStartName = true;
        // Flag text equal to tokens[4] means true, and anything else false. numeric stays set only
        // when getLogPrefix returns null. Otherwise MenuAction.setActions runs and the block below
        // also stores the value as the start name, clearing numeric.
        if ( startToken.equals( tokens[4] ) ) {
            numeric = true;
            number = Integer.parseInt( startValue );
            String startFlag = stringtokenizer.nextToken();
            flagged = ( startFlag.equals( tokens[4] ) );
            if ( prefix == null ) useStartName = false;
            else MenuAction.setActions( new MenuAction[2] );
        }
        if ( useStartName ) {
            numeric = false;
            text = startValue;
        }
        String endToken = stringtokenizer.nextToken();
        String endValue = stringtokenizer.nextToken();
        // The end endpoint follows the same rule as the start, returning early only when the
        // prefix is null.
        if ( endToken.equals( tokens[4] ) ) {
            numericSecond = true;
            number2 = Integer.parseInt( endValue );
            String endFlag = stringtokenizer.nextToken();
            flagged2 = ( endFlag.equals( tokens[4] ) );
            if ( prefix == null ) return;
        }
        numericSecond = false;
        text2 = endValue;
    }

    @Override
    public String getLabel () {
        String prefix = TaggedRecord.getLogPrefix();
        String label = tokens[3];
        boolean addStartName = true;
        // The label starts from tokens[3]. A numeric endpoint adds tokens[1], its number, and
        // tokens[4] or tokens[6] for its flag; a named endpoint adds tokens[2] and its name. With
        // a non-null prefix the name is appended after the number as well.
        if ( numeric ) {
            label = ( label + tokens[1] + number + "" + ( flagged ? tokens[4] : tokens[6] ) +
                    "" );
            if ( prefix == null ) addStartName = false;
        }
        if ( addStartName ) label = label + tokens[2] + text + "";
        if ( numericSecond ) {
            label = ( label + tokens[1] + number2 + "" + ( flagged2 ? tokens[4] : tokens[6] ) );
            if ( prefix == null ) return label;
        }
        label += tokens[2] + text2;
        return label;
    }

    public void setStartName ( String string ) {
        if ( string.indexOf( "" ) >= 0 ) Application.logMessage( tokens[0] + string );
        // number and flagged are left as they were, so getStart still returns the old number while
        // hasStartValue reports false.
        numeric = false;
        text = string;
    }

    public void setEndName ( String string ) {
        if ( string.indexOf( "" ) >= 0 ) Application.logMessage( tokens[5] + string );
        numericSecond = false;
        text2 = string;
    }

    public void setStart ( int i, boolean bool ) {
        numeric = true;
        number = i;
        flagged = bool;
    }

    public void setEnd ( int i, boolean bool ) {
        numericSecond = true;
        number2 = i;
        flagged2 = bool;
    }

    public int getStart () {
        return number;
    }

    public int getEnd () {
        return number2;
    }

    public boolean hasStartValue () {
        return numeric;
    }

    public boolean hasEndValue () {
        return numericSecond;
    }

    public String getStartName () {
        return text;
    }

    public String getEndName () {
        return text2;
    }

    public boolean getStartFlag () {
        return flagged;
    }

    public boolean getEndFlag () {
        return flagged2;
    }

    private static char[] prepareKey2 ( String string ) {
        char[] chars = string.toCharArray();
        // A one-char chunk has that char XORed with '[' before decodeToken changes the array in
        // place; longer chunks pass through unchanged.
        if ( chars.length < 2 ) chars[0] ^= '[';
        return chars;
    }

    private static String decodeToken ( int key, char[] chars ) {
        int i = 0;
        int length = chars.length;
        while (i < length) {
            int mask;
            switch ( i % 7 ) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 91;
                    break;
            }
            // Each char is XORed with key ^ mask, where the mask depends on position modulo 7, so
            // position 8 uses the same mask as position 1. Interning lets equal decoded strings
            // share one instance.
            chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
            i++;
        }
        return new String( chars ).intern();
    }
}
