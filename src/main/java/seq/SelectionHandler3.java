/*
 * Reacts to list selection changes in an AlignDialog2 by committing pending edits and then showing
 * the newly selected item. When the commit fails with ValueException or StatusException, the
 * selection is moved back to lastIndex. That move fires this listener again, and the dirty flag
 * makes the nested call skip its work and only clear the flag.
 */
package seq;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler3 implements ListSelectionListener {
  final AlignDialog2 owner;
  boolean dirty;
  int lastIndex;
  private static final String messagePrefix = decode(19, toChars(""));
  
  SelectionHandler3(AlignDialog2 owner) {
    this.owner = owner;
    this.dirty = false;
  }
  
  @Override
  public void valueChanged(ListSelectionEvent event) {
    boolean gm = SettingsPanelBase.isActive();
    if (!this.dirty) {
      JList location = (JList)event.getSource();
      try {
        // Events fired while the selection is still adjusting are ignored, so only the settled
        // selection commits changes.
        if (!event.getValueIsAdjusting()) {
          this.owner.applyChanges(false);
          int s = location.getSelectedIndex();
          // Counts as empty when nothing is selected, the index is negative or the owner's current
          // list has no items. In that case lastIndex resets to 0 and the owner is told to select
          // null.
          boolean empty = location.isSelectionEmpty() || s < 0 || this.owner.current.size() < 1;
          if (empty) {
            this.lastIndex = 0;
            this.owner.selectItem(null);
          } 
          if (!empty || !gm) {
            this.lastIndex = s;
            this.owner.selectItem(this.owner.current.elementAt(s));
          } 
        } 
      } catch (ValueException value) {
        this.dirty = true;
        location.setSelectedIndex(this.lastIndex);
      } catch (SequenceException2 ex) {
        System.err.println(ex);
      } catch (StatusException status) {
        this.dirty = true;
        location.setSelectedIndex(this.lastIndex);
      } catch (Exception av) {
        System.err.println(messagePrefix + av.getMessage());
        av.printStackTrace();
      } 
      // While SettingsPanelBase is active, returns without clearing dirty, so a flag set by a
      // failed commit stays set for the reverted event to consume.
      if (gm)
        return; 
    } 
    this.dirty = false;
  }
  
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x22; 
    return chars;
  }
  
  // XOR-decodes an obfuscated string constant.
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int k;
      switch (i % 7) {
        case 0:
          k = 75;
          break;
        case 1:
          k = 91;
          break;
        case 2:
          k = 36;
          break;
        case 3:
          k = 46;
          break;
        case 4:
          k = 17;
          break;
        case 5:
          k = 91;
          break;
        default:
          k = 34;
          break;
      } 
      chars[i] = (char)(chars[i] ^ (key ^ k));
    } 
    return new String(chars).intern();
  }
}
