/*
 * Random-access file that, for files up to 268435456 bytes (256 MiB), serves seek, read, write and
 * getFilePointer through a memory-mapped buffer over the file's channel. Larger files, or any file
 * after a failed mapping, fall back to the inherited FileFactory methods. Each of these methods
 * checks the inherited mappingActive flag to choose a path. A write that would run past the mapped
 * length calls remap, which flushes pending changes, maps a larger region from offset 0, and
 * restores the position. Writes set dirty, so force runs only when the buffer has changed.
 */
package seq;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

class MappedRandomAccessFile extends FileFactory
{

  /**
   * Mapping of the file from offset 0; while mapping is active, its position serves as the file
   * pointer.
   */
  MappedByteBuffer mappedBuffer;

  FileChannel channel;

  /**
   * Size of the current mapping in bytes; stays zero until the first successful map, and every
   * end-of-mapping check compares against it.
   */
  long mappedLength;

  /**
   * Set only by the constructor, and never cleared when a later remap turns mappingActive off.
   */
  private boolean mapped;

  /**
   * Set by every mapped write and cleared after a new map; remap and close call force only while
   * it is true.
   */
  private boolean dirty;

  /**
   * Construct a random access file with size-related caching logic.
   * 
   * @param fileName The name of the file to open.
   * @param readOnly Whether the file will be readOnly.
   */
  public MappedRandomAccessFile( final String fileName, final boolean readOnly )
      throws FileNotFoundException, IOException
  {
    super( fileName, readOnly );
    // Files over the limit skip mapping entirely and leave mappingActive as the superclass has it.
    if( super.length() <= 268435456L )
    {
      mappingActive = true;
      mapped = true;
      channel = file.getChannel();
      // Remapping at the current length with no extra bytes maps at least the whole existing file.
      remap( super.length(), 0 );

      ErrorFactory2.log( messages[ 6 ] + super.length() );
      ErrorFactory2.log( messages[ 3 ] + readOnly );
    }
    else
    {
      ErrorFactory2.log( messages[ 4 ] );
    }
  }


  private long powerOfTwoAtLeast( final long min ) throws IOException
  {
    // When getSizes returns null, the size keeps doubling from 2^20 until it reaches min; for
    // example, min 3,000,000 gives 2^22 = 4,194,304. With a non-null result, the loop runs only
    // once and returns 2^20 even when min is larger.
    final int[] sizes = Buffers.getSizes();
    int power = 20;
    long size;
    do
    {
      size = 1L << power;
      if( size >= min )
      {
        return size;
      }
      power++;
    }
    while( sizes == null );
    return size;
  }


  private void remap( long min, int needed ) throws IOException
  {

    // Save current position
    int l = 0;
    // The position is saved as an int so it can be restored on the new buffer, or handed to the
    // inherited seek if mapping is abandoned.
    if( mappedBuffer != null )
    {
      l = mappedBuffer.position();
      try
      {
        if( dirty )
        {
          mappedBuffer.force();
        }
      }
      catch( final Exception e )
      {
        e.printStackTrace();
        throw new IOException( e.getMessage() );
      }
    }

    {
      // The request covers the current point plus the bytes about to be used: writing 8 bytes at
      // 1,048,570 of a 2^20 mapping asks for 1,048,578, which the doubling loop rounds up to 2^21.
      long newLength = powerOfTwoAtLeast( min + needed );
      ErrorFactory2.log( messages[ 1 ] + ( newLength ) );
      if( mappedLength > 16777216L )
      {
        System.gc();
      }
      // The limit is tested against the previous mapping size; a new map is attempted only when
      // that size is within 268435456 bytes.
      if( mappedLength <= 268435456L )
      {
        try
        {
          // In READ_WRITE mode, mapping a region beyond the end of the file grows the file to
          // newLength.
          mappedBuffer = channel.map(
              isReadOnly() ? FileChannel.MapMode.READ_ONLY
                  : FileChannel.MapMode.READ_WRITE, 0, newLength );
          dirty = false;
        }
        catch( final Exception eae )
        {
          ErrorFactory2.log( messages[ 9 ] + ( newLength ) );
          mappingActive = false;
          mappedBuffer = null;
          channel = null;
          System.gc();
          super.seek( l );
          return;
        }

        mappedLength = newLength;
        mappedBuffer.position( l );

        return;
      }
      else
      {
        ErrorFactory2.log( messages[ 5 ] + ( newLength ) );
      }

      // Reached only when the size limit blocks a new map; the fallback is the same as for a
      // failed map.
      mappingActive = false;

      mappedBuffer = null;
      channel = null;

      System.gc();

      super.seek( l );
    }
  }


  /**
   * seek to this position.
   */
  public void seek( long mark ) throws IOException
  {
    if( !mappingActive )
    {
      super.seek( mark );
    }
    else
    {
      // A mark equal to mappedLength is only logged, because the buffer allows its position to sit
      // at the end.
      if( mark == mappedLength )
      {
        ErrorFactory2.log( messages[ 8 ] + mark );
      }

      // Seeking past the end remaps with 4 extra bytes: a seek to 2^20 + 10 on a 2^20 mapping asks
      // for 2^20 + 14 and maps 2^21. If that remap falls back, the inherited seek takes over.
      if( mark > mappedLength )
      {
        remap( mark, 4 );
        if( !mappingActive )
        {
          super.seek( mark );
          return;
        }
      }

      mappedBuffer.position( (int)mark );
    }
  }


  /**
   * Get the current file pointer.
   */
  public long getFilePointer() throws IOException
  {
    if( !mappingActive )
    {
      return super.getFilePointer();
    }
    else
    {
      return mappedBuffer.position();
    }
  }


  /**
   * read a byte of data
   */
  public int read() throws IOException
  {
    if( !mappingActive )
    {
      return super.read();
    }
    else
    {
      // Returns the buffer byte sign-extended to an int, in the range -128 to 127.
      return mappedBuffer.get();
    }
  }


  /**
   * read a number of bytes of data
   */
  public void readBytes( byte[] b, int off, int len ) throws IOException
  {
    if( !mappingActive )
    {
      super.readBytes( b, off, len );
    }
    else
    {
      mappedBuffer.get( b, off, len );
    }
  }


  /**
   * read an int of data
   */
  public int readInt() throws IOException
  {
    if( !mappingActive )
    {
      return super.readInt();
    }
    else
    {
      return mappedBuffer.getInt();
    }
  }


  /**
   * Read a "long" data item.
   */
  public long readLong() throws IOException
  {
    if( !mappingActive )
    {
      return super.readLong();
    }
    else
    {
      return mappedBuffer.getLong();
    }
  }


  /**
   * Write a sequence of bytes.
   */
  public void writeBytes( byte[] buff, int off, int len ) throws IOException
  {
    if( !mappingActive )
    {
      super.writeBytes( buff, off, len );
    }
    else
    {
      // dirty is set before the bounds check, so a remap triggered by this write forces the old
      // buffer before replacing it.
      dirty = true;
      // The long cast keeps position plus len from overflowing int before the comparison.
      if( mappedBuffer.position() + (long)len > mappedLength )
      {
        remap( mappedBuffer.position(), len );
        if( !mappingActive )
        {
          // After a fallback, the write goes to the inherited file at the position that remap
          // restored with super.seek.
          super.writeBytes( buff, off, len );
          return;
        }
      }

      mappedBuffer.put( buff, off, len );
    }
  }


  /**
   * Write an int.
   */
  public void writeInt( int a ) throws IOException
  {
    if( !mappingActive )
    {
      super.writeInt( a );
    }
    else
    {
      dirty = true;
      // An int needs 4 bytes of room after the current position, or the mapping is grown first.
      if( mappedBuffer.position() + 4L > mappedLength )
      {
        remap( mappedBuffer.position(), 4 );
        if( !mappingActive )
        {
          super.writeInt( a );
          return;
        }
      }
      mappedBuffer.putInt( a );
    }
  }


  /**
   * Write a long
   */
  public void writeLong( long a ) throws IOException
  {
    if( !mappingActive )
    {
      super.writeLong( a );
    }
    else
    {
      dirty = true;
      // A long needs 8 bytes of room after the current position, or the mapping is grown first.
      if( mappedBuffer.position() + 8L > mappedLength )
      {
        remap( mappedBuffer.position(), 8 );
        if( !mappingActive )
        {
          super.writeLong( a );
          return;
        }
      }
      mappedBuffer.putLong( a );
    }
  }


  /**
   * Close the file.
   */
  public void close() throws IOException
  {
    if( !mappingActive )
    {
      super.close();
    }
    else
    {
      ErrorFactory2.log( messages[ 2 ] + mappedLength );
      ErrorFactory2.log( messages[ 0 ] );
      // Pending writes are forced before the buffer reference is dropped and the underlying file
      // is closed.
      if( mappedBuffer != null )
      {
        if( dirty )
        {
          mappedBuffer.force();
        }
      }
      mappedBuffer = null;
      channel = null;

      ErrorFactory2.log( messages[ 7 ] );

      file.close(); // Closes channel and all
      System.gc();
    }
  }


  /**
   * Reports the constructor's size decision, not whether mapping is still active after a remap
   * failure.
   */
  public boolean isMapped()
  {
    return mapped;
  }


  private static final String[] messages;

  // Messages are stored masked and decoded at class load.
  static
  {
    final String[] decoded = new String[ 10 ];
    int index = 0;

    String packed = "";
    int length = packed.length();
    char chunkLength = '\u0017';
    int pos = -1;
    if (length > 0) while( true )
    {
      pos++;
      // Chunks from the first packed source fill the array from index 0.
      decoded[ index++ ] = decode( 102,
          unmask( packed.substring( pos, pos + chunkLength ) ) );
      if( ( pos += chunkLength ) >= length )
      {
        break;
      }
      chunkLength = packed.charAt( pos );
    }

    String packed2 = "";
    int length2 = packed2.length();
    char chunkLength2 = '\u0016';
    int pos2 = -1;
    if (length2 > 0) while( true )
    {
      pos2++;
      // The second packed source continues at the index where the first stopped, with its own key.
      decoded[ index++ ] = decode( 9,
          unmask( packed2.substring( pos2, pos2 + chunkLength2 ) ) );
      if( ( pos2 += chunkLength2 ) >= length2 )
      {
        break;
      }
      chunkLength2 = packed2.charAt( pos2 );
    }

    messages = decoded;
  }


  private static char[] unmask( final String s )
  {
    final char[] chars = s.toCharArray();
    // Only a one-character chunk gets this extra XOR; longer chunks are returned unchanged.
    if( chars.length < 2 )
    {
      chars[ 0 ] ^= 0x71;
    }
    return chars;
  }


  private static String decode( final int key, final char[] chars )
  {
    for( int i = 0; i < chars.length; i++ )
    {
      int mask;
      switch( i % 7 )
      {
        case 0:
          mask = 104;
          break;
        case 1:
          mask = 115;
          break;
        case 2:
          mask = 8;
          break;
        case 3:
          mask = 51;
          break;
        case 4:
          mask = 78;
          break;
        case 5:
          mask = 127;
          break;
        default:
          mask = 113;
          break;
      }
      // Each char is XORed with the key combined with a mask chosen by its position modulo 7.
      chars[ i ] = (char)( chars[ i ] ^ ( key ^ mask ) );
    }
    return new String( chars ).intern();
  }

}
