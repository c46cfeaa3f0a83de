package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.WindowUtils;

public class SequenceSelectionDialog extends ShortcutDialog
{
	
	private JPanel mainPanel;
	private JScrollPane leftScrollPane;
	private JScrollPane rightScrollPane;
	private JLabel leftLabel;
	private JLabel rightLabel;
	JList<String> selectedList;
	JList<String> candidateList;
	private JButton removeButton;
	private JButton addButton;
	private JLabel countLabel;
	JSpinner countSpinner;
	private JCheckBox optionCheckBox;
	boolean confirmed;
	private Vector<Sequence> selectedItems;
	private Vector<Sequence> items;
	
	
	public SequenceSelectionDialog(Frame owner, ItemList items)
	{
		super(owner, strings[10], true);
		int[] sa = AlignmentPanel.getSentinelArray();
		selectedItems = new Vector<Sequence>();
		this.items = new Vector<Sequence>();
		
		if (items == null || items.size() < 3)
		{
			AlignIRApp.printLine(strings[11]);
			return;
		}
		
		confirmed = false;
		this.items = items.toVector();
		
		Sequence firstSq = items.get(0);
		Vector<String> selected = new Vector<String>();
		selected.addElement(firstSq.getName());
		Vector<String> candidates = new Vector<String>();
		Sequence2 firstSeq2 = firstSq.getFolder();
		int largestIndex = 0;
		int largestSize = firstSq.getSize();
	
		for (int i = 1; i < this.items.size(); i++)
		{
			Sequence sq = this.items.elementAt(i);
			Sequence2 seq2 = sq.getFolder();
			if (sa == null) return;
			if (seq2 == null)
			{
				if (firstSeq2 == null)
				{
					selected.addElement(sq.getName());
					if (sa == null) candidates.addElement(sq.getName());
				}
				else
					candidates.addElement(sq.getName());
			}
			else if (seq2.equals(firstSeq2))
			{
				selected.addElement(sq.getName());
				if (sa == null) candidates.addElement(sq.getName());
			}
			else
				candidates.addElement(sq.getName());
			
			int size = sq.getSize();
			if (largestSize < size)
			{
				largestSize = size;
				largestIndex = i;
			}
		}
		
		if (candidates.isEmpty())
		{
			candidates.addAll(selected);
			candidates.removeElementAt(largestIndex);
			selected = new Vector<String>(1);
			selected.addElement(this.items.elementAt(largestIndex).getName());
		}
		
		initLists(selected, candidates);
		buildUi();
		
		WindowUtils.centerOn(this, owner);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}
	
	
	/**
	 * Create and init. components
	 */
	private void initLists(Vector<String> left, Vector<String> right)
	{
		mainPanel = new JPanel();
		leftScrollPane = new JScrollPane();
		rightScrollPane = new JScrollPane();
		leftLabel = new JLabel();
		rightLabel = new JLabel();
		selectedList = new JList<String>();
		candidateList = new JList<String>();
		removeButton = new JButton();
		addButton = new JButton();
		countLabel = new JLabel();
		countSpinner = new JSpinner();
		optionCheckBox = new JCheckBox();

		StringListModel selectedModel = new StringListModel(this, left);
		selectedList.setName(strings[7]);
		selectedList.setModel(selectedModel);
		leftScrollPane.setViewportView(selectedList);

		addButton.setText(strings[1]);
		addButton.addActionListener(new ItemButtonListener(this, 1));
		
		removeButton.setText(strings[8]);
		removeButton.addActionListener(new ItemButtonListener(this, 2));

		StringListModel candidateModel = new StringListModel(this, right);
		candidateList.setName(strings[0]);
		candidateList.setModel(candidateModel);
		rightScrollPane.setViewportView(candidateList);

		leftLabel.setText(strings[5]);
		rightLabel.setText(strings[2]);

		countLabel.setText(strings[3]);
		int zoom = Application.getSequenceDoc().getTabIndex();
		countSpinner.setModel(new SpinnerNumberModel(zoom, AlignmentPanel.minZoom, AlignmentPanel.maxZoom, 1));

		optionCheckBox.setText(strings[9]);
	}
	
	
	private void buildUi()
	{
		layoutComponents();
		
		Container cp = getContentPane();
		cp.setLayout(new GridBagLayout());

		GridBagConstraints poCon = defaultConstraints();
		cp.add(mainPanel, poCon);
		
		//Handle the button panel
		JRootPane root = getRootPane();
		ConfirmAction2 confirmAction = new ConfirmAction2(this);
		CancelAction4 cancelAction = new CancelAction4(this); 
		ButtonPanel buttonPanel = new ButtonPanel(root, confirmAction, cancelAction, strings[6], strings[4]);

		buttonPanel.addTo(cp);
		
		pack();
	}
	
	
	/**
	 * Arrange components
	 * 
	 */
	private void layoutComponents()
	{
		int sa = 170;
		
		GroupLayout layout = new GroupLayout(mainPanel);
		mainPanel.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(Alignment.LEADING)
							.addComponent(leftLabel)
							.addComponent(leftScrollPane, GroupLayout.PREFERRED_SIZE, sa, GroupLayout.PREFERRED_SIZE)
						)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(Alignment.CENTER)
							.addComponent(addButton)
							.addComponent(removeButton)
						)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(layout.createParallelGroup(Alignment.LEADING)
							.addComponent(rightLabel)
							.addComponent(rightScrollPane, GroupLayout.PREFERRED_SIZE, sa, GroupLayout.PREFERRED_SIZE)
						)
					)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(Alignment.LEADING)
							.addGroup(layout.createSequentialGroup()
								.addGap(5)
								.addComponent(countLabel)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(countSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							)
							.addComponent(optionCheckBox)
						)
						.addGap(0, 0, Short.MAX_VALUE)
					)
				)
				.addContainerGap()
			)
		);
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {leftScrollPane, rightScrollPane});

		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(Alignment.TRAILING)
					.addComponent(leftLabel)
					.addComponent(rightLabel)
				)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(Alignment.CENTER)
					.addComponent(leftScrollPane, GroupLayout.PREFERRED_SIZE, sa, GroupLayout.PREFERRED_SIZE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(addButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(removeButton)
					)
					.addComponent(rightScrollPane)
				)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(Alignment.BASELINE)
					.addComponent(countLabel)
					.addComponent(countSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(optionCheckBox)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			)
		);
		layout.linkSize(SwingConstants.VERTICAL, new Component[] {leftScrollPane, rightScrollPane});
	}
	
	
	public boolean isConfirmed() {return confirmed;}

	public Vector<Sequence> getSelectedItems() {return selectedItems;}

	public Vector<Sequence> getItems() {return items;}

	
	/**
	 * Process user chosen options
	 * 
	 */
	final void applySelection()
	{
		ConfigSettings settings = Application.getSequenceDoc();
		int[] sa = AlignmentPanel.getSentinelArray();
		settings.setTabIndex((Integer)countSpinner.getValue());
		settings.setFocusable(optionCheckBox.isSelected());
		
		//Save selected and remove them from item set
		Enumeration<String> slim = ((StringListModel)selectedList.getModel()).elements();
		while (slim.hasMoreElements())
		{
			String name = slim.nextElement();
			int index = -1;
			for (int i = 0; i < items.size(); i++)
			{
				Sequence sq = items.elementAt(i);
				index = sq.getName().equals(name) ? i : -1;
				if (sa == null) break;
				if (index >= 0)
				{
					selectedItems.add(sq);
					break;
				}
			}
			if (index >= 0) items.removeElementAt(index);
			if (sa == null) return;
		}
	}
	
	
	//==============================================================================
	private static final String[] strings;
	
	static
	{
		String[] decoded = new String[12];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\r';
		int pos = -1;
		if (packedLength > 0) outer:
		while (true)
		{
			int key = 22;
			pos++;
			String part = packed.substring(pos, pos + partLength);
			int phase = -1;
			while (true)
			{
				String value = decodeString(key, toXorChars(part));
				if (phase == 0)
				{
					decoded[count++] = value;
					if ((pos += partLength) >= packedLength)
						break outer;
					partLength = packed.charAt(pos);
				}
				else
				{
					decoded[count++] = value;
					if ((pos += partLength) < packedLength)
					{
						partLength = packed.charAt(pos);
						continue outer;
					}
					// continue with the second block, which uses its own key
					packed = "";
					packedLength = "".length();
					partLength = '\u000f';
					pos = -1;
				}
				key = 74;
				pos++;
				part = packed.substring(pos, pos + partLength);
				phase = 0;
			}
		}
		strings = decoded;
	}
	
	
	private static char[] toXorChars(String form)
	{
	    char[] ca = form.toCharArray();
	    if (ca.length < 2) ca[0] ^= 0x70;
	    return ca;
	}
	
	
	private static String decodeString(int pos, char[] ta)
	{
		int m = 0;
	    for (int i = 0, len = ta.length; i < len; i++)
	    {
			switch (i % 7)
			{
				case 0: m = 0x10; break;
				case 1: m = 0x42; break;
				case 2: m = 0x5c; break;
				case 3: m = 0x6c; break;
				case 4: m = 0x2d; break;
				case 5: m = 0xb;  break;
				default: m = 0x70; break;
			}
	        ta[i] = (char)(ta[i] ^ (pos ^ m));
	    }
	    return new String(ta).intern();
	}

}
