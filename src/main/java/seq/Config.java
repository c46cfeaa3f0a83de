package seq;

import javax.swing.JPanel;

import sos.preview.PrintPreviewSupport;

/**
 * A panel whose content can be shown in the print preview. Also holds static
 * flags that are set (not null) on the normal path.
 */
public class Config extends JPanel {

	public static MenuAction[] getActions() {
		return new MenuAction[0];
	}

	public static MenuAction[] getMenuActions() {
		return new MenuAction[0];
	}

	public static MenuAction[] activeEntries() {
		return new MenuAction[0];
	}

	public static StateEntry[] getStateEntries() {
		return new StateEntry[0];
	}

	public void setLabel(String label) {
		setName(label);
	}

	public boolean supportsPreview() {
		return false;
	}

	public PrintPreviewSupport.PageableFactory asPageableFactory() {
		return null;
	}

	protected void releaseAdapter() {
	}

	/** Shows the content again after it changed: drops the pages made for the preview, lays out and paints again. */
	public void refresh() {
		releaseAdapter();
		revalidate();
		repaint();
	}
}
