/*
 * Builds and runs a modal dialog for editing a sequence's chart settings. The form starts from the
 * saved settings in the application preferences, and an optional selection or text range fills its
 * first and last position fields. The constructor's order matters: the sequence's first and last
 * positions are read, then the widgets are created, then the saved values are loaded, then
 * visibility and tooltips are refreshed, and only then is the layout built. Building the layout
 * last lets it size the panels from their filled state. When the user confirms, saveSettings
 * copies every widget, and the three embedded panels, into a new SequenceSettings object and
 * writes it back to the preferences. Many branches check ReportDialog.getSharedIds(), and a
 * non-null result overrides the choice the saved settings would otherwise make.
 */
package seq;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.plaf.basic.BasicArrowButton;

import org.jdesktop.layout.GroupLayout;

import seq.app.AlignIRApp;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.CappedScrollPane;
import seq.commondialogs.CollapsibleBorder;
import seq.commondialogs.WarningDlg;

/**
 * A modal dialog; the constructor passes true to the superclass as the modal flag. Its labels and
 * titles come from the static messages table, looked up by index.
 */
public class ChartSettingsDialog extends seq.commondialogs.ShortcutDialog
{
    /**
     * Width used for the spinner and number-field columns. It is static, so every instance shares
     * it, and each newly built dialog recomputes it from the current font.
     */
    private static int unitWidth;
    /**
     * Pixel width of the start and end position fields. buildComponents replaces the default of
     * 100 with the measured width of one message string.
     */
    private int labelWidth = 100;
    /**
     * Sequence position of the first residue. Range parsing, clamping and negative-input
     * permission all test against it.
     */
    int firstIndex;
    /**
     * Sequence position of the last residue, the upper bound for range parsing and clamping.
     */
    int lastIndex;
    /**
     * Stays null until saveSettings runs. After that it holds the settings object last written to
     * the preferences.
     */
    private SequenceSettings settings;
    boolean changed = false;
    Sequence sequence;
    private JPanel contentPanel;
    JPanel middlePanel;
    AlignSettingsPanel diagram;
    BasicArrowButton middleArrow;
    JPanel upperPanel;
    AlignmentSettingsPanel preview;
    BasicArrowButton upperArrow;
    JPanel lowerPanel;
    ReportOptionsPanel table;
    BasicArrowButton lowerArrow;
    private JPanel[] groupPanels;
    private JLabel thresholdLabel;
    private JLabel minorLabel;
    private JLabel startLabel;
    private JLabel startSuffixLabel;
    private JLabel endLabel;
    private JLabel endSuffixLabel;
    private JLabel firstIndexLabel;
    private JLabel lastIndexLabel;
    private JLabel titleLabel;
    JRadioButton directRadio;
    JRadioButton reverseRadio;
    JCheckBox clampStartCheck;
    JCheckBox clampEndCheck;
    seq.utilities.FieldBuffer startField;
    seq.utilities.FieldBuffer endField;
    JSpinner secondaryStart;
    JSpinner secondaryEnd;
    JSpinner endSize;
    JSpinner startSize;
    JSpinner startMargin;
    JSpinner endMargin;
    private JButton applyButton;
    private JLabel repeatLabel;
    private JLabel spacingLabel;
    private JRadioButton modeFirstRadio;
    JRadioButton modeSecondRadio;
    JCheckBox repeatCheck;
    seq.utilities.FieldBuffer offsetField;
    private JButton resetButton;
    private JSpinner repeatCount;
    private JLabel rangeValueD;
    private JLabel rangeLabelD;
    private JLabel rangeValueC;
    private JLabel rangeValueA;
    private JLabel rangeLabelA;
    private JLabel rangeValueB;
    private JLabel rangeLabelB;
    private JLabel rangeLabelC;
    private seq.utilities.FieldBuffer paramA;
    private seq.utilities.FieldBuffer paramB;
    seq.utilities.FieldBuffer paramC;
    seq.utilities.FieldBuffer paramD;
    /**
     * Filled once by the static initializer. The constructor and layout code read entries from it
     * by fixed index.
     */
    private static final String[] messages;

    // Decodes the packed message table.
    static
    {
        // Table with room for 52 decoded entries. The count variable is the next free slot.
        final String[] decoded = new String[52];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\b';
        int pos = -1;
    // The loop runs only when the packed text is non-empty. Each chunk is prefixed by a length
    // char, and that length char is read into chunk before the next substring is taken.
    if (length > 0) outer:
        while (true) {
            // The first pass uses key 37. The inner switch later changes the key to 28 and sets
            // stage 0 for a second run of chunks.
            int key = 37;
            pos++;
            String part = packed.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                final String value = xorToString(key, toCharArray(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        // The position advances past the chunk just decoded. If text remains, the
                        // char at that spot becomes the next chunk length; otherwise decoding
                        // ends.
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        // The default stage resets to a second packed source, with its own
                        // starting chunk length, and then falls through to key 28.
                        packed = "";
                        length = "".length();
                        chunk = '\u001c';
                        pos = -1;
                        break;
                }
                key = 28;
                pos++;
                part = packed.substring(pos, pos + chunk);
                stage = 0;
            }
        }
        messages = decoded;
        // Fallback column width, used until buildComponents measures the font and replaces it.
        unitWidth = 65;
    }

    /**
     * Reads the first and last positions before building widgets, because buildComponents checks
     * firstIndex to decide whether the position fields accept negative input. The layout is built
     * after loadSettings and refreshState, so panel sizes reflect the loaded values and
     * visibility.
     */
    public ChartSettingsDialog(final Frame frame, final Sequence sequence, final boolean useSelection, final String startText, final String endText) {
        super(frame, ChartSettingsDialog.messages[36], true);
        this.sequence = sequence;
        this.firstIndex = sequence.getPosition(0);
        // The last residue is at index length() - 1, so an empty sequence would pass -1 to
        // getPosition.
        this.lastIndex = sequence.getPosition(sequence.length() - 1);
        this.buildComponents();
        this.loadSettings(useSelection, startText, endText);
        this.refreshState();
        this.buildContent();
        this.setResizable(false);
        seq.utilities.WindowUtils.center(this);
    }
    
    /**
     * Creates every widget, then fixes the column widths, spinner ranges, button groups and
     * listeners. Layout happens later in buildContent, so this method only builds and configures
     * components.
     */
    private void buildComponents() {
        this.contentPanel = new JPanel();
        this.labelWidth = this.contentPanel.getFontMetrics(this.contentPanel.getFont()).stringWidth(ChartSettingsDialog.messages[30]);
        // Integer math runs from left to right. For example, a label width of 100 gives 100 / 3 =
        // 33, and 33 * 2 = 66.
        ChartSettingsDialog.unitWidth = this.labelWidth / 3 * 2;
        // FlowLayout alignment 3 is LEADING. The same alignment is used for all three collapsible
        // section panels.
        this.upperPanel = new JPanel(new FlowLayout(3));
        this.preview = new AlignmentSettingsPanel();
        this.middlePanel = new JPanel(new FlowLayout(3));
        this.diagram = new AlignSettingsPanel(new SequenceToggleListener(this));
        this.lowerPanel = new JPanel(new FlowLayout(3));
        this.table = new ReportOptionsPanel(this.sequence.getName());
        this.titleLabel = new JLabel();
        this.firstIndexLabel = new JLabel();
        this.lastIndexLabel = new JLabel();
        this.startLabel = new JLabel();
        this.endLabel = new JLabel();
        this.startSuffixLabel = new JLabel();
        this.endSuffixLabel = new JLabel();
        this.minorLabel = new JLabel();
        this.thresholdLabel = new JLabel();
        this.directRadio = new JRadioButton();
        this.reverseRadio = new JRadioButton();
        this.clampStartCheck = new JCheckBox();
        this.clampEndCheck = new JCheckBox();
        this.startField = new seq.utilities.FieldBuffer(10);
        this.endField = new seq.utilities.FieldBuffer(10);
        this.startSize = new JSpinner();
        this.endSize = new JSpinner();
        this.startMargin = new JSpinner();
        this.endMargin = new JSpinner();
        this.secondaryStart = new JSpinner();
        this.secondaryEnd = new JSpinner();
        this.applyButton = new JButton();
        this.repeatLabel = new JLabel();
        this.spacingLabel = new JLabel();
        this.modeFirstRadio = new JRadioButton();
        this.modeSecondRadio = new JRadioButton();
        this.repeatCheck = new JCheckBox();
        this.offsetField = new seq.utilities.FieldBuffer(5);
        this.resetButton = new JButton();
        this.repeatCount = new JSpinner();
        this.rangeLabelA = new JLabel();
        this.rangeValueA = new JLabel();
        this.rangeLabelB = new JLabel();
        this.rangeValueD = new JLabel();
        this.rangeValueB = new JLabel();
        this.rangeLabelC = new JLabel();
        this.rangeValueC = new JLabel();
        this.rangeLabelD = new JLabel();
        this.paramA = new seq.utilities.FieldBuffer(10);
        this.paramC = new seq.utilities.FieldBuffer(10);
        this.paramD = new seq.utilities.FieldBuffer(10);
        this.paramB = new seq.utilities.FieldBuffer(10);
        // A close operation of 2 is DISPOSE_ON_CLOSE, so closing the window frees the dialog
        // rather than only hiding it.
        this.setDefaultCloseOperation(2);
        this.titleLabel.setText(ChartSettingsDialog.messages[33]);
        final LayoutToggleListener layoutListener = new LayoutToggleListener(this);
        this.directRadio.setText(ChartSettingsDialog.messages[10]);
        this.directRadio.addActionListener(layoutListener);
        this.reverseRadio.setText(ChartSettingsDialog.messages[8]);
        this.reverseRadio.addActionListener(layoutListener);
        // Grouping the two layout radios makes them exclusive. updateGroupVisibility relies on
        // this to show exactly one option panel.
        final ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(this.directRadio);
        buttonGroup.add(this.reverseRadio);
        this.clampStartCheck.setText(ChartSettingsDialog.messages[13]);
        this.clampEndCheck.setText(ChartSettingsDialog.messages[24]);
        this.firstIndexLabel.setText(ChartSettingsDialog.messages[29]);
        this.lastIndexLabel.setText(ChartSettingsDialog.messages[37]);
        // A sequence whose numbering starts below zero must be able to hold negative start and end
        // positions.
        if (this.firstIndex < 0) {
            this.startField.setAllowNegative(true);
            this.endField.setAllowNegative(true);
        }
        // The start and end fields get separate focus listeners, which check each bound when focus
        // leaves the field.
        this.startField.addFocusListener(new MinBoundFocusListener(this));
        this.endField.addFocusListener(new MaxBoundFocusListener(this));
        this.startLabel.setText(ChartSettingsDialog.messages[16]);
        // Integer spinners run from 1 to 36 in steps of 1. saveSettings casts their values back to
        // int.
        this.startSize.setModel(new SpinnerNumberModel(18, 1, 36, 1));
        this.startSuffixLabel.setText(ChartSettingsDialog.messages[37]);
        this.endSize.setModel(new SpinnerNumberModel(22, 1, 36, 1));
        this.endLabel.setText(ChartSettingsDialog.messages[27]);
        // Float spinners run from 10 to 100 in steps of 0.5. saveSettings casts their values to
        // float, so the model must keep Float values.
        this.startMargin.setModel(new SpinnerNumberModel(Float.valueOf(57.0f), Float.valueOf(10.0f), Float.valueOf(100.0f), Float.valueOf(0.5f)));
        this.endSuffixLabel.setText(ChartSettingsDialog.messages[37]);
        this.endMargin.setModel(new SpinnerNumberModel(Float.valueOf(62.0f), Float.valueOf(10.0f), Float.valueOf(100.0f), Float.valueOf(0.5f)));
        // These two spinners allow 0 to 100 in whole steps. Their values are stored crosswise:
        // secondaryEnd is saved as the minimum width and secondaryStart as the maximum width.
        this.secondaryStart.setModel(new SpinnerNumberModel(Float.valueOf(55.0f), Float.valueOf(0.0f), Float.valueOf(100.0f), Float.valueOf(1.0f)));
        this.minorLabel.setText(ChartSettingsDialog.messages[37]);
        this.secondaryEnd.setModel(new SpinnerNumberModel(Float.valueOf(45.0f), Float.valueOf(0.0f), Float.valueOf(100.0f), Float.valueOf(1.0f)));
        this.thresholdLabel.setText(ChartSettingsDialog.messages[1]);
        this.applyButton.setText(ChartSettingsDialog.messages[31]);
        this.applyButton.addActionListener(new RefreshActionListener2(this));
        // Component names are set on the fields that other code may look up by name. The values
        // are taken from the message table.
        this.startField.setName(ChartSettingsDialog.messages[39]);
        this.endField.setName(ChartSettingsDialog.messages[23]);
        this.offsetField.setName(ChartSettingsDialog.messages[44]);
        this.repeatCheck.setName(ChartSettingsDialog.messages[25]);
        this.startMargin.setName(ChartSettingsDialog.messages[5]);
        this.endSize.setName(ChartSettingsDialog.messages[22]);
        this.startSize.setName(ChartSettingsDialog.messages[49]);
        this.createGroupPanels();
    }
    
    /**
     * Lays out the two option panels first, then adds the three collapsible sections, then places
     * everything in the main panel. The main panel sits in a capped scroll pane above the
     * OK/Cancel button panel. Calling pack last sizes the window to the finished layout.
     */
    void buildContent() {
        this.layoutFirstGroup();
        this.layoutSecondGroup();
        // Arrow direction 3 is SwingConstants.EAST. The CollapsibleBorder pairs each arrow with
        // its panel and title.
        this.upperArrow = new BasicArrowButton(3);
        this.upperArrow.addActionListener(new SecondaryToggleListener(this));
        this.upperPanel.setBorder(new CollapsibleBorder(this.upperArrow, this.upperPanel, ChartSettingsDialog.messages[17]));
        this.middleArrow = new BasicArrowButton(3);
        this.middleArrow.addActionListener(new SequenceToggleListener(this));
        this.middlePanel.setBorder(new CollapsibleBorder(this.middleArrow, this.middlePanel, ChartSettingsDialog.messages[15]));
        this.lowerArrow = new BasicArrowButton(3);
        this.lowerArrow.addActionListener(new TertiaryToggleListener(this));
        this.lowerPanel.setBorder(new CollapsibleBorder(this.lowerArrow, this.lowerPanel, ChartSettingsDialog.messages[35]));
        this.layoutDialog();
        final CappedScrollPane cappedScrollPane = new CappedScrollPane(this.contentPanel);
        final Container contentPane = this.getContentPane();
        contentPane.setLayout(new GridBagLayout());
        contentPane.add(cappedScrollPane, defaultConstraints());
        // OK runs a validating action and Cancel runs a hide action. Both are bound to the root
        // pane so the dialog's keyboard shortcuts reach them.
        new ButtonPanel(this.getRootPane(), new ValidatedOkAction(this), new HideAction(this), ChartSettingsDialog.messages[2], ChartSettingsDialog.messages[21]).addTo(contentPane);
        this.pack();
    }
    
    /**
     * Arranges the repeat, reset and mode controls inside the first option panel. The size triple
     * (-2, -1, -2) pins a component to its preferred size. The offset field is fixed at five
     * sixths of unitWidth.
     */
    void layoutFirstGroup() {
        final GroupLayout groupLayout = new GroupLayout(this.groupPanels[0]);
        this.groupPanels[0].setLayout(groupLayout);
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(1).add(groupLayout.createSequentialGroup().addContainerGap().add(groupLayout.createParallelGroup(1).add(groupLayout.createSequentialGroup().add(this.repeatCheck).addPreferredGap(0).add(this.resetButton)).add(groupLayout.createSequentialGroup().add(this.repeatLabel).addPreferredGap(0).add(this.repeatCount, -2, -1, -2)).add(this.modeFirstRadio).add(groupLayout.createSequentialGroup().add(this.modeSecondRadio).addPreferredGap(0).add(this.offsetField, -2, ChartSettingsDialog.unitWidth / 6 * 5, -2).addPreferredGap(0).add(this.spacingLabel))).addContainerGap()));
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(1).add(groupLayout.createSequentialGroup().addPreferredGap(0).add(groupLayout.createParallelGroup(3).add(this.modeSecondRadio).add(this.spacingLabel).add(this.offsetField, -2, -1, -2)).addPreferredGap(0).add(this.modeFirstRadio).addPreferredGap(1).add(groupLayout.createParallelGroup(3).add(this.repeatCheck).add(this.resetButton)).addPreferredGap(0).add(groupLayout.createParallelGroup(4).add(this.repeatLabel).add(this.repeatCount, -2, -1, -2)).addPreferredGap(1)));
    }
    
    /**
     * Arranges four rows of label, parameter field and value label in the second option panel. The
     * parameter fields are fixed at unitWidth. The rows pair the labels with paramC, paramD,
     * paramB and paramA, in that order from top to bottom.
     */
    void layoutSecondGroup() {
        final GroupLayout groupLayout = new GroupLayout(this.groupPanels[1]);
        this.groupPanels[1].setLayout(groupLayout);
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(1).add(groupLayout.createSequentialGroup().addContainerGap().add(groupLayout.createParallelGroup(1).add(this.rangeLabelA).add(this.rangeLabelB).add(this.rangeLabelC).add(this.rangeLabelD)).addPreferredGap(0).add(groupLayout.createParallelGroup(1).add(this.paramC, -2, ChartSettingsDialog.unitWidth, -2).add(this.paramD, -2, ChartSettingsDialog.unitWidth, -2).add(this.paramB, -2, ChartSettingsDialog.unitWidth, -2).add(this.paramA, -2, ChartSettingsDialog.unitWidth, -2)).addPreferredGap(0).add(groupLayout.createParallelGroup(1).add(this.rangeValueA).add(this.rangeValueB).add(this.rangeValueC).add(this.rangeValueD)).addContainerGap()));
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(1).add(groupLayout.createSequentialGroup().add(groupLayout.createParallelGroup(3).add(this.rangeLabelA).add(this.paramC, -2, -1, -2).add(this.rangeValueA)).add(groupLayout.createParallelGroup(3).add(this.rangeLabelB).add(this.rangeValueB).add(this.paramD, -2, -1, -2)).add(groupLayout.createParallelGroup(3).add(this.rangeLabelC).add(this.paramB, -2, -1, -2).add(this.rangeValueC)).add(groupLayout.createParallelGroup(3).add(this.rangeLabelD).add(this.paramA, -2, -1, -2).add(this.rangeValueD))));
    }
    
    /**
     * Builds the main panel layout. The option panels and the three collapsible sections get a
     * size of max, the widest preferred width among the diagram, the preview and the two option
     * panels, so every block lines up at one width. This only works after the option panels have
     * their own layouts, which is why buildContent calls the two group layouts first.
     */
    void layoutDialog() {
        final int[] sharedIds = ReportDialog.getSharedIds();
        final int max = Math.max(Math.max(Math.max((int)this.diagram.getPreferredSize().getWidth(), (int)this.preview.getPreferredSize().getWidth()), (int)this.groupPanels[0].getPreferredSize().getWidth()), (int)this.groupPanels[1].getPreferredSize().getWidth());
        final GroupLayout groupLayout = new GroupLayout(this.contentPanel);
        this.contentPanel.setLayout(groupLayout);
        // The long horizontal group stacks the title row, the clamp checks, the start and end
        // fields, and the two columns of spinners. It then adds the fixed-width panels and the
        // apply button, all leading-aligned.
        groupLayout.setHorizontalGroup(groupLayout.createSequentialGroup().addContainerGap().add(groupLayout.createParallelGroup(1).add(groupLayout.createSequentialGroup().add(this.titleLabel).addPreferredGap(1).add(this.directRadio).addPreferredGap(0).add(this.reverseRadio)).add(groupLayout.createSequentialGroup().add(this.clampStartCheck).addPreferredGap(1).add(this.clampEndCheck)).add(groupLayout.createSequentialGroup().add(this.firstIndexLabel).addPreferredGap(0).add(this.startField, -2, this.labelWidth, -2).addPreferredGap(0).add(this.lastIndexLabel).addPreferredGap(0).add(this.endField, -2, this.labelWidth, -2)).add(groupLayout.createSequentialGroup().add(groupLayout.createParallelGroup(1).add(groupLayout.createParallelGroup(2, false).add(1, groupLayout.createSequentialGroup().add(this.startLabel).addPreferredGap(0).add(this.startSize, -2, ChartSettingsDialog.unitWidth, -2)).add(groupLayout.createSequentialGroup().add(this.endLabel).addPreferredGap(0, -1, 32767).add(groupLayout.createParallelGroup(1).add(this.startMargin, -2, ChartSettingsDialog.unitWidth, -2).add(this.secondaryEnd, -2, ChartSettingsDialog.unitWidth, -2)))).add(this.thresholdLabel)).addPreferredGap(0).add(groupLayout.createParallelGroup(1).add(groupLayout.createSequentialGroup().add(this.startSuffixLabel).addPreferredGap(0).add(this.endSize, -2, ChartSettingsDialog.unitWidth, -2)).add(2, groupLayout.createSequentialGroup().add(groupLayout.createParallelGroup(2, false).add(groupLayout.createSequentialGroup().add(this.minorLabel).addPreferredGap(0).add(this.secondaryStart, -2, ChartSettingsDialog.unitWidth, -2)).add(groupLayout.createSequentialGroup().add(this.endSuffixLabel).addPreferredGap(0).add(this.endMargin, -2, ChartSettingsDialog.unitWidth, -2))).addPreferredGap(0)))).add(1, this.groupPanels[0], max, max, -2).add(1, this.groupPanels[1], max, max, -2).add(1, this.upperPanel, max, max, -2).add(1, this.middlePanel, max, max, -2).add(1, this.lowerPanel, max, max, -2).add(this.applyButton)));
        // The vertical order matches the horizontal one: title row, check boxes, position fields,
        // three spinner rows, both option panels, three collapsible sections, and then the apply
        // button.
        groupLayout.setVerticalGroup(groupLayout.createSequentialGroup().addContainerGap().add(groupLayout.createParallelGroup(3).add(this.titleLabel).add(this.directRadio).add(this.reverseRadio)).addPreferredGap(1).add(groupLayout.createParallelGroup(3).add(this.clampStartCheck).add(this.clampEndCheck)).addPreferredGap(0).add(groupLayout.createParallelGroup(4).add(this.firstIndexLabel).add(this.lastIndexLabel).add(this.startField, -2, -1, -2).add(this.endField, -2, -1, -2)).addPreferredGap(0).add(groupLayout.createParallelGroup(4).add(this.startLabel).add(this.startSize, -2, -1, -2).add(this.startSuffixLabel).add(this.endSize, -2, -1, -2)).addPreferredGap(0).add(groupLayout.createParallelGroup(4).add(this.endLabel).add(this.startMargin, -2, -1, -2).add(this.endSuffixLabel).add(this.endMargin, -2, -1, -2)).addPreferredGap(0).add(groupLayout.createParallelGroup(4).add(this.thresholdLabel).add(this.secondaryEnd, -2, -1, -2).add(this.minorLabel).add(this.secondaryStart, -2, -1, -2)).addPreferredGap(1).add(this.groupPanels[0], -2, -1, -2).add(this.groupPanels[1], -2, -1, -2).addPreferredGap(1).add(this.upperPanel, -2, -1, -2).addPreferredGap(1).add(this.middlePanel, -2, -1, -2).addPreferredGap(1).add(this.lowerPanel, -2, -1, -2).addPreferredGap(1).add(this.applyButton).addContainerGap());
        if (sharedIds != null) {
            MenuAction.setActions(new MenuAction[1]);
        }
    }
    
    /**
     * Both option panels must exist before layoutFirstGroup and layoutSecondGroup index into
     * groupPanels.
     */
    private void createGroupPanels() {
        this.groupPanels = new JPanel[2];
        this.groupPanels[0] = this.buildModePanel();
        this.groupPanels[1] = this.buildRangePanel();
    }
    
    /**
     * Only sets the titled border and the label texts. Every value label starts with the same
     * message, and layoutSecondGroup adds the components to the panel afterwards.
     */
    private JPanel buildRangePanel() {
        final JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ChartSettingsDialog.messages[48], 1, 0, panel.getFont().deriveFont(1)));
        this.rangeLabelA.setText(ChartSettingsDialog.messages[11]);
        this.rangeLabelA.setToolTipText(ChartSettingsDialog.messages[38]);
        this.rangeValueA.setText(ChartSettingsDialog.messages[4]);
        this.rangeLabelB.setText(ChartSettingsDialog.messages[12]);
        this.rangeLabelB.setToolTipText(ChartSettingsDialog.messages[0]);
        this.rangeValueB.setText(ChartSettingsDialog.messages[4]);
        this.rangeLabelC.setText(ChartSettingsDialog.messages[51]);
        this.rangeLabelC.setToolTipText(ChartSettingsDialog.messages[42]);
        this.rangeValueC.setText(ChartSettingsDialog.messages[4]);
        this.rangeLabelD.setText(ChartSettingsDialog.messages[45]);
        this.rangeLabelD.setToolTipText(ChartSettingsDialog.messages[46]);
        this.rangeValueD.setText(ChartSettingsDialog.messages[4]);
        return panel;
    }
    
    /**
     * Sets up the mode panel's texts, the repeat spinner range of 1 to 50, the reset listener, and
     * one shared listener for both mode radios. The two mode radios share a ButtonGroup, so only
     * one can be selected.
     */
    private JPanel buildModePanel() {
        final JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ChartSettingsDialog.messages[47], 1, 0, panel.getFont().deriveFont(1)));
        this.repeatLabel.setText(ChartSettingsDialog.messages[34]);
        this.repeatCount.setModel(new SpinnerNumberModel(1, 1, 50, 1));
        this.repeatCheck.setText(ChartSettingsDialog.messages[41]);
        this.resetButton.setText(ChartSettingsDialog.messages[14]);
        this.resetButton.addActionListener(new ShowDialogListener(this));
        final EnableToggleListener2 actionListener = new EnableToggleListener2(this);
        this.modeFirstRadio.setText(ChartSettingsDialog.messages[40]);
        this.modeFirstRadio.addActionListener(actionListener);
        this.modeSecondRadio.setText(ChartSettingsDialog.messages[51]);
        this.modeSecondRadio.addActionListener(actionListener);
        this.spacingLabel.setText(ChartSettingsDialog.messages[26]);
        final ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(this.modeFirstRadio);
        buttonGroup.add(this.modeSecondRadio);
        return panel;
    }
    
    /**
     * Lets other classes size their columns to match this dialog. The value reflects the last
     * dialog built.
     */
    static int getUnitWidth() {
        return ChartSettingsDialog.unitWidth;
    }
    
    public boolean isChanged() {
        return this.changed;
    }
    
    /**
     * Only the panel that matches the selected layout radio is visible. The radios are grouped, so
     * the two panels do not both show at once.
     */
    private void updateGroupVisibility() {
        this.groupPanels[0].setVisible(this.directRadio.isSelected());
        this.groupPanels[1].setVisible(this.reverseRadio.isSelected());
    }
    
    /**
     * Turns the sequence selection into start and end positions, writing them into position only
     * when it returns true. It returns false when the selection starts inside a segment and ends
     * in the same segment. It also returns false when both ends equal the position just before the
     * first residue.
     */
    private boolean loadDefaultRange(final Position position) {
        final int start = this.sequence.getSelectionStart();
        final int end = this.sequence.getSelectionEnd();
        final int startSegment = this.sequence.getSegment(start);
        final int endSegment = this.sequence.getSegment(end);
        if (this.sequence.isInSegment(start) && startSegment == endSegment) {
            return false;
        }
        if (this.isFullRange(start, end)) {
            return false;
        }
        position.x = this.sequence.getPosition(start);
        position.y = this.sequence.getPosition(end);
        return true;
    }
    
    /**
     * Accepts the text range only if both strings parse and both values lie within firstIndex to
     * lastIndex. It does not require start to be at most end. For example, with bounds 1 to 100,
     * "20" and "150" leave position unchanged. Null text is ignored, and a parse failure is
     * logged.
     */
    private void applyRangeText(final Position position, final String startText, final String endText) {
        if (startText == null || endText == null) {
            return;
        }
        try {
            final int start = Integer.parseInt(startText);
            final int end = Integer.parseInt(endText);
            if (start < this.firstIndex) {
                return;
            }
            if (start > this.lastIndex) {
                return;
            }
            if (end > this.lastIndex) {
                return;
            }
            if (end < this.firstIndex) {
                return;
            }
            position.x = start;
            position.y = end;
        }
        catch (NumberFormatException ex) {
            AlignIRApp.logError(ChartSettingsDialog.messages[6] + ex.getMessage());
        }
    }
    
    /**
     * The order matters here. populateFields fills the widgets first, and setOffsetText then
     * overwrites the offset it set. A usable selection takes priority, and when no selection range
     * is loaded, the text range is applied. Clamping happens only in the direct layout with the
     * second mode.
     */
    private void loadSettings(final boolean useSelection, final String startText, final String endText) {
        final int[] sharedIds = ReportDialog.getSharedIds();
        final SequenceSettings savedSettings = AlignIRApp.getPreferences().getFontSettings();
        this.populateFields(savedSettings);
        this.setOffsetText(savedSettings);
        final Position position = new Position(this, this.firstIndex, this.lastIndex);
        boolean rangeLoaded;
        if (useSelection && this.sequence.hasSelection()) {
            rangeLoaded = this.loadDefaultRange(position);
            // A non-null shared-id array forces the text range path even when a selection was
            // loaded.
            if (sharedIds != null) {
                rangeLoaded = false;
            }
        }
        else {
            rangeLoaded = false;
        }
        if (!rangeLoaded) {
            this.applyRangeText(position, startText, endText);
            if (this.directRadio.isSelected() && this.modeSecondRadio.isSelected()) {
                this.clampRange(position);
            }
        }
        // Whatever position ends up holding is written to the start and end fields.
        this.startField.setText(String.valueOf(position.x));
        this.endField.setText(String.valueOf(position.y));
    }
    
    /**
     * Pulls the range inward by the offset at each checked end. The result is kept only when the
     * new start is still below the new end. For example, with bounds 1 to 100, offset 10 and range
     * 1 to 100, both checks give 11 to 90. An empty offset does nothing, and non-numeric text
     * throws NumberFormatException from parseInt.
     */
    private void clampRange(final Position position) {
        final String text = this.offsetField.getText();
        if (text == null || text.length() == 0) {
            return;
        }
        // The names are reversed here: max holds the candidate start and min the candidate end.
        int max = position.x;
        int min = position.y;
        final int offset = Integer.parseInt(text);
        if (this.clampStartCheck.isSelected()) {
            max = Math.min(Math.max(this.firstIndex + offset, position.x), this.lastIndex);
        }
        if (this.clampEndCheck.isSelected()) {
            min = Math.max(Math.min(this.lastIndex - offset, position.y), this.firstIndex);
        }
        if (max < min) {
            position.x = max;
            position.y = min;
        }
        // A position of 0 is raised to 1 at either end after clamping, whether or not clamping
        // changed anything.
        if (position.y == 0) {
            position.y = 1;
        }
        if (position.x == 0) {
            position.x = 1;
        }
    }
    
    /**
     * Uses the saved title as the offset text unless it is at least the sequence length. In that
     * case it falls back to the default offset message. If that default also exceeds the length,
     * the field is left empty, except when shared ids exist.
     */
    private void setOffsetText(final SequenceSettings sequenceSettings) {
        String text = sequenceSettings.getTitle();
        final int[] sharedIds = ReportDialog.getSharedIds();
        final int offset = Integer.parseInt(sequenceSettings.getTitle());
        final int length = this.sequence.length();
        if (offset >= length) {
            if (Integer.parseInt(ChartSettingsDialog.messages[9]) > length) {
                text = "";
                if (sharedIds != null) {
                    text = ChartSettingsDialog.messages[9];
                }
            }
            else {
                text = ChartSettingsDialog.messages[9];
            }
        }
        this.offsetField.setText(text);
    }
    
    /**
     * Despite its name, this returns true only when both ends sit at the position just before the
     * first residue.
     */
    private boolean isFullRange(final int start, final int end) {
        final int beforeFirst = this.sequence.getPosition(0) - 1;
        return start == beforeFirst && end == beforeFirst;
    }
    
    /**
     * Copies the saved settings into the widgets. The offset field is enabled only when the second
     * mode is selected. With non-null shared ids, the first layout and the first mode are forced
     * on even if the settings chose otherwise.
     */
    void populateFields(final SequenceSettings sequenceSettings) {
        final int[] sharedIds = ReportDialog.getSharedIds();
        if (sequenceSettings.getIndex() == 1) {
            this.reverseRadio.setSelected(true);
            if (sharedIds != null) {
                this.directRadio.setSelected(true);
            }
        }
        else {
            this.directRadio.setSelected(true);
        }
        this.clampStartCheck.setSelected(sequenceSettings.getVisible());
        this.clampEndCheck.setSelected(sequenceSettings.getEnabled());
        // Values are stored crosswise here, and saveSettings reverses each one: the bottom margin
        // goes to startSize and the top margin to endSize. Likewise, the right offset goes to
        // startMargin and the left offset to endMargin.
        this.startSize.setValue(sequenceSettings.getBottomMargin());
        this.endSize.setValue(sequenceSettings.getTopMargin());
        this.startMargin.setValue(sequenceSettings.getRightOffset());
        this.endMargin.setValue(sequenceSettings.getLeftOffset());
        this.secondaryEnd.setValue(sequenceSettings.getMinWidth());
        this.secondaryStart.setValue(sequenceSettings.getMaxWidth());
        // This default offset is overwritten by setOffsetText when the dialog is built through
        // loadSettings.
        this.offsetField.setText(ChartSettingsDialog.messages[9]);
        if (sequenceSettings.getSnapEnabled()) {
            this.modeSecondRadio.setSelected(true);
            this.offsetField.setEnabled(true);
            if (sharedIds != null) {
                this.modeFirstRadio.setSelected(true);
                this.offsetField.setEnabled(false);
            }
        }
        else {
            this.modeFirstRadio.setSelected(true);
            this.offsetField.setEnabled(false);
        }
        this.repeatCheck.setSelected(sequenceSettings.getLocked());
        this.repeatCount.setValue(sequenceSettings.getColumns());
        this.paramA.setText(sequenceSettings.getLabel());
        this.paramB.setText(sequenceSettings.getFormat());
        this.paramC.setText(sequenceSettings.getPattern());
        this.paramD.setText(sequenceSettings.getSeparator());
    }
    
    /**
     * Builds a new SequenceSettings from the widgets and from the three embedded panels that
     * exist. It always writes the result to the preferences. If a cast or a panel throws partway,
     * the error is logged and the partly filled object is still saved.
     */
    void saveSettings() {
        final int[] sharedIds = ReportDialog.getSharedIds();
        this.settings = new SequenceSettings();
        try {
            int index = 0;
            // The reverse layout is stored as index 1 and the direct layout as 0. Non-null shared
            // ids force the index to 0.
            if (this.reverseRadio.isSelected()) {
                index = 1;
                if (sharedIds != null) {
                    index = 0;
                }
            }
            this.settings.setIndex(index);
            this.settings.setVisible(this.clampStartCheck.isSelected());
            this.settings.setEnabled(this.clampEndCheck.isSelected());
            this.settings.setMinWidth((float)this.secondaryEnd.getValue());
            this.settings.setMaxWidth((float)this.secondaryStart.getValue());
            this.settings.setBottomMargin((int)this.startSize.getValue());
            this.settings.setTopMargin((int)this.endSize.getValue());
            this.settings.setRightOffset((float)this.startMargin.getValue());
            this.settings.setLeftOffset((float)this.endMargin.getValue());
            this.settings.setSnapEnabled(this.modeSecondRadio.isSelected());
            this.settings.setTitle(this.offsetField.getText());
            this.settings.setLocked(this.repeatCheck.isSelected());
            this.settings.setColumns((int)this.repeatCount.getValue());
            this.settings.setLabel(this.paramA.getText());
            this.settings.setFormat(this.paramB.getText());
            this.settings.setPattern(this.paramC.getText());
            this.settings.setSeparator(this.paramD.getText());
            // The start and end position texts are stored in the caption and tooltip fields.
            this.settings.setCaption(this.startField.getText());
            this.settings.setTooltip(this.endField.getText());
            if (this.preview != null) {
                this.preview.saveSettings(this.settings);
            }
            if (this.diagram != null) {
                this.diagram.saveSettings(this.settings);
            }
            if (this.table != null) {
                this.table.saveSettings(this.settings);
            }
        }
        catch (Exception ex) {
            AlignIRApp.logError(ChartSettingsDialog.messages[20] + ex.getMessage());
        }
        AlignIRApp.getPreferences().setFontSettings(this.settings);
    }
    
    /**
     * Returns null until saveSettings has run at least once on this dialog.
     */
    public SequenceSettings getSettings() {
        return this.settings;
    }
    
    /**
     * Must run after the radios are set, since both visibility and tooltips read the current
     * selections.
     */
    final void refreshState() {
        this.updateGroupVisibility();
        this.updateTooltips();
    }
    
    /**
     * With no shared ids, the tooltip follows the selection: direct layout with the first mode
     * uses one message, direct layout with the second mode another, and reverse layout a third.
     * With shared ids, the method does not return early, so later assignments overwrite earlier
     * ones.
     */
    final void updateTooltips() {
        final int[] sharedIds = ReportDialog.getSharedIds();
        if (this.directRadio.isSelected()) {
            if (this.modeFirstRadio.isSelected()) {
                this.firstIndexLabel.setToolTipText(ChartSettingsDialog.messages[43]);
                if (sharedIds == null) {
                    return;
                }
            }
            this.firstIndexLabel.setToolTipText(ChartSettingsDialog.messages[50]);
            if (sharedIds == null) {
                return;
            }
        }
        if (this.reverseRadio.isSelected()) {
            this.firstIndexLabel.setToolTipText(ChartSettingsDialog.messages[18]);
        }
    }
    
    /**
     * Returns false and shows a warning naming s when the first spinner's value is larger than the
     * second's. For example, 60 against 55 fails. It then focuses and selects the first spinner's
     * text so the user can correct it. Equal values pass, and any exception, such as a non-default
     * editor, is logged and also returns false.
     */
    boolean validateRange(final JSpinner spinner, final JSpinner spinner2, final String s) {
        try {
            final Number lower = (Number)spinner.getValue();
            final Number upper = (Number)spinner2.getValue();
            if (lower.floatValue() > upper.floatValue()) {
                new WarningDlg(AlignIRApp.getMainFrame(), ChartSettingsDialog.messages[28], ChartSettingsDialog.messages[19] + s + ChartSettingsDialog.messages[3] + s + ChartSettingsDialog.messages[7], 0, false);
                final JTextField textField = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
                textField.requestFocus();
                textField.selectAll();
                return false;
            }
        }
        catch (Exception ex) {
            AlignIRApp.logError(ChartSettingsDialog.messages[32] + ex.getMessage());
            return false;
        }
        return true;
    }
    
    /**
     * Re-packs after sections are shown or hidden, then revalidates and repaints so the window
     * size follows the new content.
     */
    final void repackDialog() {
        this.pack();
        this.validate();
        this.repaint();
    }
    
    /**
     * Copies the string into a char array. A single-char array first has that char XORed with '5'
     * before the main decoding step.
     */
    private static char[] toCharArray(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final int n = 0;
            charArray[n] ^= '5';
        }
        return charArray;
    }
    
    /**
     * XORs each char with key ^ mask, where the mask repeats over a cycle of seven values by
     * index. The same key and position always give the same change. The result is interned, so
     * equal decoded strings share one instance.
     */
    private static String xorToString(final int key, final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 109;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 53;
                    break;
            }
            array[i] ^= (char)(key ^ mask);
        }
        return new String(array).intern();
    }
}
