/*
 * A dialog that builds a new feature for a Sequence from its current selection, edits it in a
 * PanelView, and on apply adds it to the document's feature list. The constructor creates the
 * formatter, the initial sheet and the layout, in that order. setup keeps a clone of the features
 * as the undo baseline. applyChanges commits the panel into a fresh feature, adds it, and records
 * a StyleEditCommand holding that baseline before firing a document change.
 */
package seq;

import gnu.trove.map.hash.THashMap;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.text.JTextComponent;

import seq.app.Application;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.TextKeyDialog;
import seq.utilities.WindowUtils;

public class SettingsDialog extends TextKeyDialog {
	/**
	 * The table has 10 entries, filled from two segmented sources: the first with key 39 and the
	 * second with key 61.
	 */
	private static final String[] strings;
    static {
    	String[] A = new String[10];
    	int B = 0;
    	String s0 = "";
    	int l0 = s0.length();
    	char c = 2;
    	int i = 0 - 1;
    	int k = 39;
    	if (l0 > 0) while (true) {
    		i++;
    		String s = s0.substring(i, i + c);
    		A[B++] = decrypt(k, toXorChars16(s));
    		if ((i += c) < l0) {
    			c = s0.charAt(i);
    			continue;
    		}
    		// When the first source runs out, the loop restarts on the second source with key 61.
    		// When the second one runs out, it stops.
    		if (k == 61)
    			break;
    		// the second segment is decoded with another key
    		s0 = "";
    		l0 = s0.length();
    		c = 25;
    		i = 0 - 1;
    		k = 61;
    	}
    	strings = A;
    	// Two table entries are also exposed as public statics for the title and help texts.
    	titleText = strings[5];
    	helpText = strings[9];
    }
	protected SettingsDialog(Window window, String s) {
		super(window, s);
	}
	public SettingsDialog(Window window, Sequence document) {
		this(window, strings[4] + document.getName(), document);
	}
	SettingsDialog(Window window, String s, Sequence document) {
		super(window, s);
		this.document = document;
		// This must be created before createSheet runs, because createSheet calls formatRecord on
		// it.
		this.sequenceFormatter = new SequenceFormatter(false);
		// The sheet must exist before setup, because buildLayout initializes it and hands it to
		// the panel.
		sheet = createSheet(helpText);
		sheet.setSource(titleText);
		setup(document.getFeatures(), sheet.getSource());
		panel.refresh();
	}
	void setup(FeatureList source, String s) {
		this.target = source;
		// The snapshot is taken before any feature is added, so showPreview can pass the pre-edit
		// list to the undo command.
		this.baseFeatures = (FeatureList)document.getFeatures().clone();
		buildLayout(s);
		// This runs after buildLayout because the panel is only created there.
		panel.setFormatter(this.sequenceFormatter);
	}
	SequenceFeature openSheet(String text) {
		return createSheet(text);
	}
	SequenceFeature createSheet(String text) {
		// Sequence2 documents get key entry 0, or entry 6 when SettingsPanelBase is active. All
		// other documents get entry 6.
		boolean active = SettingsPanelBase.isActive();
		SequenceFeature feature = OpbFactory.newOpb(text, document);
		if (document instanceof Sequence2) {
			feature.setKey(strings[0]);
			if (active)
				feature.setKey(strings[6]);
		}
		else
			feature.setKey(strings[6]);
		// The range uses the first and last array entries, not the min and max. For {4, 7, 9} it
		// is 4 to 9, and an empty selection gives 0 to 0.
		int[] positions = document.getSelectedPositions();
		int start = 0;
		int end = 0;
		if (positions.length > 0) {
			start = positions[0];
			end = positions[positions.length - 1];
		}
		feature.setRawStart(start);
		feature.setRawEnd(end);
		feature.setNote(sequenceFormatter.formatRecord(feature, text, start, end, ""));
		int count = document.getFeatures().count();
		// The label suffix is one more than the current feature count; with 2 features it becomes
		// 3.
		feature.setText(strings[3] + (count + 1));
		return feature;
	}
	private void buildLayout(String title) {
        Container con = getContentPane();
        addWindowListener(new ConstructorBridge2(this));
        GridBagLayout gbl = new GridBagLayout();
        con.setLayout(gbl);
        JPanel p0 = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        con.add(p0, gbc);
        // The sheet is initialized before panel.setFeature receives it.
        sheet.initialize();
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridx = 0;
        gbc.gridy = 0;
        panel = new PanelView();
        p0.add(panel, gbc);
        JRootPane rootPane = getRootPane();
        ExitAction3 action = new ExitAction3(this);
        CancelListener secondaryAction;
        ButtonPanel bp = new ButtonPanel(rootPane, action, secondaryAction = new CancelListener(this), strings[7], strings[2]);
        bp.addTo(con);
        bp.setSecondaryVisible(true);
        panel.setFeature(sheet);
        panel.setTitle(title);
        // pack runs after every component is added, so the fixed, non-resizable size fits them
        // all.
        pack();
        setResizable(false);
        WindowUtils.position(this);
        HelpManager.showHelp(this, strings[8]);
    }
	@Override
	protected void onEscape() {
	}
	@Override
	protected JTextComponent getTextComponent(int index) {
		// Indexes 0, 1 and 3 all map to the panel's single editor, and any other index gets null.
		if (index == 0 || index == 1 || index == 3)
			return panel.getEditor();
		return null;
	}
    void applyChanges() throws StatusException, SequenceException2, ValueException {
        SequenceFeature feature = openSheet(panel.getText());
        // The panel is committed into the feature before target.addFeature, so the list receives
        // it already filled in.
        attachSheet(feature);
        target.addFeature(feature);
        showPreview();
    }
    void showPreview() {
        THashMap styles = panel.getStyles();
        THashMap expandedS = panel.getExpandedStyles();
        // The undo command gets the baseline clone plus both style maps captured after the feature
        // was added.
        Application.addUndoableEdit(new StyleEditCommand(document, this.baseFeatures, expandedS, styles, strings[1]));
        document.fireChange(16);
    }
    private void attachSheet(SequenceFeature feature) throws ValueException, SequenceException2, StatusException {
        panel.commit(feature);
        this.sheet = feature;
        feature.setChildren(this.target);
        this.firstShow = false;
    }
    boolean firstShow = true;
    Sequence document;
    SequenceFeature sheet;
    FeatureList baseFeatures;
    PanelView panel;
    FeatureList target;
    SequenceFormatter sequenceFormatter;
    public static String titleText;
    public static String helpText;

	private static char[] toXorChars16(final String s) {
		char[] a = s.toCharArray();
		if (a.length < 2)
			a[0] ^= 5;
		return a;
	}

	private static String decrypt(int k, final char[] a) {
		for (int i = 0, n = a.length; i < n; i++)
			a[i] ^= k ^ (i % 7 == 0 ? 90 : i % 7 == 1 ? 87 : i % 7 == 2 ? 66 : i % 7 == 3 ? 51 : i % 7 == 4 ? 92 : i % 7 == 5 ? 79 : 5);
		return new String(a).intern();
	}
}
