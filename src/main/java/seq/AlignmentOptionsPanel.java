/*
 * Swing settings panel for an alignment: it chooses the sequence source (two fixed source modes or
 * a file path), picks sequences from a list, and edits five range values plus an include checkbox
 * and a threshold. The constructor first runs buildUi to read mode, file path and selected indices
 * from Settings. It then lays out nested GridBag group panels and runs bindData to copy Settings
 * into the widgets. validate2 copies widget state back into Settings, and apply commits every
 * spinner, then checks the selection size. Reloading asks AlignmentTask3 for an exporter for the
 * current mode and path and shows the resulting names through sequenceData. All visible text is
 * looked up by index in the STRINGS table built by the static initializer.
 */
package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.FileChooser;
import seq.commondialogs.ShortcutDialog;
import seq.commondialogs.WarningDlg;
import seq.utilities.IntFloatTextField;
import seq.utilities.SizeException;
import seq.utilities.SwingFactory;
import seq.utilities.TextInputPanel;
import seq.utilities.ValidationException;
import seq.utilities.WindowUtils;

/**
 * Panel used for configuring alignment
 */
public class AlignmentOptionsPanel extends seq.SettingsPanelBase implements java.awt.event.ActionListener {

    // 'Range' group
    private final int columnCount = 4;  // columnCount for spinBoxes in 'Range' group
    
        // Length
        private final String labelLength = STRINGS[9];
        /**
         * Each min/max pair in these groups is passed to createSpinner as the bounds of one
         * IntFloatTextField.
         */
        private final int minLength = 0;
        private final int maxLength = 100;
        private final String lengthTooltip = STRINGS[15];
        private final String lengthHelp = STRINGS[24];
        private final String lengthTitle = STRINGS[48];

        // Score
        private final int minScore = 10;
        private final int maxScore = 100;
        private final String scoreTooltip = STRINGS[25];
        private final String scoreHelp = STRINGS[37];
        private final String scoreTitle = STRINGS[32];

        // Gap
        private final int minGap = 1;
        private final int maxGap = 200;
        private final String gapTooltip = STRINGS[34];
        private final String gapHelp = STRINGS[50];
        private final String gapTitle = STRINGS[31];

        // Penalty
        private final int minPenalty = 0;
        private final int maxPenalty = 200;
        private final String penaltyTooltip = STRINGS[7];
        private final String penaltyHelp = STRINGS[8];
        private final String penaltyTitle = STRINGS[26];

        // Window
        private final int minWindow = 0;
        private final int maxWindow = 800;
        private final String windowTooltip = STRINGS[57];
        private final String windowHelp = STRINGS[45];
        private final String windowTitle = STRINGS[11];

    // 'Include' group

        // Threshold spin box
        private final String thresholdTooltip = STRINGS[33];
        private final String thresholdTitle = STRINGS[51];
        private final String thresholdHelp = STRINGS[56];
        private final int minThreshold = 1;
        private final int maxThreshold = 500;

    // Other variables

    private final int listWidth = 300; //width of the sequence list control
    private final int previewLength = 100;
    
    /**
     * Titled, bordered container added to this panel; layoutPanel stacks the mode, range and
     * include groups inside it.
     */
    private JPanel mainPanel;
    JList sequenceList; //List of sequences in a Jlist control
    JButton removeButton;
    JButton addButton;
    JButton browseButton;
    JButton clearButton;
    JButton loadButton;
    JRadioButton modeGlobalRadio;
    JRadioButton modeLocalRadio;
    JRadioButton modeFileRadio;
    /**
     * Holds the path used in file mode. Pressing Enter in it reloads sequences, but only when the
     * text names an existing file; the load button writes a chosen path here before reloading.
     */
    TextInputPanel filePathField;
    private IntFloatTextField lengthSpinner;  // Corresponds to the spin box for the length.
    private IntFloatTextField scoreSpinner;  // Corresponds to the spin box for the score.
    private IntFloatTextField gapSpinner;  // Corresponds to the spin box for the gap.
    private IntFloatTextField penaltySpinner;  // Corresponds to the spin box for the penalty.
    private IntFloatTextField windowSpinner;  // Corresponds to the spin box for the window.
    /**
     * Threshold spinner of the include group, bounded 1 to 500.
     */
    private IntFloatTextField thresholdSpinner;

    /**
     * Seeded from Settings.isIncludePasteboard in both createIncludePanel and bindData, and
     * written back in validate2.
     */
    private JCheckBox includeCheckBox;

    // For labels/messages
    private final String removeLabel = STRINGS[1];
    private final String addLabel = STRINGS[21];
    private final String clearLabel = STRINGS[20];
    private final String browseLabel = STRINGS[47];
    private final String loadLabel = STRINGS[30];
    private final String filePathLabel = STRINGS[16];
    private final String sampleText = STRINGS[42];
    private final String prototypeText = STRINGS[46];
    private final String sequenceListTitle = STRINGS[54];

    /**
     * Shared by the main panel and by every group's TitledBorder.
     */
    protected Border etchedBorder = BorderFactory.createEtchedBorder();
    /**
     * One Insets instance is reused by createConstraints2 and createModePanel.
     */
    private Insets insets = new Insets(1, 3, 1, 3);

    private String filePath;
    int mode; // Source mode: 0, 1 or 2, matching the global, local and file radio buttons.
    /**
     * Backing data for sequenceList. reloadSequences either replaces it with a new empty Vector or
     * fills it, and always hands the result to setListData.
     */
    private Vector sequenceData = new Vector(); //Full list of sequences in a vector

    /**
     * Loaded from Settings in buildUi. syncSelection checks it against the list size before
     * bindData applies it to the list.
     */
    private int[] selectedIndices;

    private final String modeGlobalLabel = STRINGS[18];
    private final String modeLocalLabel = STRINGS[23];
    private final String panelTitle = STRINGS[2];
    private final String panelTooltip = STRINGS[55];

    /**
     * Holds 59 entries. Because it is static and assigned in the static block, it is filled before
     * any instance field initializer above reads STRINGS[n].
     */
    private static final String[] STRINGS;

    static {
        // One slot per decoded chunk; count is the next free slot and advances once per chunk.
        String[] decoded = new String[59];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Length of the first chunk. Each later length is the char stored right after the previous
        // chunk. For example, a 23-char chunk starting at 0 puts the next length at
        // data.charAt(23), and that chunk starts at 24.
        char chunkLength = '\u0017';
        int index = -1;
        // The labelled outer loop runs only while the first source has content. continue outer
        // starts the next chunk from that source.
        if (dataLength > 0) outer: while (true) {
            // The first source uses key 40. Chunks from the second source use key 26, set at the
            // bottom of the inner loop.
            int key = 40;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeChars(key, toCharArray(chunk));
                // stage -1 marks chunks from the first source and stage 0 those from the second.
                // Running out of data in stage 0 leaves the whole block through break outer.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < dataLength) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < dataLength) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        // First source exhausted: switch data, its length and the first chunk
                        // length to the second source. Resetting index to -1 lets the index++
                        // below start at 0.
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '\u001a';
                        index = -1;
                        break;
                }
                // Prepare the next chunk of the second source; from here on the inner loop alone
                // walks it with stage 0.
                key = 26;
                index++;
                chunk = data.substring(index, index + chunkLength);
                stage = 0;
            }
        }
        // The table is assigned once, and every label, tooltip and message field reads it by
        // index.
        STRINGS = decoded;
    }

    /**
     * summary and label are inherited from SettingsPanelBase and are set before any widget exists.
     */
    public AlignmentOptionsPanel() {
        AlignmentOptionsPanel.this.summary = modeGlobalLabel;
        AlignmentOptionsPanel.this.label = modeLocalLabel;

        // Must run before layout, because createFilePanel reads filePath and bindData reads mode
        // and selectedIndices.
        buildUi();

        mainPanel = new JPanel(new GridBagLayout());
        TitledBorder titledBorder = new TitledBorder(etchedBorder, panelTitle);
        mainPanel.setBorder(titledBorder);
        mainPanel.setToolTipText(panelTooltip);
        WindowUtils.addToGridBag(this, mainPanel, 0, 0, 1, 1, 1, 1, 2, 18);

        // Creates every widget; bindData must follow because it dereferences the radio buttons,
        // spinners and list.
        layoutPanel();
        bindData(); // Bind data to spin boxes and other components
        this.setTitle(STRINGS[44]);
    }


    //
    //	bindData
    //
    //	The purpose of this method is to copy data from the settings to the various
    //	GUI elements.
    //
    @Override
    protected void bindData() {
        // First select the proper mode radio button.
        selectMode();
        // Next verify that the indices are still valid.
        if (selectedIndices != null) {
            // May replace selectedIndices with an empty array before it is applied to the list.
            syncSelection();
            sequenceList.setSelectedIndices(selectedIndices);
        }

        // Overwrites the values createSpinner already seeded, so the widgets match Settings at the
        // end of construction.
        scoreSpinner.setIntValue(Settings.getScore());
        gapSpinner.setIntValue(Settings.getGap());
        lengthSpinner.setIntValue(Settings.getLength());
        penaltySpinner.setIntValue(Settings.getPenalty());
        windowSpinner.setIntValue(Settings.getWindow());
        thresholdSpinner.setIntValue(Settings.getThreshold());
        includeCheckBox.setSelected(Settings.isIncludePasteboard());
    }
    /**
     * Decides whether the stored selection still fits the list. When isActive() returns false and
     * indices exist, only the first index is tested (it must not be 0). Otherwise each index must
     * lie in [0, size). For example, with 3 rows, {0, 3} fails because 3 >= 3.
     */
    private void syncSelection() {
        boolean isActive = isActive();
        if (selectedIndices == null)
            return;
        boolean allAreValid = true;
        int sz = sequenceList.getModel().getSize();
        if (!isActive && selectedIndices.length > 0) {
            allAreValid = selectedIndices[0] != 0;
        } else {
            for (int i = 0; i < selectedIndices.length; i++)
                if ((selectedIndices[i] < 0) || (selectedIndices[i] >= sz)) {
                    allAreValid = false;
                    break;
                }
        }
        if (!allAreValid) {
            // Something is wrong! Just deselect indices.
            String statusMessage = STRINGS[43];
            // On failure the message is shown, and the selection is emptied both here and in the
            // application's Settings.
            AlignIRApp.getStatusMessageInterface().showMessage(statusMessage, 3);
            selectedIndices = new int[0];
            AlignIRApp.getSettings().setSelectedIndices(selectedIndices);
        }
    }

    /**
     * Text events act only when the source is filePathField holding an existing file path. JButton
     * events go to handleAction, which dispatches on the action command.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        boolean isActive = isActive();
        if (ev.getSource() instanceof JTextField
                || ev.getSource() instanceof TextInputPanel) {
            // Any other text component, or a path that does not exist, ends handling with no
            // reload.
            if (ev.getSource() != filePathField || !fileExists(filePathField.getText())) {
                return;
            }
            reloadSequences();
            // When isActive() returns false, control falls through to the JButton check below.
            if (isActive)
                return;
        }
        if (ev.getSource() instanceof JButton) {
            handleAction(ev);

        }
    }

    /**
     * Handles the load and clear buttons.
     */
    private void handleAction(ActionEvent ev) {
        boolean isActive;
        isActive = isActive();
        // The action command is compared with the button labels, so the load and clear labels must
        // differ. Commands matching neither label do nothing here.
        String label = ev.getActionCommand();
        if (label.equals(loadLabel)) {
            String fname = filePathField.getText();
            // The chooser opens in the parent directory of whatever path the field currently
            // holds.
            File file = FileChooser.openFile(AlignIRApp.getDialogParent(),
                    STRINGS[17], 0, WindowUtils.getParentDirectory(fname));
            // A cancelled chooser returns null and leaves the field and the list unchanged.
            if (file != null) {
                filePathField.setValidated(file.toString());
                reloadSequences();
            }
            if (isActive)
                return;
        }
        if (label.equals(clearLabel)) {
            // Only deselects rows; sequenceData and the list contents stay as they are.
            sequenceList.clearSelection();
        }
    }


    /**
     * Stacks the three group panels in one column. Each add lands in the next row because of the
     * RELATIVE gridy from createConstraints2.
     */
    private void layoutPanel() {
        JPanel panel = mainPanel;
        Insets miniInsets = new Insets(0, 4, 0, 0);
        GridBagConstraints constraints = createConstraints2();
        // First group
        JPanel sequencePanel = createModePanel(miniInsets);
        addWithFocus(panel, sequencePanel, constraints);
        // second group - length, score, gap, penalty, window
        sequencePanel = createRangePanel(miniInsets);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        addWithFocus(panel, sequencePanel, constraints);

        // include group
        sequencePanel = createIncludePanel();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        addWithFocus(panel, sequencePanel, constraints);

    }

    /**
     * Constraints for a single column whose rows fill horizontally, stretch with the panel and
     * stick to the top-left.
     */
    private GridBagConstraints createConstraints2() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = insets;
        return constraints;
    }

    /**
     * Row 0 holds the label and row 1 the scrolled sequence list.
     */
    private JPanel createSequencePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(1, 2, 1, 2);
        constraints.gridx = 0;
        constraints.weightx = 1.0;
        // Make a label
        constraints.gridy = 0;
        JLabel label = SwingFactory.createLabel(STRINGS[35], 'V');
        addWithFocus(panel, label, constraints);
        // add list box
        buildSequenceList();
        JScrollPane scrollPane = new JScrollPane(sequenceList);
        // Width is fixed at listWidth (300), and height is capped at 160 pixels, so a tall list
        // scrolls instead of growing the dialog.
        Dimension pref = scrollPane.getPreferredSize();
        pref.width = listWidth;
        pref.height = Math.min(160, pref.height);
        scrollPane.setPreferredSize(pref);
        // Links the label's mnemonic to the list so the shortcut moves focus to the list.
        label.setLabelFor(sequenceList);
        constraints.gridy = 1;
        addWithFocus(panel, scrollPane, constraints);
        return panel;
    }

    /**
     * Detaches the helper focus listener and the selection listeners from any previous list, then
     * builds a new JList over sequenceData. When isActive() returns true, the method returns after
     * the first removed listener, without building a new list.
     */
    private void buildSequenceList() {
        boolean isInactive = isActive();
        // Detach old list
        if (sequenceList != null) {
            sequenceList.removeFocusListener(helper);
            ListSelectionListener[] oldListeners = (ListSelectionListener[]) sequenceList
                    .getListeners(ListSelectionListener.class);
            if (oldListeners != null & oldListeners.length > 0) {
                for (int i = 0; i < oldListeners.length; i++) {
                    sequenceList.removeListSelectionListener(oldListeners[i]);
                    if (isInactive)
                        return;
                }
            }
        }
        // Construct new list
        sequenceList = new JList(sequenceData);
        // Preselects row 0 of the new list.
        sequenceList.setSelectedIndex(0);
        sequenceList.setVisibleRowCount(5);
        sequenceList.addFocusListener(helper);
        SequenceSelectionListener listener = new SequenceSelectionListener(this);
        sequenceList.addListSelectionListener(listener);
        // A prototype value lets JList size its cells from one string instead of measuring every
        // entry.
        sequenceList.setPrototypeCellValue(prototypeText); // This controls the width
    }

    /**
     * Creates four buttons, each with this panel as its action listener; actionPerformed routes
     * them to handleAction by label.
     */
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(1, 2, 1, 2);
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        String label = removeLabel;
        removeButton = SwingFactory.createButton(label, 'a',
                STRINGS[28]);
        removeButton.addActionListener(this);
        label = addLabel;
        addButton = SwingFactory.createButton(label, 'D',
                STRINGS[10]);
        addButton.addActionListener(this);
        label = clearLabel;
        clearButton = SwingFactory.createButton(label, 'l',
                STRINGS[4]);
        clearButton.addActionListener(this);
        label = browseLabel;
        browseButton = SwingFactory.createButton(label, 'S',
                STRINGS[6]);
        browseButton.addActionListener(this);
        // Only the clear button is placed on the panel.
        panel.add(clearButton, constraints);
        return panel;
    }
    //
    //	Add a component to a container then add help listener.
    //
    private void addWithFocus(Container panel, Component subPanel,
            GridBagConstraints constraints) {
        // Every component added through here also gets the shared helper focus listener from the
        // base class.
        panel.add(subPanel, constraints);
        subPanel.addFocusListener(helper);
    }

    /**
     * Builds the source group. The global and local radios and the file row occupy rows 0 to 2 of
     * column 0, with the load button beside the file row in column 1. The sequence panel and
     * button panel follow. All three radios share one ButtonGroup and one ModeRadioListener, so
     * only one of them can be selected.
     */
    private JPanel createModePanel(Insets miniInsets) {
		JPanel panel = new JPanel(new GridBagLayout());
		Border etchedBorder = this.etchedBorder;
		TitledBorder titledBorder = new TitledBorder(etchedBorder,
				STRINGS[39]);
		panel.setBorder(titledBorder);
		ButtonGroup buttonGroup = new ButtonGroup();

		ModeRadioListener groupListener = new ModeRadioListener(this);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = insets;
		constraints.gridx = 0;
		constraints.weightx = 1.0;
		constraints.gridy = GridBagConstraints.RELATIVE;

		modeGlobalRadio = SwingFactory.createRadioButtonWithListener(
				STRINGS[29], 'U',
				STRINGS[40], groupListener);
		buttonGroup.add(modeGlobalRadio);
		addWithFocus(panel, modeGlobalRadio, constraints);
		modeLocalRadio = SwingFactory.createRadioButtonWithListener(
				STRINGS[19], 'n',
				STRINGS[14], groupListener);
		buttonGroup.add(modeLocalRadio);
		addWithFocus(panel, modeLocalRadio, constraints);

		JPanel smallPanel = createFilePanel(groupListener, buttonGroup);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		addWithFocus(panel, smallPanel, constraints);

		// The load button's label is matched in handleAction to open the file chooser.
		loadButton = SwingFactory.createButton(loadLabel, 'B',
				"");
		loadButton.addActionListener(this);
		// gridy 2 aligns the load button with the file row, which became row 2 after the two
		// RELATIVE radio rows.
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.weightx = 0.0;
		constraints.insets = insets;
		constraints.fill = GridBagConstraints.NONE;
		addWithFocus(panel, loadButton, constraints);

		JPanel sequencePanel = createSequencePanel();
		// Restores column 0 and RELATIVE rows, so the sequence panel goes under the file row.
		constraints.gridx = 0;
		constraints.gridy = GridBagConstraints.RELATIVE;
		addWithFocus(panel, sequencePanel, constraints);

		// Add the button panel
		JPanel buttonPanel = createButtonPanel();
		constraints.gridx = 1;
		constraints.weightx = 0.0;
		constraints.anchor = GridBagConstraints.CENTER;
		addWithFocus(panel, buttonPanel, constraints);
		return panel;

	}

    /**
     * Selects the radio that matches mode: 0 global, 1 local, anything else file. When isActive()
     * returns true the early returns are skipped, so later setSelected calls win inside the
     * ButtonGroup. For example, mode 0 then ends with the file radio selected.
     */
    private void selectMode() {
        boolean isInactive = isActive();
        if (mode == 0) {
            modeGlobalRadio.setSelected(true); 
            if (!isInactive)
                return;
        }
        if (mode == 1) {
            modeLocalRadio.setSelected(true);
            if (!isInactive)
                return;
        }
        modeFileRadio.setSelected(true);
    }

    /**
     * Create a panel for the file system path (filePathPanel) row.
     *
     * @param groupListener
     * @param buttonGroup
     * @return panel
     */
    private JPanel createFilePanel(ModeRadioListener groupListener,
            ButtonGroup buttonGroup) {
    	// One row holding the file radio and the path field. Only the field takes extra width
    	// (weightx 1, horizontal fill).
    	JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(0, 0, 2, 6);
        constraints.gridx = GridBagConstraints.RELATIVE;
        constraints.gridy = 0;
        String label = STRINGS[12];
        modeFileRadio = SwingFactory.createRadioButtonWithListener(
                STRINGS[5], 'o', label, groupListener);
        buttonGroup.add(modeFileRadio);
        addWithFocus(panel, modeFileRadio, constraints);
        // The field is 16 columns wide and starts with the path read by buildUi.
        filePathField = new TextInputPanel(16, "");
        filePathField.setText(filePath);
        // actionPerformed tests the event source, not this command, before reloading.
        filePathField.setActionCommand(filePathLabel);
        filePathField.addActionListener(this);
        filePathField.bindFocusListener(helper);
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        addWithFocus(panel, filePathField, constraints);
        return panel;
    }

	//
	// Build the subpanel for selection of length, score, gap, penalty and
	// window
	//
	private JPanel createRangePanel(Insets miniInsets) {
		// Five spinners are seeded from Settings and laid out in three rows using RELATIVE gridx.
		// Row 0 holds one label and the length spinner. Row 1 holds two label and spinner pairs
		// (score, gap). Row 2 holds two more (penalty, window).
		JPanel panel = new JPanel(new GridBagLayout());
		Border etchedBorder = this.etchedBorder;
		TitledBorder titledBorder = new TitledBorder(etchedBorder,
				STRINGS[52]);
		panel.setBorder(titledBorder);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 2, 0, 2);
		constraints.gridy = GridBagConstraints.RELATIVE;
		JLabel label1 = SwingFactory.createLabel(labelLength, 'M');
		JLabel label2 = SwingFactory.createLabel(lengthTitle, 'L');
		JLabel label3 = SwingFactory.createLabel(scoreTitle, 'S');
		JLabel label4 = SwingFactory.createLabel(gapTitle, '5');
		JLabel label5 = SwingFactory.createLabel(penaltyTitle, '3');

		// sets up the length spin box
        lengthSpinner = createSpinner(Settings.getLength(), minLength, maxLength,
                lengthTooltip, lengthHelp);
        // sets up the score spin box
        scoreSpinner = createSpinner(Settings.getScore(), minScore, maxScore,
                scoreTooltip, scoreHelp);
        // sets up the gap spin box
        gapSpinner = createSpinner(Settings.getGap(), minGap, maxGap,
                gapTooltip, gapHelp);
        // sets up the penalty spin box
        penaltySpinner = createSpinner(Settings.getPenalty(), minPenalty, maxPenalty,
                penaltyTooltip, penaltyHelp);
                
        //sets up the window spin box
        windowSpinner = createSpinner(Settings.getWindow(), minWindow, maxWindow,
        		windowTooltip, windowHelp);
		
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0;
		addWithFocus(panel, label1, constraints);
		addWithFocus(panel, lengthSpinner, constraints);
		constraints.gridy = 1;
		addWithFocus(panel, label2, constraints);
		addWithFocus(panel, scoreSpinner, constraints);
		addWithFocus(panel, label3, constraints);
		addWithFocus(panel, gapSpinner, constraints);
		constraints.gridy = 2;
		addWithFocus(panel, label4, constraints);
		addWithFocus(panel, penaltySpinner, constraints);
		addWithFocus(panel, label5, constraints);
		addWithFocus(panel, windowSpinner, constraints);
		return panel;
	}

    // For 'include' group
    private JPanel createIncludePanel() {
        // Plain JPanel, so the default flow layout places the checkbox, threshold spinner and
        // label left to right in the order they are added.
        JPanel panel = new JPanel();
        Border etchedBorder = this.etchedBorder;
        TitledBorder titledBorder = new TitledBorder(etchedBorder,
                STRINGS[0]);
        panel.setBorder(titledBorder);
        String label1;
        // Layout spin boxes
        label1 = STRINGS[11];
        includeCheckBox = new JCheckBox(label1);
        includeCheckBox.addFocusListener(helper);
        includeCheckBox.setSelected(Settings.isIncludePasteboard());
        panel.add(includeCheckBox);
        // Unlike the range spinners, this one gets the title string as its first tip argument.
        thresholdSpinner = createSpinner(Settings.getThreshold(), minThreshold,
                maxThreshold, thresholdTitle, thresholdHelp);
        panel.add(thresholdSpinner);
        label1 = STRINGS[33];
        JLabel label = new JLabel(label1);
        panel.add(label);
        return panel;
    }

    //
    //	Create a IntFloat spin box for a pack function or a dialog box.
    //
    private IntFloatTextField createSpinner(final int value, int minimum,
            int maximum, String tip1, String tip2) {
        // Each field is 4 columns wide (columnCount) and receives its bounds and both tip strings.
        // The initial value is set before the focus helper is attached.
        IntFloatTextField field = new IntFloatTextField(this, minimum, maximum,
                columnCount, tip1, tip2, null, null);
        field.setIntValue(value);
        field.bindFocusListener(helper);
        return field;
    }

    //
    //	Build data items used by the UI 
    //
    @Override
    protected void buildUi() {
        // Reads only plain data; no widget exists yet when the constructor calls this.
        filePath = Settings.getFilePath();
        mode = Settings.getMode();
        selectedIndices = Settings.getSelectedIndices();
    }

    /**
     * Copies widget state into Settings. In the labelled block, global gives mode 0, local gives
     * 1, and otherwise mode becomes 2 and filePath is read from the field. When isActive() returns
     * false the breaks are skipped, so the code always ends at mode 2.
     */
    @Override
    public void validate2() {
        boolean isActive = isActive();
        select: {
            if (modeGlobalRadio.isSelected()) {
                mode = 0;
                if (isActive)
                    break select;
            }
            if (modeLocalRadio.isSelected()) {
                mode = 1;
                if (isActive)
                    break select;
            }
            mode = 2;
            filePath = filePathField.getText();
        }
        // The path is stored only in file mode, so a previously saved path survives while another
        // mode is active.
        Settings.setMode(mode);
        if (mode == 2) {
            Settings.setFilePath(filePath);
        }
        // spin box section:
        Settings.setScore(scoreSpinner.getIntValue().intValue());
        Settings.setGap(gapSpinner.getIntValue().intValue());
        Settings.setLength(lengthSpinner.getIntValue().intValue());
        Settings.setPenalty(penaltySpinner.getIntValue().intValue());
        Settings.setWindow(windowSpinner.getIntValue().intValue());
        // Stores the list's current selection, replacing whatever buildUi loaded.
        Settings.setSelectedIndices(sequenceList.getSelectedIndices());
        Settings.setIncludePasteboard(includeCheckBox.isSelected()); // Copy the boolean value
        														    // of checkbox to Settings
        Settings.setThreshold(thresholdSpinner.getIntValue().intValue());
    }

    /**
     * Commits each spinner in order; the first ValidationException stops the remaining commits and
     * is rethrown as a ConfigException carrying its reason. The path field is committed only when
     * mode, as last set by buildUi or validate2, is 2.
     */
    @Override
    public void apply() throws ConfigException {
        // We need to invoke commit on all GUI elements of spin box type, so the
        // inner state of those objects is validated. Out of range data raises
        // an exception, so we need a catch handler.
        try {  
            lengthSpinner.commit();
            scoreSpinner.commit();
            gapSpinner.commit();
            penaltySpinner.commit();
            windowSpinner.commit();
            thresholdSpinner.commit();
            if (mode == 2) {
                filePathField.commit();
            }
        } catch (ValidationException vex) {
            throw new ConfigException(vex.getReason());
        }
        // Decide whether what the user has selected is enough for an
        // alignment.
        checkSelection();
    }

    //	Method to verify that the minimum amount of sequences could be found 
    //	in the selected sequence list.
    private void checkSelection() throws ConfigException {
        // This local array shadows the sequenceList field.
        String[] sequenceList = getSelectedSequences();
        boolean isActive = isActive();
        // No selection raises a warning dialog. Confirming it aborts apply with
        // ConfigException(null); otherwise the code pauses briefly, and returns when isActive() is
        // true.
        if ((sequenceList == null) || (sequenceList.length < 1)) {
            WarningDlg warning = new WarningDlg(dialog,
                    STRINGS[53],
                    STRINGS[3], 0,
                    true, STRINGS[41],
                    STRINGS[22]);
            if (warning.isOk()) {
                throw new ConfigException(null);
            }
            ShortcutDialog.pauseBriefly();
            if (isActive)
                return;
        }
        // More than five sequences only raises a non-blocking warning, and apply still succeeds;
        // for example, 7 selected rows warn and continue.
        if (sequenceList.length > 5) {
            new WarningDlg(
                    dialog,
                    STRINGS[49],
                    STRINGS[58],
                    0, false);
        }
    }

    /**
     * Resolves the name as a java.io.File path, with relative names taken against the working
     * directory.
     */
    public boolean fileExists(String filename) {
        File file = new File(filename);
        if (!file.exists())
            return false;
        return true;
    }

    /**
     * Reads the path from the field, then asks AlignmentTask3 for an exporter for the current mode
     * and path. A null exporter in mode 0 or 1 shows a warning naming the missing source, then
     * empties the list. In mode 2 the list is emptied without a warning. A SizeException also
     * empties the list and reports the error.
     */
    final void reloadSequences() {
        boolean isInactive = isActive();
        try {
            filePath = filePathField.getText();
            AlignmentExporter exporter = AlignmentTask3.openAlignmentFile(mode,
                    filePath);
            if (exporter == null) {
                if (mode != 2) {
                    String dialogText;
                    // Mode 0 names the global source, but takes the local source name when
                    // isActive() returns true.
                    if (mode == 0) {
                        dialogText = Settings.getGlobalSourceName();
                        if (isInactive)
                            dialogText = Settings.getLocalSourceName();
                    } else {
                        dialogText = Settings.getLocalSourceName();
                    }

                    // Report to the user that the source does not exist.
                    String title = STRINGS[38];
                    String msg = STRINGS[13]
                            + dialogText
                            + STRINGS[27];
                    // Without an owning dialog the warning is parented to the main frame. A second
                    // warning is shown when a dialog exists or isActive() returns true.
                    if (dialog == null) {
                        new WarningDlg(AlignIRApp.getMainFrame(), title, msg, 0,
                                false);
                    }
                    if (dialog != null || isInactive) {
                        new WarningDlg(dialog, title, msg, 0,
                                false);
                    }
                }
                sequenceData = new Vector();
                sequenceList.setListData(sequenceData);
                if (!isInactive)
                    return;
            }
            // Loads the exporter's sequence names into sequenceData, then pushes them to the list.
            AlignmentTask3.fillNameVector(exporter, sequenceData);
            sequenceList.setListData(sequenceData);
            return;
        } catch (SizeException ex) {
            sequenceData = new Vector();
            sequenceList.setListData(sequenceData);
            Application.reportError(ex,
                    STRINGS[36]);
            return;
        }
    }

    /**
     * Casts each selected list value to String. When isActive() returns false, it returns an array
     * of the same length holding nulls. For example, 3 selected rows give 3 nulls, which still
     * passes the length check in checkSelection.
     */
    public String[] getSelectedSequences() {
        boolean isActive = isActive();
        Object[] stuff = sequenceList.getSelectedValues();
        String[] list = new String[stuff.length];
        for (int i = 0; i < stuff.length; i++) {
            if (!isActive)
                return list;
            list[i] = (String) stuff[i];
        }
        return list;
    }

    /**
     * Convert string to character array.
     *
     * @param string
     * @return
     */
    private static char[] toCharArray(String string) {
        // Strings shorter than two chars get their first char XORed with 0x75.
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0]^=0x75;
        return chars;
    }

    /**
     * XORs each char in place with key ^ c, where c cycles through seven constants by position mod
     * 7, and returns the interned result. For example, position 0 with key 40 uses mask 40 ^ 70 =
     * 110, and position 8 reuses the constant for position 1 (106).
     */
    private static String decodeChars(int key, char[] data) {
        int len = data.length;
        char[] chars = data;
        int cnt =key;
        int j = 0 ;
        while (true) {
            int l1 = len;
            char[] r1 = chars;
            int l2 = cnt;
            if (l1 <= j) {
                return new String(chars).intern();
            }
            char[] r2 = chars;
            int l3 = cnt;
            int l4 = j ;
            char ch1 = r2[l4];
            int sub1 ;
            switch (j % 7) {
                case 0:
                    sub1 = 70 ;
                    break;
                case 1 :
                    sub1 = 106 ;
                    break;
                case 2 :
                    sub1 = 64 ;
                    break;
                case 3 :
                    sub1 = 125 ;
                    break;
                case 4 :
                    sub1 = 80 ;
                    break;
                case 5 :
                    sub1 = 56 ;
                    break;
                default:
                    sub1 = 117 ;
                    break;
            }
            // Writes back into the caller's array, so the passed chars are modified rather than
            // copied.
            r2[l4] = (char) (ch1 ^ (l3 ^ sub1));
            j++;
        }
    }
}
