package seq;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 *  Wraps input streams in buffered input streams with a shared
 *  buffer size.
 *
 */
public class StreamBuffers
{
    /**  Buffer size used for newly created buffered input streams.
     */

    public static int bufferSize = 128 * 1024;

    
    /**
     *  Returns the stream itself if it is already buffered, otherwise
     *  a buffered input stream wrapping it with the buffer size.
     */

    public static BufferedInputStream wrap (InputStream is)
    {
        return is instanceof BufferedInputStream ? (BufferedInputStream) is
                                                 : new BufferedInputStream
                                                 (is, bufferSize);
    }
}
