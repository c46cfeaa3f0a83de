package seq;

import java.util.Iterator;

/** Picks the enzymes of a list that the filter settings of an AlignOptionsPanel let through. */
class SettingsFactory {
	private UserSettings settings;

	void setSettings(UserSettings settings) {
		this.settings = settings;
	}

	/**
	 * All items; or those of the chosen named list; or those whose site length,
	 * ambiguity, cut ends and supplier the options allow.
	 */
	NamedItemList create(NamedItemList all) {
		if (settings.isShowHeader())
			return copy(all);
		if (settings.isAutoSave())
			return settings.getTags() == null ? new NamedItemList() : all.filterByNames(settings.getTags());
		NamedItemList result = new NamedItemList();
		for (Iterator it = all.iterator(); it.hasNext();) {
			TextSpan item = (TextSpan) it.next();
			if (accepts(item))
				result.add(item);
		}
		return result;
	}

	private NamedItemList copy(NamedItemList all) {
		NamedItemList result = new NamedItemList();
		result.addAll(all);
		return result;
	}

	private boolean accepts(TextSpan item) {
		boolean length = item.isLengthFour() && settings.isShowToolbar()
				|| item.isLengthFive() && settings.isShowStatusBar()
				|| item.isLengthSix() && settings.isShowSidebar()
				|| item.isLongerThanSix() && settings.isShowGrid();
		if (!length)
			return false;
		if (item.hasDigit() && !settings.isShowPreview())
			return false;
		if (settings.isWrapText() && !item.isCentered()
				|| settings.isConfirmOnExit() && !item.isLeft()
				|| settings.isCompact() && !item.isRight())
			return false;
		String supplier = settings.getMessage();
		return supplier == null || supplier.length() == 0
				|| item.getLabel() != null && item.getLabel().indexOf(supplier) >= 0;
	}
}
