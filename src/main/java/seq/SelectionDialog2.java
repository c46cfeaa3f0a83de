/*
 * Extends the color chooser with a check box row between the color table and the buttons. The box
 * is ticked only when the initial color equals the given special color and
 * SequenceFeature.isNotStrict() is true. checkBox is assigned only in addCheckBoxRow, so layout
 * must already have run when the constructor calls setSelected. Any box built during super sees
 * selected still false, so the constructor sets the real state afterwards. The box also gets an
 * OptionToggleListener built with this dialog.
 */
package seq;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JSeparator;

import seq.commondialogs.ColorChooserDialog;
import seq.utilities.SwingFactory;

/**
 * color chooser with an extra check box, preselected when the initial color
 * equals a special color.
 */
@SuppressWarnings("serial")
public class SelectionDialog2 extends ColorChooserDialog {

	JCheckBox checkBox;
	boolean selected;

	public SelectionDialog2(Window mainWindow, Color c, Point atXY, String dialogTitle, Color special) {

		super(mainWindow, c, atXY, dialogTitle);

		// Color.equals compares the full RGBA value, and c must not be null.
		if (c.equals(special)) {
			this.selected = true;
			if (!SequenceFeature.isNotStrict()) { this.selected= false; }

		} else { this.selected = false; }

		checkBox.setSelected(selected);
	}

	@Override
	public void layoutComponents() {

		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());

		// With gridx fixed at 0 and gridy left relative, each added component goes on a new row of
		// one column.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.insets = new Insets(6, 0, 0, 0);

		this.addColorTable(contentPane, c);

	    this.addCheckBoxRow(contentPane, c);

		this.addButtons(contentPane, c);
	}

	private void addCheckBoxRow(Container pane, GridBagConstraints c) {

		// The two table entries are passed as the box text and its tip.
		String s0 = strings[1];
		String s1 = strings[0];
		this.checkBox = SwingFactory.createCheckBoxWithTip(s0, this.selected, 'S', s1);
		checkBox.addActionListener(new OptionToggleListener(this));

		// Horizontal fill stretches the separators and the box across the dialog. Both settings
		// are reset afterwards so that the buttons added next are not stretched, but the insets go
		// to zero rather than the earlier 6-pixel top.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 6, 0, 6);
		pane.add(new JSeparator(), c);
		pane.add(checkBox, c);
		pane.add(new JSeparator(), c);
		c.fill = GridBagConstraints.NONE; 		// revert
		c.insets = new Insets(0, 0, 0, 0); 	// revert
	}

	public boolean isSelected() {
		return selected;
	}

	// ================= string table ===========================
	private final static String[] strings;
	static {
	  	strings = new String[2];
	  	int j=0; int d=68; int n=-1;
	  	String z = "";
	  	int L = z.length();
	  	if (L > 0) while (true) {
	  		n++;
	  		strings[j++] = SelectionDialog2.decryptString(82, SelectionDialog2.unmask(z.substring(n, n+d)));
	  		n += d;
	  		if (n >= L) { break; }
	  		d = z.charAt(n);
	  	}
	  }

	    // single characters get an extra mask
	    private static char[] unmask(String s) {
	    	char[] x = s.toCharArray();
	    	if (x.length < 2) { x[0] ^= 0x15; }
	    	return x;
	    }

	    /**
	     * Changes x in place, XORing each char with b and with one of seven fixed keys chosen by
	     * position modulo 7, and returns the interned result.
	     */
	    private static String decryptString(int b, char[] x) {

	  	int L = x.length;
	  	for (int i=0; i<L; i++) {
	  		char y = x[i];
	  		int k;
	  		switch (i % 7) {
				case 0: k=79; break;
				case 1: k=48; break;
				case 2: k=107; break;
				case 3: k=16; break;
				case 4: k=68; break;
				case 5: k=8; break;
				default: k=21;
			}
			x[i] = (char)(y^(k^b));
	    }
	    return (new String(x)).intern();
	}
}
