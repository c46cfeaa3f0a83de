package seq;

/** A change of one sequence of a list being worked through; the last one of the list says so. */
public class SequenceListEvent extends ChangeEvent2 {
  private boolean last;

  public SequenceListEvent(Object value, int tag) {
    super(value, tag);
  }

  public boolean isLast() {
    return last;
  }

  public void setLast(boolean last) {
    this.last = last;
  }
}
