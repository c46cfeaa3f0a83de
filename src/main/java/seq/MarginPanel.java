package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import seq.utilities.ValidationException;

/**
 * A panel containing the fields for entering two sets of margins.
 */
class MarginPanel extends JPanel {

  RangeTextField eitherJ1f1, eitherJ1f2,
      eitherJ1f3, eitherJ1f4, eitherJ2f1, eitherJ2f2, eitherJ2f3,
      eitherJ2f4;

  final EntryListPanel owner;

  private static final String[] TEXTS;

  static {
    String[] decoded = new String[2];
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0004';
    int offset = -1;
    if (packedLength > 0) while (true) {
      offset++;
      String value = decode(89, toChars(packed.substring(offset, offset + chunkLength)));
      decoded[index++] = value;
      if ((offset += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    TEXTS = decoded;
  }

  MarginPanel(EntryListPanel selPanel, MarginSet marg) {
    super(new GridBagLayout());

    owner = selPanel;
    createFields();
    layoutFields();
    populateFields(marg);
    addListeners();
  }
  private void addListeners() {
    FieldChangeListener listener =
        new FieldChangeListener(owner, null);
    eitherJ1f1.getDocument().addDocumentListener(listener);
    eitherJ1f2.getDocument().addDocumentListener(listener);
    eitherJ1f3.getDocument().addDocumentListener(listener);
    eitherJ1f4.getDocument().addDocumentListener(listener);
    eitherJ2f1.getDocument().addDocumentListener(listener);
    eitherJ2f2.getDocument().addDocumentListener(listener);
    eitherJ2f3.getDocument().addDocumentListener(listener);
    eitherJ2f4.getDocument().addDocumentListener(listener);

  }
  private void populateFields(MarginSet marg) {
    if (marg == null)
      return;

    //first value fields
    Margins eitherJ = marg.getLeading();
    eitherJ1f1.setText(Integer.toString(eitherJ.getLeft()));
    eitherJ1f2.setText(Integer.toString(eitherJ.getTop()));
    eitherJ1f3.setText(Integer.toString(eitherJ.getRight()));
    eitherJ1f4.setText(Integer.toString(eitherJ.getBottom()));

    //second value fields
    eitherJ = marg.getTrailing();
    eitherJ2f1.setText(Integer.toString(eitherJ.getLeft()));
    eitherJ2f2.setText(Integer.toString(eitherJ.getTop()));
    eitherJ2f3.setText(Integer.toString(eitherJ.getRight()));
    eitherJ2f4.setText(Integer.toString(eitherJ.getBottom()));
  }
  private void layoutFields() {
    JPanel fieldPanel = new JPanel(new GridBagLayout());

    GridBagConstraints lC = new GridBagConstraints();
    lC.anchor = GridBagConstraints.WEST;
    lC.fill = GridBagConstraints.HORIZONTAL;
    lC.weightx = 1.0;
    lC.weighty = 1.0;

    lC.gridwidth = 1;
    fieldPanel.add(eitherJ1f1, lC);
    fieldPanel.add(eitherJ1f2, lC);
    fieldPanel.add(eitherJ1f3, lC);
    fieldPanel.add(eitherJ1f4, lC);

    fieldPanel.add(new JLabel(TEXTS[0]), lC);

    fieldPanel.add(eitherJ2f1, lC);
    fieldPanel.add(eitherJ2f2, lC);
    fieldPanel.add(eitherJ2f3, lC);

    lC.gridwidth = GridBagConstraints.REMAINDER;
    fieldPanel.add(eitherJ2f4, lC);

    lC.anchor = GridBagConstraints.WEST;
    lC.fill = GridBagConstraints.BOTH;
    lC.weightx = 1.0;
    lC.weighty = 1.0;
    lC.gridwidth = 1;
    lC.gridx = 0;
    this.add(fieldPanel, lC);

  }
  private void createFields() {
    String prompt = TEXTS[1];
    eitherJ1f1 = new RangeTextField(1, 254, prompt, 3);
    eitherJ1f2 = new RangeTextField(0, 255, prompt, 3);
    eitherJ1f3 = new RangeTextField(0, 255, prompt, 3);
    eitherJ1f4 = new RangeTextField(0, 255, prompt, 3);
    eitherJ2f1 = new RangeTextField(1, 254, prompt, 3);
    eitherJ2f2 = new RangeTextField(0, 255, prompt, 3);
    eitherJ2f3 = new RangeTextField(0, 255, prompt, 3);
    eitherJ2f4 = new RangeTextField(0, 255, prompt, 3);
  }
  private void commitFields() throws ValidationException {
    eitherJ1f1.checkRange();
    eitherJ2f1.checkRange();
    eitherJ1f2.checkRange();
    eitherJ1f3.checkRange();
    eitherJ1f4.checkRange();
    eitherJ2f2.checkRange();
    eitherJ2f3.checkRange();
    eitherJ2f4.checkRange();
  }
  public MarginSet getValues() {
    Margins leadJMarg = new Margins(eitherJ1f1.getIntValue(),
        eitherJ1f2.getIntValue(),
        eitherJ1f3.getIntValue(),
        eitherJ1f4.getIntValue());
    Margins trailJMarg = new Margins(eitherJ2f1.getIntValue(),
        eitherJ2f2.getIntValue(),
        eitherJ2f3.getIntValue(),
        eitherJ2f4.getIntValue());
    return new MarginSet(leadJMarg, trailJMarg);
  }

  static void commit(MarginPanel args) throws ValidationException {
    args.commitFields();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x58;
    }
    return chars;
  }

  private static String decode(int seed, char[] chars) {
    for (int pos = 0; pos < chars.length; pos++) {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 81;
          break;
        case 1:
          mask = 12;
          break;
        case 2:
          mask = 89;
          break;
        case 3:
          mask = 67;
          break;
        case 4:
          mask = 92;
          break;
        case 5:
          mask = 14;
          break;
        default:
          mask = 88;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
    }
    return new String(chars).intern();
  }
}
