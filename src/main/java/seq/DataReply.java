/*
 * Holds a file index and a long value in a TaggedRecord with tag 1. It is built either directly
 * from the two values or by parsing text. On a parse error, labels[0] and the body are logged
 * before ParseFailure is thrown.
 */
package seq;

import java.util.StringTokenizer;

import seq.app.Application;

public class DataReply extends TaggedRecord
{
	private int index;
	private long offset;
	private static final String[] labels;
	
	// --------------------------------------------------------------------
	static
	{
		String[] temp = new String[2];
		int i = 0;
		{String s="";int len=s.length();char d='#';if (len > 0) for(int j=-1;;){j++;String value=decrypt(18,toXorChars(s.substring(j,j+d)));temp[i++]=value;if((j+=d)>=len)break;d=s.charAt(j);}}
		labels = temp;
	}
	
	// --------------------------------------------------------------------
	public DataReply(
			int fileIndex,
			long status)
	{
		super((short) 1);
		this.index = fileIndex;
		this.offset = status;
	}
	
	// --------------------------------------------------------------------
	public DataReply(
			String link)
		throws ParseFailure, FormatException4
	{
		super((short) 1);
		// link now holds parseBody's result, so the log message below shows this text, not the raw
		// input.
		link = parseBody(link);
		StringTokenizer tokens = new StringTokenizer(link, "");
		try
		{
			// index is read first, then offset. A missing token or a non-numeric one throws, and
			// the catch below handles it.
			index = Integer.parseInt(tokens.nextToken());
			offset = Long.parseLong(tokens.nextToken());
		}
		catch(Exception e)
		{
			// The caught exception is only logged and is not attached to ParseFailure.
			Application.logException(labels[0]+link,e);
			throw new ParseFailure();
		}
	}
	
	// --------------------------------------------------------------------
	public int getIndex()
	{
		return index;
	}
	
	// --------------------------------------------------------------------
	@Override
	public String getLabel()
	{
		// For index 3 and offset 42, the label is labels[1] followed by "342".
		return labels[1]+index+""+offset;
	}

	
	// ====================================================================
	private static char[] toXorChars(String chars)
	{
		char[] toReturn = chars.toCharArray();
		if( toReturn.length < 2 )
		{
			toReturn[0] ^= 0x22;
		}
		return toReturn;
	}

	// ====================================================================
	private static String decrypt(int first, char[] chars)
	{
		for(int i = 0;i < chars.length;i++)
		{
				 // Same scheme as the other classes, but with its own seven-value cycle; the
				 // result is interned.
				 chars[i] = (char)(chars[i] ^ (first ^ switch(i%7){case 0: yield 30;case 1: yield 34;case 2: yield 16;case 3: yield 10;case 4: yield 111;case 5: yield 68;default: yield 34;}));
		}
		return new String(chars).intern();
	}

}
