/*
 * A filter choice whose predicate accepts a sequence when matcher.find returns a non-negative
 * position for the sequence's residues and the filter value. The field, operator and value setters
 * write static fields, so every instance shares the last values set. predicate() maps the saved
 * operator string to a code from 0 to 5 through resolveModeCode and passes that code to each find
 * call. Display strings come from a table that decodeStrings builds once, when the class
 * initializes.
 */
package seq;

import java.util.function.Predicate;

public class FilterModeOption extends PredicateFilter {

    ///////////////////////////////////////////////////////////////////////////
    //                           Instance Variables                            //
    ///////////////////////////////////////////////////////////////////////////

  private static String filterValue = "";
  /**
   * Static like the other settings; setField replaces it and getKey returns it.
   */
  private static String displayName;
  /**
   * Written by setOperator; read by getSavedChoice and resolveModeCode.
   */
  private static String mode2;
  private seq.utilities.DegenerateMotifFinder matcher =
    new seq.utilities.DegenerateMotifFinder();

    ///////////////////////////////////////////////////////////////////////////
    //                                Constants                                //
    ///////////////////////////////////////////////////////////////////////////

  private static final String[] stringTable = decodeStrings();

  /**
   * The last five entries are the ones resolveModeCode maps to 1 to 5; the first, stringTable[1],
   * has no branch there and so maps to 0.
   */
  static final String[] optionNames2 = {
      stringTable[1], stringTable[0], stringTable[6], stringTable[4], stringTable[5], stringTable[10],
  };
  public FilterModeOption() {
    super(stringTable[7],
          stringTable[9], pairLabels, stringTable[2],
	  optionNames2, filterValue, ""); editable=false;
  }

  @Override
  String getKey() { return displayName; }

  @Override
  public void setField(String i) { displayName = i; }

  @Override
  protected String getSavedChoice() { return mode2; }

  @Override
  public void setOperator(String i) { mode2 = i; }

  @Override
  void setValue(String i) { filterValue = i; }


  @Override
  Predicate<Sequence> predicate() {

    // A null value gives a predicate that rejects every sequence.
    if (filterValue == null) return sequence -> false;

    int algorithmId = resolveModeCode();

    System.out.println(stringTable[3] + algorithmId +
		       stringTable[8]);

    final int finalAlgorithmId = algorithmId;
    // The static filterValue is read each time the lambda runs, so a later setValue changes what
    // existing predicates search for.
    return sequence ->
      matcher.find(sequence.getResidues(), filterValue,
		   0, true, finalAlgorithmId) >= 0;
}

    /**
     * Decodes the two packed string blocks into the string table
     */

    private static String[] decodeStrings() {
        // Both blocks fill this one table, with count carrying on from the first block into the
        // second.
        String[] table = new String[11];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunk = '\u0013';
        int pos = -1;
        // Each block holds segments, each one preceded by a single char giving the next segment's
        // length; the first length comes from chunk's initial value.
        if (length > 0) while (true) {
            pos++;
            // pos++ steps over the length char that was read on the previous pass.
            table[count++] = xorDecode(23, toPaddedChars(data.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = data.charAt(pos);
        }
        data = "";
        length = ""
                .length();
        // The second block uses its own first length and key, and its entries follow the first
        // block's.
        chunk = '\u0011';
        pos = -1;
        if (length > 0) while (true) {
            pos++;
            table[count++] = xorDecode(76, toPaddedChars(data.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = data.charAt(pos);
        }
        return table;
    }

    private static char[] toPaddedChars(final String string) {
        final char[] chars = string.toCharArray();
        // A string shorter than two chars has its only char XORed with a constant before decoding.
        if (chars.length < 2) {
            chars[0] ^= 104;
        } // end of if
        return chars;
    }

    private static String xorDecode(final int key, final char[] chars) {
        for (int i = 0, datalen = chars.length; i < datalen; ++i) {
            // Each char is XORed with key XOR one of seven constants, chosen by i % 7; for
            // example, with key 23 and i = 8, i % 7 is 1, so the mask is 23 ^ 15 = 24.
            chars[i] ^= key ^ ((i % 7) == 0 ? 35 : ((i % 7) == 1 ? 15 : ((i % 7) == 2 ? 44 : ((i % 7) == 3 ? 125 : ((i % 7) == 4 ? 52 : ((i % 7) == 5 ? 63 : 104))))));
        }
        return new String(chars).intern();
    }

    /**
     * Compares mode2 against five table entries in turn. For example, a value equal to
     * stringTable[4] yields 3, and a value matching none of them yields 0.
     */
    private int resolveModeCode() {
        int modeId = 0;
        if (mode2.equals(stringTable[0])) {
            modeId = 1;
        } else if (mode2.equals(stringTable[6])) {
            modeId = 2;
        } else if (mode2.equals(stringTable[4])) {
            modeId = 3;
        } else if (mode2.equals(stringTable[5])) {
            modeId = 4;
        } else if (mode2.equals(stringTable[10])) {
            modeId = 5;
        }
        return modeId;
    }
}
