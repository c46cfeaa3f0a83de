/*
 * Shows a cell tip on the owning GridPanel for the row and column last passed to setPosition. Row
 * starts at -1, so actions do nothing until a non-negative row is set.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PositionActionListener implements ActionListener {
    private int row;
    private int column;
    final GridPanel owner;


    private PositionActionListener(GridPanel owner) {
        this.owner = owner;
        this.row = -1;
        this.column = -1;
    }


    void setPosition (int row, int column) {
        this.row = row;
        this.column = column;
    }


    @Override
    public void actionPerformed (ActionEvent e) {
        if (row >= 0) {
            owner.showCellTip(row, column);
        }
    }


    PositionActionListener(GridPanel owner, ConstructorMarker anchor) {
        this(owner);
    }
}
