/*
 * Reads UTF-8 text a line at a time, with one line of lookahead. position reads the next line
 * ahead and holds it in pushedLine, and nextToken hands out that line before it reads further.
 * IOExceptions are rethrown unchecked as IoRuntimeException.
 */
package seq;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Reads a text source line by line as UTF-8, whatever the platform's default encoding is. */
public class UnicodeScanner implements LineReader
{
    private final BufferedReader reader;
    private int lineNumber;
    private String pushedLine;

    public UnicodeScanner( final InputStream stream, final int capacity )
    {
        reader = new BufferedReader( new InputStreamReader( stream, StandardCharsets.UTF_8 ), capacity );
    }

    public String nextToken()
    {
        // Counted on every call, including the one that reaches the end and returns null;
        // available reports this count.
        lineNumber++;
        if( pushedLine != null )
        {
            String ret = pushedLine;
            pushedLine = null;
            return( ret );
        }
        try
        {
            return( reader.readLine() );
        }
        catch( final IOException ioe )
        {
            throw new IoRuntimeException( ioe );
        }
    }

    public int available()
    {
        return( lineNumber );
    }

    public int position()
    {
        // A line already held is reused, so peeking twice reads only one line.
        if( pushedLine == null )
        {
            try
            {
                pushedLine = reader.readLine();
            }
            catch( final IOException ioe )
            {
                throw new IoRuntimeException( ioe );
            }
        }
        // Gives -1 at the end, '\n' for an empty line and otherwise the first character; e.g. the
        // line ">seq1" gives '>'.
        if( pushedLine == null )
            return( -1 );
        else if( pushedLine.length() == 0 )
            return( '\n' );
        else
            return( pushedLine.charAt(0) );
    }

    public void close()
    {
        pushedLine = null;
        try
        {
            reader.close();
        }
        catch( final IOException ioe )
        {
            throw new IoRuntimeException( ioe );
        }
    }
}
