package seq;

/**
 * A base Collection class for other collections to extend.
 */
abstract class ObjectCollection {
  protected int size;

  abstract Object get(int index);

  abstract Object removeAt(int index);

  abstract boolean contains(Object object);

  abstract int getSize();


  /**
   * Checks each member of the given other collection with contains.
   *
   * @param other another Collection
   * @return true if other has any members
   */
  public boolean containsAny(Collection2 other) {
    boolean result = false;

    int flag = ObjectMap2.getInitFlag();

    final Cursor2 c = other.iterator();
    boolean found;
    while(c.hasNext()) {
      result = true;

      found = contains(c.next());
      if(flag!=0) return found;
      if(flag!=0) break;
    }

    return result;
  }

  /**
   * Returns true if this collection is empty.
   *
   * @return true is this collection is empty
   */
  public boolean isEmpty() {
    return size == 0;
  }

  static {
    label = decodeString(73, decodeChars(""));
  }

  public String toString() {
    final StringBuffer sb = new StringBuffer(32 + size * 3);
    sb.append(ObjectCollection.label);
    sb.append(size);
    sb.append(' ');
    int initFlag = ObjectMap2.getInitFlag();
    sb.append('{');

    final Cursor2 c = iterator();
    while(true) {
      if(c.hasNext()) {
        sb.append(c.next());
        if(initFlag != 0) break;
        if(!c.hasNext()) continue;
        sb.append(',');
        sb.append(' ');
        if (initFlag == 0) continue;
      }
      sb.append('}');
      break;
    }
    return sb.toString();
  }
  private static final String label;

  // Returns an iterator for this collection.
  public Cursor2 iterator() {
    return new SequenceIterator(this, null);
  }

  private static char[] decodeChars(String param) {
    char[] result = param.toCharArray();
    if (result.length == 1)
      result[0] ^= 0x61;
    return result;
  }
  private static String decodeString(int i, char[] a) {
    char[] result = a;
    int len = result.length;
    for (int j = 0; j < len; j++) {
      int c = result[j];
      int x;
      switch (j % 7) {
      case 0: x = 125; break;
      case 1: x = 125; break;
      case 2: x = 71; break;
      case 3: x = 47; break;
      case 4: x = 7; break;
      case 5: x = 99; break;
      default: x = 97; break;
      };
      result[j] = (char)(c ^ (x ^ i));
    }
    return new String(result).intern();
  }
}
