/*
 * Singleton action that commits the project, then measures for each assembly sequence how many
 * character positions of its name change when its cache is cleared. performAction drives the flow:
 * buildResultTable calls recordEntry, which calls countDifferences for each sequence and stores
 * the count under the sequence key. The summed counts decide whether ActionState is marked
 * modified, and showSummary turns the table into one status-bar message. The static initializer
 * fills the shared messages table before it creates the instance, so every method can index
 * messages once the class is loaded.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import seq.app.AlignIRApp;
import seq.app.Application;

public class ResultSummary extends BaseAction
{

  private static ResultSummary instance;

  private ResultSummary(){
    super(ActionIds.RESULT_SUMMARY);
  }


  /**
   *
   * @param e ActionEvent
   */
  @Override
  protected void performAction(ActionEvent e)
  {
    // The busy state is reset in the finally block, so the busy indicator clears even if
    // committing or building the table throws.
    Application.setBusyState(1);
    try
    {
      // Changes are committed first, so the names compared afterwards come from the committed
      // project.
      AlignIRApp.getProject().commitChanges();
      Hashtable ht = buildResultTable(AlignIRApp.getSequenceView().getAssemblies());
      if (countChanges(ht) > 0)
        ActionState.setModified(true);
      showSummary(ht);
    }
    finally
    {
      Application.setBusyState(0);
    }
  }

  /**
   *
   * @param ht Hashtable
   */
  private void showSummary(Hashtable ht)
  {
    // A null table, which buildResultTable returns for a null or empty assembly list, yields no
    // message at all.
    if (ht == null || ht.size() < 1)
      return;
    String msg = messages[7];
    int changes;
    String plural_word;
    int size = ht.size();
    // One enumeration is shared by every describeEntry call below; each call consumes the next
    // key, so call order picks the entries. Hashtable keys do not come back in insertion order.
    Enumeration enm = ht.keys();
    if(size == 1)
    {
      msg += describeEntry(enm, ht) + "";
      Application.getStatusMessageInterface().showMessage(msg);
      return;
    }
    if (size == 2)
    {
      msg += size + messages[6] + describeEntry(enm, ht) +
          messages[3] + describeEntry(enm, ht) + "";
      Application.getStatusMessageInterface().showMessage(msg);
      return;
    }
    changes = countChanges(ht);
    plural_word = (changes == 1 ? "" : "");

    // With three or more entries only the first is described in full, followed by the number of
    // other entries and the total change count. For counts {a:2, b:0, c:1} that is one entry, 2
    // others and 3 changes.
    msg += size + messages[6] + describeEntry(enm, ht) +
      messages[3] +
      (size - 1) + messages[1] + changes + messages[0] + plural_word +
      "";
    Application.getStatusMessageInterface().showMessage(msg);

  }

  /**
   *
   * @param hashtable Hashtable
   * @return int
   */
  private int countChanges(Hashtable hashtable)
  {
    // Sums the Integer counts; a null table yields 0.
    int total = 0;
    if (hashtable != null)
    {
      int value;
      Enumeration enm = hashtable.elements();
      while(enm.hasMoreElements())
      {
        value = ((Integer)enm.nextElement()).intValue();
        total = total + value;
      }
    }
    return total;
  }

  /**
   *
   * @param enm Enumeration
   * @param ht Hashtable
   * @return String
   */
  private String describeEntry(Enumeration enm, Hashtable ht)
  {
    // Advances the caller's enumeration, so it throws NoSuchElementException if more entries are
    // requested than the table holds. The last message fragment is appended only when the count is
    // not 1.
    String key = (String)enm.nextElement();
    int count = ((Integer)ht.get(key)).intValue();
    return key + messages[4] + count + messages[5] +
      (count == 1 ? "" : messages[2]);
  }

  /**
   *
   * @param list Sequence2[]
   * @return Hashtable
   */
  private Hashtable buildResultTable(Sequence2[] list)
  {
    Sequence2 seq;
    boolean was_hidden;

    // A null or empty list returns null rather than an empty table, which showSummary and
    // countChanges both accept.
    if (list == null || list.length < 1)
      return null;
    // Initial capacity is twice the number of sequences.
    Hashtable ht = new Hashtable(2 * list.length);
    ItemList el_list = new ItemList(java.util.Arrays.asList(list));
    //
    for (int i=0; i < list.length; i++)
    {
      seq = list[i];
      was_hidden = seq.isHidden();
      if (was_hidden)
        continue;
      // Visible sequences are recorded first.
      recordEntry(seq, ht);
    }
    // hidden sequences are recorded and taken out of the returned list
    for (int i=0; i < list.length; i++)
    {
      seq = list[i];
      was_hidden = seq.isHidden();
      if (!was_hidden)
        continue;
      recordEntry(seq, ht);
      // Removing each hidden sequence leaves el_list holding only the visible ones.
      el_list.remove(seq, null);
    }
    //
    for (int i=0; i < el_list.size(); i++)
    {
      seq = (Sequence2)el_list.get(i);
      recordEntry(seq, ht);
    }
    return ht;
  }

  /**
   *
   * @param seq Sequence2
   * @param ht Hashtable
   */
  private void recordEntry(Sequence2 seq, Hashtable ht)
  {
    // The name is read before and after clearCache, so the count reflects how much the cached name
    // differs from the one recomputed.
    String old_name = seq.getName();
    seq.clearCache();
    String new_name = seq.getName();
    int cnt = countDifferences(old_name, new_name);
    ht.put(String.valueOf(seq.getKey()), new Integer(cnt));
    return;
  }

  /**
   *
   * @param pre String
   * @param post String
   * @return int
   */
  private int countDifferences(String pre, String post)
  {
    // Compares only up to the shorter length, so added or dropped trailing characters are not
    // counted. For "ACGT" against "AGG", three positions are compared and only C versus G differs,
    // giving 1.
    int count = 0;
    char ch;
    //
    int len = Math.min(pre.length(), post.length());
    for (int i=0; i < len; i++)
    {
      ch = pre.charAt(i);
      if (ch != post.charAt(i))
        count++;
    }
    return count;
  }

  public static ResultSummary getInstance()
  {
    return instance;
  }

  private static final String[] messages;

  // unpacks the message table from two strings of length-prefixed segments
  static
  {
    // Reads two packed strings in turn. In each, a segment is taken, decoded with that string's
    // key, and then the character right after it gives the next segment's length. The first pass
    // starts with length 13 and key 45, the second with length 10 and key 108.
    String[] result = new String[8];
    int count = 0;
    String packed = "";
    int length = packed.length();
    int segmentLength = 13;
    int index = -1;
    int key = 45;
    boolean second = false;
    // The loop runs only when the first packed string has characters. It stops after the second
    // string's last segment.
    if (length > 0) while (true)
    {
      index++;
      String segment = packed.substring(index, index + segmentLength);
      result[count++] = decode(key, toChars(segment));
      index += segmentLength;
      if (index < length)
      {
        segmentLength = packed.charAt(index);
        continue;
      }
      if (second)
        break;
      second = true;
      packed = "";
      length = packed.length();
      segmentLength = 10;
      index = -1;
      key = 108;
    }
    messages = result;
    // Created after messages is assigned, so the constructor and later calls never see an unset
    // table.
    instance = new ResultSummary();
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    // A one-character segment gets an extra XOR with a fixed constant before decode.
    if (chars.length < 2)
      chars[0] ^= 0x27;
    return chars;
  }

  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = 104;
          break;
        case 1:
          mask = 56;
          break;
        case 2:
          mask = 48;
          break;
        case 3:
          mask = 113;
          break;
        case 4:
          mask = 8;
          break;
        case 5:
          mask = 54;
          break;
        default:
          mask = 39;
          break;
      }
      // Each character is XORed with key combined with a mask that cycles with the character's
      // position modulo 7.
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
