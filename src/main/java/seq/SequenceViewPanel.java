package seq;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.Callback;
import seq.utilities.ObservableSubject;
import seq.utilities.Platform;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

import sos.preview.ComponentPageable;
import sos.preview.PageableAdapter;
import sos.preview.PrintPreviewSupport;

public class SequenceViewPanel extends JPanel implements Callback, PrintPreviewSupport.PageableFactory {

	/**
	 * Holds the data (sequence file) to display.
	 */
	private Sequence2 model;

	/**
	 * Holds the item tree whose changes this panel follows.
	 */
	private ItemTree selectionModel;

	/**
	 * Holds the root panel containing all other components
	 */
	private JPanel rootPanel;

	/**
	 * Holds the toolbar panel
	 */
	private JPanel toolbar;

	/**
	 * Holds the table view panel.
	 */
	private AlignmentView table;

	/**
	 * Holds the list view panel.
	 */
	private JPanel scrollPanel;

	/** Holds the list view viewport. */
	JScrollPane scrollPane;

	/** Scrollbar used if this is in table mode. */
	private JScrollBar scrollBar;

	/** Holds the host view of this panel. */
	private AlignmentView2 host;

	/**
	 * True if the table view is shown, false for the list view.
	 */
	boolean tableMode;

	/**
	 * Holds the content for the view panel.
	 */
	DocumentView documentView;

	/**
	 * Holds the label for the table mode.
	 */
	static String tableModeLabel;

	/**
	 * Holds the label for the list mode.
	 */
	static String listModeLabel;

	/**
	 * Holds the Button that toggles between Table and List mode.
	 */
	JButton primaryButton;

	/**
	 * Holds the button for exporting the view in figure form.
	 */
	private JButton tableButton;

	/**
	 * Holds the button that prints the list view.
	 */
	private JButton listButton;

	/** Holds the second button of the list mode toolbar. */
	private JButton auxButton;

	/** Holds the zoom slider panel shown in table mode. */
	private ZoomSliderPanel indicator;

	/**
	 * Holds the constant indicating there is no query row.
	 */
	private final int noRow = -998;

	/**
	 * Holds the row to scroll to when the document view is shown.
	 */
	int targetRow = noRow;

	/** Holds the pageable object for printing the table */
	private PageableAdapter pageable;

	/**
	 * Holds the handler object for this panel.
	 */
	 ViewHandler handler = new ViewHandler(this);

	/**
	 * Holds the filter text.
	 */
	private String filterText = "";

	private final static String[] strings;
	// Decodes the string table: two encoded blocks, each split into chunks.
	static {
		String[] ss = new String[10];
		int string_count = 0;
		{
			String s = "";
			int n = "".length();
			char len = '+';
			int i = -1;
			if (n > 0) while (true) {
				i++;
				ss[string_count++] = decryptChars(105, toCharsXor(s.substring(i, i + len)));
				if ((i += len) >= n) {
					break;
				}
				len = s.charAt(i);
			}
		}
		{
			String s = "";
			int n = "".length();
			char len = '\u0010';
			int i = -1;
			if (n > 0) while (true) {
				i++;
				ss[string_count++] = decryptChars(2, toCharsXor(s.substring(i, i + len)));
				if ((i += len) >= n) {
					break;
				}
				len = s.charAt(i);
			}
		}
		strings = ss;
		tableModeLabel = strings[8];
		listModeLabel = strings[7];
	}

	/**
	 * Constructor for SequenceViewPanel.
	 * 
	 * @param layout
	 *            <code>LayoutManager</code>
	 * @param host
	 *            the host view
	 * @param model
	 *            the data model
	 */
	public SequenceViewPanel(LayoutManager layout, AlignmentView2 host,
			Sequence2 model) {
		super(layout);
		ConfigSettings settings = AlignIRApp.getSettings();
		tableMode = settings.isAntialias();
		this.selectionModel = AlignIRApp.getItemTree();
		this.host = host;
		this.model = model;
		this.rootPanel = this;
		Font font = rootPanel.getFont();
		rootPanel.setFont(new Font(font.getName(), font.getStyle(),
				font.getSize() - 2));

		if (0 < this.getRowCount()) {
			rebuild();

			if (settings.isAutoIndent()) {
				this.setPreferredSize(settings.getPreferredViewSize());
			}
			registerListeners();
		}
	}
	
	/**
	 * Constructs or reconstructs the UI based on the setting of table or list
	 * mode.
	 */
	final void rebuild() {
		this.removeAll();
		toolbar = buildToolbar();
		WindowUtils.addComponent(this, toolbar, 0, 0, 2, 1, 1, 0,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
				new Insets(0, 0, 0, 0));
		scrollBar = new JScrollBar(JScrollBar.VERTICAL);

		if (tableMode) {
			createTable();
		} else {
			scrollPanel = new JPanel(new GridLayout(1, 1));
			WindowUtils.addComponent(this, scrollPanel, 0, 1, 1, 1, 1, 1,
					GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
					new Insets(0, 0, 0, 0));

			scrollPane = new JScrollPane();
			ResizeListener2 rlistener = new ResizeListener2(this, null);
			if (Platform.isWindows()) {
				host.addComponentListener(rlistener);
			}
			scrollPanel.add(scrollPane);

			MouseActionHandler mouseHandler = new MouseActionHandler(this, null);
			scrollPane.addMouseListener(mouseHandler);

			this.validate();
			documentView = new DocumentView(model, scrollPane);
			if (this.isLargeDocument()) {
				loadInBackground();
			} else {
				documentView.load();
				showDocumentView();
			}
		}
	}

	/**
	 * Creates a Pageable for printing the table view.
	 * 
	 * @return <code>Pageable</code>
	 */
	@Override
	public Pageable createPageable(PageFormat format) {
		ComponentPageable compPage = new ComponentPageable(table, format, "");
		compPage.fitWidth(true);
		pageable = new PageableAdapter(compPage, format, compPage
				.getNumberOfPages());

		return pageable;
	}

	/** Show the context menu at the given position. */
	public void showContextMenu(Component src, Point pos) {
		new SequenceContextMenu().show(src, pos.x, pos.y);
	}

	/** Show the column context menu at the given position. */
	public void showSecondaryMenu(Component src, Point pos) {
		new ColumnContextMenu().show(src, pos.x, pos.y);
	}

	/**
	 * Builds the table view and adds it to the panel.
	 */
	private void createTable() {
		table = new AlignmentView(host, scrollBar, model, indicator);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);

		add(table, c);
	}

	/**
	 * Checks if the document is a large one.
	 * 
	 * @return true if the sequence line count or the line length is rather
	 *         large
	 */
	private boolean isLargeDocument() {
		int lCnt = model.getLineCount();
		int lLen = model.getMaxLineLength();
		return lCnt > 200000 || lLen > 2000 || (lCnt > 50000 && lLen > 500);
	}

	/**
	 * Starts an asynchronous load of the document view.
	 */
	private void loadInBackground() {
		scrollPane.setViewportView(new JLabel(strings[4]));
		LoadTask loadTask = new LoadTask(this);
		Thread loaderThread = new Thread(loadTask);
		if (!Application.isBusyWith(999)) {
			loaderThread.start();
		}
	}
	

	/**
	 * Replace the view port content with the document content. Scrolls to
	 * targetRow if appropriate.
	 */
	final void showDocumentView() {
		scrollPane.setViewportView(documentView);
		if (targetRow != noRow) {
			documentView.scrollToRow(targetRow);
		}
	}

	public Point locatePoint(Sequence sequence) {
		return table.getPointOf(sequence);
	}

	/**
	 * Builds the toolbar buttons that allows exporting and toggling between two
	 * view modes.
	 * 
	 * @return <code>JPanel</code> the panel holding the toolbar.
	 */
	private JPanel buildToolbar() {
		JPanel tBar;
		tBar = new JPanel();
		tBar.setLayout(new BoxLayout(tBar, BoxLayout.X_AXIS));
		String bLabel = this.tableMode ? this.tableModeLabel : this.listModeLabel;
		primaryButton = SwingFactory.createButton(bLabel, ' ', strings[0]);
		TogglePageAction pageAction = new TogglePageAction(this, null);
		primaryButton.addActionListener(pageAction);
		tBar.add(this.primaryButton);
		if (this.tableMode) {
			String tip = strings[1];
			tableButton = SwingFactory.getNewButton(strings[6], ' ', tip);
			tableButton.addActionListener(new ExportAction3(this, null));
			tBar.add(tableButton);

			indicator = new ZoomSliderPanel();
			tBar.add(Box.createHorizontalGlue());
			tBar.add(indicator);
			tBar.add(Box.createHorizontalStrut(14));
		} else {
			String tip = strings[2];
			listButton = SwingFactory.createButton(strings[3], ' ', tip);
			PrintAction printAction = new PrintAction(this, null);
			listButton.addActionListener(printAction);
			tBar.add(listButton);

			tip = strings[9];
			auxButton = SwingFactory.getNewButton(strings[5], ' ', tip);
			MouseActionHandler columnAction = new MouseActionHandler(this, null);
			auxButton.addActionListener(columnAction);
			tBar.add(auxButton);
			tBar.add(Box.createHorizontalGlue());
		}
		return tBar;
	}

	/**
	 * Indicates if the table model is in use.
	 * 
	 * @return true if table model is in use. Otherwise false.
	 */
	public boolean isTableMode() {
		return tableMode;
	}

	/**
	 * If this panel is not in table mode, then forces a load of document
	 * region.
	 */
	public void ensureInitialLoad() {
		if (!tableMode) {
			if (table == null) {
				TogglePageAction toggle = new TogglePageAction(this, null);
				toggle.actionPerformed(null);
				toggle.actionPerformed(null);
			}
		}
	}

	/**
	 * Implements functionality to listen to events.
	 * 
	 * @param calling_obj
	 *            <code>ObservableSubject</code>
	 * @param arg
	 *            <code>Object</code>
	 */
	@Override
	public void update(ObservableSubject calling_obj, Object arg) {
		ChangeEvent2 ce2 = null;
		if (arg instanceof ChangeEvent2) {
			ce2 = (ChangeEvent2) arg;
		}

		if (calling_obj instanceof ItemTree) {
			if (ce2 == null) {
				// we can do nothing if there is no ChangeEvent2
				return;
			}
			if (ce2.tag == 31
					|| ce2.tag == 55 || 
					ce2.tag == 60) {
				refreshTable();
			} else if (ce2.tag == 57
					|| ce2.tag == 53) {
				this.repaintTable();
			} else if (ce2.tag == 51) {
				this.unregisterListeners();
			}
		} else if (calling_obj instanceof Sequence2) {
			if (ce2.tag == 3) {
				this.repaintTable();
			} else if (ce2.tag == 15) {
				if (tableMode) {
					table.refreshLayout();
				}
			}
		}
		if (tableMode && ce2.tag == 117) {
			table.reset();
		}

		if (!tableMode && documentView != null) {
			documentView.update(calling_obj, arg);
		}
	}

	/**
	 * Repaints the table view.
	 */
	private void repaintTable() {
		if (this.tableMode && table != null) {
			table.repaint();
		}
	}

	/**
	 * Responsible to register the listeners with all its necessary tasks.
	 */
	private void registerListeners() {
		model.addListener(this);
		selectionModel.addObserver(this);
	}

	/**
	 * Unregisters this panel from the models and sequences it listens to.
	 */
	protected void unregisterListeners() {
		selectionModel.removeObserver(this);
		model.removeListener(this);
		if (!isTableMode())
			documentView.removeListeners();

		Sequence[] seqs = model.getSequences();
		for (int i = 0; i < seqs.length; i++) {
			seqs[i].removeListener(this);
		}
	}

	/**
	 * refreshes the view display if it is on table mode.
	 */
	protected void refreshTable() {
		if (this.tableMode) {
			table.updateFromAlignment();
			table.repaint();
		}
	}

	/**
	 * Returns the document view, or null in table mode.
	 */
	public DocumentView getDocumentView() {
		if (tableMode) {
			return null;
		} else {
			return documentView;
		}
	}

	private int getRowCount() {
		return (this.model == null ? 0 : this.model.getSequenceCount());
	}

	/**
	 * Returns the table containing the sequence view.
	 * 
	 * @return <code>AlignmentView</code>
	 */
	public AlignmentView getTable() {
		return table;
	}

	private static char[] toCharsXor(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 14;
		return chars;
	}
	private static String decryptChars(int key, char[] chars) {
		for (int n = chars.length, c_cnt = 0; n > c_cnt; c_cnt++) {
			int mask;
			switch (c_cnt % 7) {
			case 0: mask = 2; break;
			case 1: mask = 53; break;
			case 2: mask = 79; break;
			case 3: mask = 11; break;
			case 4: mask = 48; break;
			case 5: mask = 63; break;
			default: mask = 14; break;
			}
			chars[c_cnt] ^= key ^ mask;
		}
		String dec = new String(chars);
		return dec.intern();
	}
}
