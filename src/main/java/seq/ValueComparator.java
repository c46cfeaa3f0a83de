/*
 * Orders SequenceFeature objects by one of seven fields chosen by sortMode, ascending or
 * descending. compare keeps the two features in fields, extracts the key for sortMode and sends it
 * to a comparison chosen by the same mode. Ties and unparsable numbers are settled by comparing
 * the features' types. Because the pair is held in fields, the tie-break helpers depend on compare
 * having set them first.
 */
package seq;

import java.text.Collator;
import java.util.Comparator;

public class ValueComparator extends AbstractSorter implements Comparator {

  /**
   * 0 type, 1 source, 2 label, 3 sequence name, 4 start, 5 end, 6 description; any other value
   * extracts the type, but compareValues returns 0 for it.
   */
  private int sortMode;
  private SequenceFeature left, right;
  private static final String errorMessage = xorDecode(54, toCharArrayXor(""));

  public ValueComparator(int sortMode, boolean ascending) {
    this.sortMode = sortMode;
    this.ascending = ascending;
  }

  @Override
  public int compare(Object item1, Object item2) {
    // Kept in fields so the tie-breaks can read these features' types.
    left = (SequenceFeature) item1;
    right = (SequenceFeature) item2;
    if (!(item1 instanceof SequenceFeature) || !(item2 instanceof SequenceFeature)) {
      throw new FormatException(errorMessage);
    }

    Object value1 = extractKey(left, sortMode);
    Object value2 = extractKey(right, sortMode);
    return compareValues(value1, value2);
  }

  private Object extractKey(SequenceFeature feature, int index) {
    switch (index) {
      case 0:
        return feature.getType();
      case 1:
        return feature.getSource();
      case 2:
        return feature.getLabel();
      case 3:
        return feature.getSequence().getName();
      case 4:
        // Start and end are turned into strings here and parsed back in compareNumeric.
        return Integer.toString(feature.getAbsoluteStart());
      case 5:
        return Integer.toString(feature.getAbsoluteEnd());
      case 6:
        return feature.getDescription();
      default:
        return feature.getType();
    }
  }

  private int compareValues(Object key1, Object key2) {
    // Collator for the default locale, created anew for each comparison.
    Collator comparator = Collator.getInstance();

    try {
      // Modes 0, 1 and 6 compare as strings, 2 and 3 through compareGeneric, and 4 and 5 as
      // numbers; any other mode gives 0.
      switch (sortMode) {
        case 0:
        case 1:
        case 6:
          return compareStrings(key1, key2, comparator);
        case 2:
        case 3:
          return compareGeneric(key1, key2, comparator);
        case 4:
        case 5:
          return compareNumeric(key1, key2, comparator);
      }
    } catch (FormatException ex) {
      throw rethrow(ex);
    }

    return 0;
  }

  /**
   * Parses both keys as integers. For starts 12 and 7, ascending gives 1 and descending gives -1.
   * Equal numbers, or a key that does not parse, fall back to comparing the types.
   */
  private int compareNumeric(Object key1, Object key2, Collator comparator) {
    try {
      Integer value1 = new Integer(key1.toString());
      Integer value2 = new Integer(key2.toString());

      try {
        if (value1.intValue() > value2.intValue()) {
          return ascending ? 1 : -1;
        }

        if (value1.intValue() >= value2.intValue()) {
          return compareByKey(extractKey(left, 0), extractKey(right, 0), comparator);
        }

        return ascending ? -1 : 1;
      } catch (NumberFormatException ex) {
        throw rethrow(ex);
      }
    } catch (NumberFormatException ex) {
      return compareByKey(extractKey(left, 0), extractKey(right, 0), comparator);
    }
  }

  /**
   * Compares the normalized forms first, then the raw strings, so strings that are equal after
   * normalizing still get an order. Only when both steps tie are the types compared.
   */
  private int compareStrings(Object key1, Object key2, Collator comparator) {
    int comparison = comparator.compare(normalize((String) key1), normalize((String) key2));
    if (comparison == 0) {
      comparison = comparator.compare((String) key1, (String) key2);
      try {
        if (comparison == 0) {
          return compareByKey(extractKey(left, 0), extractKey(right, 0), comparator);
        }
      } catch (FormatException ex) {
        throw rethrow(ex);
      }
    }

    try {
      // Negated when descending; a result from the type tie-break was already returned without
      // negation.
      return ascending ? comparison : comparison * -1;
    } catch (FormatException ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Returns its argument unchanged for the caller to throw.
   */
  private static RuntimeException rethrow(RuntimeException original) {
    return original;
  }

  private static char[] toCharArrayXor(String value) {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 13);
    }

    return chars;
  }

  /**
   * XORs each char with key XOR a value picked by the index modulo 7, then interns the result.
   */
  private static String xorDecode(int key, char[] chars) {
    int length = chars.length;
    int mask = key;
    int index = 0;

    while (length > index) {
      char value = chars[index];
      chars[index] =
          (char)
              (value
                  ^ (mask ^ switch (index % 7) {
                    case 0 -> 112;
                    case 1 -> 33;
                    case 2 -> 7;
                    case 3 -> 61;
                    case 4 -> 44;
                    case 5 -> 15;
                    default -> 13;
                  }));
      ++index;
    }

    return new String(chars).intern();
  }
}
