package seq;

import javax.swing.JPanel;

import sos.preview.PrintPreviewSupport;

/**
 * A panel whose content can be shown in the print preview. Also holds static
 * flags that stay unset (null) on the normal path.
 */
public class Config extends JPanel {

	public static MenuAction[] getActions() {
		return null;
	}

	public static MenuAction[] getMenuActions() {
		return null;
	}

	public static MenuAction[] activeEntries() {
		return null;
	}

	public static StateEntry[] getStateEntries() {
		return null;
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
