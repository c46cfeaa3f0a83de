/*
 * Holds one record of a count, a timestamp, an optional tag and a text, built from values or
 * parsed from a body string. parse reads the fields in the same order serialize writes them, and
 * getLabel puts a table prefix before that serialized form. An empty tag is written as a
 * placeholder so that parse can restore it as empty.
 */
package seq;

import java.util.StringTokenizer;

import seq.app.Application;

public class ErrorReply extends TaggedRecord {

    private int count;
    private String text;
    private String tag2;
    private long timestamp;
	private static final String[] strings;
    static{
        // Decodes the packed string table of length-prefixed chunks
        String as[] = new String[3];
        int i = 0;
        String packed = "";
        int length = "".length();
        char c = '*';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            // The char before each chunk gives that chunk's length. pos is moved past that char,
            // and the chunk is decoded with key 20 and stored in order.
            as[i++] = decode(20, toChars(packed.substring(pos, pos + c)));
            if ((pos += c) >= length)
                break;
            c = packed.charAt(pos);
        }
        strings = as;
    }

    private static char[] toChars(String s)
    {
        char[] ac = s.toCharArray();
        // Only a one-char chunk gets an extra XOR before decode.
        if(ac.length < 2)
            ac[0] ^= 0x68;
        return ac;
    }

    private static String decode(int key, char ac[])
    {
        int length = ac.length;
        int index = 0;
        while(length > index)
        {
            int mask;
            switch(index % 7)
            {
            case 0:
                mask = 111;
                break;

            case 1:
                mask = 14;
                break;

            case 2:
                mask = 67;
                break;

            case 3:
                mask = 1;
                break;

            case 4:
                mask = 32;
                break;
            case 5:
                mask = 87;
                break;
            default:
                mask = 104;
                break;
            }
            // The key is combined with a mask that repeats every seven indexes, so index 7 reuses
            // the mask of index 0.
            ac[index] = (char)(ac[index] ^ (key ^ mask));
            index++;
        }
        // Interning makes equal decoded strings share one instance.
        return (new String(ac)).intern();
    }

    ErrorReply(String text, int count, long timestamp, String tag, short type) {
        super(type);
        this.count = count;
        this.text = text;
        this.timestamp = timestamp;
        this.tag2 = tag;
    }

    public ErrorReply(String s, int j, long timestamp, String tag) {
        // The public value constructor always uses record type 2.
        this(s, j, timestamp, tag, (short) 2);
    }

    public ErrorReply(String s)
        throws ParseFailure, FormatException4
    {
        super((short) 2);
        parse(parseBody(s));
    }

    /**
     * All fields keep their defaults until parse fills them.
     */
    ErrorReply(short i)
    {
        super(i);
    }

    void parse(String line) throws ParseFailure {
        StringTokenizer tokenizer = new StringTokenizer(line, "");
        try {
            // Count comes first, then timestamp, then tag.
            count = Integer.parseInt(tokenizer.nextToken());
            timestamp = Long.parseLong(tokenizer.nextToken());
            String tag = tokenizer.nextToken();
            // The placeholder written by serialize for an empty tag becomes empty again.
            if(tag.equals(strings[0])) tag = "";
            tag2 = tag;
            // The rest of the line becomes the text, with its first character dropped.
            text = tokenizer.nextToken("").substring(1);
        }
		catch (Exception e) {
			Application.logException(strings[2] + line, e);
			throw new ParseFailure();
		}
    }

    public int getCount()
    {
        return count;
    }

    public String getText()
    {
        return text;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getTag()
    {
        return tag2;
    }

    @Override
    public String getLabel()
    {
        return strings[1] + serialize();
    }

    String serialize()
    {
        // An empty tag is written as the placeholder so the tag field is never blank.
        String s = tag2.length() > 0 ? tag2 : strings[0];
        return count + "" + timestamp + "" + s + "" + text;
    }
}
