/*
 * Form panel whose UI build takes its group and items from OptionsDialog's shared static model.
 */
package seq.commondialogs;

import seq.FormPanel;

class DefaultStateLoader extends FormPanel {
    final OptionsDialog owner;

    DefaultStateLoader(OptionsDialog owner) {
        this.owner = owner;
    }

    @Override
    protected void buildUi() {
        this.group = OptionsDialog.model;
        this.items = group.getItems();
    }
}
