/*
 * Buffers the sequence items of one display range, up to a fixed limit, and estimates the pixel
 * height needed to draw them. Other code in the package reaches the private state only through the
 * static helpers and checks capacity before each add. The flag is set only as a side effect of
 * computeExtent, so it reads false until an extent has been computed with a positive text mode.
 */
package seq;

import seq.utilities.TextFormatter;

/**
 *	ItemCounter.java
 * 		Holds the sequence items of one display range, up to a limit,
 * 		and estimates the height needed to draw them.
 */

class ItemCounter {
  final ScoreConfig config;
  private int start;
  private int end;
  private int limit;
  private ItemList buffer;
  private boolean flagged;

  private ItemCounter(ScoreConfig config, int start, int end, int limit) {
    this.config  = config;
    this.start   = start;
    this.end     = end;
    this.limit   = limit;
    buffer       = new ItemList();
    flagged      = false;
  }


  /**
   * A limit of zero or less never accepts an item.
   */
  private boolean hasCapacity() {
    return buffer.size() < limit;
  }


  public int computeExtent() {
    int m, n, N, h;

    /* Estimated height required to display the buffered items. */

    n = TextFormatter.modeFromSettings(config.displaySettings);
    N = config.rowHeight * buffer.size();
    h = config.rowHeight * 2;

    // Example: rowHeight 20, three items and mode 2 give N 60, h 40, m 30 plus 15, so the extent
    // is 145.
    m = (int)(config.rowHeight*0.75*n);

    if (n > 0) {
        m += config.rowHeight*0.75;
        flagged = true;
    }

    h = N + m + h;
    return h;
  }


  private void addEntry(Sequence item) {
    buffer.add(item);
  }


  private int getStart() {
    return start;
  }


  private int getEnd() {
    return end;
  }


  private boolean isFlagged() {
    return flagged;
  }


  ItemCounter(ScoreConfig config, int start, int end, int limit, ItemCounterAccess access) {
    this(config, start, end, limit);
  }


	static boolean hasCapacityOf(ItemCounter c) {
		return c.hasCapacity();
	}


	static void addEntryTo(ItemCounter c, Sequence s) {
		c.addEntry(s);
	}


	static ItemList getBuffer(ItemCounter c) {
		return c.buffer;
	}


	static int getStartOf(ItemCounter c) {
		return c.getStart();
	}


	static int getEndOf(ItemCounter c) {
		return c.getEnd();
	}


	static boolean isFlaggedOf(ItemCounter c) {
		return c.isFlagged();
	}
}
