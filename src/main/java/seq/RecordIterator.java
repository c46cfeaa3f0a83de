package seq;

import java.io.IOException;

/**
 * Iterates over the <b>DecodedSequence</b> records that a
 * <b>StreamDecoder</b> reads for a <b>RecordSet</b>.
 */
class RecordIterator implements SourceIterator<DecodedSequence>
{

	private final StreamDecoder reader;
	private DecodedSequence current;
	private long count;
	final RecordSet owner;

	/**
	 * Creates an iterator that reads the first record at once.
	 */
	RecordIterator(RecordSet owner)
	{
		this(owner, true);
	}

	/**
	 * @param doit whether to read the first record at once
	 */
	RecordIterator( RecordSet owner, boolean doit )
	{
		this.owner = owner;
		current = null;
		reader = new StreamDecoder(owner.getInput());
		count = 0;

		reader.load(owner.settings.getSettings() );
		if (doit) advance();
	}

	@Override
	/**
	 * Returns <i>true</i> while a record is pending.
	 * @return boolean value
	 */
	public boolean hasNext()
	{
		return (current != null);
	}

	/**
	 * Returns the pending record and reads the next one.
	 */
	@Override
	public DecodedSequence next()
	{
		DecodedSequence result = current;
		advance();
		return result;
	}

	/**
	 * Removal is not supported.
	 */
	@Override
	public void remove()
	{
		throw new UnsupportedOperationException( message );
	}

	private static final String message = decodeString27( 102, toKeyChars( "" ) );

	/**
	 * Fetches the next sequence into <b>current</b>, and closes it
	 * when the owner asks for that.
	 */
	void advance()
	{

		try
		{
			current = readNext();
			if (current != null)
			{
				count++;
				current.setErrorMode( owner.mode );
				if ( owner.mode != ErrorMode.SILENT )
				{
					NucleotideCodec2.applyToEach( current.getLines(), count,
							owner.getErrorMode() );
				}
			}
			if ( owner.closeOnEnd )
			{
				if (current != null)
				{
					current.close();
				}
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException( e.getMessage(), e );
		}
	}

    /**
	 * Reads the next available <b>DecodedSequence</b> and, when the
	 * owner has a filter, attaches it with the time range of the read.
	 * @return the record, or null at the end
	 * @throws IOException
	 */
    DecodedSequence readNext() throws IOException
    {
        long start = owner.timer.now();
        DecodedSequence seq = reader.read();
        long stop = owner.timer.now();
        if (owner.filter != null && seq != null)
        {
            SegmentFilter f = new SegmentFilter( owner.filter,
            		new ItemList2( new Location( start, stop )));
			seq.addFilter( f );
        }
        return seq;
    }

    private static char[] toKeyChars( String value )
    {
        char[] result = value.toCharArray( );
        if ( result.length == 1 )
        {
            int val = (int)result[ 0 ];
            val ^= 45;
            result[ 0 ] = (char)val;
        }
        return result;
    }

    private static String decodeString27( int factor, char[] source )
    {
        int len = source.length;
        char[] key = source;
        int fact = factor;
        for ( int i = 0; i < len; i++ )
        {
            int raw = (int) key[i];
            int marker = i % 7;
            switch ( marker )
            {
                case 0:  
                    raw ^= 32;
                    break;
    
                case 1:  
                    raw ^= 91;
                    break;
    
                case 2:  
                    raw ^= 14;
                    break;
    
                case 3:  
                    raw ^= 68;
                    break;
    
                case 4:  
                    raw ^= 91;
                    break;
    
                case 5:  
                    raw ^= 45;
                    break;
    
                default:  
                    raw ^= 45;
            }
            raw ^= fact;
            key[i] = (char) raw;
        }
        return new String( source ).intern();
    }

}
