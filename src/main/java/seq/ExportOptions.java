package seq;

/** The choices of the report export dialog of an ExportAction5. */
class ExportOptions {

	final ExportAction5 owner;

	/** The chosen field separator, by name. */
	String selection;
	boolean writeHeader;
	boolean writeItems;
	boolean writeRecords;
	char fieldGroups;

	ExportOptions(ExportAction5 owner) {
		this.owner = owner;
	}
}
