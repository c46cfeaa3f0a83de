package seq;

/** What the user chose for an export: the format, which items and which regions. */
public class ExportSettings {

	private String format;
	private boolean selectedOnly;
	private boolean allItems;
	private int type;
	private int selection;
	private String target;
	private boolean reversed;

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	/** Only the selected items of the view are exported. */
	public void setOptionSet(boolean selectedOnly) {
		this.selectedOnly = selectedOnly;
	}

	public boolean isSelectedOnly() {
		return selectedOnly;
	}

	/** All items are exported, not the selection. */
	public void setEnabled(boolean allItems) {
		this.allItems = allItems;
	}

	public boolean isAllItems() {
		return allItems;
	}

	public boolean isExportAll() {
		return allItems;
	}

	/** Which kinds of items are exported (50, 51 or 52). */
	public int getType() {
		return type;
	}

	/** Which regions of the items are exported (90 to 97). */
	public int getSelection() {
		return selection;
	}

	public void setScope(int type) {
		this.type = type;
	}

	public void setTargetIndex(int selection) {
		this.selection = selection;
	}

	/** The value chosen in the dialog. */
	public void setTarget(String target) {
		this.target = target;
	}

	/** The regions are written reverse complemented. */
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}
}
