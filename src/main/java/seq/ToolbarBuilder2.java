/*
 * Builds a feature menu from three shared singleton actions, pointing each at the given feature
 * and enabling it, with a separator before the last one. Because the actions are singletons,
 * building another menu retargets the same action objects to the newer feature.
 */
package seq;

/**
 * A context menu with three actions bound to a sequence feature.
 *
 * @see ObjectContextMenu
 */
class ToolbarBuilder2 extends ObjectContextMenu {

    final AlignmentMouseHandler owner;

    ToolbarBuilder2(AlignmentMouseHandler alignmentMouseHandler, SequenceFeature feature) {
        super();
        owner = alignmentMouseHandler;
        addAction(SelectionDetailAction.getInstance());
        SelectionDetailAction.getInstance().setTarget(feature);
        SelectionDetailAction.getInstance().setEnabled(true);

        addAction(ChangeColorAction.getInstance());
        ChangeColorAction.getInstance().setTarget(feature);
        ChangeColorAction.getInstance().setEnabled(true);

        addSeparator();
        addAction(SequenceCommandAction.getInstance());
        SequenceCommandAction.getInstance().setTarget(feature);
        SequenceCommandAction.getInstance().setEnabled(true);
    }

}
