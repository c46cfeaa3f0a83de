/*
 * Paints the table of a SequenceViewPanel off-screen into an RGB image of the table's size and
 * saves it as PNG in a chosen file. An empty table or a cancelled dialog does nothing, and write
 * failures go to the application's error report.
 */
package seq;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import seq.app.Application;

/** Saves the table of a sequence view as a picture (PNG) in a file the user chooses. */
class ExportAction3 implements ActionListener {

	final SequenceViewPanel owner;

	/**
	 * The second argument is not kept.
	 */
	ExportAction3(SequenceViewPanel owner, Object marker) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AlignmentView table = owner.getTable();
		if (table == null || table.getWidth() <= 0 || table.getHeight() <= 0)
			return;
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		// The suffix check ignores case: 'map.PNG' is kept, while 'map' becomes 'map.png'.
		if (!file.getName().toLowerCase().endsWith(".png"))
			file = new File(file.getPath() + ".png");
		BufferedImage image = new BufferedImage(table.getWidth(), table.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			table.paint(g);
		} finally {
			// Disposed in finally so the graphics context is released even if paint throws.
			g.dispose();
		}
		try {
			ImageIO.write(image, "png", file);
		} catch (IOException ex) {
			Application.reportError(ex, ex.getMessage(), null);
		}
	}
}
