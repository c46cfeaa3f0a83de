/*
 * Compresses and decompresses byte buffers with java.util.zip Deflater and Inflater. parseOptions
 * reads a compression level and a strategy from a whitespace-separated option string into instance
 * fields. compress deflates a buffer with those settings and returns the end offset of the written
 * output. decompress inflates into a buffer of known size and fails unless exactly that many bytes
 * come out. Parse failures and short inflation are both reported through ErrorFactory codes, and
 * compress can reset the shared level and strategy fields to their defaults for all later calls.
 */
package seq;

import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class DeflateCodec
    implements Codec
{
    /**
     * A level of -1 is Deflater.DEFAULT_COMPRESSION; both fields are read again on every compress
     * call.
     */
    private int level = -1, strategy = Deflater.DEFAULT_STRATEGY;
    

    public void parseOptions ( String options )
        throws SQLException
    {
        int[] table = LzfCodec.getTable ();

        if ( options == null )
            return;

        try
        {
            // Each recognised token consumes the next token as its integer value, and an
            // unrecognised token is skipped. A missing or non-numeric value throws inside the
            // inner try, and the outer catch turns it into error 90102 carrying the whole option
            // string.
            for ( StringTokenizer tok = new StringTokenizer ( options ); tok.hasMoreElements (); ) {
                String option = tok.nextToken ();

                if ( table == null )
                    return;

                try {
                    if ( decodedStrings[1].equals ( option ) || "".equals ( option ) )
                        level = Integer.parseInt ( tok.nextToken () );
                    else if ( decodedStrings[0].equals ( option ) || "".equals ( option ) )
                        strategy = Integer.parseInt ( tok.nextToken () );
                } catch ( Exception t ) {
                    throw asException ( t );
                }

                try {
                    // A throwaway Deflater checks the values after each token. A level outside
                    // -1..9 or an unknown strategy makes Deflater throw IllegalArgumentException,
                    // so a level value of 10 ends in error 90102 here rather than failing later in
                    // compress.
                    new Deflater ( level ).setStrategy ( strategy );
                } catch ( Exception forTestingOnly ) {
                    throw asException ( forTestingOnly );
                }
            }
        }

        catch ( Exception t ) {
            throw ErrorFactory.create ( 90102, options );
        }
    }

    public int compress ( byte[] in, int inLen, byte[] out, int offset )
    {
        Deflater compressor = new Deflater ( level );
        int[] table = LzfCodec.getTable ();

        compressor.setStrategy ( strategy );
        compressor.setInput ( in, 0, inLen );
        compressor.finish ();

        // Only one deflate call is made, with finish already set, so at most out.length - offset
        // bytes are written into out starting at offset.
        int n = compressor.deflate ( out, offset, out.length - offset );
        
        // When nothing was written, the fields on this instance are reset to the defaults and
        // compression is retried, so every later call also uses the defaults.
        if ( n == 0 )
        {
            strategy = Deflater.DEFAULT_STRATEGY;
            level = Deflater.DEFAULT_COMPRESSION;

            return compress ( in, inLen, out, offset );
        }

        compressor.end ();

        // Returns the position just after the output: offset 4 with 100 compressed bytes gives
        // 104.
        int end = offset + n;

        if ( table == null )
            ObjectPool.setActions ( new ObjectPool[] { null, null, null, null } );

        return end;
    }

    public int getId ()
    {
        return 2;
    }


    public void decompress ( byte[] in, int inPos, int inLen, byte[] out, int outPos, int outLen )
        throws SQLException
    {
        Inflater decompressor = new Inflater ();

        decompressor.setInput ( in, inPos, inLen );
        decompressor.finished ();

        try
        {
            // A single inflate call, so the caller must pass the exact uncompressed length. Any
            // other count raises DataFormatException: 60 bytes where outLen is 100 gives the
            // message "60 100", which becomes error 90104.
            int i = decompressor.inflate ( out, outPos, outLen );

            try
            {
                if ( i != outLen )
                    throw new DataFormatException ( i + " " + outLen );
            }

            catch ( DataFormatException t ) {
                throw (DataFormatException) asException ( t );
            }
        }

        catch ( DataFormatException t ) {
            throw ErrorFactory.create ( 90104, t, new String[0] );
        }

        decompressor.end ();
    }


    /**
     * Returns its argument unchanged, so each throw site rethrows the caught exception itself.
     */
    private static Exception asException ( Exception t )
    {
        return t;
    }


    private static final String[] decodedStrings = decodeStrings();

    /**
     * Splits packed into consecutive parts: the first has length partLength and each later part is
     * preceded by a char giving its length. Each part is decoded with key 4 into the next result
     * slot.
     */
    private static final String[] decodeStrings()
    {
        String[] result = new String[2];

        int counter = 0;
        String packed = "";
        int length = packed.length();
        char partLength = (char)8;
        int pos = -1;

        if (length > 0) while ( true ) {
            pos++;
            String part = packed.substring(pos, pos + partLength);

            result[counter++] = decodeString(4, toDecodeChars(part));
            pos += partLength;
            if (pos >= length) {
                return result;
            }
            partLength = packed.charAt(pos);
        }
        return result;
    }

    /**
     * A single-char part is XORed with 34 before decoding; longer parts pass through unchanged.
     */
    private static char[] toDecodeChars(String part) {
        char[] chars = part.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 34;
        }

        return chars;
    }

    /**
     * XORs each char in place with key ^ a mask chosen by index % 7, then returns the interned
     * result.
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
                mask = 23;
                break;
            case 1:
                mask = 53;
                break;
            case 2:
                mask = 62;
                break;
            case 3:
                mask = 16;
                break;
            case 4:
                mask = 72;
                break;
            case 5:
                mask = 80;
                break;
            default:
                mask = 34;
                break;
            }

            chars[index] ^= key ^ mask;

            index++;
        }
    }

}
