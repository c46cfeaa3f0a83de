/*
 * Builds a choice dialog with a bordered pair of radio buttons and, below them, an options area
 * holding a label and an icon button. The check boxes join that area only through
 * addOptionComponents, which is called by showAlertState and by onSelect. addExtras sets each
 * check box's starting state from the application settings, and onClose writes the states back.
 * Captions, tooltips and icon paths come from the static texts array, which is filled once at
 * class load. The key passed to the constructor chooses which entries are used and which boxes
 * appear.
 */
package seq.commondialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import seq.ConfigSettings;
import seq.Project2;
import seq.app.AlignIRApp;
import seq.utilities.FileUtils;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

/** A choice dialog with two radio buttons and an expandable set of
 option check boxes. */
public class AlignOptionsPanel extends ChoiceDialog2 {
    /**
     * Created in addExtras, where each box mirrors one settings flag; a box is placed in
     * optionsPanel only by addOptionComponents.
     */
    private JCheckBox autoCheck, sequenceCheck, colorCheck, gapCheck,
                         quietCheck, flagCheck;
    /**
     * Set true by addOptionComponents and false by resetOptions; onSelect reads it to decide
     * whether to put the boxes back after rebuilding the label row.
     */
    private boolean expanded = false;
    private JPanel optionsPanel;
    private JLabel label;
    private JButton iconButton;
    private ImageIcon normalIcon, alertIcon;
    
    /**
     * Assigned from texts[5] and texts[8] at the end of the static initializer, so both are set
     * before any instance reaches addExtras.
     */
    private static String normalIconPath, alertIconPath;
    
    public AlignOptionsPanel(JFrame frame, String key, Project2 project) {
        super(frame, key, project);
    }
    
    /**
     * Puts the two radio buttons in one ButtonGroup with the second preselected, and gives each a
     * CheckBoxListener on this dialog; firstRadio and secondRadio are inherited fields assigned
     * here. The bordered panel is wrapped in a GridBagLayout panel with fill BOTH and width
     * REMAINDER, so it fills the row it is placed in.
     */
    @Override
    JPanel buildPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        Insets insets = new Insets(2, 2, 2, 2);
        // These titles depend on key and on the inherited multiple, multiSelect and sortable
        // flags, through the getters further down.
        String secTitle = getPanelTitle();
        String firstTitle = getLabelText();
        String firstIcon = getIconPath();        
        String title = getBorderTitle();
        panel.setBorder(new TitledBorder(title));
        firstRadio = SwingFactory.createRadioButton(firstTitle, 'a', firstIcon);       
        secondRadio = SwingFactory.createRadioButton(secTitle,
            's', texts[15]);           
        WindowUtils.addComponent(panel, secondRadio, 0, 0, 1, 1, 1, 1, 
            2, 10,
                insets);     
        WindowUtils.addComponent(panel, firstRadio, 1, 0, 1, 1, 1, 1, 
            2, 10,
                insets);     
        firstRadio.addActionListener(new CheckBoxListener(this));
        secondRadio.addActionListener(new CheckBoxListener(this));               
        ButtonGroup group = new ButtonGroup();
        group.add(firstRadio);
        group.add(secondRadio);
        secondRadio.setSelected(true);
        JPanel dummyPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.BOTH;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        dummyPanel.add(panel, gc);
        return dummyPanel;        
    }

    /**
     * Creates optionsPanel and loads each box's state, but adds no box to any panel. The caller's
     * constraints object keeps the gridwidth of 2 set here after return.
     */
    @Override
    protected void addExtras(JPanel extraPanel, GridBagConstraints gc) {
        optionsPanel = new JPanel(new GridBagLayout());        
        gc.gridwidth = 2;      
        extraPanel.add(optionsPanel, gc);
        ConfigSettings config = AlignIRApp.getSettings();
        // The settings keep the auto option as a disabled flag, so it is negated here and negated
        // again in onClose.
        boolean selected = !(config.isAutoDisabled());
        autoCheck = SwingFactory.createCheckBox( 
            texts[11],selected, 'p');                    
        autoCheck.setToolTipText(texts[17]);
        selected = config.isSequenceEnabled(); 
        sequenceCheck = SwingFactory.createCheckBox(
            texts[4], selected, 's');            
        selected = config.isColorEnabled();
        colorCheck = SwingFactory.createCheckBox(
            texts[24], selected, 'c');        
        selected = config.isGapEnabled();    
        gapCheck = SwingFactory.createCheckBox(
            texts[3], selected, 'g');     
        selected = config.isQuietEnabled();    
        quietCheck = SwingFactory.createCheckBox(
            texts[29], selected, 'q'); 
        selected = config.isFlagEnabled();    
        flagCheck = SwingFactory.createCheckBox(
            texts[14], selected, 'F');           
        flagCheck.setToolTipText(texts[13]);
        label = new JLabel(texts[28]);
        // Both icons are loaded before iconButton exists, because resetOptions, showAlertState and
        // onSelect switch between them.
        normalIcon = FileUtils.loadImageIcon(normalIconPath);
        alertIcon = FileUtils.loadImageIcon(alertIconPath);  
        iconButton = new JButton(normalIcon);
        buildLabelRow();
        iconButton.addActionListener(new ValidatingListener(this));    
    }
    
    /**
     * Puts label and iconButton side by side in row 0 of a nested panel. An empty label with
     * weightx 1 and horizontal fill then takes the spare width, which keeps the pair at the left.
     * The nested panel is added to optionsPanel with those same stretched constraints. onSelect
     * calls this again after clearPanel has removed the row.
     */
    private void buildLabelRow() {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = 0;
        JPanel dummy = new JPanel(new GridBagLayout());                    
        dummy.add(label, gc);
        dummy.add(iconButton, gc);
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1;        
        gc.fill = GridBagConstraints.HORIZONTAL;
        dummy.add(new JLabel(""), gc);       
        optionsPanel.add(dummy, gc);
    }
    
    /**
     * Removes everything from optionsPanel, including the label row, and then resizes the dialog.
     */
    private void clearPanel() {
        optionsPanel.removeAll();
        refreshLayout();
    }
    
    /**
     * Takes the six boxes back out but keeps the label row, restores the normal icon and clears
     * expanded. Each removal goes through removeComponent, which ignores any exception.
     */
    final void resetOptions() {       
        removeComponent(autoCheck);
        removeComponent(sequenceCheck);
        removeComponent(colorCheck);
        removeComponent(quietCheck);
        removeComponent(gapCheck);
        removeComponent(flagCheck);                      
        iconButton.setIcon(normalIcon);
        refreshLayout();
        expanded = false;
    }
    
    private void removeComponent(Component component) {
        try {
            optionsPanel.remove(component);
        } catch(Exception ex) {}
    }
    
    /**
     * pack resizes the dialog to its new preferred size after components are added or removed;
     * validate and repaint then lay it out and redraw it.
     */
    private void refreshLayout() {
        pack();
        validate();
        repaint();
    }
    
    final void showAlertState() {
        addOptionComponents();
        iconButton.setIcon(alertIcon);
        refreshLayout();
    }
    
    /**
     * Stacks the boxes in column 0, one per row, aligned left. Only the keys texts[20] and
     * texts[9] get boxes. For texts[9] the sequence box goes between the auto and color boxes; for
     * texts[20] it is left out. Any other key adds nothing and leaves expanded as it was.
     */
    private void addOptionComponents() {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.anchor = GridBagConstraints.WEST;       
        if (key.equals(texts[20]) || key.equals(texts[9])) {           
            gc.gridwidth = GridBagConstraints.REMAINDER;                          
            optionsPanel.add(autoCheck, gc);
            if (key.equals(texts[9])) {
                optionsPanel.add(sequenceCheck, gc);
            }
            optionsPanel.add(colorCheck, gc);
            optionsPanel.add(gapCheck, gc);            
            optionsPanel.add(quietCheck, gc);
            optionsPanel.add(flagCheck, gc);             
            expanded = true;
        } 
    }
    
    /**
     * For key texts[22] or texts[12], this rebuilds the label row, puts the boxes back if expanded
     * is set, and picks the icon. It returns early only when ShortcutDialog's shared state is
     * non-null; otherwise it falls through to clearPanel. Any other key just clears optionsPanel.
     * For example, with key texts[22], no label shown, expanded false and a null shared state, the
     * row is built with the normal icon and refreshed, and then clearPanel removes it.
     */
    @Override
    protected void onSelect(String key) {
		int[] sharedState = ShortcutDialog.getSharedState();
		if (key.equals(texts[22]) || key.equals(texts[12])) {
            // A label row that is already showing needs no rebuild, and returning here also skips
            // clearPanel.
            if (isLabelShown()) return;
			buildLabelRow();
            if (expanded) {
				addOptionComponents();
				iconButton.setIcon(alertIcon);
				// With no shared state, the normal icon replaces the alert icon that was just set.
				if (sharedState == null) iconButton.setIcon(normalIcon);
            } else iconButton.setIcon(normalIcon);
			refreshLayout();
			if (sharedState != null) return;
        }
		clearPanel();
    }
    
    /**
     * True only when optionsPanel exists and contains the label at some depth; it is false before
     * addExtras has run.
     */
    private boolean isLabelShown() {
        if (optionsPanel == null || !optionsPanel.isAncestorOf(label))
            return false;
        return true;
    }
    
    /**
     * Searches the whole dialog rather than just optionsPanel, and is false until addExtras has
     * created the auto box.
     */
    final boolean isFirstBoxShown() {
        if (autoCheck == null || !isAncestorOf(autoCheck)) return false;
        return true;
    }
    
    /** Stores the check box states in the settings. */
    @Override
    protected void onClose() {
        // Reads every box whether or not it is displayed, so a value loaded in addExtras and never
        // shown is written back unchanged. addExtras must have run first, because the boxes are
        // used directly here.
        ConfigSettings config = AlignIRApp.getSettings();
        config.setAutoDisabled(!autoCheck.isSelected());
        config.setSequenceEnabled(sequenceCheck.isSelected());
        config.setColorEnabled(colorCheck.isSelected());
        config.setGapEnabled(gapCheck.isSelected());
        config.setQuietEnabled(quietCheck.isSelected());        
        config.setFlagEnabled(flagCheck.isSelected());
    }   

    /**
     * For key texts[20], the multiple flag chooses between texts[18] and texts[16]; every other
     * key gets texts[10].
     */
    private String getPanelTitle() {
        if (key.equals(texts[20]) && multiple) return texts[18];
        if (key.equals(texts[20]) && !multiple) return texts[16];
        return texts[10];
    }
    
    /**
     * Picks the first radio's caption by key, and falls back to texts[19].
     */
    private String getLabelText() {
        if (key.equals(texts[20])) return texts[0]; 
        if (key.equals(texts[9])) return texts[21]; 
        if (key.equals(texts[25]) || key.equals(texts[26]))
            return texts[2];
        return texts[19];   
    }
    
    /**
     * The two special keys get their own border titles; any other key gets texts[1].
     */
    private String getBorderTitle() {
        if (key.equals(texts[25])) return texts[27];        
        if (key.equals(texts[26])) return texts[30];    
        return texts[1];
    }
    
    /**
     * multiSelect takes priority when both multiSelect and sortable are set.
     */
    private String getIconPath() {
        if (multiSelect) return texts[7];
        if (sortable) return texts[6];    
        return texts[23];        
    }
    
    /** Returns the exclusive flag. */
    public boolean hasOptionSet() {
        return exclusive;
    }
    
    /**
     * Filled once by the static initializer below; the methods above use indexes up to 30.
     */
    private static final String texts[];
    /* Decodes the packed dialog texts in two passes. */
    static
    {
        // Room for 31 entries; count is the next free slot and grows by one for each decoded chunk
        // in both passes.
        String decoded[] = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk has a fixed length. Each later chunk's length comes from the single char
        // just before it, which pos++ then steps over.
        int chunkLength = 11;
        int pos = -1;
        if (packedLength > 0) outer:
        while (true)
        {
            // Key for the first pass; stage -1 sends the first chunk to the default branch.
            int seed = 57;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true)
            {
                String value = decodeString13(seed, decodeChars(chunk));
                switch (stage)
                {
                // Second-pass step: it stores the value and reads the next length, or leaves both
                // loops once the second input runs out.
                case 0:
                    decoded[count++] = value;
                    if ((pos += chunkLength) < packedLength)
                    {
                        chunkLength = packed.charAt(pos);
                        break;
                    }
                    break outer;

                // First-pass step: it stores the value and, if input remains, reads the next
                // length and restarts outer, which sets the key back to 57. When the first input
                // runs out, packed becomes the second input, its first chunk length becomes 25 and
                // pos is reset, and control drops to the second-pass setup below.
                default:
                    decoded[count++] = value;
                    if ((pos += chunkLength) < packedLength)
                    {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }
                    packed = "";
                    packedLength = packed.length();
                    chunkLength = 25;
                    pos = -1;
                    break;
                }
                // Key for the second pass; stage 0 sends every later value through case 0, so the
                // loop stays in this pass.
                seed = 83;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        // The icon paths are read from the filled table, so they depend on entries landing at
        // indexes 5 and 8.
        texts = decoded;
        normalIconPath = texts[5];
        alertIconPath = texts[8];
    }
    
    /**
     * Turns the chunk into a new char array; a one-char chunk also has that char XORed with a
     * space.
     */
    private static char[] decodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= ' ';
        return ac;
    }
    
    /**
     * XORs each char with key ^ mask, where mask cycles through seven fixed values by index % 7,
     * and interns the result. For key 57, index 0 uses 57 ^ 34 = 27, and index 7 wraps back to the
     * same mask.
     */
    private static String decodeString13(int key, char ac[])
    {
        for(int index = 0; index < ac.length; index++)
        {
            int mask;
            switch(index % 7)
            {
            case 0:
                mask = 34;
                break;

            case 1:
                mask = 36;
                break;

            case 2:
                mask = 106;
                break;

            case 3:
                mask = 43;
                break;

            case 4:
                mask = 1;
                break;

            case 5:
                mask = 71;
                break;

            default:
                mask = 32;
                break;
            }
            ac[index] = (char)(ac[index] ^ (key ^ mask));
        }
        return new String(ac).intern();
    }
}
