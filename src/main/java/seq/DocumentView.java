package seq;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

import seq.utilities.Callback;
import seq.utilities.ObservableSubject;

/**
 * The list mode of a sequence view: one line of text for each row of the
 * alignment, its name and its residues. The text follows changes of the rows.
 */
public class DocumentView extends JTextArea implements Callback {

	private final Sequence2 model;
	private final JScrollPane scrollPane;
	private Sequence[] rows = new Sequence[0];

	public DocumentView(Sequence2 model, JScrollPane scrollPane) {
		this.model = model;
		this.scrollPane = scrollPane;
		setEditable(false);
		setFont(new Font(Font.MONOSPACED, Font.PLAIN, getFont().getSize()));
	}

	/** Builds the text of the rows and listens to them. */
	public void load() {
		removeListeners();
		rows = model.getSequences();
		int width = 0, first = 0;
		for (Sequence s : rows) {
			width = Math.max(width, s.getName().length());
			first = Math.min(first, s.getOffset());
		}
		StringBuilder text = new StringBuilder();
		for (Sequence s : rows) {
			text.append(s.getName());
			for (int i = s.getName().length(); i <= width + s.getOffset() - first; i++)
				text.append(' ');
			text.append(s.getString()).append('\n');
			s.addObserver(this);
		}
		setText(text.toString());
		setCaretPosition(0);
	}

	/** Scrolls the line of the given row into view. */
	public void scrollToRow(int row) {
		if (row < 0 || row >= getLineCount())
			return;
		try {
			setCaretPosition(getLineStartOffset(row));
			scrollPane.getViewport().scrollRectToVisible(modelToView(getCaretPosition()));
		} catch (BadLocationException e) {
		}
	}

	/** A change of the model or of a row: the text is built again. */
	public void handleEvent(ObservableSubject subject, Object arg) {
		if (subject == model || subject instanceof Sequence)
			load();
	}

	@Override
	public void update(ObservableSubject subject, Object arg) {
		handleEvent(subject, arg);
	}

	public void removeListeners() {
		for (Sequence s : rows)
			s.removeObserver(this);
	}
}
