package seq;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the header lines at the start of a SAM text stream (the lines that
 * start with '@') into the header of the stream: its text and the names of
 * its reference sequences, taken from the SN tag of each @SQ line.
 */
class SamReader2 {
    private static final char HEADER_START = '@';
    private static final String NAME_TAG = "SN";

    private ErrorMode stringency = ErrorMode.DEFAULT_STRINGENCY;
    private LineReader reader;
    private String source;
    private String line;

    void setStringency( final ErrorMode stringency ) {
        this.stringency = stringency;
    }

    /**
     * Reads the header lines; the reader is left at the first line that is no
     * header line.
     * @param source the name of the stream for the messages, or null
     */
    ProjectModel readHeader( final LineReader reader, final String source ) {
        this.reader = reader;
        this.source = source;
        final StringBuilder text = new StringBuilder();
        final List<String> names = new ArrayList<String>();
        while( reader.position() == HEADER_START ) {
            line = reader.nextToken();
            if( line == null )
                break;
            text.append( line ).append( '\n' );
            final HeaderRecord record = new HeaderRecord( this, line );
            if( !record.isValid() || record.getType() != HeaderType.SQ )
                continue;
            if( record.checkRequiredTag( NAME_TAG ) )
                names.add( record.removeField( NAME_TAG ) );
        }
        line = null;
        return new ProjectModel( text.toString(), names.toArray( new String[ names.size() ] ) );
    }

    /**
     * A fault in the header line being read: fails at once when strict, is
     * written to the error stream when lenient, and passes silently otherwise.
     */
    void reportError( final String reason, final ValidationError type, final Throwable cause ) {
        if( stringency == ErrorMode.SILENT )
            return;
        final StringBuilder message = new StringBuilder();
        if( source != null )
            message.append( source ).append( ": " );
        if( reader != null )
            message.append( reader.available() ).append( ": " );
        message.append( type ).append( ": " ).append( reason );
        if( line != null )
            message.append( '\n' ).append( line );
        if( stringency == ErrorMode.STRICT ) {
            final FormatException2 e = new FormatException2( message.toString() );
            if( cause != null )
                e.initCause( cause );
            throw e;
        }
        System.err.println( message );
    }
}
