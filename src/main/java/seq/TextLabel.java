/*
 * SelectionNode that uses its own text as the display name and writes a fixed layout of qualifier
 * fields. Children passed to setChildren are discarded. The literal text it appends comes from the
 * decodedStrings table, which is built once when the class loads.
 */
package seq;

public class TextLabel
    extends SelectionNode
{
    /**
     * The given feature list is not stored, so no children are added through this call.
     */
    @Override
    public void setChildren ( FeatureList keySet )
    {
        // ignore
    }
    

    TextLabel ( Sequence owner )
    {
        super ( owner );
    }


    @Override
    public String buildDisplayName ()
    {
        String v = getText ();

        // Null or empty text falls back to the superclass display name.
        if ( v == null || v.length () < 1 )
            return super.buildDisplayName ();

        return v;
    }


    @Override
    protected void appendQualifiers ( StringBuilder builder )
    {
        String label = decodedStrings[7], required = label;

        // When appendField returns false, decodedStrings[5] is appended directly and the label
        // prefix is dropped, so the label is written without it.
        if ( !appendField ( builder, decodedStrings[8], decodedStrings[5] + label + decodedStrings[3], decodedStrings[2] ) )
        {
            builder.append ( decodedStrings[5] );
            required = "";
        }

        // The label is written whether or not the first field was appended, followed by two copies
        // of decodedStrings[1].
        builder.append ( required + getLabel () );
        builder.append ( decodedStrings[1] );
        builder.append ( decodedStrings[1] );

        // Two more fields follow the label; the last one has empty prefix and suffix arguments.
        appendField ( builder, decodedStrings[4], decodedStrings[6], "" );
        appendField ( builder, decodedStrings[0], "", "" );
    }

    private static final String[] decodedStrings = decodeStrings();

    // the first packed block is decoded with key 17, the second with key 64
    private static final String[] decodeStrings()
    {
        String[] result = new String[9];

        int counter = 0;
        String packed = "";
        int length = packed.length();
        char partLength = (char)6;
        int pos = -1;
        int key = 17;
        boolean secondBlock = false;

        // Each part after the first in a block starts with a char giving its length. When the
        // first block runs out, the loop switches to the second block with an initial part length
        // of 12, and it returns when that block ends.
        if (length > 0) while ( true ) {
            pos++;
            String part = packed.substring(pos, pos + partLength);
            result[counter++] = decodeString(key, toDecodeChars(part));

            pos += partLength;
            if (pos < length) {
                partLength = packed.charAt(pos);
                continue;
            }

            if (secondBlock) {
                return result;
            }

            packed = "";

            length = packed.length();
            partLength = (char)12;

            pos = -1;
            key = 64;
            secondBlock = true;
        }
        return result;
    }

    private static char[] toDecodeChars(String part) {
        char[] chars = part.toCharArray();

        // A single-char part gets an extra XOR with 74 before decodeString.
        if (chars.length < 2) {
            chars[0] ^= 74;
        }

        return chars;
    }

    /**
     * XORs each char in place with key ^ a mask chosen by index % 7, then interns the result.
     */
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int index = 0;

        while (true) {
            if (length <= index) {
                return new String(chars).intern();
            }

            int mask;
            switch (index % 7) {
            case 0:
                mask = 77;
                break;
            case 1:
                mask = 37;
                break;
            case 2:
                mask = 19;
                break;
            case 3:
                mask = 124;
                break;
            case 4:
                mask = 108;
                break;
            case 5:
                mask = 106;
                break;
            default:
                mask = 74;
                break;
            }

            chars[index] ^= key ^ mask;

            index++;
        }
    }

}
