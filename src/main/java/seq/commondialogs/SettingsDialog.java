/*
 * Builds a modal two-tab settings dialog: subclasses supply the first tab, and the second holds
 * five checkboxes bound to the application config. A static string table, filled once when the
 * class loads, provides labels, titles and help texts. The constructor assembles texts, builds the
 * layout, loads config values into the controls and positions the window. saveSettings writes the
 * checkboxes back before calling the subclass hook applyChanges. confirmChange installs a
 * NameIndex built from the alignment and restores the old one if runCheck reports no selection.
 */
package seq.commondialogs;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import seq.ConfigSettings;
import seq.NameIndex;
import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

/**
 *	This class is main class of dialog settings
 */

public abstract class SettingsDialog extends ShortcutDialog
{
	/**
	 * Table filled by the static initializer; every index read in this class, from 0 to 30, must
	 * exist in it.
	 */
	private static final String[] strings;

	protected final int columnCount = 2;
	protected final int rowCount = 5;
	protected final String title;
	protected String name;

	private JTabbedPane tabbedPane;

	private InfoTextPanel primaryTab;
	private InfoTextPanel secondaryTab;

	private JCheckBox checkP;
	private JCheckBox checkB;
	private JCheckBox checkF;
	private JCheckBox checkC;
	private JCheckBox checkT;

	/**
	 * Tracks the info text of each registered checkbox; it is reset whenever the selected tab
	 * changes.
	 */
	private InfoTracker handler;

	public static String buttonLabel;
	public static String optionLabelP;
	public static String optionLabelB;
	public static String optionLabelF;
	public static String optionLabelC;
	public static String optionLabelT;

	protected JComboBox comboBox;
	protected JButton actionButton;
	protected JRadioButton radioOne;
	protected JRadioButton radioTwo;
	protected JRadioButton selectedRadioButton;
	protected JButton firstBrowseButton;
	protected JTextField firstPathField;
	protected JButton secondBrowseButton;
	protected JTextField secondPathField;
	protected JButton thirdBrowseButton;
	protected JTextField thirdPathField;
	protected JButton onButton;
	protected JButton offButton;

	/** The entry of the list chosen last. */
	static DialogEntry selectedEntry;
	/** Whether the on button was pressed last rather than the off button. */
	static boolean switchedOn;

	/**
	 * Order matters: handler must exist before buildLayout, because createCheckBox registers with
	 * it, and initStrings must run before buildLayout, which hands infoP to infoT to the
	 * checkboxes.
	 */
	public SettingsDialog(Frame frame, String dlgTitle)
	{
		super(frame, dlgTitle, true);

		title = strings[21];
		name = strings[1];
		cancelled = false;

		handler = new InfoTracker(this);

		initStrings();

		addWindowListener(new CloseHandler(this));
		buildLayout();
		setResizable(false);

		WindowUtils.position(this);
	}

	/**
	 * Clears the content pane first so that refreshSelection can call this again and get fresh
	 * tabs and controls instead of duplicates. It ends with loadSettings, so rebuilt controls show
	 * the saved config, then pack sizes the window.
	 */
	private void buildLayout()
	{
		Container cont = getContentPane();
		cont.removeAll();
		cont.setLayout(new GridBagLayout());

		GridBagConstraints gbc = createConstraints();
		gbc.insets.top = 5;
		gbc.insets.right = 10;
		gbc.insets.left = 10;
		gbc.insets.bottom = 0;

		tabbedPane = createTabbedPane();
		tabbedPane.addChangeListener(new TabChangeHandler(this));
		tabbedPane.setSelectedComponent(primaryTab);

		applyTitle(pageTitle);

		cont.add(tabbedPane, gbc);

		new ButtonPanel(getRootPane(), new ConfirmAction(this), new CancelAction6(this), getHeading(), strings[21], name).addTo(cont);

		loadSettings();
		pack();
	}

	private JTabbedPane createTabbedPane()
	{
		JTabbedPane p = new JTabbedPane();

		primaryTab = createPrimaryTab();
		p.add(strings[13], primaryTab);

		secondaryTab = createOptionsTab();
		p.add(strings[4], secondaryTab);

		return p;
	}

	/**
	 * Must create tab for primary page.
	 */
	protected abstract InfoTextPanel createPrimaryTab();

	/**
	 * Each checkbox is registered with handler together with its info text.
	 */
	private JCheckBox createCheckBox(String text, boolean isSelected, char mnemonic, String info)
	{
		JCheckBox chb = SwingFactory.createCheckBox(text, isSelected, mnemonic);
		handler.register(chb, info);
		return chb;
	}

	protected JRadioButton createRadioButton(String text, char mnemonic, String info, String command)
	{
		JRadioButton rb = SwingFactory.createRadioButton(text, mnemonic, info);
		return rb;
	}

	/**
	 * Grid: the label spans three columns in row 0, radioOne, comboBox and actionButton share row
	 * 1, and radioTwo spans three columns on the next row. Which radio starts selected follows the
	 * document's isWordWrap2 flag.
	 */
	protected JPanel createSourcePanel()
	{
		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = createConstraints();
		gbc.weightx = 0.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;

		String labelText = getTargetName() + strings[20];
		JLabel lbl = new JLabel(labelText);

		gbc.gridwidth = 3;
		p.add(lbl, gbc);
		gbc.gridwidth = 1;

		radioOne = SwingFactory.createRadioButton(strings[9], 'n', strings[24]);
		gbc.insets.top = 6;
		p.add(radioOne, gbc);

		// Switching gridx to RELATIVE and pinning gridy to 1 places the combo box and button to
		// the right of radioOne on the same row.
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = 1;

		comboBox = new JComboBox(loadItems());
		p.add(comboBox, gbc);

		actionButton = new JButton(buttonLabel);
		actionButton.addActionListener(new ActionButtonListener(this));
		p.add(actionButton, gbc);

		radioTwo = SwingFactory.createRadioButton(strings[0], 'm', strings[3]);
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 3;
		gbc.insets.bottom = 6;
		p.add(radioTwo, gbc);

		// The group makes the two radio buttons mutually exclusive.
		final ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(radioOne);
		buttonGroup.add(radioTwo);

		if(Application.getSequenceDoc().isWordWrap2() == true)
			radioOne.setSelected(true);
		else
			radioTwo.setSelected(true);

		return p;
	}

	/**
	 * Remembers the current entry, or the configured font name when the list is empty, then
	 * rebuilds the layout. The rebuild replaces comboBox and loadSettings reselects the config
	 * value, so the remembered entry is applied afterwards. A null entry, with items but none
	 * chosen, leaves loadSettings' choice in place.
	 */
	private void refreshSelection()
	{
		String selected;

		if(comboBox.getItemCount() == 0 )
			selected = AlignIRApp.getConfig().getFontName();
		else
			selected = (String)comboBox.getSelectedItem();

		buildLayout();

		if(selected != null)
			comboBox.setSelectedItem(selected);

		repaint();
	}

	/**
	 * Besides returning the first column of the stored index as combo items, it sets listEmpty to
	 * the opposite of isDefault.
	 */
	private String[] loadItems()
	{
		NameIndex ni;

		ni = NameIndex.fromConfig();

		if( ni.isDefault() == false )
			listEmpty = true;
		else
			listEmpty = false;

		return ni.getFirstColumn();
	}

	/**
	 * P keeps the default left inset. B, F, C and T are indented to 30, so they appear nested
	 * under it. The trailing empty label takes all spare height, which pushes the checkboxes to
	 * the top.
	 */
	private InfoTextPanel createOptionsTab()
	{
		InfoTextPanel infoTextPanel = new InfoTextPanel(this);
		infoTextPanel.setMessage(advancedTitle);

		JPanel p = infoTextPanel.topPanel;
		GridBagConstraints gbc = createConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0;

		checkP = createCheckBox(optionLabelP, false, 'P', infoP);

		checkB = createCheckBox(optionLabelB, false, 'B', infoB);

		checkF = createCheckBox(optionLabelF, false, 'F', infoF);

		checkC = createCheckBox(optionLabelC, false, 'C', infoC);

		checkT = createCheckBox(optionLabelT, false, 'T', infoT);

		p.add(checkP, gbc);
		gbc.insets.left = 30;
		p.add(checkB, gbc);
		p.add(checkF, gbc);
		p.add(checkC, gbc);
		p.add(checkT, gbc);

		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		p.add(new JLabel( "" ), gbc);

		return infoTextPanel;
	}

	/**
	 *	Creates basic constraints for UI components.
	 */
	protected GridBagConstraints createConstraints()
	{
		// Left inset 5, the other sides 2.
		Insets i = new Insets(2, 2, 2, 2);
		i.left = 5;

		GridBagConstraints c = new GridBagConstraints();
		c.insets = i;
		c.gridx = 0;
		// With gridx 0 and a RELATIVE gridy, each component added with these constraints goes on a
		// new row in the first column.
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;

		return c;
	}

	/**
	 *	Lets the user choose a file for the field, starting in the folder it names.
	 */
	void choosePath(String dialogTitle, JTextField field)
	{
		// The chooser starts from the field's current text. The field is left unchanged when no
		// file is returned.
		File selected = FileChooser.openFile(AlignIRApp.getMainFrame(), dialogTitle, 0, field.getText());
		if(selected != null)
			field.setText(selected.getPath());
	}

	/**
	 *	An entry can not be chosen while the list holds none.
	 */
	boolean isSelectionLocked()
	{
		// Also true before createSourcePanel has run, while comboBox is still null.
		return comboBox == null || comboBox.getItemCount() == 0;
	}

	/**
	 *	Empties the path fields.
	 */
	void switchOff()
	{
		// Fields that were never created, and so are still null, are skipped.
		JTextField[] fields = {firstPathField, secondPathField, thirdPathField};
		for(JTextField field : fields)
			if(field != null)
				field.setText("");
	}

	boolean cancelled;

	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * The combo box is only touched when a subclass created it. With no configured font name, the
	 * first item is used, which Swing gives as null on an empty list.
	 */
	protected void loadSettings()
	{
		ConfigSettings config = AlignIRApp.getConfig();

		checkP.setSelected(config.isShowHeader());
		checkB.setSelected(config.isShowFooter());
		checkF.setSelected(config.isShowBorder());
		checkC.setSelected(config.isShowGrid2());
		checkT.setSelected(config.isFitToPage());

		if (comboBox != null){
			String name = config.getFontName();

			if (name == null)
				name = (String)comboBox.getItemAt(0);

			comboBox.setSelectedItem(name);
		}
	}

	/**
	 * The config is written before applyChanges so that the hook sees the new values.
	 */
	protected void saveSettings()
	{
		ConfigSettings config = AlignIRApp.getConfig();

		config.setShowHeader(checkP.isSelected());
		config.setShowFooter(checkB.isSelected());
		config.setShowBorder(checkF.isSelected());
		config.setShowGrid(checkC.isSelected());
		config.setFitToPage(checkT.isSelected());

		applyChanges();
	}

	protected abstract void applyChanges();

	protected void applyTitle(String message)
	{
		// Both tabs are InfoTextPanel instances, so the cast holds. It is null when no tab is
		// selected.
		final InfoTextPanel ip = (InfoTextPanel)tabbedPane.getSelectedComponent();
		if(ip!=null) ip.setMessage(message);
	}

	final void onTabSelected()
	{
		InfoTracker.reset(handler);

		final boolean onFirstPage = tabbedPane.getSelectedComponent() == primaryTab;
		if(onFirstPage)
		{
			applyTitle(pageTitle);
		}
		else
		{
			applyTitle(summaryTitle);
		}
	}

	/**
	 * The new index is installed and saved before runCheck so the check dialog works against it.
	 * On a negative result the old index is reinstalled, saved again and the list rebuilt. A
	 * positive result has already refreshed the list inside runCheck.
	 */
	final void confirmChange()
	{
		final String acceptTitle = strings[5];
		final String target = getTargetName().toLowerCase();
		final String accepMessage = strings[2] + target + strings[22];

		WarningDlg wnd = new WarningDlg(this,
										acceptTitle,
										accepMessage,
										JOptionPane.YES_NO_OPTION,
										true,
										strings[28],
										strings[21]);

		if(wnd.isOk())
		{
			final NameIndex oldIndex = NameIndex.fromConfig();
			final NameIndex newIndex = NameIndex.createFromAlignment();

			NameIndex.setInstance(newIndex);
			NameIndex.saveToConfig();

			if(!runCheck())
			{
				NameIndex.setInstance(oldIndex);
				NameIndex.saveToConfig();

				refreshSelection();
			}
		}
	}

	/**
	 * Shows the modal runner and rebuilds the layout only when it reports a selection.
	 */
	final boolean runCheck()
	{
		ModalDialogRunner r = new ModalDialogRunner(this);
		boolean isSelected = r.getResult();

		if(isSelected) refreshSelection();
		return isSelected;
	}

	/**
	 * Must return name of object which will be modify
	 */
	abstract String getTargetName();

	/**
	 * infoP gets the extra strings[18] piece only when hasOption is true. Each construction
	 * overwrites these static texts, which every instance shares.
	 */
	private void initStrings()
	{
		final String summary = getSummary();
		final boolean hasOption = hasOption();

		summaryTitle = strings[11] + summary + strings[30];
		infoP = strings[23] + optionLabelP + strings[6] + (hasOption ? strings[18] : "") + strings[26];
		infoB = strings[23] + optionLabelB + strings[7];
		infoF = strings[23] + optionLabelF + strings[27];
		infoC = strings[23] + optionLabelC + strings[12];
		infoT = strings[23] + optionLabelT + strings[29];
	}

	static protected String prefix;
	static protected String advancedTitle;
	static protected String pageTitle;
	static protected String summaryTitle;
	static protected String infoP;
	static protected String secondaryTitle;
	static protected String infoB;
	static protected String infoF;
	static protected String infoC;
	static protected String infoT;

	static protected boolean listEmpty;

	/**
	 * Must return short description of dialog.
	 */
	public abstract String getHeading();

	/**
	 * Must return summary of selected parameters.
	 */
	abstract String getSummary();

	/**
	 * Must return did current page has options or not.
	 */
	abstract boolean hasOption();

	// Decodes the string table in two packed blocks.
	static
	{
		// Thirty-one slots cover every index read from strings.
		String[] s = new String[31];
		int count = 0;

		String packed = "";
		int len = packed.length();
		// Each segment's length is stored in the character just before it, except the first, whose
		// length is preset here. For example, with chunk 28, pos goes to 0 and part is characters
		// 0 to 27. Then pos becomes 28, the next length is read at 28, and the next segment starts
		// at 29.
		char chunk = 28;
		int pos = -1;

		if (len > 0) outer: while(true)
		{
			// Segments of the first block are decoded with key code 33 and handled by the default
			// branch. That branch continues outer until the block runs out, then switches to the
			// second block.
			int keyCode = 33;
			++pos;
			String part = packed.substring(pos, pos + chunk);
			int stage = -1;

			while(true)
			{
				String decoded = decode(keyCode, fix(part));

				switch(stage)
				{
					case 0:
						s[count++] = decoded;
						pos += chunk;
						if(pos < len)
						{
							chunk = packed.charAt(pos);
							break;
						}
						break outer;

					default:
						s[count++] = decoded;
						pos += chunk;
						if(pos < len)
						{
							chunk = packed.charAt(pos);
							continue outer;
						}

						packed = "";
						len = packed.length();
						chunk = '@';
						pos = -1;
						break;
				}

				// Second-block segments use key code 63 and stage 0. Case 0 only leaves the
				// switch, so this inner loop runs until that block is exhausted.
				keyCode = 63;
				++pos;
				part = packed.substring(pos, pos + chunk);
				stage = 0;
			}
		}

		strings = s;

		buttonLabel = s[14];
		optionLabelP = s[19];
		optionLabelB = s[15];
		optionLabelF = s[25];
		optionLabelC = s[8];
		optionLabelT = s[16];
		prefix = s[10];
		advancedTitle = s[17];
		// listEmpty starts false until loadItems sets it.
		listEmpty = false;
	}

	/**
	 * toCharArray gives a new array, so decode can overwrite it in place. A one-character segment
	 * is first XORed with 25.
	 */
	private static char[] fix(String encKey)
	{
		final char[] keys = encKey.toCharArray();

		if(keys.length < 2)
		{
			keys[0] ^= 25;
		}

		return keys;
	}

	/**
	 * Each character is XORed with keyCode ^ key, where key cycles through seven values by i % 7.
	 * For example, i = 8 gives 8 % 7 = 1, so key 105, and with key code 33 the mask is 33 ^ 105 =
	 * 72. The result is interned, so equal texts share one instance.
	 */
	private static String decode(int keyCode, char[] cs)
	{
		final char[] keyChars = cs;
		final int bound = keyChars.length;

		for(int i = 0; i < bound; ++i)
		{
			int key;

			switch (i % 7)
			{
				case 0:
					key = 60;
					break;

				case 1:
					key = 105;
					break;

				case 2:
					key = 87;
					break;

				case 3:
					key = 75;
					break;

				case 4:
					key = 20;
					break;

				case 5:
					key = 57;
					break;

				default:
					key = 25;
					break;
			}

			keyChars[i] = (char)(keyChars[i] ^ (keyCode ^ key));
		}

		return new String(keyChars).intern();
	}
}
