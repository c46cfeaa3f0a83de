package seq;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import seq.app.AlignIRApp;
import seq.app.Application;

/**
 * A report on the segments of a selection: for each segment, the places its residues match the patterns of the
 * list chosen in the options. The report is worked out in the background (a BusyTaskThread) and shown as a table
 * section per segment, below the report's tool bar; the header names the report, the footer the options' note.
 */
public class Exporter extends AbstractDataPanel {

	/** The kind of view of a report. */
	private static final int KIND = 6;

	/** The tasks run in the background. */
	private static final int BUILD = 0;
	private static final int UPDATE = 1;

	/** Header and footer lines of the report, also printed on each page. */
	String header;
	String footer;

	/** The result of the last task run: one table of rows for each segment. */
	Object taskResult;

	private final Vector<DualByteBuffer> segments;
	private Options options;
	private String[] patterns;
	private boolean processing;
	private JPanel view;

	public Exporter(Vector<DualByteBuffer> segments, Options options, String name, Sequence2 sequence) {
		super(KIND, sequence);
		this.segments = segments;
		this.options = options;
		header = name;
		footer = options.getDescription();
		view = new JPanel(new GridBagLayout());
		innerPanel = new ScrollableOwnerPanel(this);
		layoutPanel(this);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(view), gbc);
		AlignIRApp.getDesktop().addFrame(this);
		rebuild();
	}

	@Override
	protected void buildUi() {
		setLayout(new GridBagLayout());
	}

	@Override
	public String getTitle() {
		return header;
	}

	@Override
	public void reload() {
		rebuild();
	}

	/** The panel the results are shown in. */
	public JPanel getView() {
		return view;
	}

	public boolean isProcessing() {
		return processing;
	}

	public Options getOptions() {
		return options;
	}

	public void setOptions(Options options) {
		this.options = options;
		footer = options.getDescription();
	}

	/** True while the program runs in debug mode: the printed pages are then crossed out. */
	boolean isDebugMode() {
		return AppException2.isDebugMode();
	}

	public boolean hasResults() {
		return taskResult != null;
	}

	/** Takes the patterns anew from the options and works the report out again. */
	public void rebuild() {
		patterns = options.isEnabled() ? ParamRegistry.getInstance().getValues(options.getLabel()) : null;
		taskResult = null;
		start(BUILD);
	}

	/** Works the results out again with the patterns taken before. */
	public void updateResults() {
		start(UPDATE);
	}

	/** Shows the results again; with all set, the tool bar is laid out anew too. */
	public void update(boolean all) {
		if (all && innerPanel instanceof ScrollableOwnerPanel)
			((ScrollableOwnerPanel) innerPanel).refresh();
		view.revalidate();
		view.repaint();
	}

	private void start(int task) {
		processing = true;
		ChangeSettingsAction.getInstance().setEnabled(false);
		Application.getStatusMessageInterface().setBusy(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		new BusyTaskThread(this, task, patterns).start();
	}

	/**
	 * Runs a task in the background: for each segment, a row for each match of each pattern in its residues (the
	 * segment's name, the pattern, the position of the match in the alignment and the text matched).
	 */
	Object runTask(int taskIndex, String[] args) throws Exception {
		if (options.isEnabled() && args == null)
			throw new ContextException(this, options.getLabel());
		Vector<Object[][]> tables = new Vector<Object[][]>();
		for (DualByteBuffer segment : segments) {
			Vector<Object[]> rows = new Vector<Object[]>();
			if (args != null) {
				String residues = new String(segment.getRightBytes());
				int[] columns = columnsOf(segment);
				for (String text : args) {
					Matcher m = Pattern.compile(text, Pattern.CASE_INSENSITIVE).matcher(residues);
					while (m.find()) {
						int at = m.start() < columns.length ? columns[m.start()] : segment.getCursor();
						rows.add(new Object[] { segment.getLabel(), text, Integer.valueOf(at + 1), m.group() });
					}
				}
			}
			tables.add(rows.toArray(new Object[rows.size()][]));
		}
		return tables;
	}

	/** The column of the alignment of each residue of the segment (its gaps left out). */
	private static int[] columnsOf(DualByteBuffer segment) {
		byte[] aligned = segment.getLeftBytes();
		int[] columns = new int[segment.getRightBytes().length];
		int n = 0;
		for (int i = 0; i < aligned.length && n < columns.length; i++) {
			if (aligned[i] != '-')
				columns[n++] = segment.getCursor() + i;
		}
		return columns;
	}

	/** Shows the result of the task just run (on the event thread). */
	void taskDone() {
		processing = false;
		view.removeAll();
		Vector tables = (Vector) taskResult;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		String[] columns = { "", "", "", "" };
		for (int i = 0; i < tables.size(); i++) {
			DefaultTableModel model = new DefaultTableModel((Object[][]) tables.get(i), columns) {
				@Override
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			AutoSizeTable table = new AutoSizeTable(model);
			view.add(new TableSection(table, segments.get(i).getLabel(), footer, null), gbc);
		}
		update(false);
	}

	/** Tells of a task that failed; the results shown stay as they were. */
	void reportFailure(Exception e) {
		processing = false;
		if (e instanceof ContextException)
			AlignIRApp.showWarning(e.getMessage());
		else
			AlignIRApp.handleException(e);
	}
}
