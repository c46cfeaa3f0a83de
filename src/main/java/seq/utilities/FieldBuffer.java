package seq.utilities;

import javax.swing.JTextField;

/** A text field that takes digits only (and a leading minus sign when allowed). */
public class FieldBuffer extends JTextField {

	public FieldBuffer(int columns) {
		super(new NumericDocument(), null, columns);
	}

	public void setAllowNegative(boolean allowed) {
		((NumericDocument) getDocument()).setLeadingMinusAllowed(allowed);
	}
}
