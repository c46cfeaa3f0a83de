package seq;

import java.io.File;

//****************************************************************************
//	Reads a header from a stream and then iterates over its sequences.
//****************************************************************************
class ReadParser extends ReaderBase
{
	// data members
	ProjectModel header = null;
	String sourceName = null;
	ScanStream reader;
	private RecordIterator3 iterator = null;
	private File file = null;
	final EntryCodec settings = new EntryCodec();
	private ErrorMode stringency = ErrorMode.DEFAULT_STRINGENCY;

		Listener listener;
	private static final String[] strings;
	static final java.util.regex.Pattern pattern ;
	
	static
	{
		String[] temp = new String[9];
		int i = 0;
		{String s="";int len=s.length();char d='\u0005';if(len>0)for(int j=-1;;){j++;String value=decrypt(14,toXorChars(s.substring(j,j+d)));temp[i++]=value;if((j+=d)>=len)break;d=s.charAt(j);}}
		{String s="";int len=s.length();char d='\u0007';if(len>0)for(int j=-1;;){j++;String value=decrypt(105,toXorChars(s.substring(j,j+d)));temp[i++]=value;if((j+=d)>=len)break;d=s.charAt(j);}}
		strings = temp;
		pattern = strings[6] == null ? null : java.util.regex.Pattern.compile(strings[6]);
	}
		
	// constructor
	ReadParser(java.io.InputStream inputStream, 
						ErrorMode stringency)
	{
		reader = new ScanStream(inputStream);
		this.stringency = stringency;
		initialize();
	}	

	// constructor
	ReadParser(java.io.InputStream inputStream,
					   java.io.File file,
					   ErrorMode stringency)
	{
		this(inputStream, stringency);
		this.file = file;
	}	
	
	// close
	@Override
	void close()
	{
		if( null != reader )
		{
			try
			{
				reader.close();
			}
			finally
			{
				reader = null;
			}
		}
	}

	@Override
	ProjectModel getHeader()
	{
		return header;
	}

	@Override
	public ErrorMode getStringency()
	{
		return stringency;
	}

	@Override
	public void setStringency(ErrorMode stringency)
	{
		this.stringency = stringency;
	}

	// createIterator
	@Override
	SourceIterator<DecodedSequence> createIterator()
	{
		if( reader == null )
		{
			throw new IllegalStateException(strings[3]);
		}
		if( iterator != null )
		{
			throw new IllegalStateException(strings[8]);
		}
		iterator = new RecordIterator3(this, null);
		return iterator;
	}

	// private interface
	private void initialize()
	{
		SamReader2 headerReader = new SamReader2();
		headerReader.setStringency(stringency);
		header =
			headerReader.readHeader(
				reader,
				file == null ? null : file.toString());
		readSourceName();
	}

	// read source name
	final String readSourceName()
	{
		sourceName= reader.nextToken();
		return sourceName;
	}

	// error format utility
	private String buildMessage(String description)
	{
		String filePart="";
		if(null != file )
		{
			filePart = strings[4]+file+strings[2];
		}
		return strings[1]+description+
			strings[2]+filePart+strings[0]+reader.available()+strings[7]+sourceName;
	}

	// error format utility
	private RuntimeException createException(String description)
	{
		return new FormatException2(buildMessage(description));
	}

	// error access
	final void handleError(String description)
	{
		String message= buildMessage(description);
		if( stringency==ErrorMode.STRICT )
		{
			throw new FormatException2(message);
		}
		if( stringency==ErrorMode.LENIENT )
		{
			System.err.println(strings[5]);
			System.err.println(message);
		}
	}

	// error access
	private void handleException(Exception exception)
	{
		String message= buildMessage(exception.getMessage());
		if( stringency==ErrorMode.STRICT )
		{
			throw new FormatException2(message);
		}
		if( stringency==ErrorMode.LENIENT )
		{
			System.err.println(strings[5]);
			System.err.println(message);
		}
	}

	// ====================================================================
	private static char[] toXorChars(String chars)
	{
		char[] toReturn = chars.toCharArray();
		if( toReturn.length < 2 )
		{
			toReturn[0] ^= 0x6b;
		}
		return toReturn;
	}

	// ====================================================================
	private static String decrypt(int first, char[] chars)
	{
		for(int i = 0;i < chars.length;i++)
		{
				 chars[i] = (char)(chars[i] ^ (first ^ switch(i%7){case 0: yield 96;case 1: yield 68;case 2: yield 10;case 3: yield 58;case 4: yield 72;case 5: yield 69;default: yield 107;}));
		}
		return new String(chars).intern();
	}

}
