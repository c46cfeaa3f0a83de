/*
 * Reads lines from an InputStream through a BufferedReader of the given buffer size, with a
 * one-line lookahead. peek reads a line into pushedLine and reports its first char, and readLine
 * clears that held line. IOExceptions are rethrown as IoRuntimeException.
 */
package seq;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LineReaderImpl implements LineReader
{
    private final BufferedReader reader;
    private int lineNumber;
    private String pushedLine;

    public LineReaderImpl( final InputStream stream, final int capacity )
    {
        lineNumber = 0;

        reader = new BufferedReader( new InputStreamReader( stream ), capacity );
    }

    public String readLine()
    {
        String[] cachedLines = StringUtil.getCached();
        // Counted on every call, including a call that returns null at end of stream, and
        // available reports this same count.
        lineNumber++;
        try
        {
            String ret;
            // The line held by peek is cleared here so it is not handed out again.
            if( pushedLine != null )
            {
                ret = pushedLine;
                pushedLine = null;
                if( cachedLines == null )
                    return( ret );
            }
            ret = reader.readLine();
            return( ret );
        }
        catch( final IOException ioe )
        {
            throw new IoRuntimeException( ioe );
        }
    }

    public int getLineNumber()
    {
        return( lineNumber );
    }

    public String nextToken()
    {
        return( readLine() );
    }

    public int available()
    {
        return( getLineNumber() );
    }

    public int position()
    {
        return( peek() );
    }

    /**
     * Reads ahead only when no line is held, so repeated peeks report the same line. The result is
     * -1 at end of stream, '\n' for an empty line, and otherwise the line's first char.
     */
    public int peek()
    {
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
