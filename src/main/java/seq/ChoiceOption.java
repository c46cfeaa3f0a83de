/*
 * Abstract base for one radio-button choice in an option panel: applying it gathers a list of
 * sequences, then expands their parent nodes in the tree view and moves or updates the list. apply
 * gets targets from selectTargets, which dispatches on the subclass's getKey to collectAll,
 * collectSelected or collectPending. Each collector reads the alignment view when the shared mode
 * is REFINE and the item tree otherwise, and all of them consult skipCheck. buildPanel lays out
 * the radio button, optional combo boxes and a text field in one GridBag row, creating the inputs
 * disabled. The static stage, mode and skipCheck values are shared by every instance.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.Callback;
import seq.utilities.FieldBuffer;
import seq.utilities.SwingFactory;

public abstract class ChoiceOption
{
	public static final String[] pairLabels;

	public static void setStage(int x)
	{
		stage = x;
	}

	public static int getStage()
	{
		return stage;
	}

	/**
	 * Returns the character code of 'v' (118) when stage is 0 and 0 otherwise, so the flag is
	 * nonzero exactly when stage is zero; applyToAll uses it to decide whether to climb past
	 * direct parents.
	 */
	public static int computeRefineFlag()
	{
		int x = getStage();
		return x == 0 ? 'v' : 0;
	}

	/**
	 * items fill itemBox, choices fill choiceBox and value seeds textField; a null in any of them
	 * leaves that widget out of buildPanel.
	 */
	String[] choices, items;
	JComboBox<String> itemBox, choiceBox;
	Object value;
	JTextField textField;
	String name, caption, trailingText;
	boolean showChoice = true;
	boolean editable = true;

	static final String[] optionNames;

	private static boolean skipCheck;
	private static boolean showDialog;
	/**
	 * Read by every collector and by applyChanges; setMode changes it for all instances at once.
	 */
	private static volatile ApplyMode mode;
	private static int stage;
	private static final String[] texts;

	// Decodes the packed string table and sets up the shared defaults.
	static
	{
		String[] decoded = new String[12];
		int index = 0;
		String packed = "";
		int length = packed.length();
		char chunk = '\020';
		int pos = -1;
		// Stage starts at 0, which makes computeRefineFlag nonzero until setStage changes it.
		setStage(0);
		// Each chunk's length is read from the character just after the previous chunk, with only
		// the first length preset; the loop stops once pos reaches the end.
		if (length > 0) while (true)
		{
			String part = packed.substring(++pos, pos + chunk);
			decoded[index++] = decode(125, prepare(part));
			if ((pos += chunk) >= length) break;
			chunk = packed.charAt(pos);
		}
		packed = "";
		length = packed.length();
		chunk = '\005';
		pos = -1;
		if (length > 0) while (true)
		{
			String part = packed.substring(++pos, pos + chunk);
			decoded[index++] = decode(59, prepare(part));
			if ((pos += chunk) >= length) break;
			chunk = packed.charAt(pos);
		}
		texts = decoded;
		// pairLabels holds the two keys that selectTargets maps to collectSelected and collectAll,
		// in that order.
		pairLabels = new String[]{ texts[6], texts[7] };
		optionNames = new String[]
		{
			texts[8],
			texts[4],
			texts[5],
			texts[1],
			texts[0]
		};
		// Defaults: collectors apply their clipboard handling, and the mode is REPLACE rather than
		// REFINE or EXTEND.
		skipCheck = false;
		showDialog = false;
		mode = ApplyMode.REPLACE;
	}
	
	public ChoiceOption(String name, String desc,
			String[] items,	String caption,	String[] choices,
			Object value, String trailingText)
	{
		this.name = name;
		this.description = desc;
		this.items = items;
		this.caption = caption;
		this.choices = choices;
		this.value = value;
		this.trailingText = trailingText;
	}
	
	/**
	 * Leaves every widget input null, so buildPanel shows only the radio and a blank trailing
	 * label.
	 */
	public ChoiceOption(String name, String desc)
	{
		this.name = name;
		this.description = desc;
	}
	
	public final void apply()
	{
		List<Sequence> targets = selectTargets();
		targets = filter2(targets);
		
		boolean confirmed = true;
		
		// A null or empty target list needs the user's confirmation; if it is declined,
		// applyChanges is not called at all.
		if (targets == null || targets.size() == 0)
			confirmed = showWarning();

		if (confirmed)
			applyChanges(targets);
	}
	
	public static boolean isSkipCheck() { return skipCheck; }
	public static void setSkipCheck(boolean skipCheck) { ChoiceOption.skipCheck = skipCheck; }
	public static boolean isExtendMode() { return mode == ApplyMode.EXTEND; }
	public static void setMode(ApplyMode mode) { ChoiceOption.mode = mode; }
	public static boolean isExtendingNow() { return mode == ApplyMode.EXTEND; }
	
	/**
	 * Returns whatever the dialog reports through isOk after show.
	 */
	protected boolean showWarning()
	{
		WarningDlg wd = WarningDlg.create(AlignIRApp.getMainFrame(), texts[11],
				texts[3], 0, texts[10]);
		wd.show();
		boolean confirmed = wd.isOk();
		return confirmed;
	}
	
	/**
	 * A key matching none of the three texts entries, null included, ends in a RuntimeException
	 * whose message ends with the key.
	 */
	public List<Sequence> selectTargets()
	{
		String key = getKey();
		
			if (texts[7].equals(key))
				return collectAll();
			else if (texts[6].equals(key))
				return collectSelected();
			else if (texts[2].equals(key))
				return collectPending();
		
			throw new RuntimeException(texts[9] + key);
	}

	/**
	 * In REFINE mode this is every sequence in the alignment view minus the clipboard item and its
	 * children; otherwise it is all tree descendants when skipCheck is set, else the tree's other
	 * items.
	 */
	final List<Sequence> collectAll()
	{
		if (mode == ApplyMode.REFINE)
		{
			Vector<Sequence> list = AlignIRApp.getAlignmentView().getAllSequences();
			
			if (!isSkipCheck())
				excludeCurrent(list);
			
			return list;
		}
		return isSkipCheck() ? AlignIRApp.getItemTree().getAllDescendants()
				: AlignIRApp.getItemTree().getOtherItems();
	}
	
	final List<Sequence> collectSelected()
	{
		if (mode == ApplyMode.REFINE)
		{
			Vector<Sequence> list = AlignIRApp.getAlignmentView().getSelection().getSequences();
			
			if(!isSkipCheck())
				excludeCurrent(list);
			return list;
		}
		return isSkipCheck() ? java.util.Arrays.asList(AlignIRApp.getItemTree().getSelectedItems()) :
			AlignIRApp.getProject().getSelection().getSequences();
	}
	
	/**
	 * Removes the clipboard item (List.remove drops only its first occurrence) and every
	 * occurrence of its direct children; deeper descendants stay. A null or empty list is left as
	 * is.
	 */
	protected void excludeCurrent(List<Sequence> list)
	{
		if (list == null || list.size() <= 0)return;
		Sequence2 current = AlignIRApp.getItemTree().getClipboard();
		
		list.remove(current);
		
		if (current.childCount() > 0)
			list.removeAll(current.children());
	}
	
	/**
	 * Outside REFINE mode the clipboard item is added to the open groups unless skipCheck is set,
	 * the reverse of the other collectors, which remove it.
	 */
	public final List<Sequence> collectPending()
	{
		if (mode == ApplyMode.REFINE)
		{
			Vector<Sequence> list = AlignIRApp.getAlignmentView().getSelection().getSequences();
			
			if (!isSkipCheck())
				excludeCurrent(list);
			return list;
		}
		ItemTree tree = AlignIRApp.getItemTree();
		ItemList list = tree.collectOpenGroups();
		if (isSkipCheck())return list.toList();
		
		list.add((Sequence) tree.getClipboard(), (Callback) null);
			
		return list.toList();
	}
	
	/**
	 * Hook between selection and confirmation; returns the list unchanged here.
	 */
	List<Sequence> filter2(List<Sequence> list)
	{
		return list;
	}

	/**
	 * In EXTEND mode the alignment view is updated and the tree move runs only when stage is
	 * nonzero; in any other mode the move always runs. The tree view refresh is skipped when
	 * headless.
	 */
	public void applyChanges(List<Sequence> list)
	{
		int flags = getStage();
		
		applyToAll(list);
		
		if(isExtendingNow()) {
			AlignIRApp.getAlignmentView().update(list,true);
			if (flags != 0)
				AlignIRApp.getItemTree().moveItemList(list, true);
		} else
			AlignIRApp.getItemTree().moveItemList(list, true);
		
		if(!Application.isHeadless())
			AlignIRApp.getTreeView().refresh();
	}
	
	/**
	 * Collects the distinct non-null parents of the list and, while the refine flag is set, adds
	 * each higher level until one is empty. Example: C under B under root A gives {B}, then {A} is
	 * added, then A's parent filters out to an empty set and the loop breaks, expanding {B, A}.
	 * With the flag at 0 only {B} is expanded; with no parents nothing is.
	 */
	void applyToAll(List<Sequence> list)
	{
		int flags = computeRefineFlag();
		Set<Sequence2> parents = list.stream().map(Sequence::getParent)
				.filter(parent -> parent != null)
				.collect(Collectors.toSet());
		
		Set<Sequence2> grandParents = null;
		
		if(parents == null || parents.size() == 0)return;
		
			do {
			// grandParents is null only on the first pass; after that it holds the level found in
			// the previous pass.
			grandParents = grandParents == null ? parents : grandParents;
			
			if(flags == 0 || grandParents.size() <= 0) break;
					
				grandParents = grandParents.stream().map(Sequence::getParent)
						.filter(parent -> parent != null)
						.collect(Collectors.toSet());
					
				if(grandParents != null && grandParents.size() > 0)
					parents.addAll(grandParents);
			
			}
			while (flags != 0);
		
		Sequence2[] ps = parents.toArray(new Sequence2[parents.size()]);
		AlignIRApp.getTreeView().expand(ps,true);
	}
	
	JPanel buildPanel(ButtonGroup buttons)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = createConstraints();
		int flags = getStage();
		
		radio = SwingFactory.createRadioButtonWithListener(description, ' ', name,
				new ToggleItemListener(this, null));
		
		buttons.add(radio);
		panel.add(radio, gbc);
		
		
		if (items != null)
		{
			itemBox = new JComboBox<String>(items);
			itemBox.setEnabled(false);
			panel.add(itemBox, gbc);
		}
		
		if (caption != null)
			panel.add(new JLabel(caption), gbc);
		
		if (choices != null)
		{
			choiceBox = new JComboBox<String>(choices);
			
			// A saved choice is preselected only when it is non-empty.
			String sel = getSavedChoice();
			if (sel != null && sel.length() > 0)
				choiceBox.setSelectedItem(sel);
					
			choiceBox.setEnabled(false);
			
			// With showChoice false the choice box is placed after the text field instead.
			if (showChoice)
				panel.add(choiceBox, gbc);
		}
		
		if (value != null)
		{
			// An Integer value gets a 4-column FieldBuffer only at stage 0; any other stage or
			// value type gets a 15-column JTextField.
			if (value instanceof Integer) {
				textField = new FieldBuffer(4);
				if (flags != 0)
					textField = new JTextField(15);
			} else
				textField = new JTextField(15);
			
			textField.setText("" + value);
			textField.setEditable(editable);
			textField.setEnabled(false);
			panel.add(textField, gbc);
		}
		
		if (!showChoice)
			panel.add(choiceBox, gbc);
		
		String trail = trailingText == null ? " " : trailingText;
		
		// The trailing label takes all spare width, which keeps the earlier widgets packed to the
		// left.
		gbc.weightx = (double)1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		JLabel trailLabel = new JLabel(trail);
		panel.add(trailLabel, gbc);
		
		// Runs after the boxes exist, so the key and saved choice can be applied to them.
		restoreSelection();
		return panel;
	}

	private void setFieldsEnabled(boolean enabled)
	{
		if (textField != null)
			textField.setEnabled(enabled);
		
		if (itemBox != null)
		{
			itemBox.setEnabled(enabled);
		}

		if (choiceBox != null)
		{
			choiceBox.setEnabled(enabled);
		}
	}

	static void access$100(ChoiceOption option, boolean enabled)
	{
		option.setFieldsEnabled(enabled);
	}

	/**
	 * Null until buildPanel runs, so setSelected needs the panel built first.
	 */
	private JRadioButton radio;
	String description;
	
	public void setSelected(boolean selected)
	{
		radio.setSelected(selected);
	}
	
	/**
	 * Empty hook; does nothing here.
	 */
	void init()
	{
		return;
	}
	
	protected GridBagConstraints createConstraints()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0,0,0,0);
		// gridx -1 is GridBagConstraints.RELATIVE, so each component added with these constraints
		// lands right of the previous one in row 0.
		gbc.gridx = -1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		
		return gbc;
	}
	
	/**
	 * Reports false when the panel has not been built yet.
	 */
	public boolean isRadioSelected()
	{
		return radio == null ? false :
			radio.isSelected() ? true : false;
	}
	
	protected void restoreSelection()
	{
		String key = getKey();
		String sel = getSavedChoice();
		
		// For a non-editable JComboBox, a key or choice not in its list leaves the selection
		// unchanged.
		if (itemBox != null && key != null)
			itemBox.setSelectedItem(key);
		
		if (choiceBox != null && sel != null)
			choiceBox.setSelectedItem(sel);
	}
	
	/**
	 * Chooses which collector selectTargets uses; it must match one of the three texts entries.
	 */
	abstract String getKey();

	protected abstract String getSavedChoice();
	
	/**
	 * Only a one-character input is altered here; longer inputs pass through unchanged.
	 */
	private static char[] prepare(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x58;
        return chars;
    }

	/**
	 * XORs each character with the key combined with one of seven masks chosen by position modulo
	 * 7, then interns the result.
	 */
	private static String decode(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0: mask = 36; break;
                case 1: mask = 123; break;
                case 2: mask = 101; break;
                case 3: mask = 47; break;
                case 4: mask = 20; break;
                case 5: mask = 120; break;
                default: mask = 88; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
