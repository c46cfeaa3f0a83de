/*
 * Swing settings page showing Settings' input, output and extra values in text fields inside a
 * titled group box. Browse-style buttons sit next to the first two fields, and a third button is
 * added below them. The constructor loads the values first (buildUi), then creates the components
 * (buildLayout), then copies the values into the fields (bindData). validate2 reads the fields
 * back and stores them through Settings. Display strings come from a static table filled once at
 * class load.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import seq.utilities.Platform;
import seq.utilities.SwingFactory;

public class SettingsPanel6 extends SettingsPanelBase
{
    JTextField inputField;
    JTextField outputField;
    private JTextField extraField;
    JButton inputButton;
    private JButton outputButton;
    private String inputValue;
    private String outputValue;
    private String extraValue;
    private final String labelText = strings[6];
    private final String hintText = strings[8];
    private final int columnCount = 20;
    private final String panelTitle = strings[15];
    private final String tooltipText = strings[9];
    private final String inputLabel = strings[4];
    private final String outputLabel = strings[3];
    private final String extraLabel = strings[7];
    /**
     * Set once in the constructor according to the platform, and used as the caption of both path
     * buttons.
     */
    private final String buttonText;
    private final String inputHint = strings[2];
    private final String outputHint = strings[0];
    private final String extraHint = strings[11];
    private final String outputButtonHint = strings[10];
    private final String extraButtonHint = strings[14];
    private static final String[] strings;
    
    /**
     * Same chunk scheme as the other settings panels: each chunk's length is the char just before
     * it, and the two packed strings share one write index. Each chunk is decoded by decryptChars
     * with a base key of 1 or 63.
     */
    static 
    {
        final String[] decoded = new String[16];
        int i_K = 0;
        String strings_P = "";
        int seq_L = strings_P.length();
        char p_ = 'P';
        int i_P = -1;
        if (seq_L > 0) while (true) 
        { 
            i_P++;
            decoded[i_K++] = decryptChars(1, toXorChars21(strings_P.substring(i_P, i_P + p_)));
            if ((i_P += p_) >= seq_L) 
            {
                break;
            }
            p_ = strings_P.charAt(i_P);
        }

        // the second block is decoded with a different key
        strings_P = "";
        seq_L = strings_P.length();
        p_ = '9';
        i_P = -1;
        if (seq_L > 0) while (true) 
        { 
            i_P++;
            decoded[i_K++] = decryptChars(63, toXorChars21(strings_P.substring(i_P, i_P + p_)));
            if ((i_P += p_) >= seq_L) 
            {
                break;
            }
            p_ = strings_P.charAt(i_P);
        }

        strings = decoded;
    }
    
    /**
     * bindData must run after buildLayout because it writes into fields that buildLayout creates.
     * buildUi only reads from Settings, so running it before the layout is harmless.
     */
    public SettingsPanel6() 
    {
        buttonText = Platform.isWindows() ? strings[5] : strings[12];
        summary = strings[6];
        label = strings[8];
        buildUi();
        buildLayout();
        bindData();
    }

    //UI layout
    private void buildLayout() 
    {
        //uses group box
        setLayout(new GridBagLayout());
        // This single Insets object is shared through gbc. GridBagLayout copies the constraints at
        // each add, so changing insets.top or any gbc field affects only components added
        // afterwards.
        Insets insets = new Insets(2, 2, 2, 2);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = insets;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        JPanel groupPanel = new JPanel(new GridBagLayout());
        Border border = this.border;
        TitledBorder titledBorder = new TitledBorder(border, strings[15]);
        groupPanel.setBorder(titledBorder);
        groupPanel.setToolTipText(strings[9]);
        // The group box is the only child of this panel. It fills horizontally and is anchored at
        // the top left. From here on gbc lays out cells inside groupPanel.
        add(groupPanel, gbc);
        
        gbc.gridy = 0; //subpanel, not on main gb
        // Rows inside the group box: 0 input label, 1 input field and button, 2 output label, 3
        // output field and button, 4 third button in column 1.
        JLabel inputLabel = SwingFactory.createLabel(strings[4], 'p');
        insets.top = 10;
        gbc.gridx = 0;
        gbc.gridwidth = 2;//span
        gbc.anchor = GridBagConstraints.WEST;
        groupPanel.add(inputLabel, gbc);
        inputField = new JTextField(20);
        inputField.setToolTipText(strings[2]);
        insets.top = 2;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        groupPanel.add(inputField, gbc);
        inputButton = new JButton(buttonText);
        inputButton.setToolTipText(strings[10]);
        gbc.gridx = 1;
        // Buttons keep their natural width and take no extra horizontal space, so the field in
        // column 0 absorbs resizing.
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        groupPanel.add(inputButton, gbc);
        inputButton.addActionListener(new ToggleAction4(this));
        JLabel outputLabel = SwingFactory.createLabel(strings[3], 'r');
        insets.top = 10;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;//span
        gbc.anchor = GridBagConstraints.WEST;
        groupPanel.add(outputLabel, gbc);
        outputField = new JTextField(20);
        outputField.setToolTipText(strings[0]);
        insets.top = 2;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        // fill must be restored to HORIZONTAL here, because the input button left it at NONE.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        groupPanel.add(outputField, gbc);
        outputButton = new JButton(buttonText);
        outputButton.setToolTipText(strings[14]);
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        groupPanel.add(outputButton, gbc);
        outputButton.addActionListener(new ToggleAction4(this));
        
        JButton machineHdButton = new JButton(strings[13]);
        machineHdButton.addActionListener(new PathBrowseAction(this));
        gbc.gridy = 4;
        gbc.gridx = 1;
        groupPanel.add(machineHdButton, gbc);
        
        // Extra
        JLabel extraLabel = SwingFactory.createLabel(strings[7], 'i');
        insets.top = 10;
        gbc.gridx = 0;
        gbc.gridwidth = 2;//span
        // -1 is GridBagConstraints.RELATIVE. The label goes just below the previous component (row
        // 5, after the row-4 button), and the extra field then lands on row 6.
        gbc.gridy = -1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        groupPanel.add(extraLabel, gbc);
        extraField = new JTextField(20);
        extraField.setToolTipText(strings[11]);
        extraLabel.setLabelFor(extraField);
        insets.top = 2;
        gbc.gridwidth = 1;
        // weightx was left at 0 by the buttons. It is restored so the extra field stretches, while
        // the label above was added with weight 0.
        gbc.weightx = 1.0;
        groupPanel.add(extraField, gbc);   
        
        setTitle(strings[1]);
    }

    @Override
    protected void buildUi() 
    {
        inputValue = Settings.getInput();
        outputValue = Settings.getOutput();
        extraValue = Settings.getExtra();
    }
    
    @Override
    protected void bindData() 
    {
        inputField.setText(inputValue);
        outputField.setText(outputValue);
        extraField.setText(extraValue);
    }

    @Override
    public void validate2() 
    {
        // The field text is first cached in the value fields and then handed to Settings, so the
        // cached values and Settings stay in step after validation.
        inputValue = inputField.getText();
        outputValue = outputField.getText();
        extraValue = extraField.getText();
        Settings.setInput(inputValue);
        Settings.setOutput(outputValue);
        Settings.setExtra(extraValue);
    }
    
    /**
     * Values already reach Settings in validate2, so apply has nothing further to store.
     */
    @Override
    public void apply() throws ReportedException {
        // Nothing to do
    }

    
    /**
     * Only one-char strings get an extra XOR with 0x32. An empty string would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static char[] toXorChars21(String value) {
        char[] strChars = value.toCharArray();
        if (strChars.length < 2) {
            strChars[0] = (char) (strChars[0] ^ 0x32);
        }
        return strChars;
    }

    /**
     * Overwrites the input array in place, XORing each char with baseKey combined with a constant
     * picked by index mod 7. For example, index 3 uses baseKey ^ 0x12. The result is interned.
     */
    private static String decryptChars(int baseKey, char[] input) {
        int stringLength = input.length;
        char[] inputChars = input;
        
        int key;
        int index = 0;

        while (index < stringLength) {
            switch (index % 7) {
            case 0:
                key = baseKey ^ 0x79;
                break;
            case 1:
                key = baseKey ^ 0x7e;
                break;
            case 2:
                key = baseKey ^ 0x6c;
                break;
            case 3:
                key = baseKey ^ 0x12;
                break;
            case 4:
                key = baseKey ^ 0x16;
                break;
            case 5:
                key = baseKey ^ 0x0d;
                break;
            default:
                key = baseKey ^ 0x32;
                break;
            }
            
            inputChars[index] = (char) (inputChars[index] ^ key);
            index++;
        }

        return new String(inputChars).intern();
    }
}
