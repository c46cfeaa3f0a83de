/*
 * Holds one entry of a selectable list for an alignment options panel. It keeps a label, a
 * selected flag and a display text built once from a text span, with quote and underscore marks
 * inserted at the span's two aligned cut positions.
 */
package seq;

class MnemonicItem {

	final AlignOptionsPanel owner;
	/** Label */
	private String label;
	/** MnemonicItem being selected */
	private boolean selected;
	/** Mnemonic Text */
	private String mnemonicText;

	public MnemonicItem(AlignOptionsPanel owner, TextSpan mnemonic) {
		this.owner = owner;
		this.label = mnemonic.getText();
		this.mnemonicText = this.buildMnemonicText(mnemonic);
	}

	public String getLabel() {
		return this.label;
	}

	@Override
	public String toString() {
		return this.label;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void toggleSelected() {
		this.selected = !this.selected;
	}

	public String getMnemonicText() {
		return mnemonicText;
	}

	private String buildMnemonicText(TextSpan mnemonic) {
		// The span's align() result supplies the start and end cut sites at indexes 0 and 1.
		CutSite[] anchors = mnemonic.align();
		CutSite start = anchors[0];
		CutSite end = anchors[1];
		String seq = start.getText();
		boolean ctrl = ViewSettings.isSuspended();
		int from = start.getPosition();
		int to = end.getPosition();
		StringBuffer sb = new StringBuffer(seq);
		if (from != to) {
			// The mark at the higher index is inserted first so the lower index still points at
			// the same character. For "abcd" with from 1, to 3 and ctrl true, this gives "abc_d"
			// and then "a'bc_d".
			if (from < to) {
				sb.insert(to, "_");
				sb.insert(from, "'");
				if (!ctrl) {
					sb.insert(from, "'");
					sb.insert(to, "_");
				}
			} else {
				sb.insert(from, "'");
				sb.insert(to, "_");
			}
		} else {
			sb.insert(from, "'");
			if (!ctrl) {
				sb.insert(from, "'");
				sb.insert(to, "_");
			}
		}
		return new String(sb);
	}
}
