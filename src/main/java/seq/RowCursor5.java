/*
 * Walks a Vector of Entry objects forward with a cursor and holds back entries whose key was added
 * through addExclusion; rewind starts again from the first element without clearing exclusions.
 */
package seq;

import java.util.Vector;

class RowCursor5 extends Vector {
  int cursor = 0;
  private IntBuffer filter = new IntBuffer();
  final AlignmentThread owner;

  RowCursor5(AlignmentThread owner) {
    super();
    this.owner = owner;
  }

  void rewind() {
    cursor = 0;
  }

  void addExclusion(int index) {
    filter.add(index);
  }

  Entry nextItem() {
    String marker = RuntimeFlags.getMarker();
    // Excluded entries are skipped only when RuntimeFlags.getMarker() is non-null. Otherwise an
    // excluded entry returns null without moving the cursor. An excluded last element also returns
    // null.
    if (cursor >= size())
      return null;
    Entry entry = (Entry) elementAt(cursor);
    boolean excluded;
    while (true) {
      if (filter.contains(entry.key)) {
        if (marker == null) {
          excluded = true;
          break;
        }
        if (cursor + 1 < size()) {
          ++cursor;
          entry = (Entry) elementAt(cursor);
          continue;
        }
      }
      excluded = filter.contains(entry.key);
      break;
    }
    if (excluded)
      return null;
    ++cursor;
    return entry;
  }
}
