package seq;

import java.awt.BorderLayout;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import seq.app.AlignIRApp;

/**
 * The trace view of a folder: the traces of the reads taken from it, one
 * row each. Reads are added in batches and closed one by one.
 */
public class TraceViewComponent extends AbstractDataPanel {

	private final Sequence2 source;

	/** The reads whose traces are shown. */
	private final PageBuffer traces = new PageBuffer();

	private DefaultListModel rows;

	private final TracePanel panel = new TracePanel();

	/** The items of the view the reads were taken from (active while this view is made), with their selection. */
	private final Project2 origin = AlignIRApp.getProject();

	/** The fields that show the range selected: the name of its sequence and its positions. */
	public static class Fields {
		public final JTextField nameField = new JTextField(20);
		public final JTextField valueField = new JTextField(12);
	}

	/** The panel above the traces that shows the range selected. */
	public static class TracePanel extends JPanel {
		private final Fields fields = new Fields();

		TracePanel() {
			fields.nameField.setEditable(false);
			fields.valueField.setEditable(false);
			add(fields.nameField);
			add(fields.valueField);
		}

		public Fields getFields() {
			return fields;
		}

		/** Shows the range selected in the sequence; nothing when there is none. */
		void showRange(Sequence s) {
			fields.nameField.setText(s == null ? "" : s.getName());
			fields.valueField.setText(s == null ? "" : (s.getSelectionStart() + 1) + "-" + (s.getSelectionEnd() + 1));
		}
	}

	public TraceViewComponent(Sequence2 source) {
		super(2, source);
		this.source = source;
		rows = new DefaultListModel();
		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
		add(new JScrollPane(new JList(rows)), BorderLayout.CENTER);
		showSelectedRange();
	}

	public TracePanel getPanel() {
		return panel;
	}

	/** Shows the range selected in the current sequence of the view the reads were taken from. */
	private void showSelectedRange() {
		boolean current = origin != null && origin.hasCurrentSequence();
		panel.showRange(current ? origin.getCurrentSequence() : null);
	}

	@Override
	protected void buildUi() {
	}

	@Override
	public String getTitle() {
		return source.getName();
	}

	@Override
	public void reload() {
		rows.clear();
		for (Sequence s : traces)
			rows.addElement(s.getName());
		showSelectedRange();
		refresh();
	}

	public PageBuffer getTraceData() {
		return traces;
	}

	/** True if the read's trace is shown here already. */
	public boolean accepts(Sequence2 item) {
		return traces.contains(item);
	}

	/** Shows the traces of the reads of the batch not shown yet. */
	public void applyItems(ItemList batch) {
		for (Sequence s : batch) {
			if (traces.contains(s))
				continue;
			traces.add(s);
			items.addSequence(s);
		}
		reload();
	}

	/** Ends a batch of additions: lays the view out again and takes the focus. */
	public void finish() {
		showSelectedRange();
		refresh();
		requestFocusInWindow();
	}

	public void closeTrace(Sequence s) {
		if (!traces.remove(s))
			return;
		items.removeItems(Collections.singletonList(s));
		reload();
	}
}
