package seq;

import seq.utilities.ResourceLookup;

/** A check-box entry of the option list of an OptionsPanel2: one option and whether it is checked. */
class OptionEntry {

	final OptionsPanel2 owner;
	private final ResourceLookup resource;
	private boolean selected;

	OptionEntry(OptionsPanel2 owner, ResourceLookup resource) {
		this.owner = owner;
		this.resource = resource;
		this.selected = resource.flag();
	}

	static ResourceLookup getResource(OptionEntry entry) {
		return entry.resource;
	}

	boolean isChecked() {
		return selected;
	}

	boolean isSelected() {
		return selected;
	}

	void setSelected(boolean selected) {
		this.selected = selected;
	}

	void toggle() {
		selected = !selected;
	}

	@Override
	public String toString() {
		return resource.value();
	}
}
