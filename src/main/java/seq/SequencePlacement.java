package seq;

/**
 * A helper class to hold the positioning details of a sequence within a row
 * 
 * <br>
 * start, end are aligned column positions (counting from 0)
 * <br>
 * leftPad is the number of row columns to left of sequence start position
 * <br>
 * rightPad is the number of row columns to right of sequence end position
 */
class SequencePlacement
{
  final SequenceLayout owner;

  private SequencePlacement(final SequenceLayout layout, Sequence al,
          Sequence2 c)
  {
    this.owner = layout;

    int columnCount = c.getWidth();
    int seqStart = al.getOffset();
    int leftMargin = Math.max(0, -seqStart);
    int rightMargin = Math.max(0,
            seqStart + al.getLength() - columnCount);

    this.start = al.getFirstIndex();
    this.end = al.getLastIndex();
            
    this.leftPad = seqStart + this.start - leftMargin;
    this.rightPad = columnCount - 1 - seqStart - this.end;

    // check sums; nothing is done on a mismatch
    if (this.leftPad + (this.end - this.start + 1) + this.rightPad != columnCount)
    {
    }
  }

  int start;

  int end;

  int leftPad;

  int rightPad;

  SequencePlacement(final SequenceLayout layout, Sequence al,
          Sequence2 c, ConstructorMarker access)
  {
    this(layout, al, c);
  }

}
