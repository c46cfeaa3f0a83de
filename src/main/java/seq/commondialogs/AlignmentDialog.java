/*
 * Shows an alignment document in an editable table inside a dialog that also has a read-only note
 * panel and an OK/cancel button bar. Construction loads the document, builds the layout from a
 * clone of the loaded list, and routes window closing through a warning listener rather than
 * closing directly. A browse button and chooseOutputFile pick a save path, seeded from the loaded
 * file's path, and record the choice in the recent-file list. Copy and text-component hooks depend
 * on whether the table's name column is selected. All labels, titles and the help key come from
 * the static ten-entry string table.
 */
package seq.commondialogs;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import seq.DataFile;
import seq.FileClassifier;
import seq.FormatException5;
import seq.HelpManager;
import seq.ItemList3;
import seq.RecentFiles;
import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.WindowUtils;

public class AlignmentDialog extends TextKeyDialog
{
	private JScrollPane scrollPane;
	/**
	 * Assigned only in createAlignmentPanel, so it is null until buildLayout has run;
	 * setSequences, getTextComponent and copySelection all depend on it.
	 */
	ParameterTable alignmentView;
	
	SaveAction2 okAction=new SaveAction2(this);
	DismissAction cancelAction=new DismissAction(this);
	CloseWarningListener closeListener=new CloseWarningListener(this);
	                 
	/**
	 * Applied as the minimum size of the main panel, so the dialog's layout keeps at least 560 by
	 * 350 pixels for its contents.
	 */
	Dimension preferredSize=new Dimension(560, 350);
	/**
	 * Reset to false by load; isCancelled reports it.
	 */
	boolean cancelled;
	
	private final String title;
	private String sourceName;
	DataFile document;
	
	
	/**
	 * The DataFile is built before any dialog setup, so a bad path throws from this constructor
	 * before a window exists.
	 */
	public AlignmentDialog(Frame owner, String filePath)
		throws FileNotFoundException, IOException, FormatException5
	{
		this(owner, new DataFile(filePath));
	}
	
	
	public AlignmentDialog(Frame owner, DataFile document)
		throws FileNotFoundException, IOException, FormatException5
	{
		// The super call must come first, so the title is read from the string table a second time
		// for the field.
		super(owner, strings[8]);
		title = strings[8];
		load(document);
	}
	
	
	public AlignmentDialog(Dialog owner, String filePath)
		throws FileNotFoundException, IOException, FormatException5
	{
		this(owner, new DataFile(filePath));
	}
	
	
	public AlignmentDialog(Dialog owner, DataFile document)
		throws FileNotFoundException, IOException, FormatException5
	{
		super(owner, strings[8]);
		title = strings[8];
		load(document);
	}
	
	
	/**
	 * The order matters: the document must be loaded before its path is read and before the layout
	 * is built, and pack runs last so it sizes the finished layout.
	 */
	private void load(DataFile document)
		throws FileNotFoundException, IOException, FormatException5
	{
		cancelled = false;
		this.document = document;
		// Any load or format error propagates out of the constructor, and no dialog is returned.
		ItemList3 alignment = this.document.loadDocument();
		sourceName = document.getFilePath();
		addComponentListener(new ResizeListener(this));
		// The table gets a clone of the loaded list, not the list itself.
		buildLayout((ItemList3)alignment.clone());
		// With the default close turned off, closing the window does nothing unless closeListener
		// acts on it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(closeListener);
		pack();
		
		HelpManager.enableContextHelp(this, strings[3]);
	}
	
	
	public void setSequences(FileClassifier[] sequences)
	{
		alignmentView.addRows(sequences);
	}
	
	
	final void disposeDialog()
	{
		// The close listener is detached first, so it receives no further events from this window
		// while it is disposed.
		removeWindowListener(closeListener);
		dispose();
	}
	
	
	/**
	 * All three sections stack in one column in the order they are added, because gridx is 0 and
	 * gridy is RELATIVE.
	 */
	private void buildLayout(ItemList3 alignment)
	{
		JPanel dialogPanel = new JPanel();
		dialogPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = constraints.weighty = 1;
		Container cPane= getContentPane(); 
		cPane.setLayout(new GridBagLayout());
		cPane.add(dialogPanel, constraints);
		
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(1, 1, 1, 1);
		constraints.weightx = 1;
		constraints.gridx = 0;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.weighty = 1;
		dialogPanel.add(createAlignmentPanel(alignment), constraints);
		dialogPanel.setMinimumSize(preferredSize);
		
		// A weighty of 0 here, with 1 for the alignment panel, gives all extra height to the table
		// when the dialog is resized.
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		dialogPanel.add(createNotePanel(), constraints);
		
		ButtonPanel buttons = createButtonBar();
		buttons.addTo(dialogPanel);
	}
	
	
	private JPanel createAlignmentPanel(ItemList3 alignment)
	{
		JPanel outerPanel = new JPanel();
		outerPanel.setLayout(new GridBagLayout());
		outerPanel.setBorder(new TitledBorder(strings[6]));
		alignmentView = new ParameterTable(alignment);
		// No horizontal scroll bar is allowed, so the scroll pane's preferred width is set to the
		// table's total column width; the default preferred height is kept.
		int width = ParameterTable.totalColumnWidth();
		
		scrollPane =
			new JScrollPane(alignmentView,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		Dimension d = scrollPane.getPreferredSize();
		d.width = width;
		scrollPane.setPreferredSize(d);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 0, 0, 0);
		outerPanel.add(scrollPane, gbc);

		// The button takes its natural size and sits at the right under the scroll pane, which has
		// taken all the vertical weight.
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		JButton saveButton = new JButton(strings[7]);
		saveButton.addActionListener(new BrowseListener(this));
		outerPanel.add(saveButton, gbc);
		validate();
		
		return outerPanel;
	}
	
	
	private JPanel createNotePanel()
	{
		// The local array is the same static table; it only shadows the field name.
		String[] strings = AlignmentDialog.strings;
							 
		String title = strings[1];
		JPanel panel = new JPanel(new GridBagLayout());
		
		Border border = new TitledBorder(title);
		panel.setBorder(border);	

		JTextArea text = new JTextArea();
		Font font = text.getFont();
		// Uses family strings[4], style 0 (plain) and one point below the text area's default
		// size; for a default of 12 this gives 11.
		text.setFont(new Font(strings[4], 0,
			font.getSize() - 1));

		// The area is transparent, read-only and word-wrapped, so it acts as a static label that
		// reflows to the panel width.
		text.setOpaque(false);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = 0;

		text.setText(strings[0]);
		panel.add(text, c);
		return panel;
	}

	
	private ButtonPanel createButtonBar()
	{
		JRootPane rootPane = getRootPane();
		
		return new ButtonPanel(rootPane, okAction, cancelAction,
			strings[5], strings[9]);
	}
	
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	
	/**
	 * Returns the chosen path, or null if the chooser returns no file.
	 */
	final String chooseOutputFile()
	{
		String path = sourceName;
		String directory = "";                                 
		String filename = "";
		
		// Paths of length 0 or 1 are not split; for example, a one-character path leaves both
		// directory and file name empty.
		if ((path != null) && (path.length() > 1)) {
			directory = WindowUtils.getDirectory(path);
			filename = WindowUtils.getFileName(path);
		}
		
		String filterName = strings[2];
		
		File result = FileChooser.saveFile(AlignIRApp.getMainFrame(), filterName, 0,
								directory, filename);
		if (result != null) {
			String resultPath = result.toString();
			RecentFiles.getInstance().addRecent(resultPath);
			return resultPath;
		}
		else
			return null;
	}
	
	
	@Override
	protected JTextComponent getTextComponent(int itemIndex)
	{
		// Only item indexes 0, 1 and 3 can map to a text component; index 2, for example, always
		// yields null.
		boolean hasComponent = (itemIndex == 0) || (itemIndex == 1) || (itemIndex == 3);
		
		// Even for those indexes, a component is returned only while the name column is selected.
		if (!alignmentView.isNameColumnSelected() || !hasComponent)
			return null;
		
		return alignmentView.getActiveTextField();
	}
	
	
	@Override
	protected void copySelection()
	{
		int id[] = ShortcutDialog.getSharedState();
		
		if (alignmentView.isNameColumnSelected()) {
			super.copySelection();
			if (id != null)
				return;
		}
		
		String selectedText = alignmentView.getSelectedCellText();
		if (selectedText.length() > 0)
			copyToClipboard(selectedText);
	}
	
	
	@Override
	protected void onEscape()
	{
		// Escape goes through the same action as the cancel button, with a null event.
		cancelAction.actionPerformed(null);
	}
	
	/**
	 *  Strings: 0-9.
	 */
	
	private static final String[] strings;
	/**
	 * Fills the ten-entry string table from chunks of encoded text. Each chunk is decoded by
	 * xorDecrypt; after a chunk, the next char gives the next chunk's length. When the first
	 * source runs out, a second source with its own first length and mask is read, then the loop
	 * ends. Unfilled entries stay null.
	 */
	static
	{
		String[] stringData = new String[10];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char limit = '\u01dd';
		int start = -1;
		int mask = 34;
		boolean lastPart = false;
		// Each chunk is followed by a char giving the length of the next chunk.
		if (dataLength > 0) while (true) {
			start++;
			stringData[count++] = xorDecrypt(mask, toCharBuffer(data.substring(start, start + limit)));
			if ((start += limit) < dataLength) {
				limit = data.charAt(start);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			dataLength = "".length();
			limit = '\u0014';
			start = -1;
			mask = 21;
			lastPart = true;
		}
		
		strings = stringData;
	}
	/**
	 * A text with a single char has that char XORed with 0x61 before it is decoded.
	 */
	private static char[]toCharBuffer(String text){char[] data=text.toCharArray();if(data.length<2){
	data[0] ^= (char)0x61; }return data;}
	/**
	 * Decodes in place, XORing each char with a key chosen by its position modulo 7 and combined
	 * with the seed, then returns the interned result.
	 */
	private static String xorDecrypt(int seed, char[] ciphertext)
	{
		for (int i=0; i<ciphertext.length; i++) {
			char ch=ciphertext[i];
			switch (i % 7) {
			case 0: ciphertext[i] = (char)(ch^(0x25^seed)); break;
			case 1: ciphertext[i] = (char)(ch^(0x04^seed)); break;
			case 2: ciphertext[i] = (char)(ch^(0x5f^seed)); break;
			case 3: ciphertext[i] = (char)(ch^(0x5a^seed)); break;
			case 4: ciphertext[i] = (char)(ch^(0x79^seed)); break;
			case 5: ciphertext[i] = (char)(ch^(0x11^seed)); break;
			default: ciphertext[i] = (char)(ch^(0x61^seed)); break;
			}
		}
		return new String(ciphertext).intern();
	}

	
}
