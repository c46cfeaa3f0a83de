/*
 * Builds a settings page that edits a thread count from one to ten, input and output folder paths,
 * three flags and a spinner value, loading them from Settings and writing them back. The
 * constructor first copies the stored values into private fields through buildUi. It then builds
 * two titled sub-panels with GridBagLayout, pushes the fields into the components with bindData
 * and finally attaches the shared focus helper, so each step needs the one before it. validate2
 * copies component state back to Settings and may refresh the recent-files list or send an
 * options-changed notice, while apply only checks the spinner value. All visible texts come from a
 * label table that a static block unpacks once per class load.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import seq.app.AlignIRApp;
import seq.commondialogs.FileChooser;
import seq.utilities.Platform;
import seq.utilities.SpinnerField;
import seq.utilities.SwingFactory;
import seq.utilities.ValidationException;

/**
 *  Alignment options panel.
 */

public class AlignmentOptionsPanel2 extends SettingsPanelBase
{
    //  The GUI component for setting the number of threads.

    private JComboBox threadCombo;
    /**
     *  Field that displays the input directory.
     */
    JTextField inputField;
    /**
     *  Field that displays the output directory.
     */
    JTextField outputField;
    private JButton  inputBrowseButton;
    private JButton  outputBrowseButton;
    private JCheckBox firstCheckBox;
    
    
    private SpinnerField progressSlider;
    private JCheckBox secondCheckBox;
    private JCheckBox thirdCheckBox;

    /**
     * Thread count as loaded by buildUi; validate2 compares the combo's choice against this value
     * to detect a change.
     */
    private int threadCount;
    /**
     * The ten choices 1 to 10, where index i holds i + 1; bindData relies on this when it selects
     * index threadCount - 1.
     */
    private Integer threadChoices[] = {new Integer(1), new Integer(2),
                               new Integer(3), new Integer(4),
                               new Integer(5), new Integer(6),
                               new Integer(7), new Integer(8),
                               new Integer(9), new Integer(10)};
    private String  inputPath;
    private String  outputPath;
    /**
     * addCheckBoxRow uses these flags as the initial check states, and bindData shows them again
     * once every component exists.
     */
    private boolean firstFlag;
    private boolean secondFlag;
	private boolean thirdFlag;
    private int sliderValue;
    
    /**
     * Instance initializers can index LABELS because the static block that fills it runs when the
     * class is loaded, before any constructor.
     */
    private final String threadsTitle = LABELS [16];
    private final String threadsTooltip = LABELS [10];
    private final int numberEntryColumns = 20;
    /**
     * Range and step handed to the SpinnerField in addSliderRow: 0 to 90 with major spacing 5.
     */
    private final int sliderMinimum =  0;
    private final int sliderMaximum = 90;
    private final int sliderMajorTickSpacing =  5;
    
    private final String optionsTitle = LABELS [9];
    private final String optionsTooltip = LABELS [19];
    private final String threadsLabel = LABELS [20];
    private final String inputLabel = LABELS [4];
    private final String outputLabel = LABELS [5];
    private final String firstCheckText = LABELS [1];
    private final String secondCheckText = LABELS [8];
    private final String thirdCheckText = LABELS [11];
    /**
     * The browse button text depends on the platform: one label on Windows and another elsewhere.
     */
    private final String browseText = Platform.isWindows() ? LABELS [14] : LABELS [2];
    private final String inputTooltip = LABELS [3];
    private final String outputFieldTooltip = LABELS [0];
    private final String browseTooltip = LABELS [21];
    private final String outputTooltip = LABELS [6];
    private final String sliderLabel = LABELS [12];
    private final String folderDialogTitle = LABELS [17];
    private final String thirdCheckTooltip = LABELS [18];
    


    /**
     * Table of 22 texts filled once by the static block below; the panel reads its entries by
     * fixed index.
     */
    private static final String [] LABELS;

    //  Unpacks the encoded label strings.

    static
    {
        // Packed text is read in chunks, each preceded by a char holding its length, except the
        // first chunk, whose length is chunkLength; position starts at -1 so the increment at the
        // top of the loop steps over each length char.
        String [] labels = new String [22];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u001d';
        int position = -1;
        int seed = 36;
        boolean lastPart = false;
        // When the first packed string runs out, the loop switches once to a second one with its
        // own first-chunk length and seed, and lastPart stops it after that; more than 22 chunks
        // in total would overflow the array.
        if (packedLength > 0) while (true)
        {
            position++;
            labels [count++] = decode (seed,
                prepare (packed.substring (position, position + chunkLength)));
            // After the skip, position points at the next chunk's length char, or past the end of
            // the packed string.
            if ((position += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt (position);
                continue;
            }
            if (lastPart)
                break;
            packed = "";
            packedLength = packed.length();
            chunkLength = '$';
            position = -1;
            seed = 105;
            lastPart = true;
        }
        LABELS = labels;
    }

    public AlignmentOptionsPanel2()
    {
        JPanel optionsPanel = new JPanel (new GridBagLayout());
        JPanel sliderPanel = new JPanel (new GridBagLayout());

        
        // Settings must be copied into fields first, because addCheckBoxRow reads the flags and
        // bindData reads every field.
        buildUi();
        // summary and label are inherited fields, set here to the thread title and tooltip texts.
        summary = threadsTitle;
        label = threadsTooltip;
        layoutPanels (optionsPanel, sliderPanel);
        addRows (optionsPanel);
        addSliderRow (sliderPanel);
        // Runs only after all rows exist, since it writes into every component.
        bindData();
        // Runs last because it touches each component, including the spinner created in
        // addSliderRow.
        registerFocusListeners();
        
        setTitle (LABELS [13]);
    }

    
    // Set the borders of the two panels that make up this panel
    // and add them to this panel.
    
    private void layoutPanels (JPanel optionsPanel, JPanel sliderPanel)
    {
        optionsPanel.setBorder (new TitledBorder (border, optionsTitle));
        optionsPanel.setToolTipText (optionsTooltip);
        sliderPanel.setBorder (new TitledBorder (border, LABELS [15]));
        // The options panel sits on top with weighty 0 and RELATIVE height; the spinner panel ends
        // the column with weighty 1, so it takes any extra vertical space.
        GridBagConstraints gc = createConstraints3();
        gc.anchor = GridBagConstraints.NORTHEAST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weighty = 0.0;
        gc.gridheight = GridBagConstraints.RELATIVE;
        add (optionsPanel, gc);
        gc.weighty = 1.0;
        gc.gridheight = GridBagConstraints.REMAINDER;
        add (sliderPanel, gc);
    }
    
 
    /**
     * Row order is fixed: threads, input folder, output folder, then check boxes; each row ends
     * with a REMAINDER component, so the next one starts on a new line.
     */
    private void addRows (JPanel panel)
    {
        addThreadRow (panel);
        addInputRow (panel);
        addOutputRow (panel);
        addCheckBoxRow (panel);
    }
    
    /**
     * One inherited helper listener is shared by every interactive component; the spinner
     * registers it through its own bindFocusListener.
     */
    private void registerFocusListeners()
    {
        threadCombo.addFocusListener (helper);
        inputField.addFocusListener (helper);
        outputField.addFocusListener (helper);
        inputBrowseButton.addFocusListener (helper);
        outputBrowseButton.addFocusListener (helper);
        firstCheckBox.addFocusListener (helper);
        secondCheckBox.addFocusListener (helper);
        thirdCheckBox.addFocusListener (helper);
        progressSlider.bindFocusListener (helper);
    }

    private void addSliderRow (JPanel panel)
    {
        // Passes minimum 0, maximum 90, major spacing 5 and the literal 4, plus two label texts
        // and two null arguments.
        progressSlider = new SpinnerField (this, sliderMinimum,
                                          sliderMaximum, sliderMajorTickSpacing,
                                          4, sliderLabel,
                                          folderDialogTitle, null, null);
        JLabel label2 = new JLabel (LABELS [7]);
        GridBagConstraints gc = createConstraints3();
        gc.fill = GridBagConstraints.NONE;
        // The label takes RELATIVE width with no stretch, and the spinner ends the row with
        // weightx 1 to absorb extra width, while fill NONE keeps its own size.
        gc.gridwidth = GridBagConstraints.RELATIVE;
        gc.weightx = 0.0;
        panel.add(label2, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 1.0;
        panel.add(progressSlider, gc);
    }
    

    private void addThreadRow (JPanel panel)
    {
        // The label and combo go into a nested panel, so they stay side by side as one cell of the
        // options panel.
        JPanel p = new JPanel (new GridBagLayout());
        threadCombo = new JComboBox (threadChoices);
        threadCombo.setEditable (false);
        // Ten visible rows match the ten choices, so the list opens without scrolling.
        threadCombo.setMaximumRowCount (10);
        JLabel label = SwingFactory.createLabel (LABELS [20], 'N');
        label.setLabelFor (threadCombo);
        GridBagConstraints gc = createConstraints3();
        gc.gridwidth = GridBagConstraints.RELATIVE;
        p.add(label, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        p.add(threadCombo, gc);
        // Insets are cleared before the nested panel is added, so its outer cell adds no margin
        // around it.
        gc.insets = new Insets (0, 0, 0, 0);
        panel.add(p, gc);
    }
    
    /**
     * Starts from the base class constraints and sets gridx RELATIVE and anchor WEST, so each
     * added component follows the previous one in its row against the left edge; callers then
     * adjust width, fill and anchor per component.
     */
    GridBagConstraints createConstraints3() 
    {
        GridBagConstraints c = super.createConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.anchor = GridBagConstraints.WEST;
        return c;
    }

    private void addInputRow (JPanel panel)
    {
        JLabel label = SwingFactory.createLabel (LABELS [4], 'p');
        inputField = new JTextField (numberEntryColumns);
        inputField.setToolTipText (LABELS [3]);
        inputBrowseButton = new JButton (browseText);
        inputBrowseButton.setToolTipText (LABELS [21]);
        inputBrowseButton.addActionListener (new InputBrowseListener(this));
        GridBagConstraints gc = createConstraints3();
        // The label takes the whole row, so the field and button go on the next line, with the
        // field at RELATIVE width and the button ending that line.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(label, gc);
        gc.gridwidth = GridBagConstraints.RELATIVE;
        gc.gridx = GridBagConstraints.RELATIVE;
        panel.add(inputField, gc);
        // fill NONE keeps the button at its preferred size instead of stretching it to fill the
        // cell.
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(inputBrowseButton, gc);
    }

    private void addOutputRow (JPanel panel)
    {
        outputField = new JTextField (numberEntryColumns);
        outputField.setToolTipText (outputFieldTooltip);
        JLabel label = SwingFactory.createLabel (LABELS [5], 'i');
        label.setLabelFor (outputField);
        outputBrowseButton = new JButton (browseText);
        outputBrowseButton.setToolTipText (LABELS [6]);
        outputBrowseButton.addActionListener (new OutputBrowseListener(this));
        GridBagConstraints gc = createConstraints3();
        // Same layout as the input row: the label on its own line, then the field and a button
        // that ends the line.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(label, gc);
        gc.gridwidth = GridBagConstraints.RELATIVE;
        gc.gridx = GridBagConstraints.RELATIVE;
        panel.add(outputField, gc);
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(outputBrowseButton, gc);
    }

    private void addCheckBoxRow (JPanel panel)
    {
        firstCheckBox = SwingFactory.createCheckBox (LABELS [1], firstFlag, 'A');
        secondCheckBox = SwingFactory.createCheckBox (LABELS [8], secondFlag, 'P');
        thirdCheckBox = SwingFactory.createCheckBoxWithTip (LABELS [11], thirdFlag, 'r', LABELS [18]);
        GridBagConstraints gc = createConstraints3();
        // REMAINDER puts each check box on its own line; the initial states come from the flags
        // loaded by buildUi.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(firstCheckBox, gc);
        panel.add(secondCheckBox, gc);
        panel.add(thirdCheckBox, gc);
    }

    /**
     *  Shows the stored values in the UI components.
     */

    @Override
    protected void bindData ()
    {
        // The index is the count minus one, so a stored count of 4 selects index 3, the entry 4; a
        // count above 10 gives an index outside the list, which JComboBox rejects with
        // IllegalArgumentException.
        threadCombo.setSelectedIndex (threadCount - 1);
        inputField.setText (inputPath);
        outputField.setText (outputPath);
        firstCheckBox.setSelected (firstFlag);
        secondCheckBox.setSelected (secondFlag);
        thirdCheckBox.setSelected (thirdFlag);
        progressSlider.setIntValue (sliderValue);
    }
    
    @Override
    protected void buildUi()
    {
        // Only copies stored Settings values into private fields; no component exists yet when the
        // constructor calls this.
        threadCount = Settings.getThreadCount();
        inputPath = Settings.getInputPath();
        outputPath = Settings.getOutputPath();
        firstFlag = Settings.getFirstFlag();
        sliderValue = Settings.getSliderValue();
        secondFlag = Settings.getSecondFlag();
        thirdFlag = Settings.getThirdFlag();
    }
    


    /**
     *  Copies data from the UI components to the settings.
     *  If the thread count changed it calls
     *  <code>RecentFiles.getInstance().refresh()</code>.
     */
      
    @Override
    public void validate2()
    {
        inputPath = inputField.getText();
        outputPath = outputField.getText();
        // Suspension is read once, before any setting is written.
        boolean isSuspended = SettingsPanelBase.isSuspended();
        firstFlag = firstCheckBox.isSelected();
        // The old secondFlag must be compared with the box before it is overwritten; the result
        // decides the optionsChanged call at the end.
        boolean firstCheckChanged = false;
        if (secondFlag != secondCheckBox.isSelected())
            firstCheckChanged = true;
        secondFlag = secondCheckBox.isSelected();
        // The cast holds because the combo is not editable, so the selection is always one of the
        // Integer choices.
        int threadCount2 = ((Integer)threadCombo.getSelectedItem()).intValue();
        Settings.setInputPath (inputPath);
        Settings.setOutputPath (outputPath);
        Settings.setFirstFlag (firstFlag);
        Settings.setSecondFlag (secondFlag);
        thirdFlag = thirdCheckBox.isSelected();
        Settings.setThirdFlag (thirdFlag);
        int sliderValue2 = progressSlider.getIntValue();
        Settings.setSliderValue (sliderValue2);
        // Compared against the count loaded in buildUi: a new count is saved and the recent-files
        // list refreshed, and while suspended the method returns here, skipping the optionsChanged
        // notice even if the second box changed.
        if (threadCount != threadCount2)
        {
            Settings.setThreadCount (threadCount2);
            RecentFiles.getInstance().refresh();
            if (isSuspended)
                return;
        }
        // For example, toggling the second box with the thread count unchanged gives exactly one
        // optionsChanged call.
        if (firstCheckChanged)
            AlignIRApp.optionsChanged();
    }

    @Override
    public void apply() throws ConfigException
    {
        try
        {
            // Only the spinner value is checked; a ValidationException becomes a ConfigException
            // with the same reason, so callers handle a single exception type.
            progressSlider.checkValue();
        }
        catch (ValidationException ex)
        {
            throw new ConfigException (ex.getReason());
        }
    }

    /**
     *  Allow the user to choose a folder; set the folder name into
     *  the specified JTextField unless the user canceled.
     */

    void chooseFolder (String title, JTextField field)
    {
        // The chooser starts at the field's current text; a null result means the dialog was
        // canceled, and the field is left as it is.
        String path = FileChooser.chooseDirectory (AlignIRApp.getMainFrame(),
            field.getText(), title);
        if (path != null && path != "")
        {
            // Drops one trailing separator, so with '/' as the separator a chosen "/data/run/"
            // becomes "/data/run".
            if (path.endsWith (File.separator))
//    remove separator if at end
                path = path.substring (0, path.length() -
                    File.separator.length());
            field.setText (path);
        }
    }

    //  Lets the browse button listeners open the folder chooser.

    static void openFolderChooser (AlignmentOptionsPanel2 panel, String title,
                                   JTextField field)
    {
        // Delegates to the instance method, so the browse listeners holding a panel reference can
        // reach it through this static call.
        panel.chooseFolder (title, field);
    }

    /**
     * Copies the chunk into a char array; a one-char chunk gets an extra XOR with 0x18, longer
     * chunks pass unchanged, and a zero-length chunk would throw ArrayIndexOutOfBoundsException.
     */
    private static char [] prepare (String s)
    {
        char [] chars = s.toCharArray();
        if (chars.length < 2)
            chars [0] ^= 0x18;
        return chars;
    }

    /**
     * XORs each char with seed ^ key, where key cycles through seven values by position modulo 7;
     * for example, with seed 36, position 8 uses key 88, giving mask 124. Interning makes equal
     * results share one String instance.
     */
    private static String decode (int seed, char [] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 51;
                    break;
                case 4:
                    key = 118;
                    break;
                case 5:
                    key = 3;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars [i] = (char) (chars [i] ^ (seed ^ key));
        }
        return new String (chars).intern();
    }
    
}
