package seq.commondialogs;

import seq.FormPanel;

class DefaultStateLoader extends FormPanel {
    final OptionsDialog owner;

    DefaultStateLoader(OptionsDialog owner) {
        this.owner = owner;
    }

    @Override
    protected void buildUi() {
        this.model = OptionsDialog.model;
        this.items = model.getItems();
    }
}
