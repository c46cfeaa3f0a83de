/*
 * Stand-in for sos.preview.PrintPreviewSupport of the outside print preview library (served by no registry).
 * Only what the program calls: the page setup button texts and the zoom selector of a JPrintPreviewPane.
 */
package sos.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;

import javax.swing.Icon;
import javax.swing.JComboBox;

public class PrintPreviewSupport {

	/** Makes the pages to preview or print for a page format. */
	public interface PageableFactory {
		Pageable createPageable(PageFormat format);
	}

	private static final double[] SCALES = { 0.25, 0.5, 0.75, 1.0, 1.5, 2.0 };

	private final JPrintPreviewPane pane;
	private final boolean fitChoices;

	/**
	 * @param pane the pane whose zoom the support controls
	 * @param fitChoices whether the zoom selector also offers fitting the page width and the whole page
	 */
	public PrintPreviewSupport(JPrintPreviewPane pane, boolean fitChoices) {
		this.pane = pane;
		this.fitChoices = fitChoices;
	}

	public Icon getPageSetupIcon() {
		return null;
	}

	public String getPageSetupText() {
		return "Page Setup...";
	}

	public String getPageSetupToolTip() {
		return "Change the page format";
	}

	public int getPageSetupMnemonic() {
		return KeyEvent.VK_G;
	}

	/**
	 * A selector of the zoom of the pane; choosing an entry applies it.
	 * 
	 * @param fitWidth offer fitting the page width (when the support offers fitting at all)
	 * @param fitPage offer fitting the whole page (likewise)
	 */
	public JComboBox getZoomComboBox(boolean fitWidth, boolean fitPage) {
		final JComboBox box = new JComboBox();
		if (fitChoices && fitWidth)
			box.addItem(new ZoomLayout(ZoomLayout.FIT_WIDTH));
		if (fitChoices && fitPage)
			box.addItem(new ZoomLayout(ZoomLayout.FIT_PAGE));
		ZoomLayout current = null;
		for (double scale : SCALES) {
			ZoomLayout layout = new ZoomLayout(scale);
			box.addItem(layout);
			if (scale == pane.getZoom().getScale())
				current = layout;
		}
		if (current != null)
			box.setSelectedItem(current);
		box.setEditable(false);
		box.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object item = box.getSelectedItem();
				if (item instanceof ZoomLayout)
					pane.setZoom((ZoomLayout) item);
			}
		});
		return box;
	}
}
