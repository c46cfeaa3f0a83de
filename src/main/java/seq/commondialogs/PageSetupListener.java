/*
 * Opens the shared page setup dialog seeded with the preview's current page format. When a format
 * comes back, it stores that format on the preview and starts a fresh PrintPreviewWorker to
 * rebuild the preview.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;

import seq.PageSetupAction;

class PageSetupListener implements ActionListener {
  final PrintPreviewDialog owner;

  PageSetupListener(final PrintPreviewDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    final PageFormat pageFormat_ = PageSetupAction.getInstance().pageSetupDialog(owner.pageFormat);
    // A null result leaves the current format and preview untouched.
    if (pageFormat_ == null)
      return;
    
    owner.pageFormat = pageFormat_;
    owner.printTask = new PrintPreviewWorker(owner);
    owner.printTask.execute();
  }
}
