package seq;

import java.util.StringTokenizer;

import seq.app.Application;

public abstract class TaggedRecord
{
	/* tag: field tag at start of line that indicates type
	 * logPrefix: prefix to a log entry
	**/

	private short tag;
	private static String logPrefix;

	static
	{
		TaggedRecord.setLogPrefix((String)null);
	}

	public TaggedRecord(short inTag)
	{
		tag = inTag;
	}

	public abstract String getLabel();

	/* parseBody: extract text following tag, with fixed format.
	 * Where there is a delimiter character before the rest of the text,
	 * this will be stripped out.
	**/

	String parseBody(String line)
		throws ParseFailure, FormatException4
	{
		short tagCode;
		
		StringTokenizer records = new StringTokenizer(
			line, "");

		try
		{
			tagCode = Short.parseShort(
				records.nextToken());
		}
		catch(Exception e)
		{
			Application.logException(errorPrefix + line, e);
			throw new ParseFailure();
		}

		if(tagCode != tag)
			throw new FormatException4();

		/* rest of line; may be nothing */

		String residueString = (records.hasMoreTokens()? 
			records.nextToken("").substring(1): "");

		return residueString;
	}

	/* Identify a log record with a specific marker
	 */

	public static void setLogPrefix(String prefix)
	{
		logPrefix = prefix;
	}

	public static String getLogPrefix()
	{
		return logPrefix;
	}

    private final static String errorPrefix = decodeString(16,prepareKey("")); 

    private static char[] prepareKey(String key)
    {
        char[] result = key.toCharArray();
        if (result.length==1) result[0] ^= 85;
        return result;
    }

    private static String decodeString(int secKey, char[] message)
    {
        int fixKey = secKey, index=0;
        while (message.length>index)
        {
            int nextKey;
            switch (index%7)
            {
            case 0:
                nextKey = 107;
                break;
            case 1:
                nextKey = 28; 
                break;
            case 2:
                nextKey = 99; 
                break;
            case 3:
                nextKey = 102; 
                break;
            case 4:
                nextKey = 72; 
                break;
            case 5:
                nextKey = 118;
                break;
            default:
                nextKey = 85; 
                break;
            }
            message[index] = (char)(message[index]^(fixKey^nextKey)); 
            index++;
        }
        return new String(message).intern();
    }
}
