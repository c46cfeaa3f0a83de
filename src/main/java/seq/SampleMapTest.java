/*
 * Tests MapTracker by building uniquely named samples and checking that each one is found at its
 * own insertion index. The tests also check the tracker's mode value after load, indexOf, rebuild
 * and reindex calls. Failures are sent to the application driver through reportFailure instead of
 * test assertions. Each test disposes its samples in a finally block, so they are released even
 * when a step throws.
 */
package seq;

import java.util.Vector;

import seq.app.AppDriver;

public class SampleMapTest extends BaseTestCase {

  private AppDriver app;
  
  private static final String[] messages;

  static {
    // Ten slots are filled in order by the two packed groups below.
    String[] decoded = new String[10];
    int count = 0;
    String packed = "";
    int length = packed.length();
    char partLength = '\u0019';
    // Starting at -1 lets the increment reach 0 for the first part and skip each length character
    // after that.
    int pos = -1;
    // each packed string holds length-prefixed parts; the first length is given
    if (length > 0) while (true) {
      pos++;
      decoded[count++] = decodeText(3,
          toChars(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length)
        break;
      partLength = packed.charAt(pos);
    }
    // count is not reset, so parts of this second group land after those of the first. This group
    // uses a different key and a first part length of 9.
    packed = "";
    length = packed.length();
    partLength = '\t';
    pos = -1;
    if (length > 0) while (true) {
      pos++;
      decoded[count++] = decodeText(100,
          toChars(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length)
        break;
      partLength = packed.charAt(pos);
    }
    messages = decoded;
  }

  protected void setUp() {
    logOncePerClass(messages[6]);
    this.app = (AppDriver) AppDriver.getInstance();

  }

  /**
   * Tests rebuilding and reloading the map.
   */
  public void testRebuildSamplesMap() {
    reportError(messages[9]);

    MapTracker m = new MapTracker();
    Vector<Sequence2> s0 = buildSamples(25);
    try {
      // Each of the two ways of filling the map is checked separately, with a reset in between.
      m.rebuild(s0);
      checkOrder(m, s0);
      m.reset();
      m.reindex(s0);
      checkOrder(m, s0);

    } finally {
      for (Sequence2 z : s0) {
        z.dispose();
      }
    }

  }

  /**
   * Test map modes.
   */
  public void testMapType() {
    reportError(messages[1]);

    MapTracker log = new MapTracker();
    Vector<Sequence2> s0 = buildSamples(1);
    try {
      log.load(s0);
      // After loading a single sample, mode must be 0.
      if (log.mode != 0)
        this.app
            .reportFailure(messages[2]
                + log.mode);

      // Using index 1 keeps ids unique, since the vector only holds index 0.
      addSample(s0, 1);

      // The return value is ignored; the lookup is made only so the mode can be checked after it.
      log.indexOf(s0.elementAt(s0.size() - 1).getId());
      if (log.mode != 1)
        this.app
            .reportFailure(messages[2]
                + log.mode);
      checkOrder(log, s0);
    } finally {
      for (Sequence2 z : s0) {
        z.dispose();
      }
    }
  }

  /**
   * Tests the map mode with more than 1000 samples.
   */
  public void testRebuildTreeSamplesMap() {
    reportError(messages[0]);

    MapTracker m = new MapTracker();
    
    Vector<Sequence2> s0 = buildSamples(1001);
    try {
      for (int i = 0; i < s0.size(); i++) {
        m.indexOf(s0.elementAt(i).getId());
        // Load happens once all 1001 ids (i = 0..1000) have been looked up.
        if (i == 1000)
          m.load(s0);
      }
      // Index 1001 is the next unused id, giving 1002 samples in total.
      addSample(s0, 1001);
      m.indexOf(s0.elementAt(s0.size() - 1).getId());
      if (!m.isValid())
        this.app
            .reportFailure(messages[5]);
      if (m.mode != 2)
        this.app
            .reportFailure(messages[2]
                + m.mode);
      checkOrder(m, s0);

      m.reset();
      m.load(s0);
      checkOrder(m, s0);
      // After a reset and a fresh load of the same 1002 samples, mode 2 counts as a failure.
      if (m.mode == 2)
        this.app
            .reportFailure(messages[3]
                + m.mode);

    } finally {
      for (Sequence2 z : s0) {
        z.dispose();
      }
    }
  }

  /**
   * Checks that each sample is found at its own index.
   */
  private void checkOrder(MapTracker map, Vector<Sequence2> v) {
    for (int i = 0; i < v.size(); i++) {

      // Ids are built from the vector index, so the expected position is simply i.
      int j = map.find(v.elementAt(i).getId());
      if (j != i)
        this.app.reportFailure(
            messages[7] + i
                + messages[8] + j);
    }

  }

  /**
   * Builds <code>len</code> samples.
   */
  private Vector<Sequence2> buildSamples(int len) {
    Vector<Sequence2> vec = new Vector<Sequence2>();
    for (int i = 0; i < len; i++) {
      addSample(vec, i);
    }
    return vec;
  }

  private void addSample(Vector<Sequence2> vec, int i) {
    Sequence2 z = new Sequence2(10);
    // All ids share the prefix in messages[4] and differ only by the number i.
    z.setId(messages[4] + i);
    vec.addElement(z);
  }

  
  private static char[] toChars(String token) {
    char[] chars = token.toCharArray();
    // Single-character tokens get an extra XOR before decodeText.
    if (chars.length < 2)
      chars[0] ^= 0x59;
    return chars;
  }
  
  private static String decodeText(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      // The mask cycles through seven values by position, so i = 9 uses mask 74.
      case 0:
        mask = 62;
        break;
      case 1:
        mask = 117;
        break;
      case 2:
        mask = 74;
        break;
      case 3:
        mask = 14;
        break;
      case 4:
        mask = 73;
        break;
      case 5:
        mask = 50;
        break;
      default:
        mask = 89;
        break;
      }
      chars[i] ^= (key ^ mask);
    }
    return new String(chars).intern();
  }
  
}
