package seq.commondialogs;

import seq.FormPanel;

class DefaultStateLoader extends FormPanel {
    final FormDialog owner;

    DefaultStateLoader(FormDialog owner) {
        this.owner = owner;
    }

    @Override
    protected void buildUi() {
        this.model = FormDialog.model;
        this.items = model.getItems();
    }
}
