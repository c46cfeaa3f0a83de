package seq;

import java.security.SecureRandom;
import java.util.StringTokenizer;

import seq.app.Application;

/**
 * A token record holding a creation time, a sequence number and three
 * random values.
 */
public class SessionToken
extends TaggedRecord
{
    private static final SecureRandom random = new SecureRandom();

    private long created = 0;
    private int  sequence;
    private long tokenA;
    private long tokenB;
    private long tokenC;

    public SessionToken()
    {
        super((short)1);
        created  = System.currentTimeMillis();
        sequence = 0;
        tokenA   = -(random.nextLong() >>> 1);
        tokenB   = -(random.nextLong() >>> 1);
        tokenC   = -(random.nextLong() >>> 1);
    }

    public SessionToken(String text)
    throws ParseFailure, FormatException4
    {
        super((short)1);
        text = parseBody(text);
        StringTokenizer splitter = new StringTokenizer(text, "");
        try
        {
            created  = Long.parseLong(splitter.nextToken());
            sequence = Integer.parseInt(splitter.nextToken());
            tokenA   = Long.parseLong(splitter.nextToken());
            tokenB   = Long.parseLong(splitter.nextToken());
            tokenC   = Long.parseLong(splitter.nextToken());
        }
        catch (Exception x)
        {
            Application.logException(labels[1] + text, x);
            throw new ParseFailure();
        }
    }
    
    public long getCreated()
    {
        return created;
    }

    @Override
    public String getLabel()
    {
        return labels[0] +
            created + "" +
            sequence + "" +
            tokenA + "" +
            tokenB + "" +
            tokenC;
    }
    
    private static final String[] labels;

    static
    {
        String[] decoded = new String[2];
        int index = 0;
        String source = "";
        int length = ""
                .length();
        char count = '\u0002';
        int pos = -1;
        if (length > 0) while (true)
        {
            pos++;
            String text = xorDecode(96, toXorChars(source.substring(pos, pos + count)));
            decoded[index++] = text;
            if ((pos += count) >= length)
            {
                break;
            }
            count = source.charAt(pos);
        }
        labels = decoded;
    }

    private static final int baseModulus = 7;
    
    /**
     * Turns an encoded constant into a character array.
     */
    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x70;
        return chars;
    }
    
    /**
     * Decodes a string constant.
     */
    private static String xorDecode(int key, char[] xorChars)
    {
        for ( int i = 0, len = xorChars.length; i < len; i++)
        {
            char[] arrayValue = xorChars;
            int   intValue   = key;
            int   intOffset  = i;
            int   mask;
            
            switch( i % baseModulus )
            {
                case 0:
                    mask = 33;
                    break;
                
                case 1:
                    mask = 19;
                    break;

                case 2:
                    mask = 65;
                    break;

                case 3:
                    mask = 48;
                    break;

                case 4:
                    mask = 10;
                    break;

                case 5:
                    mask = 65;
                    break;

                default:
                    mask = 112;
                    break;
            }
            arrayValue[intOffset] ^= (intValue ^ mask);
        }

        return new String(xorChars).intern();
    }
    

}
