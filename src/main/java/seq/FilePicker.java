package seq;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.app.Application;

/**
 * Reads the sequences of the chosen files (one directory and one name for
 * each) and places them in the project, a group for each file. A selection,
 * when set, chooses the entries that are taken.
 */
public class FilePicker {

	private final JFrame parent;
	private final String[] directories;
	private final String[] names;
	private Filter selection;

	public FilePicker(JFrame parent, String[] directories, String[] names) {
		this.parent = parent;
		this.directories = directories;
		this.names = names;
	}

	public void setSelection(Filter selection) {
		this.selection = selection;
	}

	/**
	 * Reads the files and places the sequences of each in a new group of the
	 * project, named after the file; the sequences placed.
	 */
	public ItemList select() {
		ItemList result = new ItemList();
		ItemList groups = new ItemList();
		for (int i = 0; i < names.length; i++) {
			AlignmentExporter reader = new AlignmentExporter();
			reader.setInteractive(false);
			try {
				reader.open(directories[i], names[i]);
			} catch (LoadException e) {
				Application.getStatusMessageInterface().showMessage(e.getMessage(), parent == null ? null : parent.getTitle(), 4);
				continue;
			}
			Sequence[] read = reader.getSequences();
			Sequence2 group = null;
			for (int j = 0; j < read.length; j++) {
				if (!accepts(read[j]))
					continue;
				if (group == null) {
					group = new Sequence2(read.length);
					group.setName(names[i]);
					groups.addItem(group);
				}
				group.addChild(read[j]);
				result.addItem(read[j]);
			}
			if (group != null)
				group.realign();
		}
		if (!groups.isEmpty()) {
			Sequence2[] added = new Sequence2[groups.size()];
			for (int i = 0; i < added.length; i++)
				added[i] = (Sequence2) groups.get(i);
			AlignIRApp.getItemTree().addItems(added, true);
		}
		return result;
	}

	public ItemList getResult() {
		return select();
	}

	public void run() {
		select();
	}

	private boolean accepts(Sequence s) {
		if (selection == null)
			return true;
		SequenceReader entry = new SequenceReader();
		entry.setName(s.getName());
		entry.setDescription(s.getComment());
		entry.setSequenceText(s.getString());
		return selection.accepts(entry);
	}
}
