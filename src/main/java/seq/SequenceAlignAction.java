/*
 * Singleton confirm action whose prepare clears the project and refreshes the views. Its execute
 * counts distinct names among the project's items and hands that count to the shared
 * AlignmentStep. The listener also comes from AlignmentStep, and settings come from an
 * OptionsDialog2 on the main frame.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.commondialogs.OptionsDialog2;
import seq.commondialogs.SettingsDialog;

public class SequenceAlignAction extends AbstractConfirmAction {
    private static SequenceAlignAction instance = new SequenceAlignAction();

    private SequenceAlignAction() {
        super(ActionIds.SEQUENCE_ALIGN);
    }

    @Override
    protected void prepare() {
        AlignIRApp.getProject().reset();
        AlignIRApp.refreshViews();
    }


    public static SequenceAlignAction getInstance() {
        return instance;
    }


    @Override
    protected int getMode() {
        return 6;
    }

    @Override
    protected void execute() {
        ItemList items = AlignIRApp.getProject().getItems();

        int dists = NameIndex.fromConfig().countDistinct(items);

        AlignmentStep.getInstance().align(dists, true);
    }

    @Override
    protected ParameterNameHolder createListener() {
        return AlignmentStep.getInstance().createListener();
    }

    @Override
    protected void checkPreconditions() throws StatusException {
        // The running flag is set only after the base checks pass without throwing.
        super.checkPreconditions();
        setRunning(true);
    }


    @Override
    void performAction2(ActionEvent e) {
        execute();
    }


    @Override
    protected SettingsDialog createDialog() {
        return new OptionsDialog2(AlignIRApp.getMainFrame());

    }
}
