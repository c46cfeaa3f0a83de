package seq;

import javax.swing.JPanel;

/**
 * Superclass of panels that present the data.
 */


public class ReportPanel2 extends JPanel {
	
	/**
	 * False once the panel has been deactivated.
	 */
	
	boolean active = true;
	
	/**
	 * String shared by all report panels.
	 */
	private static String title;
	
	static {
		if (ReportPanel2.getTitle() != null)
			setTitle("");
	}
	
	/**
	 * Mark this panel as inactive and refresh it.
	 */	

	void deactivate() {
		active = false;
		refresh();
	}
	
	void refresh() {
		return;
	}
	
	public static void setTitle(String strDebugMode) {
		title = strDebugMode;
	}

	public static String getTitle() {
		return title;
	}

}
