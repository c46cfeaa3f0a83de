/*
 * Flips a boolean preference in the sequence document under key and resets the document after
 * writing it. isPreferenceOn reports false whenever the read throws, so a failed read counts as
 * off and the toggle then writes true. key is computed once at class load with decrypt and key 25.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

/**
 * Action toggling a boolean preference.
 */
public class ToggleOptionAction extends ActionCommand2 {
  protected ToggleOptionAction() {
    super(CommandKeys.TOGGLE_OPTION);
    setEnabled(true);
  }

  private static ToggleOptionAction instance = new ToggleOptionAction();
  
  private static final String key = decrypt(25, toXorChars(""));
  
  /**
   * Get the singleton instance of the action.
   */
  public static ToggleOptionAction getInstance() {
    return instance;
  }

  
  public boolean isPreferenceOn() {
    try {
      ConfigSettings qdoc = Application.getSequenceDoc();
      // Any exception from getting the document or reading the value is swallowed and reported as
      // off.
      return qdoc.getBoolean(key, false);
    } catch(Exception e) { }
    return false;
  }
  
  @Override
  public void actionPerformed(ActionEvent ae) {
    ConfigSettings qdoc = Application.getSequenceDoc();
    // Reads the current state first, then stores its negation.
    boolean isOn = isPreferenceOn();
    qdoc.setBoolean(key, Boolean.valueOf(!isOn));
    qdoc.reset();
  }
  
  private static char[] toXorChars(String s) {
    char[] ac = s.toCharArray();
    // Only an array of exactly one character gets the extra xor with 0x02; others pass through
    // unchanged.
    if(ac.length==1) { ac[0]^=0x02; }
    return ac;
  }
  
  private static String decrypt(int j, char ac[]) {
    int k = ac.length;
    // Position 4 uses m 115, so with j 25 that character is xored with 106.
    for (int l = 0; l < k;) {
      int m;
      switch (l % 7) {
      case 0:
        m = 11;
        break;

      case 1:
        m = 28;
        break;

      case 2:
        m = 63;
        break;

      case 3:
        m = 98;
        break;

      case 4:
        m = 115;
        break;

      case 5:
        m = 112;
        break;

      default:
        m = 2;
        break;
      }
      ac[l] ^= j ^ m;
      l++;
    }

    return new String(ac).intern();
  }
}
