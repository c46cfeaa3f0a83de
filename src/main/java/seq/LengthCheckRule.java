/*
 * Validation rule that passes every sequence except one whose generator is enabled, whose length
 * exceeds its maximum, and whose offset leaves too little room for its characters; such a sequence
 * gets a warning built from two messages and is rejected. One shared instance is created at class
 * load. The warning messages are filled in by the static initializer through unmask and decode.
 */
package seq;

/**
 * Rule that rejects a sequence whose length does not fit within its maximum
 * length.
 */
public class LengthCheckRule extends AlignmentAction2
{

  private static LengthCheckRule INSTANCE = new LengthCheckRule();


  public LengthCheckRule()
  {
    super( ActionIds.lengthCheck, true );
  }


  public static LengthCheckRule getInstance()
  {
    return INSTANCE;
  }


  @Override
  boolean canApply( Sequence2 gen, Sequence seq )
  {
    if( gen.isEnabled() )
    {
      final int max = seq.getMaxLength();
      final int len = seq.getLength();

      if( len > max )
      {
        int start = seq.getOffset();
        int slen = seq.getChars().length;
        // The room left after the characters must cover the offset: with max 10 and 8 chars,
        // offset 3 gives 2 < 3 and warns, while offset 2 passes.
        if( max - slen < start )
        {
          showWarning( messages[ 1 ], messages[ 0 ] );
          return false;
        }
      }
    }
    return true;
  }

  private static final String[] messages;

  // Messages are stored masked and decoded at class load.
  static
  {
    final String[] decoded = new String[ 2 ];
    int index = 0;
    String packed = "";
    int length = packed.length();
    char chunkLength = '\u00c7';
    int pos = -1;
    // The first chunk's length comes from chunkLength, and each later length is read from the char
    // that follows the previous chunk.
    if (length > 0) while( true )
    {
      pos++;
      decoded[ index++ ] = decode( 48,
          unmask( packed.substring( pos, pos + chunkLength ) ) );
      if( ( pos += chunkLength ) >= length )
      {
        break;
      }
      chunkLength = packed.charAt( pos );
    }
    messages = decoded;
  }


  private static char[] unmask( final String s )
  {
    final char[] chars = s.toCharArray();
    // Only a one-character chunk gets this extra XOR; longer chunks are returned unchanged.
    if( chars.length < 2 )
    {
      chars[ 0 ] ^= 0x2d;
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
          mask = 63;
          break;
        case 1:
          mask = 88;
          break;
        case 2:
          mask = 83;
          break;
        case 3:
          mask = 36;
          break;
        case 4:
          mask = 82;
          break;
        case 5:
          mask = 36;
          break;
        default:
          mask = 45;
          break;
      }
      // Each char is XORed with the key combined with a mask chosen by its position modulo 7, so
      // the masks repeat every seven characters.
      chars[ i ] = (char)( chars[ i ] ^ ( key ^ mask ) );
    }
    return new String( chars ).intern();
  }
}
