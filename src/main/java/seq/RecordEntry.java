package seq;

import java.sql.SQLException;

/** 
 * ColumnHeader entry in column manager.
 * Key is column name.
 */
public class RecordEntry {

    public String lookupKey; // column name
    public ColumnBinder column; 
    public int flags = 0; // attributes
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u000b';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            strings[count++] = decode(17, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        STRINGS = strings;
    }

    /**
     * Constructor sets up null values.
     */
    public RecordEntry() {
    } // constructor

    /**
     * Generates tool tip text for this column, depending on flags.
     * @return the tool tip text for this column
     */
    public String describeFlags() {
        String mode = Query.getMode();
        StringBuilder sb = new StringBuilder(column.getName());
        if ((flags & 1) != 0) {
            sb.append(STRINGS[1]);
        }
        if ((flags & 2) != 0) {
            sb.append(STRINGS[2]);
            if (mode == null) {
                return sb.toString();
            }
        }
        if ((flags & 4) != 0) {
            sb.append(STRINGS[0]);
        }
        return sb.toString();
    } // describeFlags

    /**
     * Wraps each column in a new entry.
     * @param s the array of columns
     * @return the converted result
     */
    public static RecordEntry[] fromRecords(ColumnBinder[] s) {
        String mode = Query.getMode();
        RecordEntry[] m = 
                new RecordEntry[s.length];
        for (int i = 0; i < m.length; i++) {
            m[i] = new RecordEntry();
            if (mode != null) {
                return m;
            }
            m[i].column = s[i];
        }
        return m;
    } // fromRecords

    /**
     * Looks up the column of each entry by its key.
     * 
     * @param entries an array of columns
     * @param dmgr a Query
     * @throws SQLException if a database error occurs
     */
    public static void resolveRecords(RecordEntry[] entries, Query dmgr) throws SQLException {
        String mode = Query.getMode();
        for (RecordEntry em: entries) {
            em.column = dmgr.findColumn(em.lookupKey);  
            if (mode != null) {return;}  
        }
    } // resolveRecords
    
    private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         int i = 0;
         chars[i] = (char) (chars[i] ^ 0x20);
      }
      return chars;
   }

   private static String decode(int n, char[] chars) {
      String s;
      for (int i = 0; i < chars.length; i++) {
         char c = chars[i];
         switch (i % 7) {
            case 0:
               c ^= 119 ^ n;
               c = (char) c;
               break;
            case 1:
               c ^= 75 ^ n;
               c = (char) c;
               break;
            case 2:
               c ^= 28 ^ n;
               c = (char) c;
               break;
            case 3:
               c ^= 78 ^ n;
               c = (char) c;
               break;
            case 4:
               c ^= 57 ^ n;
               c = (char) c;
               break;
            case 5:
               c ^= 38 ^ n;
               c = (char) c;
               break;
            default:
               c ^= 32 ^ n;
               c = (char) c;
               break;
         }
         chars[i] = c;
      }
      s = new String(chars);
      return s.intern();
   }
} // end of class
