package seq;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import seq.app.AlignIRApp;

/** Shows the pages of the active view as they print, one under the other; enabled when the view can be printed. */
public class PreviewAction extends BaseAction {
	private static PreviewAction instance = new PreviewAction();

	private PreviewAction() {
		super(ActionIds.PREVIEW);
	}

	public static PreviewAction getInstance() {
		return instance;
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && AlignIRApp.hasActiveView() && AlignIRApp.getActiveView() instanceof PrintableView;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			AbstractDataPanel view = AlignIRApp.getActiveView();
			if (!(view instanceof PrintableView))
				return;
			Pageable pages = ((PrintableView) view).getPrinter().createPageable(new PageFormat());
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			for (int i = 0; i < pages.getNumberOfPages(); i++) {
				PageFormat format = pages.getPageFormat(i);
				BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
						BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, image.getWidth(), image.getHeight());
				g.setColor(Color.black);
				int result = pages.getPrintable(i).print(g, format, i);
				g.dispose();
				if (result != Printable.PAGE_EXISTS)
					break;
				panel.add(new JLabel(new ImageIcon(image)));
			}
			JOptionPane.showMessageDialog(AlignIRApp.getFrame(), new JScrollPane(panel), view.getTitle(),
					JOptionPane.PLAIN_MESSAGE);
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
