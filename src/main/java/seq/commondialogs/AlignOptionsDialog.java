package seq.commondialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.AbstractDataPanel;
import seq.SegmentSearch;
import seq.FormatException;
import seq.SequenceViewPanel2;
import seq.ItemList;
import seq.ConfigSettings;
import seq.AlignmentView2;
import seq.AlignmentSequenceTarget;
import seq.ItemTree;
import seq.Sequence;
import seq.Sequence2;
import seq.PageTable;
import seq.Project2;
import seq.utilities.ChoiceItem;
import seq.utilities.EnabledItemComboBox;

public class AlignOptionsDialog extends ChoiceDialog2 {
	private EnabledItemComboBox modeBox;
	private final String modeTextPrimary;
	private final String modeTextSecondary;
	private ChoiceItem primaryChoice;
	private ChoiceItem secondaryChoice;
	private EnabledItemComboBox scopeBox;
	private final String scopeTextNone;
	private final String scopeTextMultiple;
	private final String scopeTextAll;
	private final String scopeTextSingle;
	private final String scopeTextSelected;
	private ChoiceItem scopeNoneChoice;
	private ChoiceItem scopeSingleChoice;
	private ChoiceItem scopeAllChoice;
	private EnabledItemComboBox targetBox;
	private final String targetTextRoot;
	private final String targetTextLeaf;
	private final String targetTextGroup;
	private final String targetTextRange;
	private final String targetTextSequence;
	private final String targetTextAll;
	private final String targetTextChildren;
	private ChoiceItem rootChoice;
	private ChoiceItem groupChoice;
	private ChoiceItem leafChoice;
	private ChoiceItem rangeChoice;
	private ChoiceItem sequenceChoice;
	private ChoiceItem allChoice;
	private ChoiceItem childrenChoice;
	private static final String[] strings;
	
	// Decodes the dialog's string table from length-prefixed encoded chunks.
	static {
		String[] decoded = new String[21];
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '\u0004';
		int index = -1;
		if (length > 0) outer: while (true) {
			int key = 87;
			index++;
			String chunk = encoded.substring(index, index + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((index += chunkLength) < length) {
							chunkLength = encoded.charAt(index);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((index += chunkLength) < length) {
							chunkLength = encoded.charAt(index);
							continue outer;
						}
						encoded = "";
						length = ""
								.length();
						chunkLength = '\u001d';
						index = -1;
						break;
				}
				key = 64;
				index++;
				chunk = encoded.substring(index, index + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
	}

	public AlignOptionsDialog(JFrame owner, String title, Project2 project) {
		super(owner, title, project);
		
		String[] strings = AlignOptionsDialog.strings;
		modeTextPrimary = strings[2];
		modeTextSecondary = strings[17];
		scopeTextNone = strings[3];
		scopeTextMultiple = strings[15];
		scopeTextAll = strings[4];
		scopeTextSingle = strings[10];
		scopeTextSelected = strings[11];
		targetTextRoot = strings[18];
		targetTextLeaf = strings[12];
		targetTextGroup = strings[13];
		targetTextRange = strings[20];
		targetTextSequence = strings[7];
		targetTextAll = strings[1];
		targetTextChildren = strings[19];
	}

	@Override
	JPanel buildPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 0, 0);
		
		initComponents();
		
		JPanel modePanel = new JPanel(new GridBagLayout());
		String[] strings = AlignOptionsDialog.strings;
		TitledBorder border = new TitledBorder(strings[5]);
		modePanel.setBorder(border);
		
		modePanel.add(modeBox, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		modePanel.add(scopeBox, gbc);
		panel.add(modePanel, gbc);
		
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		JLabel targetLabel = new JLabel(strings[9]);
		panel.add(targetLabel, gbc);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(targetBox, gbc);
		return panel;
	}

	private void initComponents() {
		String[] strings = AlignOptionsDialog.strings;
		primaryChoice = new ChoiceItem(strings[2]);
		secondaryChoice = new ChoiceItem(strings[17]);
		ChoiceItem[] actionChoices = {primaryChoice, secondaryChoice};
		modeBox = new EnabledItemComboBox(actionChoices);
		
		scopeNoneChoice = new ChoiceItem(defaultScopeLabel());
		scopeSingleChoice = new ChoiceItem(defaultTargetLabel());
		scopeAllChoice = new ChoiceItem(strings[11]);
		ChoiceItem[] scopeChoices = {scopeSingleChoice, scopeNoneChoice, scopeAllChoice};
		scopeBox = new EnabledItemComboBox(scopeChoices);
		
		rootChoice = new ChoiceItem(strings[18]);
		groupChoice = new ChoiceItem(strings[12]);
		leafChoice = new ChoiceItem(strings[13]);
		rangeChoice = new ChoiceItem(strings[20]);
		sequenceChoice = new ChoiceItem(strings[7]);
		allChoice = new ChoiceItem(strings[1]);
		childrenChoice = new ChoiceItem(strings[19]);
		ChoiceItem[] targetChoices = {leafChoice, rangeChoice, sequenceChoice,
				allChoice, childrenChoice, rootChoice, groupChoice};
		targetBox = new EnabledItemComboBox(targetChoices);
		
		updateModeChoices();
		updateTargetChoices();
		updateScopeChoices();
		modeBox.addActionListener(new ModeChangeListener(this));
		scopeBox.addActionListener(new ScopeChangeListener(this));
		selectInitialTarget();
	}

	private void selectInitialTarget() {
		int[] sharedState = ShortcutDialog.getSharedState();
		if (hasItemsWithinLevel(15)) {
			targetBox.setSelectedItem(rootChoice);
			if (sharedState != null) {
				return;
			}
		}
		
		ConfigSettings doc = Application.getSequenceDoc();
		String title = doc.getTitle();

		if (title.equals(strings[16])) {
			targetBox.setSelectedItem(allChoice);
			if (sharedState != null){
				return;	
			}
		}
		if (title.equals(strings[0])) {
			targetBox.setSelectedItem(childrenChoice);
			if(sharedState != null){
				return;
			}
		}
		if (title.equals(strings[8])) {
			int justify = doc.getMarginLeft();
			if (justify == 1) {
				targetBox.setSelectedItem(leafChoice);
				if(sharedState != null){
					return;
				}
			}
			if (justify == 2) {
				targetBox.setSelectedItem(rangeChoice);
				if(sharedState != null){
					return;
				}
			}
			if (justify == 3) {
				targetBox.setSelectedItem(sequenceChoice);
			}
			if(sharedState != null){
				return;
			}
		}
		if (title.equals(strings[14]) && groupChoice.isEnabled()) {
			targetBox.setSelectedItem(groupChoice);
		}
	}

	private boolean hasItemsWithinLevel(int lineCount) {
		int[] sharedState = ShortcutDialog.getSharedState();
		AbstractDataPanel view = AlignIRApp.getViewManager().getActiveView();
		if (!view.isIndex(1) && !view.isIndex(4) && !view.isIndex(2)) {
			return false;
		}
		
		ItemList items = view.getCache().getItems();
		int count = items.getCount();
		for (int i = 0; i < count; i++) {
			Sequence node = items.getItem(i);
			boolean selected = node.hasSelection();
			if (sharedState == null) {
				return selected;
			}
			if (selected) {
				int start = node.getSelectionStart();
				int lineDiff = node.lineOf(node.getSelectionEnd()) - node.lineOf(start) + 1;
				if (lineDiff > lineCount - 1) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isGroupOptionAvailable() {
		AbstractDataPanel view = AlignIRApp.getViewManager().getActiveView();
		if (view.isIndex(4)) {
			return isSelectableNode(((SequenceViewPanel2) view).getSequence());
			
		}if (view.isIndex(2)) {
			return hasItemsWithinLevel(((AlignmentSequenceTarget) view).getCache().getLineCount());
		}
		
		if (view.isIndex(1)) {
			return updateDocumentScope((AlignmentView2) view);
		}
		
		if (view.isIndex(0)) {
			return updateTargetScope(view);
		}
		return false;
	}

	private boolean isSelectableNode(Sequence node) {
		if (node instanceof Sequence2){
			return ((Sequence2) node).isMarked();
		}
		ItemTree tree = AlignIRApp.getItemTree();
		Sequence2 folder = tree.getFolderOf(node);
		if (folder.isMarked()) {
			return true;
		}else{
			SegmentSearch search = new SegmentSearch(node);
			if (search.getPages().countEnabled() > 0) {
				return true;
			}
		}
		return false;
	}

	private boolean updateDocumentScope(AlignmentView2 view) {
		ChoiceItem item = (ChoiceItem) scopeBox.getSelectedItem();
		int[] sharedState = ShortcutDialog.getSharedState();
		boolean recurse = modeBox.getSelectedItem().equals(secondaryChoice);
		boolean none = false;
		if (item.equals(scopeNoneChoice) || item.equals(scopeAllChoice)){
			none = true;
		}
			
		boolean all = false;
		if (item.equals(scopeAllChoice) || item.equals(scopeSingleChoice)) {
			all = true;
		}
		
		boolean subsequent = (none && !all);
		Sequence2 sourceFolder = view.getFolder();
		SegmentSearch sourceSearch = new SegmentSearch(sourceFolder);
		if (sourceSearch.getPageCount() <= 0){
			return false;
		}
		else if (all) {
			return true;
		}
		else if (subsequent){
			Project2 project = view.getCache();
			ItemList targetFolders;
			if (recurse) {
				targetFolders = view.getFolderItems();
				targetFolders.addItem((Sequence) view.getFolder(), null);
				if (sharedState == null){
					targetFolders = project.getSelectedItems();
				}
			}
			else {
				targetFolders = project.getSelectedItems();
			}
			PageTable pages = sourceSearch.getPages();
			for (int i = 0; i < targetFolders.getCount(); i++) {
				boolean found = pages.applyAll(targetFolders.getItem(i));
				if (sharedState == null){
					return found;
				}
				if (found)
				{
					return true;
				}
			}
			if (sharedState != null){
				return false;
			}
		}
		return true;
	}

	private boolean updateTargetScope(AbstractDataPanel view) {
		ChoiceItem action = (ChoiceItem) modeBox.getSelectedItem();
		int[] sharedState = ShortcutDialog.getSharedState();
		ChoiceItem scope = (ChoiceItem) scopeBox.getSelectedItem();
		boolean all = false;
		if (scope.equals(scopeNoneChoice) || scope.equals(scopeAllChoice)) {
			all = true;
		}
		ItemTree tree = AlignIRApp.getItemTree();
		
		if (action.equals(secondaryChoice)) {
			Sequence2[] folders = tree.getRootArray();

			for (Sequence2 folder : folders) {
				boolean linked = folder.isLinked();
				if (sharedState == null){
					return linked;
				}
				if (linked) {
					SegmentSearch search = new SegmentSearch(folder);
					if (search.getPageCount() > 0){
						return true;
					}
				} else {
					if (all) {
						ItemList nodes = folder.getItemList();
						for (int j = 0; j < nodes.getCount(); j++) {
							Sequence node = nodes.getItem(j);
							SegmentSearch search = new SegmentSearch(node);
							if (search.getPageCount() > 0){
								return true;
							}
						}
					}
				}
			}
			if (sharedState != null){
				return false;
			}
		}
		
		ItemList assemblies = view.getCache().getItems();
		for (int i = 0; i < assemblies.getCount(); i++) {
			Sequence node = assemblies.getItem(i);
			boolean isFolder = node instanceof Sequence2;
			if (sharedState == null){
				return isFolder;
			}
			if (isFolder) {
				Sequence2 folder = (Sequence2) node;
				if (folder.isLinked()) {
					SegmentSearch search = new SegmentSearch(folder);
					if (search.getPageCount() > 0){
						return true;
					}
				}
				else {
					if (all) {
						ItemList nodes = folder.getItemList();
						for (int j = 0; j < nodes.getCount(); j++) {
							Sequence child = nodes.getItem(j);
							SegmentSearch search = new SegmentSearch(child);
							if (search.getPageCount() > 0)
							{
								return true;
							}
						}
					}
				}
			}
			else {
				if (all) {
					Sequence2 folder = tree.getFolderOf(node);
					if (folder.isLinked()) {
						SegmentSearch search = new SegmentSearch(folder);
						if (search.getPageCount() > 0) {
							PageTable itemList = search.getPages();
							if (itemList.applyAll(node)){
								return true;
							}
						}
					}
					else {
						SegmentSearch search = new SegmentSearch(node);
						if (search.getPageCount() > 0){
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private boolean isModeDefault() {
		AbstractDataPanel view = AlignIRApp.getViewManager().getActiveView();
		if (view.isIndex(4)) {
			return false;
		}
		else if (view.isIndex(2)) {
			return true;
		}
		else if (view.isIndex(1)) {
			return true;
		}
		else if (view.isIndex(0)) {
			return true;
		}
		else{
			return false;
		}
		
	}

	private String defaultScopeLabel(){
		AbstractDataPanel view = AlignIRApp.getViewManager().getActiveView();
		if (view.isIndex(4)) {
			return strings[3];
			
		}
		if (view.isIndex(2)) {
			return strings[3];
			
		}
		if (view.isIndex(1)) {
			ItemList itemList = view.getCache().getSelectedItems();
			if (itemList.getCount() > 1) {
				return strings[15];
			}else{
				return strings[3];
			}
		}else if (view.isIndex(0)) {
			if (multiSelect) { 
				return strings[15];
			}
			Project2 project = view.getCache();
			if (project.hasMultipleSelection()) {
				return strings[15];
			}else{
				return strings[3];
			}
		}else{
			return strings[15];
		}
		
	}

	private String defaultTargetLabel(){
		AbstractDataPanel view = AlignIRApp.getViewManager().getActiveView();
		int size = view.getCache().getGroups().size();
		boolean single = size == 1;
		if (view.isIndex(1) || single) {
			return strings[4];
			
		} else {
			return strings[10];
		}
	}

	private boolean isSingleNodeTarget(){
		AbstractDataPanel view = AlignIRApp.getViewManager().getActiveView();
		if (view.isIndex(4)) {
			Sequence node = ((SequenceViewPanel2) view).getSequence();
			return !(node instanceof Sequence2);
		}
		return true;
	}

	private boolean hasMultipleOptions() {
		AbstractDataPanel view = AlignIRApp.getViewManager().getActiveView();
		Project2 project = view.getCache();
		ChoiceItem action = (ChoiceItem) modeBox.getSelectedItem();
		if (view.isIndex(4)) {
			Sequence node = ((SequenceViewPanel2) view).getSequence();
			return node instanceof Sequence2;
		}
		if (view.isIndex(2)) {
			return false;
		}
		if (view.isIndex(1)) {
			if (action.equals(secondaryChoice)) {
				return true;
			}
			else {
				return project.hasGroups();
			}
		}
		if (view.isIndex(0)) {
			if (action.equals(secondaryChoice)) {
				return true;
			}
			else {
				return project.getGroups().size() > 0;
			}
		}
		return false;
	}

	private boolean hasSelectableChildren() {
		AbstractDataPanel view = AlignIRApp.getViewManager().getActiveView();
		Project2 project = view.getCache();
		ChoiceItem action = (ChoiceItem) modeBox.getSelectedItem();
		if (view.isIndex(4)) {
			return false;
		}
		if (view.isIndex(2)) {
			return false;
		}
		if (view.isIndex(1)) {
			if (action.equals(secondaryChoice)) {
				return true;
			}
			else {
				return (project.getGroupCount() > 1);
			}
		}
		if (view.isIndex(0)) {
			if (action.equals(secondaryChoice)) {
				return true;
			}
			else {
				return project.hasGroups();
			}
		}
		return false;
	}

	final void updateScopeChoices() {
		scopeBox.setItemEnabled(scopeNoneChoice, isSingleNodeTarget());
		scopeBox.setItemEnabled(scopeSingleChoice, hasMultipleOptions());
		int[] sharedState = ShortcutDialog.getSharedState();
		scopeBox.setItemEnabled(scopeAllChoice, hasSelectableChildren());
		ChoiceItem action = (ChoiceItem) modeBox.getSelectedItem();
		if (action.equals(secondaryChoice)) {
			scopeNoneChoice.setLabel(strings[15]);
		}
		if (!action.equals(secondaryChoice) || sharedState == null) {
			scopeNoneChoice.setLabel(defaultScopeLabel());
		}
		AbstractDataPanel view = AlignIRApp.getViewManager().getActiveView();
		boolean secondaryOutsideDocument = action.equals(secondaryChoice) && !view.isIndex(1);
		if (secondaryOutsideDocument) {
			scopeSingleChoice.setLabel(strings[10]);
		}
		if (!secondaryOutsideDocument || sharedState == null) {
			scopeSingleChoice.setLabel(defaultTargetLabel());
		}
		scopeBox.repaint();
	}

	final void updateTargetChoices(){
		targetBox.setItemEnabled(rootChoice, hasItemsWithinLevel(3));
		targetBox.setItemEnabled(groupChoice, isGroupOptionAvailable());
	}

	final void updateModeChoices() {
		boolean def = isModeDefault();
		modeBox.setItemEnabled(secondaryChoice, def);
	}

	public int getModeIndex(){
		if (modeBox.getSelectedItem().equals(secondaryChoice)) {
			return 11;
		}
		return 10;
	}
	
	public int getScopeIndex(){
		Object scopeItem = scopeBox.getSelectedItem();
		if (scopeItem.equals(scopeAllChoice)) {
			return 52;
			
		}if (scopeItem.equals(scopeSingleChoice)) {
			return 51;
			
		}
		return 50;
	}
	
	public int getTargetIndex(){
		Object targetItem = targetBox.getSelectedItem();
		if (targetItem.equals(leafChoice)) {
			return 90;
		}
		if (targetItem.equals(rangeChoice)) {
			return 91;
		}
		if (targetItem.equals(sequenceChoice)) {
			return 93;
		}
		if (targetItem.equals(rootChoice)) {
			return 94;
		}
		if (targetItem.equals(groupChoice)) {
			return 95;
		}
		if (targetItem.equals(allChoice)) {
			return 96;
		}
		if (targetItem.equals(childrenChoice)) {
			return 97;
		}
		throw new FormatException(strings[6]);
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2c;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 77;
					break;
				case 1:
					mask = 108;
					break;
				case 2:
					mask = 76;
					break;
				case 3:
					mask = 49;
					break;
				case 4:
					mask = 13;
					break;
				case 5:
					mask = 73;
					break;
				default:
					mask = 44;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
