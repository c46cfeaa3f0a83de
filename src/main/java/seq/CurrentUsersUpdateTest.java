package seq;

import javax.swing.JTable;

import junit.framework.Assert;

/** Test automatic updates of user information displays
 *
 */

public class CurrentUsersUpdateTest extends BaseTestCase {
  
  private TestHelper fixture;

  static private final String msgs_[];
  
  //  Initialize literals from encrypted forms:
  
  static {
    String[] decoded = new String[7];
    int count = 0;
    String encoded = "";
    int length = ""
        .length();
    char chunkLength = '\u001f';
    int pos = -1;
    if (length > 0) outer: while (true) {
      int key = 27;
      pos++;
      String chunk = encoded.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        String value = decodeString(key, toXorChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = encoded.charAt(pos);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = encoded.charAt(pos);
              continue outer;
            }
            encoded = "";
            length = ""
                .length();
            chunkLength = '\u000f';
            pos = -1;
            break;
        }
        key = 64;
        pos++;
        chunk = encoded.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
    msgs_ = decoded;
  }  //  End block
  
  protected void setUp() {
    logOncePerClass (msgs_[3]);
    fixture = new TestHelper();
  }
  
  public void testCurrentUsersUpdate() {
    reportError (msgs_[2]);
    StatusPanel panel = fixture.getPanel();
    JTable table = fixture.getDetailTable();
    assertRowCount (table, 0);
    assertSummary(panel, "");
    assertTitle(panel, "");
    
    //  Add a user.
    
    String userId = msgs_[5];
    SourceLocator locator = fixture.sendRequest (userId, 12345, 10L);
    
    //  Verify that user initialization is complete.
    
    TimedRecord user = null;
    if (locator.isRefMode()) {
      user = locator.getRef();
    }
    else {
      fixture.fail (msgs_[6] + locator.getLabel3());
    }
    assertRowCount (table, 1);
    assertSummary(panel, "");
    assertTitle(panel, "");
    
    //  Remove the user.
    
    fixture.deleteItem (user);
    assertRowCount (table, 0);
    assertSummary(panel, "");
    assertTitle(panel, "");
  }
  
  
  //----------------------------------------------------------------------
  //  Test Utilities
  //----------------------------------------------------------------------
  
  private void assertTitle (StatusPanel panel, String title) {
    String actualTitle = panel.getTitle();
    Assert.assertEquals (msgs_[0], title, actualTitle);
  }
  
  private void assertSummary (StatusPanel panel, String summary) {
    String actualSummary = panel.getSummary();
    Assert.assertEquals (msgs_[0], summary + msgs_[1], actualSummary);
  }
  
  private void assertRowCount (JTable table, int rowCount) {
    int actualCount = table.getRowCount();
    Assert.assertEquals (msgs_[4], rowCount, actualCount);
  }
  
  //-----
  //  Convert a string into an xor-ready array.
  //
  // @param  s  String to convert.
  // @return    Result array.
  //-----

  static private char[] toXorChars(String s) {
    char[] c = s.toCharArray();
    if (c.length < 2) {
      c[0] ^= 0x6d;
    }
    return c;
  }

  //-----
  //  Decode a string from its encoded form.
  //
  // @param  xor   Xor key.
  // @param  c     Encoded character array.
  // @return       Decoded string value.
  //-----

  static private String decodeString(int xor, char[] c) {
    int c_count = c.length;
    for (int c_i = 0; c_i < c_count; ++c_i) {
      int byte_value = xor ^ c[c_i];
      int key_modulo = c_i % 7;
      int key_byte;
      switch (key_modulo) {
        case 0:
          key_byte = 0x7f;
          break;
        case 1:
          key_byte = 0x71;
          break;
        case 2:
          key_byte = 0x0a;
          break;
        case 3:
          key_byte = 0x3b;
          break;
        case 4:
          key_byte = 0x3d;
          break;
        case 5:
          key_byte = 0x55;
          break;
        default:
          key_byte = 0x6d;
          break;
      }
      int decoded = byte_value ^ key_byte;
      c[c_i] = (char) decoded;
    }
    String s = new String (c);
    return s.intern();
  }
  
}  //  End CurrentUsersUpdateTest class
