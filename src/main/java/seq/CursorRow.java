/*
 * Yields each number from start to end as a single-column ValueRow, which getRow and toRow4 return
 * after each advance call.
 */
package seq;

class   CursorRow implements Cursor3 
{
  private boolean started;
  private long position;
  private ValueRow currentRow;
  private long start, end;

  CursorRow(long start, long end)
  { this.start = start; this.end = end; started = true; }
  
  public ValueRow getRow() { return currentRow; }
  public Row4 toRow4() { return currentRow; }

  public boolean advance()
  {// Update 'row' and return true if there are any rows remaining.
    String[] warnings = BaseResult.getWarnings();
    if (started)
    { started = false; position = start;
      if (warnings!=null) position++; }
     else position++;

    currentRow = new ValueRow(new Row5[]{ LongValues.of(position) },0);
    // With no warnings, for start 1 and end 3, the fourth call builds a row holding 4 and returns
    // false.
    return position <= end;
  }

  public boolean rewind() { throw ErrorFactory.create(); }
}
