package seq;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A binary read-alignment file: a block-compressed stream that holds the
 * magic bytes, the header text, the names and lengths of the reference
 * sequences, and then the records that a <b>StreamDecoder</b> reads.
 */
class RecordSet extends ReaderBase
{
	private static final byte[] MAGIC = { 66, 65, 77, 1 };

	/** The decompressed stream the records are read from. */
	static final class Input
	{
		private final InputStream stream;

		Input( InputStream stream )
		{
			this.stream = stream;
		}

		InputStream getSettings()
		{
			return stream;
		}
	}

	/** The position the reader has reached in the compressed file. */
	static final class Position
	{
		private final BlockGzipInputStream stream;

		Position( BlockGzipInputStream stream )
		{
			this.stream = stream;
		}

		long now()
		{
			return stream.position();
		}
	}

	private BlockGzipInputStream stream;
	final Input settings;
	final Position timer;
	/** The reader each record is ascribed to with its span in the file; null to ascribe none. */
	final ReaderBase filter;
	/** Whether each record is decoded in full as soon as it is read. */
	final boolean closeOnEnd;
	ErrorMode mode;
	private final ProjectModel header;
	private RecordIterator iterator;

	/**
	 * Reads the header of the file at once.
	 * @param keepSources whether each record keeps the reader and span it came from
	 */
	RecordSet( InputStream in, boolean keepSources, boolean closeOnEnd, ErrorMode mode ) throws IOException
	{
		stream = new BlockGzipInputStream( in );
		settings = new Input( stream );
		timer = new Position( stream );
		filter = keepSources ? this : null;
		this.closeOnEnd = closeOnEnd;
		this.mode = mode;
		header = readHeader( new BinaryInputReader( stream ) );
	}

	private static ProjectModel readHeader( BinaryInputReader in ) throws IOException
	{
		byte[] magic = new byte[MAGIC.length];
		in.readFully( magic );
		if ( !Arrays.equals( magic, MAGIC ) )
		{
			throw new IOException( "not a binary read-alignment file" );
		}
		int textLength = in.readInt();
		String text = textLength > 0 ? in.readString( textLength ) : "";
		int count = in.readInt();
		if ( count < 0 )
		{
			throw new IOException( "negative reference count: " + count );
		}
		String[] names = new String[count];
		for ( int i = 0; i < count; i++ )
		{
			int nameLength = in.readInt();
			String name = in.readString( nameLength );
			int end = name.indexOf( '\0' );
			names[i] = end < 0 ? name : name.substring( 0, end );
			in.readInt();
		}
		return new ProjectModel( text, names );
	}

	ProjectModel getInput()
	{
		return header;
	}

	ErrorMode getErrorMode()
	{
		return mode;
	}

	@Override
	SourceIterator<DecodedSequence> createIterator()
	{
		if ( stream == null )
		{
			throw new IllegalStateException( "the file is closed" );
		}
		if ( iterator != null )
		{
			throw new IllegalStateException( "the records are being read already" );
		}
		iterator = new RecordIterator( this );
		return iterator;
	}

	@Override
	void close()
	{
		if ( stream != null )
		{
			try
			{
				stream.close();
			}
			catch ( IOException e )
			{
				throw new RuntimeException( e.getMessage(), e );
			}
			finally
			{
				stream = null;
				iterator = null;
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
		return mode;
	}

	@Override
	public void setStringency( ErrorMode stringency )
	{
		mode = stringency;
	}
}
