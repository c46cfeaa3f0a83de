package seq;

/** The view of the groups of the workspace; its items are the groups shown. */
public abstract class GroupPanel extends AbstractDataPanel {

	protected GroupPanel(int index, Object document) {
		super(index, document);
	}

	/** Opens the groups (and, when asked, the groups that hold them) and shows the view again. */
	public void expand(Sequence2[] groups, boolean withParents) {
		for (int i = 0; i < groups.length; i++)
			for (Sequence2 g = groups[i]; g != null; g = withParents ? g.getParent() : null)
				g.setFlags(Sequence2.EXPANDED);
		refresh();
	}
}
