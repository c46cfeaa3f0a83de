package seq;

/**
 * Picks the items of a sequence export: all items or the selected ones, as the settings ask. While it
 * is active it also serves the check made before the export.
 */
public class SettingsSelector extends SelectionCollector {
	private boolean active;

	public void setActive(boolean active) {
		this.active = active;
	}

	/** The items the settings pick; none unless the selector is active. */
	public ItemList apply(ExportSettings settings) throws StatusException {
		return active ? select(settings) : new ItemList();
	}
}
