/*
 * Builds a Swing options panel whose settings are stored in the static Settings store and whose
 * range fields feed an OptionsModel. Each constructor runs init, which loads Settings values into
 * the flag fields, creates the controls, lays out the range, general and bottom panels, and pushes
 * the flag values into the controls. validate2 later copies control state back into the fields and
 * then into Settings, while getModel builds a new OptionsModel from the live controls. The UI
 * label strings come from a static table that is decoded once when the class is initialised.
 */
package seq;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import seq.utilities.ActionHandler;
import seq.utilities.FontManager;
import seq.utilities.SwingFactory;

/**
 * Options panel with direction, size, loop, lock and range controls.
 */
public class OptionsPanel4 extends ActionHandler {
   private JPanel generalPanel;
   private JPanel rangePanel;
   private JPanel bottomPanel;
   private JCheckBox shuffleBox;
   private JCheckBox repeatBox;
   private JComboBox sizeCombo;
   /**
    * Holds the Integer values 3, 5 and 10 from sizeValues; its selected item, not its index, is
    * what validate2 and getModel read.
    */
   JComboBox sizeSpinnerCombo;
   private JCheckBox loopBox;
   private JCheckBox lockBox;
   private JRadioButton directionRadio;
   private JRadioButton reverseRadio;
   private JRadioButton fixedRadio;
   private JRadioButton rangeRadio;
   /**
    * Shows a one-based position; getStartValue and getEndValue subtract one to get the zero-based
    * value stored in the model.
    */
   seq.utilities.IntFloatTextField startSpinner;
   seq.utilities.IntFloatTextField endSpinner;
   /**
    * Set to the middle argument by createRangePanel and returned by getEndValue while the fixed
    * radio is selected; stays 0 for the title-only constructor, which passes middle = 0.
    */
   private int defaultStart;
   private final Integer[] sizeChoices = FontManager.getAllFontSizes();
   /**
    * The choices offered by sizeSpinnerCombo; the combo is enabled only while the loop box is
    * selected.
    */
   private final Integer[] sizeValues = { new Integer(3),
                                          new Integer(5),
                                          new Integer(10) };
   /**
    * These flag fields mirror Settings: buildUi fills them, bindData pushes them into the
    * controls, and validate2 refreshes them from the controls before writing them back.
    */
   private boolean directionFlag;

   private boolean shuffleFlag;

   private boolean repeatFlag;

   /**
    * Despite the name, this holds the selected size value itself, since validate2 stores the
    * combo's Integer item rather than its position.
    */
   private int sizeIndex;

   private int sizeValueIndex;

   private boolean loopFlag;

   private boolean lockFlag;

   private boolean fixedFlag;
    // constants for labels
    private final String fixedLabel;
    private final String loopLabel;
    private final String shuffleLabel;
    private final String repeatLabel;
    private final String reverseLabel;
    private final String rangeLabel;
    private final String startLabel;
    private final String directionRadioText;
    private final String sizeLabel;
    private final String directionLabel;
    private final String countLabel;
    private final String fixedRadioLabel;
    private final String lockLabel;
    private final String gridLabel;
   private final int maxCount = 10;
   /**
    * Only stored here; the two range fields never receive this listener because addActionListener
    * skips them.
    */
   ActionListener actionListener;

   /**
    * Builds the panel without adding the range panel or focus listeners; the range fields are
    * still created and limited to 1..1 because init passes start, end and middle as 0.
    */
   public OptionsPanel4( String title ) {
    fixedLabel = labels[21];
    loopLabel = labels[5];
    shuffleLabel = labels[2];
    repeatLabel = labels[4];
    reverseLabel = labels[11];
    rangeLabel = labels[17];
    startLabel = labels[15];
    directionRadioText = labels[20];
    sizeLabel = labels[13];
    directionLabel = labels[3];
    countLabel = labels[14];
    fixedRadioLabel = labels[1];
    lockLabel = labels[22];
    gridLabel = labels[18];

      init( title, false, 0, 0, 0 );
   }

/**
 * Filled once by the static initializer below, which runs before any constructor reads an entry.
 */
private static final String[] labels;
// Decodes the label table.
static {
    // Holds up to 24 decoded entries, written in order through count.
    String[] strings = new String[24];
    int count = 0;
    String encoded = "";
    int length = "".length();
    // The first chunk's length is preset; every later chunk's length is read from the character
    // that follows the previous chunk.
    char chunkLength = '\u0015';
    int index = -1;
    // Decoding only runs when the stored text is non-empty.
    if (length > 0) outer:
    for (;;) {
        int key = 19;
        index++;
        // The index was advanced past the length character, so the chunk runs from there for
        // chunkLength characters.
        String chunk = encoded.substring(index, index + chunkLength);
        int stage = -1;
        for (;;) {
            // Each chunk is decoded with the current key, which is 19 on the first pass and 107
            // once the second stage starts.
            String decoded = xorDecode(key, toCharArrayXor(chunk));
            switch (stage) {
            // Second stage: store the entry and read the next length, or leave both loops once the
            // data runs out.
            case 0:
                strings[count++] = decoded;
                if ((index += chunkLength) < length) {
                    chunkLength = encoded.charAt(index);
                    break;
                }
                break outer;
            // First stage: store the entry and continue with the next chunk under key 19; when the
            // data runs out, reload encoded, length, chunk length and index for the next segment
            // and fall through to the second stage.
            default:
                strings[count++] = decoded;
                if ((index += chunkLength) < length) {
                    chunkLength = encoded.charAt(index);
                    continue outer;
                }
                encoded = "";
                length = "".length();
                chunkLength = '\u0017';
                index = -1;
                break;
            }
            // The switch to key 107 and stage 0 makes every remaining chunk go through case 0 of
            // the switch.
            key = 107;
            index++;
            chunk = encoded.substring(index, index + chunkLength);
            stage = 0;
        }
    }
    // Entries that were never decoded stay null in the table.
    labels = strings;
}

   /**
    * Builds the full panel, including the range panel, and attaches focus listeners; start and end
    * are zero-based positions and middle is their upper bound.
    */
   public OptionsPanel4( String title, int start, int end, int middle ) {
       super();
       fixedLabel = labels[21];
       loopLabel = labels[5];
       shuffleLabel = labels[2];
       repeatLabel = labels[4];
       reverseLabel = labels[11];
       rangeLabel = labels[17];
       startLabel = labels[15];
       directionRadioText = labels[20];
       sizeLabel = labels[13];
       directionLabel = labels[3];
       countLabel = labels[14];
       fixedRadioLabel = labels[1];
       lockLabel = labels[22];
       gridLabel = labels[18];
       // Set up the listener for focus changes.
       focusListener = new PanelFocusListener(this);
       init( title, true, start, end, middle );
       addFocusListeners();
   }


   /**
    * The order matters: bindData writes into controls that createControls builds, and layout needs
    * those controls too.
    */
   private void init( String title, boolean createRangePanel, int start,
                      int end, int middle ) {

      // Reads Settings into the flag fields before any control exists.
      buildUi();
      createControls();
      layoutComponents( title, createRangePanel, start, end, middle );
      // Runs last so that the loaded flags overwrite the defaults set while the controls were
      // created.
      bindData();
   }


   private void createControls() {
      shuffleBox = SwingFactory.createCheckBox( labels[2], false, 'u' );
      repeatBox = SwingFactory.createCheckBox( labels[4], false, 'b' );

      reverseRadio = SwingFactory.createRadioButton(
        labels[11], 'n', labels[15]);
      directionRadio = SwingFactory.createRadioButton(
        labels[17], 'p', labels[20]);

      // Makes the reverse and direction radios mutually exclusive.
      ButtonGroup group = new ButtonGroup();
      group.add( reverseRadio );
      group.add( directionRadio );

      sizeCombo = new JComboBox( this.sizeChoices );
      sizeCombo.setEditable( false );

      sizeSpinnerCombo = new JComboBox( this.sizeValues );
      sizeSpinnerCombo.setEditable( false );

      loopBox = SwingFactory.createCheckBox( labels[5], false, 'g' );
      // The loop box also gets a ToggleEnabledListener bound to this panel.
      loopBox.addItemListener( new ToggleEnabledListener( this ) );

      fixedRadio = SwingFactory.createRadioButton( labels[1], 'e',
        labels[6] );

      // The range radio is built with a ControlToggleListener attached; it joins a group with the
      // fixed radio in createRangePanel.
      rangeRadio = SwingFactory.createRadioButtonWithListener( labels[22],
                                                               'f',
                                                               labels[16],
                                                               new ControlToggleListener( this ) );

      // Both range fields start with the same construction arguments, and createRangePanel narrows
      // their range later.
      startSpinner = new seq.utilities.IntFloatTextField( 0, 5, 7,
              labels[19], labels[23] );

      endSpinner = new seq.utilities.IntFloatTextField( 0, 5, 7, labels[12],
              labels[10] );

      // minimum width is measured from a sample string
      FontMetrics fm =
              startSpinner.getFontMetrics( startSpinner.getFont() );

      // Only the preferred height is kept; the minimum width comes from the width of the sample
      // label text in the field's own font.
      Dimension d = startSpinner.getPreferredSize();
      int width = fm.stringWidth( labels[7] );

      startSpinner.setMinimumSize( new Dimension( width, d.height ) );
      endSpinner.setMinimumSize( new Dimension( width, d.height ) );


      // Placeholder values; createRangePanel replaces them with start + 1 and end + 1.
      startSpinner.setIntValue( 1 );
      endSpinner.setIntValue( 1 );

      // The lock box starts selected, but bindData later sets it from the lock setting.
      lockBox = SwingFactory.createCheckBox( labels[3], true, 'o' );
   }


   private void layoutComponents( String title, boolean createRangePanel,
                                  int start, int end, int middle ) {

      // The range panel is always built because it configures the range fields and radio group;
      // createRangePanel decides only whether it is shown.
      createRangePanel( start, end, middle );
      createGeneralPanel( title );
      createBottomPanel();

      setLayout( new GridBagLayout() );
      Insets insets = new java.awt.Insets( 2, 2, 2, 2 );

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = insets;
      constraints.gridy = GridBagConstraints.RELATIVE;
      constraints.gridheight = 1;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = GridBagConstraints.RELATIVE;
      // REMAINDER ends the row for each child, so the range, general and bottom panels stack top
      // to bottom and stretch horizontally.
      constraints.gridwidth = GridBagConstraints.REMAINDER;

      if ( createRangePanel ) {
          add( rangePanel, constraints );
      }

      add( generalPanel, constraints );
      add( bottomPanel, constraints );
   }


   private void createBottomPanel() {
      bottomPanel = new JPanel( new GridBagLayout() );
      bottomPanel.setBorder( new javax.swing.border.TitledBorder( labels[9] ) );
      GridBagConstraints c = createConstraints();
      bottomPanel.add( lockBox, c );
   }


   /**
    * Converts zero-based positions to one-based display values. For example, start 0, end 4 and
    * middle 9 give fields limited to 1..10 that show 1 and 5.
    */
   private void createRangePanel( int start, int end, int middle ) {
      defaultStart = middle;
      rangePanel = new JPanel( new GridBagLayout() );
      rangePanel.setBorder( new javax.swing.border.TitledBorder( labels[0] ) );
      // Makes the fixed and range radios mutually exclusive.
      ButtonGroup group = new ButtonGroup();
      group.add( fixedRadio );
      group.add( rangeRadio );

      startSpinner.setRange( 1, middle + 1 );
      endSpinner.setRange( 1, middle + 1 );
      startSpinner.setIntValue( start + 1 );
      endSpinner.setIntValue( end + 1 );

      GridBagConstraints c = createConstraints();
      c.gridx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      rangePanel.add( fixedRadio, c );
      // The range row sits below the fixed radio: the radio and label keep their natural width
      // while each field takes weight 1.0 to share the spare width.
      c.weightx = 0.0;
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;
      rangePanel.add( rangeRadio, c );
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      rangePanel.add( startSpinner, c );
      c.weightx = 0.0;
      c.fill = GridBagConstraints.NONE;
      // Separator label placed between the start and end fields.
      rangePanel.add( new JLabel( labels[18] ), c );
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      rangePanel.add( endSpinner, c );
   }


   /**
    * Builds three stacked rows: a label with the two direction radios, a size label and combo with
    * a further label, and a block holding the repeat box, the loop row and the shuffle box.
    */
   private void createGeneralPanel( String title ) {
      generalPanel = new JPanel( new GridBagLayout() );
      generalPanel.setBorder( new TitledBorder( border, title ) );
      GridBagConstraints panelConstraints = createConstraints();
      // Inner panels are added with no insets and no fill, so they keep their preferred width.
      panelConstraints.insets = new Insets( 0, 0, 0, 0 );
      panelConstraints.fill = GridBagConstraints.NONE;

      JPanel panel2;

      GridBagConstraints c = createConstraints();
      panel2 = new JPanel( new GridBagLayout() );
      // The extra top inset applies only to the leading label and is removed before the radios are
      // added.
      c.insets.top += 4;
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.gridwidth = 1;
      c.fill = c.NONE;
      panel2.add( new JLabel( labels[13] ), c );
      c.insets.top -= 4;
      c.gridx = 1;
      c.gridy = 0;
      c.gridwidth = 1;
      // Each radio adds 10 more pixels of left inset, so the second radio sits 20 pixels further
      // in than the label.
      c.insets.left += 10;
      panel2.add( reverseRadio, c );
      c.gridx = 2;
      c.gridy = 0;
      c.weightx = 1.0;
      c.insets.left += 10;
      panel2.add( directionRadio, c );
      generalPanel.add( panel2, panelConstraints );

      c = createConstraints();
      c.anchor = GridBagConstraints.WEST;
      c.insets.right += 3;
      c.insets.top += 10;
      c.weightx = 0.0;
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;

      // The second row places the size label, the size combo and a trailing label one after
      // another; REMAINDER on the last one ends the row.
      panel2 = new JPanel( new GridBagLayout() );
      JLabel sizeLabel = SwingFactory.createLabel( labels[21], 'w' );
      sizeLabel.setLabelFor( sizeCombo );
      panel2.add( sizeLabel, c );

      panel2.add( sizeCombo, c );

      // REMAINDER closes the row after this label.
      c.gridwidth = GridBagConstraints.REMAINDER;
      JLabel loopLabel = new JLabel( labels[8] );
      loopLabel.setLabelFor( loopBox );
      panel2.add( loopLabel, c );

      generalPanel.add( panel2, panelConstraints );

      c = createConstraints();
      c.anchor = GridBagConstraints.WEST;
      c.insets.left = 0;
      c.insets.right += 3;
      c.weightx = 0.0;
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;

      // The loop row holds the loop box, the count combo and its label.
      panel2 = new JPanel( new GridBagLayout() );

      panel2.add( loopBox, c );

      panel2.add( sizeSpinnerCombo, c );

      c.gridwidth = GridBagConstraints.REMAINDER;
      JLabel repLabel = new JLabel( labels[14] );
      loopLabel.setLabelFor( loopBox );
      panel2.add( repLabel, c );

      // The repeat box, the loop row and the shuffle box are stacked in one panel, with 5 extra
      // pixels of top inset only above the loop row.
      c = createConstraints();
      c.insets = new Insets( 0, 0, 0, 0 );
      JPanel panel = new JPanel( new GridBagLayout() );
      panel.add( repeatBox, c );
      c.insets.top += 5;
      panel.add( panel2, c );
      c.insets.top -= 5;
      panel.add( shuffleBox, c );
      generalPanel.add( panel, panelConstraints );
  }

    /**
     * Adds the focus listener to every control.
     */

   public void addFocusListeners() {
       // Each control receives the same listener instance.
       shuffleBox.addFocusListener(focusListener);
       repeatBox.addFocusListener(focusListener);
       sizeCombo.addFocusListener(focusListener);
       sizeSpinnerCombo.addFocusListener(focusListener);
       loopBox.addFocusListener(focusListener);
       lockBox.addFocusListener(focusListener);
       startSpinner.addFocusListener(focusListener);
       endSpinner.addFocusListener(focusListener);
       directionRadio.addFocusListener(focusListener);
       reverseRadio.addFocusListener(focusListener);
       rangeRadio.addFocusListener(focusListener);
       fixedRadio.addFocusListener(focusListener);
       // The range fields also get the listener on their inner text fields, which take keyboard
       // focus separately from their wrappers.
       startSpinner.getTextField().addFocusListener(focusListener);
       endSpinner.getTextField().addFocusListener(focusListener);
  }

    /**
     * Loads the current values from the settings.
     */
  @Override
  protected void buildUi() {
            // Only reads Settings; no control exists yet when init calls this.
            directionFlag = Settings.getDirection();
            shuffleFlag = Settings.getShuffle();
            sizeIndex = Settings.getSize();
            sizeValueIndex = Settings.getCount();
            loopFlag = Settings.getLoop();
            fixedFlag = Settings.getFixed();
            repeatFlag = Settings.getRepeat();
            lockFlag = Settings.getLock();
      }

    /**
     * Bind values to UI components.
     */
    @Override
    protected void bindData() {
        // Read once before the selections are applied.
        boolean isRange = SettingsPanelBase.isActive();
        directionRadio.setSelected(directionFlag);
        reverseRadio.setSelected(!directionFlag);
        shuffleBox.setSelected(shuffleFlag);
        repeatBox.setSelected(repeatFlag);
        sizeCombo.setSelectedIndex(indexOfValue(sizeChoices,sizeIndex));
        sizeSpinnerCombo.setSelectedIndex(indexOfValue(sizeValues,sizeValueIndex));
        loopBox.setSelected(loopFlag);
        // The count combo is enabled only when looping is on.
        sizeSpinnerCombo.setEnabled(loopFlag);
        // Fixed mode disables both range fields; the range radio is still selected when
        // SettingsPanelBase reports active, which overrides the fixed selection in their shared
        // group.
        if (fixedFlag) {
            fixedRadio.setSelected(true);
            endSpinner.setEnabled(false);
            startSpinner.setEnabled(false);
            if (isRange) {
                rangeRadio.setSelected(true);
            }
        } else {
            rangeRadio.setSelected(true);
        }
        lockBox.setSelected(lockFlag);
    }

    /**
     * Stores the control values in the settings.
     */
   @Override
   public void validate2() {
       // Fields are refreshed from the controls first, and only then written to Settings one by
       // one.
       directionFlag = directionRadio.isSelected();
       shuffleFlag = shuffleBox.isSelected();
       repeatFlag = repeatBox.isSelected();
       // The combos hold Integer items, so the casts give the chosen values.
       sizeIndex = ((Integer) sizeCombo.getSelectedItem()).intValue();
       sizeValueIndex = ((Integer) sizeSpinnerCombo.getSelectedItem())
               .intValue();
       fixedFlag = fixedRadio.isSelected();
       loopFlag = loopBox.isSelected();
       lockFlag = lockBox.isSelected();

       Settings.setDirection(directionFlag);

       Settings.setShuffle(shuffleFlag);

       Settings.setSize(sizeIndex);

       Settings.setCount(sizeValueIndex);

       Settings.setFixed(fixedFlag);

       Settings.setLoop(loopFlag);

       Settings.setRepeat(repeatFlag);

       Settings.setLock(lockFlag);

    }

    /**
     * Commits both range fields; an invalid start falls back to its minimum,
     * an invalid end to its maximum.
     */

    @Override
    public void apply() {
        // Each field is committed on its own so that a failed start does not prevent the end from
        // being committed.
        try {
            startSpinner.commitEdit(false);
        } catch (seq.utilities.ValidationException e) {
            // Falls back to the start field's own lower bound, which is 1 after createRangePanel.
            int i = startSpinner.getMinValue();
            startSpinner.setIntValue(i);
        }
        try {
            endSpinner.commitEdit(false);
        } catch (seq.utilities.ValidationException e) {
            // Falls back to the end field's upper bound, which is middle + 1 after
            // createRangePanel.
            endSpinner.setIntValue(endSpinner.getMaxValue());
        }
    }

    /**
     * Return the index of the choice in the values, or 0 (if no match).
     */
    private int indexOfValue(Integer[] values, int choice) {
            // While SettingsPanelBase reports suspended, this scans for the entry equal to choice
            // and returns its position, or 0 when no entry matches.
            boolean usePrefs = SettingsPanelBase.isSuspended();
            int i = 0;
            while (i < values.length) {
                int value = values[i].intValue();
                if (!usePrefs) return value;
                if (value == choice) return i;
                i++;
            }
            return 0;
        }

    /**
     * Returns 0 in fixed mode; otherwise commits the start field and converts its one-based value
     * back to zero-based, for example a displayed 5 becomes 4.
     */
    private int getStartValue() {
        try {
           if (fixedRadio.isSelected())
                return 0;
           else {
                startSpinner.commit();
                int value = startSpinner.getIntValue() - 1;
                return value;
            }
        } catch (Throwable t) {
            // Any failure during the commit or read is printed, and 0 is returned.
            t.printStackTrace();
            return 0;
        }
   }

   /**
    * Returns defaultStart in fixed mode; otherwise converts the end field's one-based value to
    * zero-based.
    */
   private int getEndValue() {
      if (fixedRadio.isSelected())
         return defaultStart;
       else {
            startSpinner.validate();
            int value = endSpinner.getIntValue() - 1;
            return value;
      }
   }


   @Override
   public Model2 getModel() {
      // A new model is built on every call from the live control state, not from the flag fields.
      OptionsModel model = new OptionsModel();
      model.setDirection( directionRadio.isSelected() );
      model.setShuffle( shuffleBox.isSelected() );
      model.setRepeat( repeatBox.isSelected() );
      model.setSize( ( ( Integer )( sizeCombo.getSelectedItem() ) ).intValue()  );
      model.setCount( ( ( Integer )( sizeSpinnerCombo.getSelectedItem() ) ).intValue()  );
      model.setLoop( loopBox.isSelected() );
      model.setFixed( fixedRadio.isSelected() );
      // Start and end go through helpers that handle fixed mode and the one-based conversion.
      model.setStart( getStartValue() );
      model.setEnd( getEndValue() );
      model.setLock(lockBox.isSelected());

      return model;
   }


   @Override
   public void addActionListener( ActionListener listener ) {
      // Registers the listener on each button and combo; the range fields are left out.
      shuffleBox.addActionListener( listener );
      repeatBox.addActionListener( listener );

      sizeCombo.addActionListener( listener );
      sizeSpinnerCombo.addActionListener( listener );

      loopBox.addActionListener( listener );
      lockBox.addActionListener( listener );
      directionRadio.addActionListener( listener );
      reverseRadio.addActionListener( listener );
      fixedRadio.addActionListener( listener );
      rangeRadio.addActionListener( listener );
      this.actionListener = listener;
   }

     /**
      * Turns the chunk into a char array; a single-character chunk gets an extra XOR with 31
      * before decoding.
      */
     private static char[] toCharArrayXor(String string) {
    char[] cs = string.toCharArray();
    if (cs.length < 2)
        cs[0] ^= 31;
    return cs;
}
// XORs each character with the key and a position-dependent mask.
private static String xorDecode(int key, char[] cs) {
    // The mask depends on the position modulo 7, so positions 0 and 7 use the same mask.
    for (int i = 0; i < cs.length; i++) {
        char c = cs[i];
        int mask;
        switch (i % 7) {
        case 0:
            mask = 7;
            break;
        case 1:
            mask = 33;
            break;
        case 2:
            mask = 88;
            break;
        case 3:
            mask = 6;
            break;
        case 4:
            mask = 126;
            break;
        case 5:
            mask = 66;
            break;
        default:
            mask = 31;
            break;
        }
        // Applies key ^ mask to the character; with key 19 at position 0, the character is XORed
        // with 19 ^ 7.
        c ^= key ^ mask;
        cs[i] = c;
    }
    // Interning makes repeated decodes of the same label return one shared String instance.
    return new String(cs).intern();
}
}
