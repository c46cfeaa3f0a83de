/*
 * Page-list listener that applies the current page, records the new index and shows that page; on
 * a ReportedException it restores the earlier selection.
 */
package seq;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler2 implements ListSelectionListener {

	final AlignDialog owner;

	/**
	 * Cleared after a failure, so the reselection that the failure triggers skips one apply call
	 * before the flag is set back.
	 */
	boolean initialized;

	ListSelectionHandler2(AlignDialog owner) {
		
		this.owner = owner;
		initialized = true;
	}
	
	public void valueChanged(ListSelectionEvent evt) {

final boolean k = SettingsPanelBase.isSuspended();

		if (!owner.pageList.isSelectionEmpty()) {
			try {
				// Moving away from the summary page goes ahead only if canClose() succeeds; any
				// other change goes ahead directly.
				if (!isUnchangedSelection() || owner.canClose()) {

					if (initialized)
						owner.currentPage.apply();
					else
						initialized = true;

					owner.selectedIndex = owner.pageList.getSelectedIndex();
					owner.showPage(owner.selectedIndex);
				}
			} catch (ReportedException t) {
				initialized = false;
				owner.pageList.setSelectedIndex(owner.selectedIndex);
				owner.currentPage.refresh();
				return;
			}
		}
	}

	private boolean isUnchangedSelection() {

		int summaryIndex = owner.findPageIndex(owner.summaryPage.toString());
		return owner.selectedIndex == summaryIndex && owner.pageList.getSelectedIndex() != summaryIndex;
	}
}
