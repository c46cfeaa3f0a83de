/*
 * Builds a popup menu in one of three layouts: for a model alone, for a project with save, summary
 * and script actions first, or for a model shown in a host component with toolbar items placed by
 * a vertical position. Every layout then appends the shared edit, view and select entries through
 * addCommonItems, plus one extra entry when the project is extended. Each layout ends with a radio
 * item whose state follows the document's grayscale setting.
 */
package seq;

import java.awt.Component;

import javax.swing.JMenuItem;

import seq.app.Application;

public class ContextMenu extends ObjectContextMenu {
    public ContextMenu(Sequence model, Sequence2 project) {
        super(model);
        addCommonItems(project);
        ConfigSettings appWin = Application.getSequenceDoc();
        addSeparator();
        addRadioItemSwapped(ToggleOptionAction2.getInstance(), appWin.isGrayscale());
    }

    public ContextMenu(Sequence2 project) {
        addAction(SaveAllAction.getInstance());
        addAction(ResultSummary.getInstance());
        addSeparator();
        addAction(ScriptAction.getInstance());
        addCommonItems(project);
        addSeparator();
        addRadioItemSwapped(ToggleOptionAction2.getInstance(), Application.getSequenceDoc().isGrayscale());
    }

    public ContextMenu(Sequence model, Component host, int y, Sequence2 project) {
        super(model);
        // The click position is made relative to the model by subtracting its offset before the
        // toolbar items use it.
        addToolbarItems(model, host, y - model.getOffset());
        addCommonItems(project);
        addSeparator();
        ConfigSettings appWin = Application.getSequenceDoc();
        addRadioItemSwapped(ToggleOptionAction2.getInstance(), appWin.isGrayscale());
    }

    private void addCommonItems(Sequence2 project) {
        addSeparator();
        addEditItems2();
        addViewItems();
        addSelectItems();
        // A null project is allowed and simply leaves out the optional entry.
        if (project != null && project.isExtended()) {
            addOptionalItems();
        }
    }

    private void addEditItems2() {
        JMenuItem item = add(ApplyStepAction.getInstance());
        setItemLabel(item, "");
    }

    private void addViewItems() {
        JMenuItem item = add(ZoomInAction.getInstance());
        setItemLabel(item, "");
    }

    private void addSelectItems() {
        JMenuItem item = add(RunAction2.getInstance());
        setItemLabel(item, "");
    }

    private void addOptionalItems() {
        JMenuItem item = add(AlignAction7.getInstance());
        setItemLabel(item, "");
    }

    @Override
    boolean isCompact() {
        return true;
    }
}
