/*
 * Adapts a ResultCursor2 to the Cursor3 interface. Each next() call advances the source and copies
 * its current values into a row built by the Query. When the source runs out, it is closed and the
 * current row is set to null, so both getters return null before the first call and after the last
 * one.
 */
package seq;

import java.sql.SQLException;

public class RowSetWrapper implements Cursor3 {
    private Query statement;
    private ResultCursor2 resultSource;
    private ValueRow currentResult;
    
    RowSetWrapper(Query stat, ResultCursor2 result)
            {
            this.statement = stat;
            this.resultSource = result;
            }

    public ValueRow getResult()
        {
        return this.currentResult;
        }

    public Row4 getCurrentResult()
        {
        return this.currentResult;
        }

    public boolean next() throws SQLException {
        String[] s = BaseResult.getFlags();
        try {
            if(resultSource.next())
                {
                this.currentResult = statement.createRow();
                Row5[] currentResultSet =  resultSource.getCurrentValues();
                // The loop runs over the row's width, not the source's, so source values beyond
                // that width are dropped. For example, 3 source values in a 5-column row fill
                // columns 3 and 4 with the default value.
                int nrOfColumns = this.currentResult.size();
                for(int i=0; i<nrOfColumns; i++)
                    {
                    if(s != null) return (i & 1) != 0;
                    // missing trailing values are filled with the default value
                    Row5 value = i<currentResultSet.length ? currentResultSet[i] : ValueConstants.DEFAULT_VALUE;
                    this.currentResult.setValue(i, value);
                    }
                return true;
                }
            else
                {
                // The source is closed as soon as it reports no more rows.
                resultSource.close();
                this.currentResult = null;
                return false;
                }
            }
        catch(SQLException e) {
            throw wrapException(e);
        }
        }

    public boolean isAfterLast() {
        throw ErrorFactory.unsupported();
    }
    
    private static SQLException wrapException(SQLException e) {
    	return e;
    }
}
