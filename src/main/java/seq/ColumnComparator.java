/*
 * Orders Sequence objects by one column, chosen by an integer mode fixed at construction, and
 * breaks ties on the key column. compare stores both sequences in fields and reads the two column
 * values through columnValue. compareColumns then picks a type-specific helper by mode: collated
 * strings, separator-tokened numbers, parsed ints, Integers or Dates. Each helper flips its main
 * result when ascending is false. On equal or unparseable values a helper rereads column 0 from
 * the stored left and right fields, so compare must set those fields before any helper runs.
 */
package seq;

import java.text.Collator;
import java.util.Comparator;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Compares two Sequences according to the value of a column.
 */
public class ColumnComparator extends AbstractSorter implements Comparator {
    /**
     * Column index that decides both which value columnValue reads and which helper compareColumns
     * uses; a mode not matched there makes every pair compare as 0.
     */
    private int mode;
    /**
     * Sequences from the current compare call, kept so the helpers can reread their key column for
     * tie-breaks.
     */
    private Sequence left;
    private Sequence right;
    
    /** Creates a new comparator; a mode of -1 selects the default column. */
    public ColumnComparator(int mode, boolean ascending) {
        // ascending is inherited from AbstractSorter, and each helper reads it to reverse the sign
        // of its main result.
        this.ascending = ascending;
        
        if (mode == -1) {
            // The default column is looked up once here and stored as an int, so this instance
            // keeps that column for its whole life.
            this.mode = ColumnAccess.getDefaultColumn();
        } else
            this.mode = mode;
    }
    
    /** Compare the columns specified for these two sequences. */
    @Override
    public int compare(Object left, Object right){
        
        this.left = (Sequence) left;
        this.right = (Sequence) right;
        Object val1;
        Object val2;
        // Pairs that are not both Sequences count as equal.
        if (left instanceof Sequence &&
        right instanceof Sequence) {
            
            val1 = columnValue(this.left, mode);
            val2 = columnValue(this.right, mode);
            return compareColumns(val1, val2);
        }
	else {
	    return 0;
	}
    }
    
    /**
     * Column 0 reads the key and column 7 the label straight from the sequence; other indexes go
     * through ColumnAccess.
     */
    private Object columnValue(Sequence s, int col) {
		switch (col) {
		case 0:
			return s.getKey();
		case 7:
			return s.getLabel();
		default:
			return ColumnAccess.getValue(s, col);
		}
    }
    
    /** Use the mode to compare the right values. */
    private int compareColumns(Object val1, Object val2) {
        int result = 0;
        
        final Collator collator = Collator.getInstance();
	    // Modes 2 and 3 share the parsed-int comparison, and 5 and 6 share the date comparison;
	    // mode 0 compares keys through compareValues directly, with no helper's ascending flip.
	    switch (mode) {
	    case 7:
	        result = compareStrings(val1, val2, collator);
	        break;
	    case 1:
	        result = compareTokens(val1, val2, collator);
	        break;
	    case 2:
	    case 3:
	        result = compareParsedInts(val1, val2, collator);
	        break;
	    case 4:
	        result = compareIntegers(val1, val2, collator);
	        break;
	    case 5:
	    case 6:
	        result = compareDates(val1, val2, collator);
	        break;
	    case 0:
	        result = compareValues(val1, val2, collator);
	        break;
	    default:
	        break;
	    }
	    
	    return result;
    }
    
    // Data values are alphabetic strings.
    private int compareStrings(Object val1, Object val2, Collator collator) {
	int result;
	// Both labels are normalized before collation; a zero result falls back to the key column, and
	// only a nonzero label result is negated for descending order.
	result = collator.compare(normalize((String)val1), normalize((String)val2));
	if (result == 0) {
	    result = compareValues(columnValue(left, 0),
		columnValue(right, 0), collator);
	} else if (ascending == false) {
	    result *= -1;
	}
	return result;
    }
    
    /**
     * Separator whose presence after the first character marks a value as tokenized; it is built
     * once when the class loads.
     */
    private static final String separator = decode(117, toChars(""));
    
    // Data values are numbers or alphabetic strings.
    private int compareTokens(Object val1, Object val2, Collator collator) {
	String str1 = (String)val1;
	String str2 = (String)val2;
	int result = 0;
	// Equal non-null strings skip straight to the key tie-break; a null str1 always enters this
	// branch.
	if (str1 == null || !str1.equals(str2)) {
	    // Check whether each value contains the separator.
	    boolean isStr1 = false;
	    boolean isStr2 = false;
	    // indexOf > 0 means a separator at index 0 does not count.
	    isStr1 = str1 != null && str1.indexOf(separator) > 0;
	    isStr2 = str2 != null && str2.indexOf(separator) > 0;
	    // Example: ascending with only str1 tokenized gives 1, placing str1 after str2.
	    if (isStr1 != isStr2) {
		if (ascending) {
		    // Put the value containing the separator last.
		    result = isStr1 ? 1 : -1;
		} else {
		    // Put the value containing the separator first.
		    result = isStr1 ? -1 : 1;
		}
		
	    } else if (isStr1 && isStr2) {
		try {
		    // Compare the leading tokens as numbers.
		    String s1 = (new StringTokenizer(str1)).nextToken();
		    String s2 = (new StringTokenizer(str2)).nextToken();
		    int obj1 = Integer.parseInt(s1);
		    int obj2 = Integer.parseInt(s2);
		    if (obj1 > obj2) {
			result = ascending ? 1 : -1;
		    } else if (obj1 < obj2) {
			result = ascending ? -1 : 1;
		    } else {
			result = compareValues(columnValue(left, 0), columnValue(right, 0), collator);
		    }
		} catch (RuntimeException re) {
		    // A missing or non-numeric leading token falls back to the key tie-break.
		    result = compareValues(columnValue(left, 0), columnValue(right, 0), collator);
		}
	    } else {
		// Neither value holds the separator, so compareAlphanumeric decides.
		result = compareAlphanumeric(val1, val2, collator);
	    }
	} else {
	    result = compareValues(columnValue(left, 0), columnValue(right, 0), collator);
	}
	return result;
    }
    
    // Data values are numbers or alphabetic strings.
    private int compareParsedInts(Object val1, Object val2, Collator collator) {
	int result = 0;
	// Try to parse the values as ints.
	try {
	    // A null or non-numeric value throws NumberFormatException, and the key column decides
	    // instead.
	    int obj1 = Integer.parseInt((String)val1);
	    int obj2 = Integer.parseInt((String)val2);
	    if (obj1 > obj2) {
		result = ascending ? 1 : -1;
	    } else if (obj1 < obj2) {
		result = ascending ? -1 : 1;
	    } else {
		result = compareValues(columnValue(left, 0), columnValue(right, 0), collator);
	    }
	} catch (NumberFormatException ne) {
	    result = compareValues(columnValue(left, 0),
		columnValue(right, 0), collator);
	}
	return result;
    }
    
    /**
     * Compares two Dates.
     */
    private int compareDates(Object val1, Object val2, Collator collator) {
	// Both values must be non-null Dates; equal dates defer to the key, and the date order is
	// negated when descending.
	int result = ((Date)val1).compareTo((Date)val2);
	if (result == 0) {
	    result = compareValues(columnValue(left, 0),
		columnValue(right, 0), collator);
	} else if (!ascending) {
	    result = result * -1;
	}
	return result;
    }
    
    /**
     * Compares two numbers. 
     */
    private int compareIntegers(Object val1, Object val2, Collator collator) {
	int result = 0;
	// Try to parse the values as ints.
	Integer obj1 = null;
	Integer obj2 = null;
	try {
	    // toString lets non-String values be parsed too; for example 7 against 12 in ascending
	    // order gives -1.
	    obj1 = new Integer(val1.toString());
	    obj2 = new Integer(val2.toString());
	    if (obj1.intValue() > obj2.intValue()) {
		result = ascending ? 1 : -1;
	    } else if (obj1.intValue() < obj2.intValue()) {
		result = ascending ? -1 : 1;
	    } else {
		result = compareValues(columnValue(left, 0), columnValue(right, 0), collator);
	    }
	} catch (NumberFormatException ne) {
	    result = compareValues(columnValue(left, 0),
		columnValue(right, 0), collator);
	} 
	return result;
    }
    
    /**
     * A single-character input has that character XORed with 0x25; other lengths pass through
     * unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x25;
        }
        return chars;
    }
    
    // XORs each character with the key and a mask that repeats every seven characters.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 37;
                    break;
            }
            // Each character is XORed with key ^ mask, so running decode twice with the same key
            // restores the input.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
}
