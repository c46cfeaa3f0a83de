package seq.commondialogs;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import seq.AbstractDataPanel;

public class InputOptionsDialog extends TextKeyDialog {
    
    /** Text for label. */
    private final String labelText = strings[16];
    
    /** Tool tip for the text field. */
    private final String toolTipText = strings[5];
    
    /** Text for first panel title. */
    private final String radioGroupTitle = strings[10];
    
    /** Text for first radio button. */
    private final String firstRadioText = strings[4];
    
    /** Text for second radio button. */
    private final String secondRadioText = strings[15];
    
    /** Title for second panel. */
    private final String firstPanelTitle = strings[3];
    
    /** Text for first alternate second panel button. */
    private final String thirdRadioText = strings[11];
    
    /** Text for first alternate second panel button. */
    private final String fourthRadioText = strings[13];

    /** Text for second alternate second panel button. */
    private final String fifthRadioText = strings[9];
    
    /** Text for third alternate second panel button. */
    private final String sixthRadioText = strings[0];
    
    /** Text for forth alternate second panel button. */
    private final String seventhRadioText = strings[2];

    /** Title for check box panel. */
    private final String checkPanelTitle = strings[12];
    
    /** Text for check box. */
    private final String checkBoxText = strings[6];
    
    /** Title for combo panel. */
    private final String comboPanelTitle = strings[8];
   
    /** Text for combo label. */
    private final String comboLabelText = strings[14];
    
    /** Units text for value combo. */
    private final String unitLabelText = strings[1];

    /** Components of InputOptionsDialog. */
    FileNameField textField;
    JRadioButton firstRadio;
    private JRadioButton secondRadio;
    private JRadioButton altRadioA;
    JRadioButton altRadioB;
    JRadioButton altRadioC;
    JRadioButton altRadioD;
    JCheckBox checkBox;
    JComboBox valueCombo;
    private final Integer[] comboValues = {
        new Integer(0),
        new Integer(1),
        new Integer(2),
        new Integer(3),
        new Integer(4),
        new Integer(5),
        new Integer(6),
        new Integer(7),
        new Integer(8),
        new Integer(9),
        new Integer(10),
        new Integer(15),
        new Integer(20),
        new Integer(25)};
    
    /** Button panel for ok and cancel. */
    private ButtonPanel buttonPanel;

    /** Action run on cancel and escape. */
    private RecordBuffer okAction;
    
    /** Dialog mode. */
    int mode = 0;

    protected Border etchedBorder = BorderFactory.createEtchedBorder();

    static String text = "";
    static int modeValue = 1;
    static boolean checkDefault = true;
    static int selectedValue = 0;
    static OptionSelector selector;

    private static final String[] strings = initStrings();

    AbstractDataPanel settings;

    public InputOptionsDialog(Frame owner, AbstractDataPanel settings) {
        super(owner, strings[7]);
        if (selector == null)
            selector = new OptionSelector(this);
        this.settings = settings;
        buildLayout();
        setLocationRelativeTo(settings);
        addWindowListener(new InitialFocusListener(this));
    }

    /**
     * Frame layout.
     */
    private void buildLayout() {
        Container container = getContentPane();
        container.setLayout(new GridBagLayout());
        GridBagConstraints constraints;
 
        // add label and text field
        textField = new FileNameField(this, 20);
        textField.setText(text);
        textField.setToolTipText(toolTipText);
        textField.getDocument().addDocumentListener(new InputTextListener(this));
        JLabel label = new JLabel(labelText);
        label.setLabelFor(textField);
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 10, 0, 5);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        container.add(label, constraints);
        container.add(textField, constraints);
        
        // add our panels in order
        JPanel panel;
        panel = createFirstPanel();
        if (panel != null)
            container.add(panel, constraints);
        panel = createSecondPanel();
        if (panel != null)
            container.add(panel, constraints);
        panel = createCheckPanel();
        container.add(panel, constraints);
        panel = createComboPanel();
        container.add(panel, constraints);
        
        // add buttons, pack, and set not resizable
        okAction = new RecordBuffer(this);
        buttonPanel = new ButtonPanel(getRootPane(),
                                      new OkListener(this),
                                      okAction);
        buttonPanel.addTo(container);
        buttonPanel.setPrimaryEnabled(false);
        bindListeners();
        pack();
        setResizable(false);
    }

    /**
     * Add listeners to various components.
     */
    private void bindListeners() {
        RequestFocusListener listener = new RequestFocusListener(this, null);
        addListener(listener, firstRadio);
        addListener(listener, secondRadio);
        addListener(listener, altRadioA);
        addListener(listener, altRadioB);
        addListener(listener, altRadioC);
        addListener(listener, altRadioD);
        addListener(listener, checkBox);
        addListener(listener, valueCombo);
    }

    /**
     * Adds action listeners to button.
     */
    private void addListener(ActionListener l, AbstractButton b) {
        if (b != null)
            b.addActionListener(l);
    }

    /**
     * Adds action listeners to combo.
     */
    private void addListener(ActionListener l, JComboBox c) {
        if (c != null)
            c.addActionListener(l);
    }
    
    /**
     * Returns true if the mode is zero.
     */
    public boolean isModeZero() {
        return mode == 0;
    }
    
    /**
     * Returns the input text.
     */
    public String getInputText() {
        return text;
    }
    
    /**
     * Returns the first panel with the first and second radio buttons,
     * or null if settings index 0 is set.
     */
    private JPanel createFirstPanel() {
    	int[] state = ThreadStateCache.getState();
        JRadioButton[] buttons = null;
        if (!settings.isIndex(0)) {
            firstRadio = new JRadioButton(strings[4]);
            secondRadio = new JRadioButton(strings[15]);
            ButtonGroup group = new ButtonGroup();
            group.add(firstRadio);
            group.add(secondRadio);
            if (modeValue == 0) {
                firstRadio.setSelected(true);
                if (state == null)
                    secondRadio.setSelected(true);
            } else
                secondRadio.setSelected(true);
            buttons = new JRadioButton[] { firstRadio, secondRadio };
            return createButtonPanel(strings[10], buttons);
        }
        return null;
    }
    
    /**
     * Returns the check panel, which contains the check box.
     */
    private JPanel createCheckPanel() {
        // create check box panel
        checkBox = new JCheckBox(strings[6]);
        checkBox.setSelected(checkDefault);
        JCheckBox[] buttons = new JCheckBox[] { checkBox };
        return createButtonPanel(strings[12], buttons);
    }

    /**
     * Returns the combo panel, which contains the value combo
     * between its label and its units label.
     */
    private JPanel createComboPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(etchedBorder, strings[8]));
        JPanel jp = new JPanel();
        jp.setLayout(new GridBagLayout());
        JLabel comboLabel = new JLabel(strings[14]);
        JLabel unitLabel = new JLabel(strings[1]);
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(1, 5, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.0;
        jp.add(comboLabel, c);
        valueCombo = new JComboBox(comboValues);
        valueCombo.setEditable(false);
        valueCombo.setSelectedItem(new Integer(selectedValue));
        jp.add(valueCombo, c);
        c.weightx = 1.0;
        jp.add(unitLabel, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        panel.add(jp, c);
        return panel;
    }

    /**
     * Returns the second panel with the alternate radio buttons, or null
     * if settings index 4 is set. The selected button follows the
     * selector; the buttons shown depend on settings indexes 1 and 0.
     */
    private JPanel createSecondPanel() {
        boolean autoAnnotateIsOn = settings.isIndex(1);
        int[] state = ThreadStateCache.getState();
        boolean allRowsIsOn = settings.isIndex(0);
        boolean isRowBased = settings.isIndex(4);
        if (!isRowBased) {
            JRadioButton[] buttons = null;
            String firstAlt;
 
            // set text
            if (settings.getCache().getCount() <= 1)
                firstAlt = thirdRadioText;
            else
                firstAlt = fourthRadioText;
            
            // create radio buttons and set default selected
            altRadioA = new JRadioButton(firstAlt);
            altRadioB = new JRadioButton(fifthRadioText);
            altRadioC = new JRadioButton(sixthRadioText);
            altRadioD = new JRadioButton(seventhRadioText);
            ButtonGroup group = new ButtonGroup();
            group.add(altRadioA);
            group.add(altRadioB);
            group.add(altRadioC);
            group.add(altRadioD);
            switch (selector.selectionFor(settings.getIndex())) {
                case 0:
                    altRadioA.setSelected(true);
                    break;
                case 2:
                    altRadioC.setSelected(true);
                    if (state != null)
                        break;
                    // fall through
                case 1:
                    altRadioB.setSelected(true);
                    if (state != null)
                        break;
                    // fall through
                case 3:
                    altRadioD.setSelected(true);
                    if (state != null)
                        break;
                    altRadioA.setSelected(true);
                    break;
                default:
                    break;
            }
 
            // create panel
            if (autoAnnotateIsOn) {
                buttons = new JRadioButton[] { altRadioA, altRadioB, altRadioC };
                if (state != null)
                    return createButtonPanel(strings[3], buttons);
            }
            if (allRowsIsOn) {
            	buttons = new JRadioButton[] { altRadioA, altRadioD };
                if (state == null)
                    buttons = new JRadioButton[] { altRadioA, altRadioC };
            } else
                buttons = new JRadioButton[] { altRadioA, altRadioC };
            return createButtonPanel(strings[3], buttons);
        }
        return null;
    }
    
    /**
     * Returns panel containing input buttons. The title of the border
     * is set to the value of paramater title. The panel conatins
     * all the elements in buttons.
     */
    private JPanel createButtonPanel(String title, AbstractButton[] buttons) {
    	int[] state = ThreadStateCache.getState();
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(etchedBorder, title));
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(1, 5, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        for (int i = 0; i < buttons.length; i++) {
            if (state == null)
                break;
            panel.add(buttons[i], c);
        }
        return panel;
    }
    
    /**
     * Enables the ok button only if the text field has input.
     */
    final void updateOkState() {
        boolean enable = !(textField.getText().equals(""));
        buttonPanel.setPrimaryEnabled(enable);
    }

    /**
     * Gets the mode value.
     */
    public int getMode() {
        return modeValue;
    }

    /**
     * Gets the check box default.
     */
    public boolean getCheckDefault() {
        return checkDefault;
    }

    /**
     * Gets the selected value of the value combo.
     */
    public int getSelectedValue() {
        return selectedValue;
    }

    /**
     * Returns the selector's selection for the settings index.
     */
    public int getSelectedIndex() {
        return selector.selectionFor(settings.getIndex());
    }

    /**
     * Returns the text component (if any) of this InputOptionsDialog
     * corresponding to the key, or null if no component exists.
     */
    @Override
    protected JTextComponent getTextComponent(int key) {
        boolean inputOptionsFilePath = (key == 0);
        boolean duplicateFileName = (key == 1);
        boolean autoScanSlot = (key == 3);
        if (textField.hasFocus() && (inputOptionsFilePath ||
                                     duplicateFileName ||
                                     autoScanSlot)) {
            return textField;
        }
        return null;
    }
    
    /**
     * Performs the cancel action.
     */
    @Override
    protected void onEscape() {
        okAction.actionPerformed(null);
    }

    /**
     * Returns string unobfuscated.
     */
    private static String charsToString(int iv, char[] cA) {
        int length = cA.length;
        for (int i = 0; i < length; i++) {
            switch (i % 7) {
                case 0:
                    cA[i] = (char)(cA[i] ^ (iv ^ 89));
                    break;
                case 1:
                    cA[i] = (char)(cA[i] ^ (iv ^ 2));
                    break;
                case 2:
                    cA[i] = (char)(cA[i] ^ (iv ^ 98));
                    break;
                case 3:
                    cA[i] = (char)(cA[i] ^ (iv ^ 82));
                    break;
                case 4:
                    cA[i] = (char)(cA[i] ^ (iv ^ 26));
                    break;
                case 5:
                    cA[i] = (char)(cA[i] ^ (iv ^ 116));
                    break;
                default:
                    cA[i] = (char)(cA[i] ^ (iv ^ 10));
                    break;
            }
        }
        return new String(cA).intern();
    }
    
    private static char[] splitChars(String s) {
        char[] cA = s.toCharArray();
        // single characters get an extra mask
        if (cA.length < 2) {
            cA[0] = (char)(cA[0] ^ 10);
        }
        return cA;
    }
    
    private static String[] initStrings() {
        String[] strings = new String[17];
        int i = 0;
        String s;
        String sArray = "";
        int sLength = sArray.length();
        int charCount = 3;
        int j = -1;
        // first packed string, chunk lengths stored between chunks
        if (sLength > 0) while (true) {
            j++;
            s = sArray.substring(j, j + charCount);
            strings[i++] = charsToString(52, splitChars(s));
            if ((j += charCount) >= sLength)
                break;
            charCount = sArray.charAt(j);
        }
        // second packed string
        sArray = "";
        sLength = sArray.length();
        charCount = 19;
        j = -1;
        if (sLength > 0) while (true) {
            j++;
            s = sArray.substring(j, j + charCount);
            strings[i++] = charsToString(1, splitChars(s));
            if ((j += charCount) >= sLength)
                break;
            charCount = sArray.charAt(j);
        }
        return strings;
    }
}
