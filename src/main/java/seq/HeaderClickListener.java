/*
 * Handles left clicks that are not popup triggers on a table header. The click's x position is
 * mapped to a column. Clicking the current sort column again reverses the order, and any other
 * column becomes the sort column in ascending order. The owner then re-sorts and redraws.
 */
package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderClickListener extends MouseAdapter {

   final AppSettings owner;

   HeaderClickListener(AppSettings acs) {
      owner = acs;
   }

   @Override
   public void mouseClicked(MouseEvent ev) {
      boolean lv_connected;

      lv_connected = SettingsPanelBase.isActive();

      // A left click on a column header toggles or changes the sort column.
      if (ev.getButton() == MouseEvent.BUTTON1) {
         if (!ev.isPopupTrigger()) {
            int vColIndex = owner.table.getColumnModel().getColumnIndexAtX(ev.getX());
            int mColIndex = owner.table.convertColumnIndexToModel(vColIndex);
            // -1 means the click fell outside every column.
            if (mColIndex != -1) {
               // The sort column is kept as a view index, and applySort also receives the view
               // index.
               if (vColIndex == owner.sortColumn) {
                  owner.sortAscending = !owner.sortAscending;
                  // While the settings panel is active, a repeated click resets to ascending
                  // instead of toggling.
                  if(lv_connected){
                     owner.sortColumn = vColIndex;
                     owner.sortAscending = true;
                  }
               } else {
                  owner.sortColumn = vColIndex;
                  owner.sortAscending = true;
               }
               owner.applySort(vColIndex);
               owner.redraw();
            }
         }
      }
   }
}
