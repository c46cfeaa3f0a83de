/*
 * Walks a RowSet by position in both directions, keeping the current raw row as the key and
 * turning it into a ValueRow through the ValueFactory only when getRow asks. loadRows must supply
 * a row set before next or previous can return true. next stops at the first row that the factory
 * ranks above the optional limit row.
 */
package seq;

import java.sql.SQLException;

public class RowCursor6 implements Cursor3
{
    ///////////////////////////////////////////////////////////////////////////////////
    // INSTANCE STATE
    ///////////////////////////////////////////////////////////////////////////////////
    
    private RowSet    rowSet;
    /**
     * Position of the row that next will fetch; previous fetches at this position and then steps
     * down.
     */
    private int       pos;
    
    // null if we run out of rows
    private Row4      currentRow;
    
    ///////////////////////////////////////////////////////////////////////////////////
    // INSTANCE STATE
    ///////////////////////////////////////////////////////////////////////////////////
    
    private final Session2   connection;
    private final ValueFactory        encoding;
    private final Row4       limit;
    /**
     * Built lazily from currentRow and reset to null on every move, so each row is converted at
     * most once.
     */
    private       ValueRow            currentValueRow;
    
    //////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    //////////////////////////////////////////////////////////////////////////////////////

    RowCursor6
        ( Session2 connection, ValueFactory encoding, Row4 limit )
    {
        this.connection = connection;
        this.encoding = encoding;
        this.limit = limit;
    }

    void loadRows( RowSet rowSet, int pos )
    {
        this.rowSet = rowSet;
        this.pos = pos;
    }
    
    ///////////////////////////////////////////////////////////////////////////////////
    // CURSOR3 BEHAVIOR
    ///////////////////////////////////////////////////////////////////////////////////

    public  ValueRow   getRow() throws SQLException
    {
        if ( (currentValueRow == null) && (currentRow != null) )
        {
            currentValueRow = encoding.createRow( connection, currentRow.getValues() );
        }
        return currentValueRow;
    }

    public Row4 getKey()
    { return currentRow; }

    public  boolean    next() throws SQLException
    {
        // return false if we haven't been setup properly
        if ( rowSet == null ) { return false; }

        if ( pos >= rowSet.size() )
        {
            // rowSet is private and only loadRows assigns it, so the null check below can succeed
            // only if loadAfter calls back into loadRows on this cursor.
            rowSet.loadAfter( this );

            // no more rows
            if ( rowSet == null ) { return false; }
        }

        currentRow = rowSet.fetch( pos );
        currentValueRow = null;

        // if we exceed the limit row, then we are done
        if ( (limit != null) && (encoding.compare( currentRow, limit ) > 0) ) { currentRow = null; return false; }

        pos++;
        return true;
    }
    
    public  boolean   previous() throws SQLException
    {
        if ( rowSet == null ) { return false; }
        
        // There is no limit check going backward. Example: from pos 1, two calls fetch rows 1 and
        // 0 and leave pos at -1, so the third call asks loadBefore for earlier rows.
        if ( pos < 0 )
        {
            rowSet.loadBefore( this );

            // no more rows
            if ( rowSet == null ) { return false; }
        }

        currentRow = rowSet.fetch( pos );
        currentValueRow = null;
        pos--;
        return true;
    }

}
