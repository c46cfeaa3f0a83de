/*
 * On any action, tells its AlignmentView2 to refresh its data, then its layout, then its display,
 * in that order.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener4
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        target.refreshData();
        target.refreshLayout();
        target.refreshDisplay();
    }

    private RefreshListener4(AlignmentView2 alignmentview)
    {
        target = alignmentview;
    }

    /**
     * The marker argument only selects this overload and is ignored.
     */
    RefreshListener4(AlignmentView2 alignmentview, AccessMarker marker)
    {
        this(alignmentview);
    }

    final AlignmentView2 target;
}
