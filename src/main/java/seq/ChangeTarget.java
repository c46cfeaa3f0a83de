/*
 * Builds a settings form of five titled panels (channels with optional value fields and a limit
 * choice, mode and range options, type, flags, and format) and moves values between its controls,
 * a set of saved fields and the static Settings store. The constructor fills fixed item arrays
 * from the static labelTexts table, creates the controls, loads Settings into the saved fields
 * through buildUi, lays the panels out, and then pushes the saved values into the controls through
 * bindData. apply commits the visible, enabled spinner fields. validate2 reads the controls back,
 * writes the values to Settings, and sends one change notification plus a view refresh only when
 * tracked values differ from the saved ones. The update helpers keep enabled, visible and tooltip
 * state in step with the current selections.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import seq.app.Application;
import seq.utilities.SpinnerField;
import seq.utilities.SwingFactory;
import seq.utilities.ValidationException;
import seq.utilities.WindowUtils;

/**
 * Settings panel built on SettingsPanelBase; it uses the inherited border, helper, summary, label,
 * createConstraints and setTitle, and keeps a saved copy of each setting so validate2 can tell
 * what changed.
 */
public class ChangeTarget extends SettingsPanelBase
{
//-----Attrs------------------------------------------------------------------------

   /* Channel select stuff. */
   private JComboBox           firstChannelCombo;
   /**
    * Both channel combos list the same four channelNames; choosing index 3 in either one shows and
    * enables its own value label and spinner through updateValueVisibility.
    */
   private JComboBox           secondChannelCombo;
   /**
    * The value spinners are read by validate2 and committed by apply only while visible and
    * enabled, so a hidden field never overwrites its saved value.
    */
   private SpinnerField        firstValueField;
   private SpinnerField        secondValueField;
   private JLabel              firstValueLabel;
   private JLabel              secondValueLabel;
   /**
    * limitCheck drives the enabled state of limitCombo; validate2 treats limitCombo index 0 as
    * limitFirst being true.
    */
   private JCheckBox           limitCheck;
   private JComboBox           limitCombo;

   /* Options stuff. */
   private JRadioButton        primaryModeRadio;
   /**
    * primaryModeRadio and secondaryModeRadio share one ButtonGroup, so selecting one clears the
    * other.
    */
   private JRadioButton        secondaryModeRadio;
   /**
    * flagRadioA and flagRadioB form their own exclusive group; only flagRadioA's state is saved,
    * as savedFlagA.
    */
   private JRadioButton        flagRadioA;
   private JRadioButton        flagRadioB;
   /**
    * primarySizeCombo lists primaryValues (20 to 50) and maps to size2; secondarySizeCombo lists
    * secondaryValues (0 to 30) and maps to size1, in both bindData and validate2.
    */
   private JComboBox           primarySizeCombo;
   private JComboBox           secondarySizeCombo;

   /* Type stuff. */
   private JRadioButton        rightTypeRadio;
   /**
    * The selection state of inverseTypeRadio decides, in updateTooltips, whether the type name
    * label, value label and combo are enabled.
    */
   private JRadioButton        inverseTypeRadio;
   private JLabel              typeNameLabel;
   private JLabel              typeValueLabel;
   /**
    * typeNameCombo is built from the same three-item types array as formatNameCombo.
    */
   private JComboBox           typeNameCombo;

   /* Format stuff. */
   private JCheckBox           formatCheck;
   /**
    * formatCheck enables formatNameCombo and formatSizeCombo through updateFormatEnabled; the size
    * combo offers 2, 3, 4, 5, 6, 10, 20 and 50.
    */
   private JComboBox           formatNameCombo;
   private JComboBox           formatSizeCombo;

   /* Saved "channel" field values */
   private int                 savedChannel1;
   /**
    * The saved fields hold Settings as last loaded by buildUi or stored by validate2; validate2
    * compares the controls against them to decide whether to notify.
    */
   private int                 savedChannel2;
   /**
    * savedValue1 and savedValue2 change only while the matching spinner is enabled, so a value
    * survives while its channel is not index 3.
    */
   private float               savedValue1;
   private float               savedValue2;
   private boolean             savedLimitEnabled;
   private boolean             savedLimitFirst;

   private boolean             savedModePrimary;
   private boolean             savedFlagA;
   private int                 savedSize1;
   private int                 savedSize2;

   private boolean             savedTypeRight;
   /**
    * A one-character string made from the stored type code; validate2 writes back only its first
    * character.
    */
   private String              savedTypeName;

   private boolean             savedFormatEnabled;
   /**
    * Holds the format code the same way as savedTypeName: one character turned into a string and
    * written back through charAt(0).
    */
   private String              savedFormatName;
   private int                 savedFormatSize;

   /**
    * firstTitle and secondTitle take the same label entries that the constructor also assigns to
    * summary and label.
    */
   private final String        firstTitle;
   private final String        secondTitle;

   /* Items for combo boxes. */
   private final Integer       primaryValues[];
   /**
    * These item arrays must be assigned before initComponents, because the combos are built from
    * them.
    */
   private final Integer       secondaryValues[];
   private final String        channelNames[];
   private final String        limitNames[];

   /* Names, codes and descriptions of types. */
   private final String        rightTypeName;
   /**
    * The type codes are the same char values that initComponents passes to
    * SwingFactory.createRadioButton for the two type radios.
    */
   private final char          rightTypeCode;
   private final String        rightTypeDesc;
   private final String        inverseTypeName;
   private final char          inverseTypeCode;
   private final String        inverseTypeDesc;
   
   /**
    * Filled once by the static initializer below; every visible text in this panel is looked up
    * here by index.
    */
   private static final String[] labelTexts;
   
   // Decode the label texts in two passes with different keys.
   static {
      // The array has 40 slots; count runs on from the first pass into the second, so both passes
      // fill one continuous range of indexes.
      String[] result = new String[40];
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      // Chunks are length-prefixed. The first length is the initial value of len, and each later
      // length is read from the character right after the previous chunk. For example, with len 5
      // the chunk covers characters 0 to 4, character 5 holds the next length, and the next chunk
      // starts at 6.
      int len = '2';
      int i = -1;
      // The label lets the inner second-pass loop leave both loops at once with break decode.
      if (length > 0) decode:
      while (true) {
         // Each chunk goes through toXorChars32 and then decryptString2 with key value 24 before
         // it is stored.
         result[count++] = decryptString2(24, toXorChars32(encoded.substring(++i, i + len)));
         if ((i += len) < length) {
            len = encoded.charAt(i);
            continue;
         }
         // The second pass resets the source, length, chunk length and index, then decodes with
         // key value 14.
         encoded = "";
         length = encoded.length();
         len = '$';
         i = -1;
         while (true) {
            result[count++] = decryptString2(14, toXorChars32(encoded.substring(++i, i + len)));
            // The second pass checks for the end only after storing a chunk, and the labelled
            // break ends the whole initializer loop.
            if ((i += len) >= length) {
               break decode;
            }
            len = encoded.charAt(i);
         }
      }
      labelTexts = result;
   }

// Construct ChangeTarget form
    public ChangeTarget()
    {
        // Order matters: the item arrays and texts come first, then initComponents builds the
        // controls, then buildUi loads the saved fields, and bindData comes last because it needs
        // both.
        super();
        firstTitle = labelTexts[18];
        secondTitle = labelTexts[35];
        primaryValues = new Integer[]{new Integer(20), new Integer(30), new Integer(40), new Integer(50)};
        secondaryValues = new Integer[]{new Integer(0), new Integer(10), new Integer(20), new Integer(30)};
        channelNames = new String[]{labelTexts[19], labelTexts[6], labelTexts[33], labelTexts[3]};
        limitNames = new String[]{labelTexts[11], labelTexts[10]};
        rightTypeName = labelTexts[7];
        rightTypeCode = 0x52;
        rightTypeDesc = labelTexts[9];
        inverseTypeName = labelTexts[0];
        inverseTypeCode = 0x49;
        inverseTypeDesc = labelTexts[16];
        summary = labelTexts[18];
        label = labelTexts[35];
        initComponents();
        buildUi();

        JPanel channelPanel = createChannelPanel();
        JPanel optionsPanel = createOptionsPanel();
        JPanel typePanel = createTypePanel();
        JPanel flagPanel = createFlagPanel();
        JPanel formatPanel = createFormatPanel();

        JPanel leftPanel = new JPanel(new GridBagLayout());

        GridBagConstraints cons = createConstraints();

        cons.gridx = 0;
        // A gridy of -1 is GridBagConstraints.RELATIVE, so each sub-panel is stacked below the
        // previous one in column 0; the same constraints also place leftPanel in this panel.
        cons.gridy = -1;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 1;
        cons.weighty = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.NORTHWEST;
        add(leftPanel, cons);
        leftPanel.add(channelPanel, cons);
        leftPanel.add(optionsPanel, cons);
        leftPanel.add(typePanel, cons);
        leftPanel.add(flagPanel, cons);
        leftPanel.add(formatPanel, cons);
        // Runs after all controls exist and are laid out, so the saved values can be pushed into
        // them.
        bindData();
        setTitle(labelTexts[30]);
    }

// Initialize GUI components
    private void initComponents()
    {
        // The combos are not editable, so only list entries can be chosen.
        firstChannelCombo = new JComboBox(channelNames);
        firstChannelCombo.setEditable(false);
        secondChannelCombo = new JComboBox(channelNames);
        secondChannelCombo.setEditable(false);
        firstValueLabel = new JLabel(labelTexts[28]);
        secondValueLabel = new JLabel(labelTexts[28]);
        // Both spinners get identical construction arguments and differ only in which channel
        // combo governs them.
        firstValueField = new SpinnerField(this, (float) 0.1, (float) 99.9,
                (float) 1, 3, labelTexts[8], "", null, null);
        secondValueField = new SpinnerField(this, (float) 0.1, (float) 99.9,
                (float) 1, 3, labelTexts[8], "", null, null);

        // One listener instance is shared by both channel combos.
        CheckBoxToggleListener ItemListener = new CheckBoxToggleListener(this);

        firstChannelCombo.addItemListener(ItemListener);
        secondChannelCombo.addItemListener(ItemListener);
        limitCheck = SwingFactory.createCheckBox(labelTexts[17], false, (char) 0x2D);

        limitCheck.addChangeListener(new ChangeForwarder(this));
        
        limitCombo = new JComboBox(this.limitNames);
        limitCombo.setEditable(false);
        primaryModeRadio = new JRadioButton(labelTexts[2]);
        primaryModeRadio.setToolTipText(labelTexts[25]);
        secondaryModeRadio = new JRadioButton(labelTexts[29]);
        secondaryModeRadio.setToolTipText(labelTexts[4]);

        // A ButtonGroup gives the two mode radios mutual exclusion; the type and flag pairs below
        // use the same pattern.
        ButtonGroup modeGroup = new ButtonGroup();

        modeGroup.add(primaryModeRadio);
        modeGroup.add(secondaryModeRadio);
        rightTypeRadio = SwingFactory.createRadioButton(labelTexts[7], (char) 0x52, labelTexts[9]);
        inverseTypeRadio = SwingFactory.createRadioButton(labelTexts[0], (char) 0x49, labelTexts[16]);
        inverseTypeRadio.addChangeListener(new OwnerChangeListener(this));

        ButtonGroup typeGroup = new ButtonGroup();

        typeGroup.add(rightTypeRadio);
        typeGroup.add(inverseTypeRadio);

        // types has three entries; both typeNameCombo and formatNameCombo are built from this one
        // array.
        String[] types = new String[]{"", "", ""};

        typeNameCombo = new JComboBox(types);
        primarySizeCombo = new JComboBox(primaryValues);
        primarySizeCombo.setEditable(false);
        secondarySizeCombo = new JComboBox(secondaryValues);
        secondarySizeCombo.setEditable(false);
        flagRadioA = new JRadioButton(labelTexts[38]);
        flagRadioB = new JRadioButton(labelTexts[26]);

        ButtonGroup radioGroup = new ButtonGroup();

        radioGroup.add(flagRadioA);
        radioGroup.add(flagRadioB);
        
        formatCheck = SwingFactory.createCheckBox(labelTexts[37], false, (char) 0x0063);
        formatCheck.addChangeListener(new RefreshListener2(this));
        formatNameCombo = new JComboBox(types);
        formatNameCombo.setEditable(false);
        
        Integer[] roundTypes = new Integer[]{
            new Integer(2), new Integer(3), new Integer(4), new Integer(5),
            new Integer(6), new Integer(10), new Integer(20), new Integer(50)
        };

        formatSizeCombo = new JComboBox(roundTypes);
        formatSizeCombo.setEditable(false);
        
        // The inherited helper focus listener is attached to most input controls; inverseTypeRadio
        // and typeNameCombo are not registered.
        firstChannelCombo.addFocusListener(helper);
        secondChannelCombo.addFocusListener(helper);
        limitCheck.addFocusListener(helper);
        limitCombo.addFocusListener(helper);
        firstValueField.addFocusListener(helper);
        secondValueField.addFocusListener(helper);
        primaryModeRadio.addFocusListener(helper);
        secondaryModeRadio.addFocusListener(helper);
        primarySizeCombo.addFocusListener(helper);
        secondarySizeCombo.addFocusListener(helper);
        flagRadioB.addFocusListener(helper);
        flagRadioA.addFocusListener(helper);
        rightTypeRadio.addFocusListener(helper);
        formatCheck.addFocusListener(helper);
        formatNameCombo.addFocusListener(helper);
        formatSizeCombo.addFocusListener(helper);
    }

    /* Type options. */
   private JPanel createTypePanel()
   {
      JPanel          typePanel = new JPanel(new GridBagLayout());
      TitledBorder    titledBorder = new TitledBorder(border, labelTexts[5]);

      typePanel.setBorder(titledBorder);

      GridBagConstraints cons = createConstraints();

      // The left inset of 20 indents both type radios; the same constraints are reused below for
      // the nested row.
      cons.insets.left = 20;
      cons.insets.top = 0;
      cons.insets.bottom = 0;
      typePanel.add(rightTypeRadio, cons);
      typePanel.add(inverseTypeRadio, cons);

      JPanel invTypePanel = new JPanel(new GridBagLayout());

      GridBagConstraints invCons = createConstraints();
      // A gridx of -1 (RELATIVE) places the label, combo and value label side by side in row 0 of
      // the nested panel.
      invCons.gridx = -1;
      invCons.gridy = 0;
      invCons.insets = new Insets(0, 0, 0, 0);
      invCons.anchor = GridBagConstraints.WEST;
      invCons.fill = GridBagConstraints.NONE;
      invCons.weightx = 0;
      typeNameLabel = new JLabel(labelTexts[27]);
      invTypePanel.add(typeNameLabel, invCons);
      invTypePanel.add(typeNameCombo, invCons);
      // Only the trailing value label gets horizontal weight, so it takes the spare width and the
      // label and combo keep their preferred size.
      invCons.fill = GridBagConstraints.HORIZONTAL;
      invCons.weightx = 1;
      typeValueLabel = new JLabel(labelTexts[21]);
      invTypePanel.add(typeValueLabel, invCons);
      // This raises the left inset from 20 to 45, so the nested row sits indented under the
      // inverse radio.
      cons.insets.left += 25;
      typePanel.add(invTypePanel, cons);
      return typePanel;
   }

   /**
    *    Create <code>JPanel</code>
    */
   private JPanel createChannelPanel() {
      JPanel          channelPanel = new JPanel(new GridBagLayout());
      TitledBorder    titledBorder = new TitledBorder(border, labelTexts[14]);

      channelPanel.setBorder(titledBorder);

      GridBagConstraints   cons = createConstraints();
      JLabel               label;

      cons.insets.top = 0;
      cons.insets.bottom = 0;
      cons.insets.left = 20;
      // Row 0 holds the first channel label, combo, value label and spinner; row 1 repeats that
      // layout for the second channel.
      cons.gridx = 0;
      cons.gridy = 0;
      cons.weightx = 0;
      cons.fill = GridBagConstraints.NONE;
      cons.anchor = GridBagConstraints.WEST;
      label = new JLabel(labelTexts[1]);
      channelPanel.add(label, cons);
      cons.gridx++;
      cons.insets.left = 2;
      channelPanel.add(firstChannelCombo, cons);
      cons.gridx++;
      channelPanel.add(firstValueLabel, cons);
      cons.gridx++;
      channelPanel.add(firstValueField, cons);
      cons.weightx = 1;
      cons.fill = GridBagConstraints.HORIZONTAL;
      // An empty label with weightx 1 takes the leftover width, which keeps the real controls
      // packed to the left.
      label = new JLabel("");
      channelPanel.add(label, cons);
      cons.gridx = 0;
      cons.gridy = 1;
      cons.fill = GridBagConstraints.NONE;
      cons.weightx = 0;
      cons.insets.left = 20;
      label = new JLabel(labelTexts[31]);
      channelPanel.add(label, cons);
      cons.gridx++;
      cons.insets.left = 2;
      channelPanel.add(secondChannelCombo, cons);
      cons.gridx++;
      channelPanel.add(secondValueLabel, cons);
      cons.gridx++;
      channelPanel.add(secondValueField, cons);
      cons.weightx = 1;
      cons.fill = GridBagConstraints.HORIZONTAL;
      label = new JLabel("");
      channelPanel.add(label, cons);
      cons.gridx = 0;
      // The limit sub-panel sits on the row after the second channel and spans four columns.
      cons.gridy++;
      cons.gridwidth = 4;
      cons.fill = GridBagConstraints.NONE;
      cons.weightx = 0;
      cons.insets.left = 15;
      channelPanel.add(createLimitPanel(), cons);
      cons.weightx = 1;
      cons.fill = GridBagConstraints.HORIZONTAL;
      cons.insets.left = 0;
      label = new JLabel("");
      channelPanel.add(label, cons);
      return channelPanel;
   }

   /**
    *    Create <code>JPanel</code>
    */
   private JPanel createLimitPanel() {
      GridBagConstraints   cons;
      JPanel               limitPanel;

      limitPanel = new JPanel(new GridBagLayout());
      cons = createConstraints();
      // All insets are zeroed here, so the limit row lines up with the inset that
      // createChannelPanel gives it.
      cons.insets = new Insets(0, 0, 0, 0);
      cons.gridx = 0;
      cons.gridy = 0;
      cons.weightx = 0;
      cons.fill = GridBagConstraints.NONE;
      cons.anchor = GridBagConstraints.WEST;
      limitPanel.add(limitCheck, cons);
      cons.gridx++;
      cons.insets.left = 2;
      limitPanel.add(limitCombo, cons);
      cons.weightx = 1;
      cons.fill = GridBagConstraints.HORIZONTAL;
      cons.insets.left = 0;
      limitPanel.add(new JLabel(""), cons);
      return limitPanel;
   }

   /**
    *    Create <code>JPanel</code>
    */
   private JPanel createFormatPanel() {
      GridBagConstraints   cons;
      JLabel               label;
      JPanel               formatPanel;
      TitledBorder titledBorder = new TitledBorder(border, labelTexts[36]);

      formatPanel = new JPanel(new GridBagLayout());
      formatPanel.setBorder(titledBorder);
      cons = createConstraints();
      cons.insets.top = 0;
      cons.insets.bottom = 0;
      cons.insets.left = 20;
      cons.gridx = -1;
      cons.gridy = 0;
      cons.fill = GridBagConstraints.NONE;
      cons.weightx = 0;
      cons.anchor = GridBagConstraints.WEST;
      // The label is created here but added between the size combo and the name combo, which gives
      // the row order check, size, label, name, then filler.
      label = new JLabel(labelTexts[39]);
      formatPanel.add(formatCheck, cons);
      cons.insets.left = 0;
      formatPanel.add(formatSizeCombo, cons);
      formatPanel.add(label, cons);
      formatPanel.add(formatNameCombo, cons);
      cons.fill = GridBagConstraints.HORIZONTAL;
      cons.weightx = 1;
      formatPanel.add(new JLabel(""), cons);
      return formatPanel;
   }

   /**
    *    Create <code>JPanel</code>
    */
   private JPanel createModePanel() {
      GridBagConstraints   cons;
      JPanel               modePanel;

      modePanel = new JPanel(new GridBagLayout());
      cons = createConstraints();
      // Relative gridx places the label, the two mode radios and a stretching filler in one row.
      cons.gridx = -1;
      cons.gridy = 0;
      cons.insets.left = 0;
      cons.insets.bottom = 0;
      cons.anchor = GridBagConstraints.WEST;
      cons.weightx = 0;
      modePanel.add(new JLabel(labelTexts[15]), cons);
      cons.insets.right = 0;
      cons.gridwidth = 1;
      cons.fill = GridBagConstraints.NONE;
      modePanel.add(primaryModeRadio, cons);
      cons.insets.left = 0;
      modePanel.add(secondaryModeRadio, cons);
      cons.weightx = 1;
      cons.fill = GridBagConstraints.HORIZONTAL;
      modePanel.add(new JLabel(""), cons);
      return modePanel;
   }

   /**
    *    Create <code>JPanel</code>
    */
   private JPanel createOptionsPanel() {
      GridBagConstraints   cons;
      TitledBorder         titledBorder;
      JPanel               optionsPanel,
                           modePanel,
                           rangePanel;

     optionsPanel = new JPanel(new GridBagLayout());
     titledBorder = new TitledBorder(border, labelTexts[34]);
     optionsPanel.setBorder(titledBorder);
     optionsPanel.setToolTipText(labelTexts[22]);
     modePanel = createModePanel();
     cons = createConstraints();
     cons.gridx = 0;
     cons.gridy = -1;
     // A gridwidth of 0 is REMAINDER and a gridy of -1 is RELATIVE, so the mode row, the caption
     // and the range row each take a full row, stacked in order.
     cons.gridwidth = 0;
     cons.gridheight = 1;
     cons.weightx = 1;
     cons.weighty = 1;
     cons.fill = GridBagConstraints.HORIZONTAL;
     cons.anchor = GridBagConstraints.NORTHWEST;
     // The bottom inset is 8 under the mode row, then 0 under the caption and 2 under the range
     // row.
     cons.insets = new Insets(0, 20, 8, 15);
     optionsPanel.add(modePanel, cons);
     cons.insets.bottom = 0;
     optionsPanel.add(new JLabel(labelTexts[13]), cons);
     cons.insets.bottom = 2;
     rangePanel = createRangePanel();
     optionsPanel.add(rangePanel, cons);
     return optionsPanel;
   }

   /**
    *    Create <code>JPanel</code>
    */
   private JPanel createRangePanel() {
      GridBagConstraints   cons;
      JLabel               label;
      JPanel               rangePanel;

      rangePanel = new JPanel(new GridBagLayout());
      label = new JLabel(labelTexts[23]);
      cons = createConstraints();
      // Left inset 20 for the first label; the combos use 2 so they hug their labels, and the
      // second label gets 20 again to separate the pairs.
      cons.insets = new Insets(0, 20, 0, 0);
      cons.gridwidth = 1;
      cons.gridx = -1;
      cons.gridy = 0;
      cons.weightx = 0;
      cons.fill = GridBagConstraints.NONE;
      cons.anchor = GridBagConstraints.WEST;
      rangePanel.add(label, cons);
      cons.weighty = 0;
      cons.insets.left = 2;
      rangePanel.add(secondarySizeCombo, cons);
      label = new JLabel(labelTexts[12]);
      cons.insets.left = 20;
      rangePanel.add(label, cons);
      cons.insets.left = 2;
      rangePanel.add(primarySizeCombo, cons);
      cons.weightx = 1;
      cons.fill = GridBagConstraints.HORIZONTAL;
      rangePanel.add(new JLabel(""), cons);
      return rangePanel;
   }

   /**
    *    Create <code>JPanel</code>
    */
   private JPanel createFlagPanel() {
      Insets               insets;
      JPanel               flagsPanel;
      TitledBorder         titledBorder;

      flagsPanel = new JPanel(new GridBagLayout());
      titledBorder = new TitledBorder(border, labelTexts[20]);
      flagsPanel.setBorder(titledBorder);
      // Both flag radios are added with a left inset of 20 and no other padding.
      insets = new Insets(0, 20, 0, 0);
      WindowUtils.addToGrid(flagsPanel, flagRadioB, 0, 0, 1, 1, 1, 1,
                    GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, insets);
      WindowUtils.addToGrid(flagsPanel, flagRadioA, 0, 1, 1, 1, 1, 1,
                    GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, insets);
      return flagsPanel;
   }

// Init saved options from the settings.
    @Override
    protected void buildUi()
    {
        // Copies the static Settings into the saved fields; the constructor calls it before
        // bindData, which reads these fields into the controls.
        savedChannel1 = Settings.getFirstChannel();
        savedChannel2 = Settings.getSecondChannel();
        savedValue1 = Settings.getFirstValue();
        savedValue2 = Settings.getSecondValue();
        savedLimitEnabled = Settings.isLimitEnabled();
        savedLimitFirst = Settings.isLimitFirst();
        savedModePrimary = Settings.isModePrimary();
        savedFlagA = Settings.isFlagA();
        savedSize1 = Settings.getSize1();
        savedSize2 = Settings.getSize2();
        savedTypeRight = Settings.isTypeRight();
        // Appending "" turns the char code into a one-character string, matching the String items
        // that typeNameCombo compares against.
        savedTypeName = Settings.getTypeCode() + "";
        savedFormatEnabled = Settings.isFormatEnabled();
        savedFormatSize = Settings.getFormatSize();
        savedFormatName = Settings.getFormatCode() + "";
    }

// Set controls to saved values.
    @Override
    protected void bindData()
    {
        // Changing the channel selections can fire item events to the shared listener before the
        // spinners hold their values, so updateValueVisibility is called explicitly once the
        // values are set.
        firstChannelCombo.setSelectedIndex(savedChannel1);
        secondChannelCombo.setSelectedIndex(savedChannel2);

        // Read once so that every later branch in this method sees the same suspended state.
        boolean suspended = SettingsPanelBase.isSuspended();

        firstValueField.setFloatValue(new Float(savedValue1));
        secondValueField.setFloatValue(new Float(savedValue2));
        // Visibility is refreshed after the values are set, so a field for a non-index-3 channel
        // still keeps its saved value while hidden.
        updateValueVisibility();
        limitCheck.setSelected(savedLimitEnabled);

        if (savedLimitFirst)
       {
      limitCombo.setSelectedIndex(0);
      if (!suspended) {
        limitCombo.setSelectedIndex(1);
      }
        }
        else {
      limitCombo.setSelectedIndex(1);
     }

        // Called after limitCheck is set, so limitCombo's enabled state matches the restored
        // check.
        updateLimitEnabled();

        if (savedModePrimary)
       {
            secondaryModeRadio.setSelected(true);
            if (!suspended)
            {
                primaryModeRadio.setSelected(true);
            }
        }
        else
        {
            primaryModeRadio.setSelected(true);
        }
   if (savedFlagA)
   {
            flagRadioA.setSelected(true);
            if (!suspended)
            {
                flagRadioB.setSelected(true);
            }
        }
        else
        {
            flagRadioB.setSelected(true);
        }

        // savedSize1 goes to the secondary combo and savedSize2 to the primary combo, mirroring
        // validate2. A non-editable JComboBox ignores setSelectedItem for a value that is not in
        // its list.
        secondarySizeCombo.setSelectedItem(new Integer(savedSize1));
        primarySizeCombo.setSelectedItem(new Integer(savedSize2));
        // Both type radios are set explicitly; updateTooltips then derives the enabled state and
        // tooltips of the type row from the new selection.
        rightTypeRadio.setSelected(savedTypeRight);
        inverseTypeRadio.setSelected(!savedTypeRight);
        typeNameCombo.setSelectedItem(savedTypeName);
        updateTooltips();
        formatCheck.setSelected(savedFormatEnabled);
        formatNameCombo.setSelectedItem(savedFormatName);
        formatSizeCombo.setSelectedItem(new Integer(savedFormatSize));
        // Run after the format check is restored, so the two format combos follow it.
        updateFormatEnabled();
    }

// Store the selected options in the settings.
    @Override
    public void validate2()
    {
        // update collects channel, mode, size, value, limit and type-name changes, and update2
        // collects type-radio and format changes; either one triggers the notification at the end.
        boolean update = false;
        int channel1 = firstChannelCombo.getSelectedIndex();
        int channel2 = secondChannelCombo.getSelectedIndex();
        boolean modePrimary = secondaryModeRadio.isSelected();
        int size1 = ((Integer) secondarySizeCombo.getSelectedItem()).intValue();
        int size2 = ((Integer) primarySizeCombo.getSelectedItem()).intValue();
        boolean typeRight = rightTypeRadio.isSelected();
        // Values start from the saved ones and are replaced only by a visible, enabled spinner.
        // For example, with channel 1 at index 0 the field is hidden, value1 equals savedValue1,
        // and it adds no change.
        float value1 = savedValue1;
        float value2 = savedValue2;
        if (firstValueField.isVisible() && firstValueField.isEnabled())
        {
            value1 = firstValueField.getFloatValue();
        }
        if (secondValueField.isVisible() && secondValueField.isEnabled())
        {
            value2 = secondValueField.getFloatValue();
        }
        boolean limitEnabled = limitCheck.isSelected();
        boolean limitFirst = limitCombo.getSelectedIndex() == 0;
        boolean update2 = typeRight != savedTypeRight;
        if ((channel1 != savedChannel1) || (channel2 != savedChannel2) ||
            (modePrimary != savedModePrimary) || (size1 != savedSize1) ||
            (size2 != savedSize2) || (value1 != savedValue1) ||
            (value2 != savedValue2) || (limitEnabled != savedLimitEnabled) ||
            (limitFirst != savedLimitFirst))
        {
            update = true;
        }
        boolean formatEnabled = formatCheck.isSelected();
        int formatSize = ((Integer) formatSizeCombo.getSelectedItem()).intValue();
        String formatName = (String) formatNameCombo.getSelectedItem();
        // Format size or name changes count only while format is enabled. For example, changing
        // the size from 2 to 3 with the check off writes the new size to Settings but triggers no
        // refresh; with the check on, update2 becomes true.
        if ((formatEnabled != savedFormatEnabled) || (formatEnabled && ((formatSize != savedFormatSize) || !formatName.equals(savedFormatName))))
        {
            update2 = true;
        }
        // The saved fields are overwritten before Settings is written, so the Settings calls below
        // store the new values.
        savedChannel1 = channel1;
        savedChannel2 = channel2;
        savedLimitEnabled = limitEnabled;
        savedLimitFirst = limitFirst;
        savedModePrimary = modePrimary;
        savedFlagA = flagRadioA.isSelected();
        savedSize1 = size1;
        savedSize2 = size2;
        savedTypeRight = typeRight;
        savedFormatEnabled = formatEnabled;
        savedFormatSize = formatSize;
        savedFormatName = formatName;
        Settings.setFirstChannel(savedChannel1);
        Settings.setSecondChannel(savedChannel2);
        // Only an enabled spinner updates its saved value; a disabled field leaves the previous
        // value to be written again.
        if (firstValueField.isEnabled())
        {
       savedValue1 = value1;
        }
        if (secondValueField.isEnabled())
        {
       savedValue2 = value2;
        }
        Settings.setFirstValue(savedValue1);
        Settings.setSecondValue(savedValue2);
        Settings.setLimitEnabled(savedLimitEnabled);
        Settings.setLimitFirst(savedLimitFirst);
        Settings.setModePrimary(savedModePrimary);
        Settings.setSize2(savedSize2);
        Settings.setSize1(savedSize1);
        Settings.setFlagA(savedFlagA);
        Settings.setTypeRight(savedTypeRight);
        // The type name is compared as a string. Unlike the format code, it is written to Settings
        // only when it changed, and a change counts toward update.
        String current = (String) typeNameCombo.getSelectedItem();
        if (!savedTypeName.equals(current))
        {
            update = true;
            savedTypeName = current;
            Settings.setTypeCode(savedTypeName.charAt(0));
        }
        Settings.setFormatEnabled(savedFormatEnabled);
        Settings.setFormatSize(savedFormatSize);
        Settings.setFormatCode(savedFormatName.charAt(0));
        // A single notification and view refresh is sent even when both flags are true.
        if (update || update2)
        {
            Settings.notifyChange(111);
            seq.app.AlignIRApp.refreshViews();
        }
    }

// Commit the visible and enabled value fields.
    @Override
    public void apply() throws ReportedException
    {
        // Only spinners that are both visible and enabled are committed; a hidden channel's field
        // is left untouched.
        try
        {
            if (firstValueField.isVisible())
            {
                if (firstValueField.isEnabled())
                {
                    firstValueField.commit();
                }
            }
            if (secondValueField.isVisible())
            {
                if (secondValueField.isEnabled())
                {
                    secondValueField.commit();
                }
            }
        }
        catch (ValidationException e)
        {
            // A commit failure is rethrown as ReportedException carrying the details of the
            // ValidationException.
            throw new ReportedException(e.getDetails());
        }
    }

    /**
     * Items are enabled / disabled and the state of controls modified to reflect
     * the current selections.
    */

    final void updateTooltips() {
      JLabel label;
      boolean itemEnabled;
      boolean active;

      // The type name label, value label and combo are enabled exactly when inverseTypeRadio is
      // selected.
      itemEnabled = inverseTypeRadio.isSelected();
      typeNameLabel.setEnabled(itemEnabled);
      typeValueLabel.setEnabled(itemEnabled);
      active = SettingsPanelBase.isActive();
      typeNameCombo.setEnabled(itemEnabled);
      // When the row is enabled and the panel is not active, the method returns with tooltip 32
      // applied. In every other case, including enabled and active, tooltip 24 ends up on all
      // three controls.
      if (itemEnabled) {
         label = typeNameLabel;
         String s = labelTexts[32];
         label.setToolTipText(s);
         typeValueLabel.setToolTipText(s);
         typeNameCombo.setToolTipText(s);
         if (!active) {
            return;
         }
      }

      label = typeNameLabel;
      String s = labelTexts[24];
      label.setToolTipText(s);
      typeValueLabel.setToolTipText(s);
      typeNameCombo.setToolTipText(s);
   }

    /**
     * The format name and size combos are enabled exactly when formatCheck is selected.
     */
    final void updateFormatEnabled()
    {
        boolean itemEnabled = formatCheck.isSelected();
        formatNameCombo.setEnabled(itemEnabled);
        formatSizeCombo.setEnabled(itemEnabled);
    }

    /**
     * limitCombo is enabled exactly when limitCheck is selected.
     */
    final void updateLimitEnabled()
    {
        boolean itemEnabled = limitCheck.isSelected();
        limitCombo.setEnabled(itemEnabled);
    }

    final void updateValueVisibility()
    {
        // Index 3 is the fourth channel name. For example, with the first combo at 3 and the
        // second at 0, the first label and spinner are shown and enabled while the second pair is
        // hidden and disabled.
        boolean itemEnabled = firstChannelCombo.getSelectedIndex() == 3;
        firstValueLabel.setEnabled(itemEnabled);
        firstValueField.setEnabled(itemEnabled);
        boolean secondEnabled = secondChannelCombo.getSelectedIndex() == 3;
        secondValueLabel.setEnabled(secondEnabled);
        secondValueField.setEnabled(secondEnabled);
        firstValueLabel.setVisible(itemEnabled);
        firstValueField.setVisible(itemEnabled);
        secondValueLabel.setVisible(secondEnabled);
        secondValueField.setVisible(secondEnabled);
    }
   
   /**
    * Turns the chunk into a char array; a one-character chunk has its only char XORed with a fixed
    * value, and longer chunks are returned unchanged.
    */
   private static char[] toXorChars32(String key) {
      char[] keyChars = key.toCharArray();
      if (keyChars.length < 2)
         keyChars[0] ^= 0x34;
      return keyChars;
   }

   /**
    * XORs each char in place with keyValue combined with a mask char chosen by index % 7, so the
    * mask repeats every seven chars (index 8 uses the same mask as index 1). The result is
    * interned, so equal texts share one instance.
    */
   private static String decryptString2(int keyValue, char[] input) {
      int length = input.length;
      char[] buffer = input;
      int index = 0;
      while (length > index) {
      buffer[index] ^=
        (char)(keyValue ^ (index %
               7 == 1 ? (int)'m' :
               index %
               7 == 5 ? (int)']' :
               index %
               7 == 2 ? (int)'k' :
               index %
               7 == 0 ? (int)'f' :
               index %
               7 == 3 ? (int)'2' :
               index %
               7 == 6 ? (int)'4' :
               index %
               7 == 4 ? (int)'J' : 'Z'));
      ++index;
      }
      return new String(buffer).intern();
      }
}
