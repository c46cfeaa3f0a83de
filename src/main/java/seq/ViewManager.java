package seq;

/** The views (internal frames) open on the workspace desktop: finds, opens and closes them. */
public class ViewManager {
	private final WorkspaceDesktop desktop;

	public ViewManager(WorkspaceDesktop desktop) {
		this.desktop = desktop;
	}

	/** The view of the given kind that shows the item, null if none does. */
	public AbstractDataPanel findFrame(int kind, Sequence2 item) {
		return desktop.findFrame(kind, item);
	}

	public AbstractDataPanel findView(int kind, Sequence item) {
		return desktop.findFrame(kind, item);
	}

	/** The document of the open view that shows the sequence, null if no view does. */
	public Sequence2 findView(Sequence item) {
		AbstractDataPanel[] views = desktop.frameArray();
		for (int i = 0; i < views.length; i++)
			if (views[i].getDocument() instanceof Sequence2 && views[i].containsItem(item))
				return (Sequence2) views[i].getDocument();
		return null;
	}

	public AbstractDataPanel getActiveView() {
		return desktop.getActiveFrame();
	}

	public AbstractDataPanel getActivePanel() {
		return desktop.getActiveFrame();
	}

	/** The kind of the active view, the scale its settings are shown at; 0 without one. */
	public int getScale() {
		AbstractDataPanel view = desktop.getActiveFrame();
		return view == null ? 0 : view.getIndex();
	}

	public boolean hasFocusedView() {
		return desktop.getActiveFrame() != null;
	}

	public AbstractDataPanel[] getViews() {
		return desktop.frameArray();
	}

	public void openView(AbstractDataPanel view) {
		desktop.addFrame(view);
	}

	public void closeView(AbstractDataPanel view) {
		desktop.removeFrame(view);
	}
}
