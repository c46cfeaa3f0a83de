/*
 * A fields panel whose sections are collapsible panels, each built from the given title and
 * description.
 */
package seq.commondialogs;

import javax.swing.JPanel;

import seq.ItemGroup;

class DefaultFieldsPanel extends FieldsPanel {

	DefaultFieldsPanel(ItemGroup model, boolean showTooltips) {
		super(model, showTooltips);
	}

	@Override
	protected JPanel createPanel(String title, String description) {
		return new CollapsiblePanel(title, description);
	}

}
