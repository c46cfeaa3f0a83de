package seq;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.ButtonPanel;
import seq.utilities.FileUtils;
import seq.utilities.SwingFactory;

/**
 * Displays help pages packaged in the application's jar file and provides navigation between them.
 */
public class HelpPageViewer extends JPanel
{
	/**
	 * Currently displayed page
	 */
	private static int currentIndex;
	
	/**
	 * List of pages (each list item is a name of a page resource)
	 */
	private Vector pageNames;
	
	/**
	 * Html editor pane used for page display.
	 */
	private JEditorPane editorPane;

	/**
	 * Button that moves to the next page.
	 */
	private JButton nextButton;
	
	/**
	 * Label displaying the page number and the total number of pages. 
	 */
	private JLabel pageLabel;

	/**
	 * Icon shown beside the title label.
	 */
	private static ImageIcon icon;

	/**
	 * Check box shown in the status panel
	 */
	private JCheckBox checkBox;

	/**
	 * Keyboard shortcuts used in the application.
	 */
	private static Hashtable shortcutKeys; 

	/**
	 * Constructor
	 * @param listener - optional listener of an extra button; if null, the button is omitted
	 * @param checkBoxString - text of the status panel check box
	 */
	public HelpPageViewer(ActionListener listener, String checkBoxString)
	{
		editorPane = new JEditorPane();
		try
		{
			if (shortcutKeys == null) 
				loadShortcuts();
			pageNames = listPages();
			currentIndex = Application.getSequenceDoc().getHelpPageIndex() + 1;
			buildLayout(listener, checkBoxString);
			showPage(currentIndex);
		}
		catch (Exception excp)
		{
			AlignIRApp.getStatusMessageInterface().showMessage(strings[18], 3);
			Application.logError(excp, strings[32], null);
			if (listener != null) listener.actionPerformed(null);
		}
	}

	/**
	 * Retrieves action-name/keystroke relation from the application's main menu bar. 
	 */
	private void loadShortcuts()
	{
		shortcutKeys = new Hashtable(100,75);
		MainMenuBar bar = AlignIRApp.getMainMenuBar();
		if (bar == null) return;
		for (int i = 0, count = bar.getMenuCount(); i < count; i++)
			collectShortcuts(bar.getMenu(i));
	}
	
	/**
	 * Retrieves action-name/keystroke relation from the menu subtree.
	 * @param menu - subtree root menu
	 */
	private void collectShortcuts(JMenu menu)
	{
		for (int i = 0, count = menu.getItemCount(); i < count; i++)
		{
			JMenuItem item = menu.getItem(i);
			if (item == null) continue;
			if (item instanceof JMenu)
			{
				collectShortcuts((JMenu) item);
				continue;
			}
			Action action = item.getAction();
			if (action == null) continue;
			if (!(action instanceof AppAction)) continue;
			String name = ((AppAction) action).getName2();
			Object keyStroke = action.getValue(strings[1]);
			if (name == null) continue;
			if (keyStroke == null) continue;
			shortcutKeys.put(name, keyStroke);
		}
	}
	
	/**
	 * Builds a list of help pages included in the application's jar file. Only entries whose names end with one of
	 * the page suffixes are considered. Page name is the entry's path inside the jar. The list is returned.
	 * @return The list of pages 
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	private Vector listPages() throws IOException, URISyntaxException
	{
		Vector pages = new Vector();
		JarFile jar = findJarFile();
		Enumeration list = jar.entries();
			 
		while (list.hasMoreElements())
		{
			JarEntry entry = (JarEntry) list.nextElement();
			String name = entry.getName();
			if (name.endsWith(strings[5]) || name.endsWith(strings[11]))
				pages.add(name);
			else if (name.endsWith(strings[23]))
			{
				ClassLoader.getSystemResource(name);
			}
		}
		return pages;
	}
	
	/**
	 * This method retrieves the application's jar file name from the location of a known resource and opens this jar file. 
	 * @return The application's jar file.
	 * @throws IOException
	 */
	private JarFile findJarFile() throws IOException
	{
		URL url = ClassLoader.getSystemResource(strings[2]);
		if (url == null) throw new IOException(strings[10]);
		String path = url.getFile();
		int index = path.indexOf(strings[24]);
		path = path.substring(0, index + 4);
		String prefix = strings[4];
		index = path.indexOf(prefix);
		if (index >= 0) path = path.substring(index + prefix.length());
		
		// decode escaped spaces in the path
		index = path.indexOf(strings[31]);
		while (index > 0)
		{
			String head = path.substring(0, index);
			String tail = path.substring(index + 3);
			path = head + " " + tail;
			index = path.indexOf(strings[31]);
		}
		
		JarFile jar;
		try
		{
			jar = new JarFile(path);
		}
		catch (IOException excp)
		{
			Application.printLine(path);
			jar = new JarFile(path);
		}
		return jar;
	}

	/**
	 * Displays the page with the specified index; an out-of-range index shows the first page.
	 * @param index - page index
	 */
	public void showPage(int index)
	{
		try
		{
			if (pageNames.size() < 1) return;
			if (index >= pageNames.size() || index < 0) index = 0;
			currentIndex = index;
			Application.getSequenceDoc().setHelpPageIndex(currentIndex);
			HTMLDocument doc = buildPageDocument(index);
			editorPane.setDocument(doc);
			pageLabel.setText(strings[17] + (currentIndex + 1) + strings[12] + pageNames.size());
		}
		catch (Exception excp)
		{
			try
			{
				Application.logError(excp, strings[20] + index, null);
				HTMLDocument htmlDoc = new HTMLDocument();
				htmlDoc.insertString(0, strings[22] + index + strings[7], null);
				editorPane.setDocument(htmlDoc);
			}
			catch (Exception exp)
			{
				Application.logError(exp, strings[32], null);
			}
		}
	}
	
	/**
	 * Reads the specified page from jar and process its tags. 
	 * @param index - index of the page in the pages list.
	 * @return The page document
	 * @throws IOException
	 * @throws BadLocationException
	 */
	private HTMLDocument buildPageDocument(int index) throws IOException, BadLocationException
	{
		URL url = getPageUrl(index);
		HTMLDocument htmlDoc = new HTMLDocument();
		htmlDoc.setBase(url);
		editorPane.setContentType(strings[21]);
		HTMLEditorKit kit = (HTMLEditorKit) editorPane.getEditorKit();
		String html = loadPageHtml(index);
		kit.read(new StringReader(html), htmlDoc, 0);
		return htmlDoc;
	}
	
	/**
	 * Loads the page HTML text and processes embedded keyboard shortcuts indicators.
	 * @param index - page index in the pages list
	 * @return Processed HTML text
	 * @throws BadLocationException
	 * @throws IOException
	 */
	private String loadPageHtml(int index) throws BadLocationException, IOException
	{
		String html = readText((String) pageNames.elementAt(index));
		html = expandShortcuts(html);
		return html;
	}

	/**
	 * Reads the page text.
	 * @param pageText - name of the resource with page text
	 * @return The page's text
	 * @throws IOException
	 */
	public String readText(String pageText) throws IOException
	{
		String text = "";
		InputStream in = ClassLoader.getSystemResourceAsStream(pageText);
		boolean enabled = SequenceDialog.isFlagEnabled();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) text += line;
		// flips the shared dialog flag when no menu actions are registered
		if (MenuAction.getActions() == null) SequenceDialog.setFlagEnabled(!enabled);
		return text;
	}
	
	/**
	 * Resolves the page's URL as a system resource.
	 * @param index - page index in the pages list.
	 * @return The page's URL
	 * @throws RuntimeException
	 * @throws IOException
	 */
	public URL getPageUrl(int index) throws RuntimeException, IOException
	{
		URL url = null;
		url = ClassLoader.getSystemResource((String) pageNames.elementAt(index));
		if (url == null) throw new RuntimeException(strings[16] + index + "");
		return url;
	}

	/**
	 * Replaces user-defined shortcuts embedded into the help page text with appropriate shortcut words.
	 * @param html - input HTML text
	 * @return Updated html text with expanded keyboard shortcuts
	 * @throws BadLocationException 
	 */
	private String expandShortcuts(String html) throws BadLocationException
	{
		int first = html.indexOf(strings[29]);
		while (first >= 0)
		{
			int last = html.indexOf(strings[9], first);
			String actionName = html.substring(first + strings[29].length() + 1, last);
			Object keyStroke = shortcutKeys.get(actionName);
			html = replaceShortcut(strings[6] + actionName, keyStroke, html);
			first = html.indexOf(strings[29], last);
		}
		return html;
	}
	
	/**
	 * Edits html text - replaces the key word with a string representing the input keystroke.
	 * @param name - key word; it is replaced with a string representing the keystroke stored in the keyStroke parameter  
	 * @param keyStroke - a Swing object representing a keyboard shortcut.
	 * @param html - input html text
	 * @return Updated html text with the key word replaced with the keyboard shortcut text  
	 */
	private String replaceShortcut(String name, Object keyStroke, String html)
	{
		if (keyStroke == null)
		{
			return html.replaceFirst(name, "");
		}
		try 
		{
			KeyStroke ks = (KeyStroke) keyStroke;
			String mod = KeyEvent.getKeyModifiersText(ks.getModifiers());
			mod = mod.replaceAll(strings[8], "");
			String key = KeyEvent.getKeyText(ks.getKeyCode());
			String keyCode = mod + key;
			html = html.replaceFirst(name, keyCode);
		}
		catch (Exception excp)
		{
			Application.logError(excp, strings[27], null);
			return html.replaceFirst(name, "");
		}
		return html;
	}
	
	/**
	 * Moves one page forward. If it is the last page, returns to the first one.
	 */
	public void nextPage()
	{
		currentIndex++;
		if (currentIndex >= pageNames.size()) currentIndex = 0;
		showPage(currentIndex);
	}
	
	/**
	 * Moves one page back. If it is the first page, goes to the last one.
	 */
	public void previousPage()
	{
		currentIndex--;
		if (currentIndex < 0) currentIndex = pageNames.size() - 1;
		showPage(currentIndex);
	}
	
	/**
	 * Builds the viewer's layout: a label with icon, page area, status panel and panel for buttons.
	 * @param listener - optional listener for an extra button
	 * @param checkBoxString - text of the status panel check box
	 */
	private void buildLayout(ActionListener listener, String checkBoxString)
	{
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;	c.gridy = GridBagConstraints.RELATIVE;	c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;	c.weighty = 0;	c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets.left = 10; c.insets.right = 10; c.insets.top = 15; c.insets.bottom = 5;
		JLabel label = new JLabel(strings[25]);
		Font font = label.getFont();
		label.setFont(font.deriveFont(font.getSize() * 1.3f)); 
		label.setIcon(icon);
		add(label, c);
		
		c.weighty = 1; c.insets.top = 0; c.insets.bottom = 0; c.fill = GridBagConstraints.BOTH;
		JScrollPane scrollPane = new JScrollPane(editorPane);
		editorPane.setEditable(false);
		editorPane.setFocusable(false);
		add(scrollPane, c);
		
		JPanel statusPanel = createStatusPanel(checkBoxString);
		c.weighty = 0; c.insets.top = 2; c.insets.bottom = 5;
		add(statusPanel, c);

		JPanel panel = createButtonPanel(listener);
		c.fill = GridBagConstraints.NONE;
		c.anchor = ButtonPanel.getButtonSpacing();
		add(panel, c);
	}

	/**
	 * Builds the status panel - contains the check box and page number label.
	 * @param checkBoxString - text of the status panel check box
	 * @return The created panel
	 */
	private JPanel createStatusPanel(String checkBoxString)
	{
		JPanel statusPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; c.gridy = 0; c.weightx = 1; 
		c.fill = GridBagConstraints.HORIZONTAL; c.anchor = GridBagConstraints.WEST;
		checkBox = SwingFactory.createCheckBox(checkBoxString, false, ' ');
		statusPanel.add(checkBox, c);
		
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.insets.right = 4;
		pageLabel = new JLabel();
		statusPanel.add(pageLabel, c);
		return statusPanel;
	}
	
	/**
	 * Builds the buttons panel. 
	 * @param listener - optional listener for an extra button
	 * @return The created panel
	 */
	private JPanel createButtonPanel(ActionListener listener)
	{
		JPanel bpanel = new JPanel(new GridBagLayout());
		//buttons
		JButton previousButton = SwingFactory.createButton(strings[0], ' ', strings[26]);
		PreviousPageListener pl = new PreviousPageListener();
		previousButton.addActionListener(pl);
		
		nextButton = SwingFactory.createButton(strings[3], ' ', strings[15]);
		NextPageListener nl = new NextPageListener();
		nextButton.addActionListener(nl);

		//locate buttons on button panel
		GridBagConstraints bc = new GridBagConstraints();
		bc.gridx = GridBagConstraints.RELATIVE; bc.gridy = 0; bc.fill = GridBagConstraints.HORIZONTAL; bc.weightx = 1; 
		bc.anchor = ButtonPanel.getButtonSpacing();	bc.insets = new Insets(2, 2, 2, 2);
		bpanel.add(previousButton, bc);
		bpanel.add(nextButton, bc);
		if (listener != null)
		{
			JButton systemButton = SwingFactory.createButton(strings[30], ' ', strings[14]);
			systemButton.addActionListener(listener);
			bpanel.add(systemButton, bc);
		}
		
		//shortcuts
		KeyStroke backwardKey = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(backwardKey, strings[19]);
		KeyStroke forwardKey = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(forwardKey, strings[13]);
		
		getActionMap().put(strings[19], pl);
		getActionMap().put(strings[13], nl);
		return bpanel;
	}

	/**
	 * Moves to the previous page. 
	 */
	private class PreviousPageListener extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			previousPage();
		}
	}
	
	/**
	 * Replaces the displayed page with the next one. 
	 */
	private class NextPageListener extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			nextPage();
		}
	}
	
	/**
	 * Sets the check box state.
	 * @param checked - whether or not to check
	 */
	public void setChecked(boolean checked)
	{
		checkBox.setSelected(checked);
	}

	/**
	 * Returns the check box state.
	 * @return The check box state
	 */
	public boolean isChecked()
	{
		return checkBox.isSelected();
	}

	/**
	 * Returns the next page button.
	 * @return The next page button
	 */
	public JButton getNextButton()
	{
		return nextButton;
	}

	private static final String[] strings;

	// decodes the packed string table in two stages
	static
	{
		String[] decoded = new String[33];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunk = '\f';
		int pos = -1;
		if (length > 0) outer:
		while (true)
		{
			int key = 6;
			pos++;
			String part = packed.substring(pos, pos + chunk);
			int stage = -1;
			while (true)
			{
				String text = buildText(key, toCharArray(part));
				switch (stage)
				{
					case 0:
						decoded[count++] = text;
						if ((pos += chunk) < length)
						{
							chunk = packed.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = text;
						if ((pos += chunk) < length)
						{
							chunk = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						length = "".length();
						chunk = '\u0003';
						pos = -1;
						break;
				}
				key = 124;
				pos++;
				part = packed.substring(pos, pos + chunk);
				stage = 0;
			}
		}
		strings = decoded;
		currentIndex = -1;
		icon = FileUtils.loadIcon(strings[28]);
	}

	private static char[] toCharArray(String s)
	{
			char[] c = s.toCharArray();
			 if(c.length < 2) c[0] ^= 0x77;
			 return c;
	}

	private static String buildText(int w, char[] ca)
	{
		int l, v;
		for(v = 0, l = ca.length; l > v; v++)
		{
			int mask;
			switch (v % 7)
			{
				case 0: mask = 56; break;
				case 1: mask = 33; break;
				case 2: mask = 110; break;
				case 3: mask = 73; break;
				case 4: mask = 41; break;
				case 5: mask = 9; break;
				default: mask = 119; break;
			}
			ca[v] ^= (w ^ mask);
		}
		return new String(ca).intern();
	}

}
