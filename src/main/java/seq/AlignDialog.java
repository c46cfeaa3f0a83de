/*
 * A modal settings dialog, kept as one static instance, that shows one settings page at a time
 * next to a list used to pick the page. showDialog creates the instance on demand through
 * ensureInstance, selects a page by its display text, refreshes the pages and shows the window
 * while the application is flagged as showing a dialog. The constructor builds every page, sizes
 * them to the largest preferred size capped by the screen, and lays out the list, a description
 * bar and a button bar. The static building flag marks construction in progress so other callers
 * can wait for it. Several loops read SettingsPanelBase.isSuspended() or isActive() to decide
 * whether to visit every page or stop after the first one.
 */
package seq;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.Platform;
import seq.utilities.WindowUtils;

public class AlignDialog extends ShortcutDialog
{

    /**
     * Returns at once when an instance exists. While another construction is running it waits
     * through waitUntilReady, which may create the instance itself, and returns afterwards when x,
     * the suspended flag read on entry, is true. Otherwise it builds a new dialog.
     */
    public static void ensureInstance()
    {
    	boolean x = SettingsPanelBase.isSuspended();
		if (AlignDialog.instance != null) return;
		boolean building = AlignDialog.building;
		if (building) {
			waitUntilReady();
			if  (x) return;
		}
		AlignDialog.instance = new AlignDialog();
    }

    // Waits up to a minute for a dialog that is still being built elsewhere.
    private static void waitUntilReady()
    {
    	// x is read once, so a change to the active flag during the wait is not seen.
    	boolean x = SettingsPanelBase.isActive();
		long timeoutMs = 60000L;
		long start = System.currentTimeMillis();
		long deadline = start + timeoutMs;
		boolean create;

		// When building and x is set, the loop exits at once with create true unless the clock
		// equals the deadline exactly. When building and x is clear, it polls every 200 ms, about
		// 300 polls in 60000 ms. Once building clears or the deadline passes, create takes the
		// current building value.
		while (true) {
			if (AlignDialog.building) {
				long now = System.currentTimeMillis();
				if (x) {
					create = now != deadline;
					break;
				}
				if (now < deadline) {
					try {
						Thread.sleep(200L);  // Wait 200ms
					} catch (InterruptedException e) {
						// keep waiting
					}
					continue;
				}
			}
			create = AlignDialog.building;
			break;
		}

		// Reached with create true only if building is still set, that is, after a timeout or
		// after x cut the wait short.
		if (create) {
			AlignDialog.instance = new AlignDialog();
		}
    }

    /**
     * Clearing building first keeps ensureInstance from waiting on a construction that no longer
     * exists, so a fresh dialog is built right away.
     */
    public static void reset()
    {
        instance = null;
        AlignDialog.building = false;
        ensureInstance();
    }

    /**
     * s is compared with the pages' display text; null or empty keeps the last selected page. The
     * showing-dialog flag is cleared in finally, so it resets even when show throws, and any
     * Throwable is logged instead of propagated.
     */
    public static void showDialog(String s)
    {
        if(AlignIRApp.isShuttingDown())
            return;
        ensureInstance();
        instance.selectByName(s);
        instance.resetPages();
        Application.setShowingDialog(true);
        try {
        	// On Mac, except when isThirdVariant reports true, the window ancestor of the dialog
        	// is brought to the front before showing.
        	if (Platform.isMac() && !Platform.isThirdVariant()) {
        		SwingUtilities.getWindowAncestor(instance).toFront();
        	}
        	instance.show();
        } catch (Throwable t) {
        	Application.logError(t, strings[6],null);
        }
        finally {
        	Application.setShowingDialog(false);
        }
    }

    private AlignDialog()
    {
        super(AlignIRApp.getMainFrame(), strings[1], true);
        // prototypeText must be set before buildLayout, which uses it as the list's prototype
        // cell.
        prototypeText = strings[7];
        border = BorderFactory.createEtchedBorder();
        // The starting page comes from the application's default-page setting.
        selectedIndex = AlignIRApp.getSettings().getDefaultPage();
        buildLayout();
    }

    /**
     * Refreshes the first page and then the following pages only while SettingsPanelBase reports
     * suspended.
     */
    private void resetPages()
    {
    	boolean suspended = SettingsPanelBase.isSuspended();
       	int index = 0;
		while (index < pages.length) {
				pages[index].refresh();
				index++;
			if (!suspended)
				break;
		}
    }

    private void selectByName(String name)
    {
        if (name != null) {
			int index;
			// An unknown name gives -1 and leaves selectedIndex unchanged, but the page is still
			// shown.
			if (!name.equals("") && (index = findPageIndex(name)) != -1)
				this.selectedIndex = index;
		}
		showPage(this.selectedIndex);
    }

    /**
     * Works on its parameter, which shadows the field, so the selectedIndex field is not updated
     * here.
     */
    void showPage(int selectedIndex)
    {
    	boolean suspended = SettingsPanelBase.isSuspended();
        int index = 0;
		
		// When suspended, every page other than the selected one is hidden, and an out-of-range
		// index becomes 0: with 26 pages, 30 becomes 0. When not suspended, the first pass exits:
		// an index of 0 or below becomes 0, a positive index is kept, and no page is hidden.
		while (true) {
			if (index < pages.length) {
				if (!suspended) {
					if (index >= selectedIndex)
						selectedIndex = 0;
					break;
				}
				if (index != selectedIndex)
					pages[index].setVisible(false);
				index++;
			} else {
				if (selectedIndex < 0 || selectedIndex >= pages.length)
					selectedIndex = 0;
				break;
			}
		}

		currentPage = pages[selectedIndex];
		// The options page binds its data lazily, the first time an OptionsPage is shown.
		if ((currentPage instanceof OptionsPage) && !optionsPage.isBuilt()) {
			optionsPage.bindData();
		}
		currentPage.setVisible(true);
		currentPage.setPanelEnabled(true);
		pageList.setSelectedIndex(selectedIndex);
		setHelpText(currentPage.getTitle());
		descriptionBar.setDescription(currentPage.getLabel());
    }

    /**
     * Sets this dialog on each page, takes the largest preferred width and height, caps them to
     * maxWidth and maxHeight, and applies the result as every page's preferred and maximum size.
     * With pages of 400x300 and 500x250 and caps of 1180x780, each page gets 500x300. When not
     * suspended, only the first page is measured and sized, and the caps are skipped.
     */
    private void sizePages()
    {
    	boolean suspended = SettingsPanelBase.isSuspended();
        int height = 0;
        int width = 0;
        int i = 0;
		while (true) {
			if (i < pages.length) {
				pages[i].setDialog(this);
				height = Math.max(height, (int) pages[i].getPreferredSize().height);
				width = Math.max(width, (int) pages[i].getPreferredSize().width);
				i++;
				if (!suspended)
					break;
				continue;
			}
			height = Math.min(height, maxHeight);
			width = Math.min(width, maxWidth);
			break;
		}
		Dimension dimension = new Dimension(width, height);
		for (int j = 0; j < pages.length; j++) {
			pages[j].setPreferredSize(dimension);
			pages[j].setMaximumSize(dimension);
			if (!suspended)
				break;
		}
    }

    /**
     * The two pages kept in fields are created first so they can be placed in the array. Their
     * indexes in the 26-entry array, 10 and 14, are also their list indexes.
     */
    private void createPages()
    {
        optionsPage = new OptionsPage();
        summaryPage = new OutputSettingsPanel();
        pages = (new SettingsPanelBase[] {
                new SettingsPanel3(), new SettingsPanel4(), new SettingsPanel6(), new PlaybackPanel(), new SettingsPanel7(), new ChangeTarget(), new OptionsPanel6(), new FileSelectionPanel(),
                new OptionsPanel7(), new ProxySettingsPanel(), optionsPage, new OptionsPanel8(), new AlignmentOptionsPanel2(), new PreferencesPanel(), summaryPage, new SettingsPanel2(),
                new OptionsPanel(), new TabbedSettingsPanel(), new MappingDialog(), new OutputChoicePanel(), new OptionsPanel2(), new PreferenceCheckBoxPanel(), new AlignmentOptionsPanel(), new EditorSettingsPanel(),
                new SequenceOptionsPanel(), new OptionsPanel3()
            });
        // The summary page receives the whole page array as its peers.
        summaryPage.setPeers(pages);
    }

    private void buildLayout()
    {
        // Set for the whole construction so concurrent ensureInstance callers wait, and cleared at
        // the end of this method.
        building = true;
        createPages();
        Container container = getContentPane();
        addWindowListener(new WindowCloser2(this));
        container.setLayout(new GridBagLayout());
        contentPanel = new JPanel(new GridBagLayout());
        boolean suspended = SettingsPanelBase.isSuspended();
        WindowUtils.addToGrid(container, contentPanel, 0, 0, 1, 1, 0, 18);
        Container toolkitSource;
        int i = 0;
        // Every visited page is hidden first. When suspended, each page is added to contentPanel
        // and toolkitSource ends as the content pane. When not suspended, the loop stops after
        // hiding the first page and leaves toolkitSource as contentPanel. It is used only for its
        // toolkit.
        while (true)
        {
            if (i < pages.length)
            {
                currentPage = pages[i];
                currentPage.setVisible(false);
                toolkitSource = contentPanel;
                if (!suspended)
                    break;
                WindowUtils.addToGrid(toolkitSource, currentPage, 1, 0, 1, 1, 2, 18);
                i++;
                continue;
            }
            toolkitSource = getContentPane();
            break;
        }

        // Caps are the screen size less margins: a 1920x1080 screen gives maxWidth 1820 and
        // maxHeight 1060. sizePages reads these caps, so it must run after them.
        Dimension dimension = toolkitSource.getToolkit().getScreenSize();
        maxHeight = dimension.height - 20;
        maxWidth = dimension.width - 100;
        sizePages();
        // The list renders each page by its toString, the same text findPageIndex compares.
        pageList = new JList(pages);
        pageList.setSelectedIndex(selectedIndex);
        pageList.addListSelectionListener(new ListSelectionHandler2(this));
        pageList.getFont();
        JScrollPane pageScroller;

        // The prototype fixes the list's cell size without measuring every page.
        pageList.setPrototypeCellValue(prototypeText);
        pageScroller = new JScrollPane(pageList);
        Dimension dimension1 = pageScroller.getPreferredSize();
        // A list taller than maxHeight is reported on the status line and stderr and clamped: a
        // preferred height of 1200 with maxHeight 1060 becomes 1060.
        if(dimension1.height > maxHeight)
        {
            String s = strings[0] + dimension1.width + strings[5] + dimension1.height;
            AlignIRApp.getStatusMessageInterface().setStatusText(s);
            int j = Math.min(maxHeight, dimension1.height);
            System.err.println(strings[3] + dimension1.height + strings[4] + j);
            dimension1.height = j;
        }
        pageScroller.setMaximumSize(dimension1);
        WindowUtils.addToGrid(contentPanel, pageScroller, 0, 0, 1, 1, 3, 18);
        descriptionBar = new DescriptionBar(this);
        WindowUtils.addToGrid(contentPanel, descriptionBar, 0, 1, 2, 1, 2, 18);
        defaultAction = new CancelAction3(this);
        buttonBar = new ButtonPanel(getRootPane(), defaultAction, new DialogActionHandler(this), strings[2]);
        buttonBar.addTo(container);
        // The selected page is made visible before pack so pack measures the dialog with it shown.
        showPage(selectedIndex);
        pack();
        setResizable(false);
        WindowUtils.centerWindow(this);
        building = false;
    }

    /**
     * When suspended, returns the index of the first page whose text equals s, or -1. When not
     * suspended, only page 0 is checked and the result is 1 on a match, else 0; -1 then comes only
     * from an empty page array.
     */
    int findPageIndex(String s)
    {
        boolean suspended = SettingsPanelBase.isSuspended();
        int i = 0;
        while(i < pages.length)
        {
            boolean matches = pages[i].toString().equals(s);
            if(!suspended)
                return matches ? 1 : 0;
            if(matches)
                return i;
            i++;
        }
        return -1;
    }

    /**
     * If the summary page has changes that commitPath cannot apply, the list goes back to the
     * selectedIndex field, the path field gets focus and closing is refused.
     */
    final boolean canClose()
    {
		if (summaryPage.hasChanges() && !summaryPage.commitPath()) {
			pageList.setSelectedIndex(selectedIndex);
			summaryPage.focusPathField();
			return false;
		}
		return true;
    }

    /**
     * Disables the pages and hides the dialog. When isActive is true, it returns after disabling
     * the first page without hiding.
     */
    final void hideDialog()
    {
    	boolean active = SettingsPanelBase.isActive();
		for (int i = 0; i < pages.length; i++) {
			pages[i].setPanelEnabled(false);
			if (active) return;
		}
		hide();
    }

    /**
     * The help topic is the current page's title.
     */
    private void setHelpText(String title)
    {
        buttonBar.setHelpTopic(title);
    }

    JList pageList;
    private JPanel contentPanel;
    private DescriptionBar descriptionBar;
    private ButtonPanel buttonBar;
    SettingsPanelBase currentPage;
    SettingsPanelBase pages[];
    OptionsPage optionsPage;
    OutputSettingsPanel summaryPage;
    protected Border border;
    
    private AbstractAction defaultAction;
    private final String prototypeText;
    /**
     * The last chosen page; showPage reads its own parameter and does not write this field.
     */
    int selectedIndex;
    private int maxWidth;
    private int maxHeight;
    private static AlignDialog instance;
    // true while a dialog instance is being constructed
    private static volatile boolean building;
    /**
     * Eight-entry table filled by the static initializer and used for the title, labels and
     * messages.
     */
    private static final String strings[];

    /**
     * Copies s into a char array. A one-character string has its character XORed with 36, and
     * longer strings are returned unchanged. s must hold at least one character.
     */
    private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 36);
		}
		return chars;
	}

	/**
	 * XORs each character in place with key combined with one of seven constants chosen by
	 * position modulo 7; position 8 uses 8 % 7 = 1, so key ^ 93. The result is interned.
	 */
	private static String decodeString(int key, char[] chars) {
		char[] cs = chars;
		int len = cs.length;
		int i = 0;
		while (len > i) {
			switch (i % 7) {
			case 0:
				cs[i] = (char) (cs[i] ^ (key ^ 104));
				break;
			case 1:
				cs[i] = (char) (cs[i] ^ (key ^ 93));
				break;
			case 2:
				cs[i] = (char) (cs[i] ^ (key ^ 35));
				break;
			case 3:
				cs[i] = (char) (cs[i] ^ (key ^ 9));
				break;
			case 4:
				cs[i] = (char) (cs[i] ^ (key ^ 26));
				break;
			case 5:
				cs[i] = (char) (cs[i] ^ (key ^ 62));
				break;
			default:
				cs[i] = (char) (cs[i] ^ (key ^ 36));
				break;
			}
			i++;
		}
		return new String(cs).intern();
	}

	static {
		// Splits data into chunks, each preceded by a character giving its length, decodes them
		// with keys 65 and 106, and stores them in order.
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\'';
		int pos = -1;
		if (dataLength > 0) outer: while (true) {
			int key = 65;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeString(key, AlignDialog.toXorChars(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\u001f';
					pos = -1;
					break;
				}
				key = 106;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
		// Clearing building during class initialization lets the first ensureInstance call proceed
		// without waiting.
		building = false;
	}
}
