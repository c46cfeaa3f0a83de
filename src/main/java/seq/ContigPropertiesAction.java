/*
 * Shared single action that builds one line per selected contig and shows them together in a
 * single message.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Shows the name of each selected contig with the number of its reads and its length. */
public class ContigPropertiesAction extends BaseAction {
	private static ContigPropertiesAction instance = new ContigPropertiesAction();

	private ContigPropertiesAction() {
		super(ActionIds.CONTIG_PROPERTIES);
	}

	public static ContigPropertiesAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			ItemList selection = AlignIRApp.getProject().getSelection();
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < selection.size(); i++) {
				if (!(selection.get(i) instanceof Sequence2))
					continue;
				Sequence2 contig = (Sequence2) selection.get(i);
				// A newline goes between entries and never before the first one.
				if (text.length() > 0)
					text.append('\n');
				// Each line reads as name, read count and length, for example "c1: 12 / 850".
				text.append(contig.getName()).append(": ").append(contig.getReadCount()).append(" / ")
						.append(contig.getLength());
			}
			// No message is shown when the selection holds no contig.
			if (text.length() > 0)
				AlignIRApp.showMessage(text.toString());
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
