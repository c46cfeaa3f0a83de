/*
 * Opens a color chooser under a PanelView's swatch and writes the chosen color back to that panel.
 * actionPerformed places the dialog just below the swatch, seeding it with the swatch icon's color
 * and with the color remembered for the model's key, or else the model default. applyResult then
 * applies the choice. When the dialog reports the color as selected, it is also remembered per key
 * in the panel's lazily created map.
 */
package seq;

import gnu.trove.map.hash.THashMap;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import seq.utilities.ColorIcon;

class ColorPickAction implements ActionListener {

	final PanelView target;

	private static final String dialogTitle = decodeString(74, toKeyChars(""));

	private ColorPickAction(PanelView panel) {
		target = panel;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		Window window = SwingUtilities.getWindowAncestor(target.swatch);
		Color color = currentColor();

		Icon icon = target.swatch.getIcon();
		// The swatch icon must be a ColorIcon, or this cast throws.
		ColorIcon coloricon = (ColorIcon) icon;
		Color color1 = coloricon.getColor();
		Point point = target.swatch.getLocationOnScreen();
		// Adding the swatch height anchors the dialog at the swatch's bottom-left corner on
		// screen.
		point.y += target.swatch.getHeight();
		SelectionDialog2 selectiondialog = new SelectionDialog2(window, color1, point, dialogTitle, color);
		selectiondialog.setVisible(true);

		if (selectiondialog.hasSelectedColor())
			applyResult(selectiondialog);
	}

	private void applyResult(SelectionDialog2 selectiondialog) {
		// A locked panel ignores the dialog result entirely.
		if (!target.locked) {
			Color color = selectiondialog.getSelectedColor();
			boolean flag = selectiondialog.isSelected();
			// dirty is set exactly when the dialog does not report the color as selected.
			target.dirty = !flag;
			PanelView.applyColor(target, color);

			if (flag) {
				if (target.colorMap == null) {
					target.colorMap = new THashMap(10);
				}

				target.colorMap.put(target.model.getKey(), color);
			}
		}
	}

	private Color currentColor() {
		Color acolor = null;

		if (target.colorMap != null) {
			acolor = (Color) target.colorMap.get(target.model.getKey());
		}

		if (acolor == null)
			acolor = target.model.getDefaultColor();

		return acolor;
	}

	/* synthetic */ ColorPickAction(PanelView i, ConstructorMarker pool) {
		// Ignores the marker argument and delegates to the one-argument constructor.
		this(i);
	}

	/**
	 * A one-char input is XORed with a fixed constant first; longer inputs pass through unchanged.
	 */
	private static char[] toKeyChars(String s) {
		char ac[] = s.toCharArray();

		if (ac.length == 1)
			ac[0] ^= 0x41;

		return ac;
	}

	// XOR-decodes an obfuscated string literal
	private static String decodeString(int i, char ac[]) {
		// Each char is XORed with one of seven values chosen by its position modulo 7, that value
		// itself XORed with i; the array is changed in place and the result interned.
		for (int k = 0; k < ac.length; k++) {
			char c = ac[k];
			int j;
			switch (k % 7) {

			case 0:
				j = 16;
				break;

			case 1:
				j = 88;
				break;

			case 2:
				j = 26;
				break;

			case 3:
				j = 61;
				break;

			case 4:
				j = 121;
				break;

			case 5:
				j = 115;
				break;

			default:
				j = 65;
				break;
			}
			ac[k] = (char) (c ^ (j ^ i));
		}

		return (new String(ac)).intern();
	}
}
