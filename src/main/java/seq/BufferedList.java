/*
 * ArrayList subclass that keeps a back-reference to its SkewAnnotator and passes the initial
 * capacity on to ArrayList.
 */
package seq;

import java.util.ArrayList;

/**
 * A list owned by a SkewAnnotator.
 */
class BufferedList
  extends ArrayList
{

  final SkewAnnotator parent;
  private boolean dirty = false;
  private int capacity = 6,
      stride = 4, offset = 5;
  private int[] buffer = new int[capacity];

  BufferedList(SkewAnnotator parent, int i)
  {
    super(i);
    this.parent = parent;
  }
}
