/*
 * Wraps a single JTextField in a panel as an EditableValue: edits stay in the field until commit
 * validates them and copies them into value, and revert puts the last committed value back into
 * the field.
 */
package seq.utilities;

import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextInputPanel extends JPanel implements EditableValue {

	private boolean required;
	protected String value = "";
	protected JTextField field;
	
	private boolean readOnly = false;
	
	/**
	 * Constructor for TextInputPanel.
	 */
	public TextInputPanel(int length, String Description) {
		this(length, Description, false);
	}
	
	/**
	 * Constructor for TextInputPanel.
	 */
	public TextInputPanel(int length, String Description, boolean required) {
		super(new java.awt.GridBagLayout());
		this.required = required;
		this.field = new JTextField(length);
		initLayout(Description);
	}
	/*
	 * @see seq.utilities.EditableValue#addFocusListener(java.awt.event.FocusListener)
	 */
	@Override
	public void addFocusListener(java.awt.event.FocusListener fl) {
		// Focus listeners are attached to the inner field rather than to the panel itself.
		field.addFocusListener(fl);
	}

	void initLayout(String Description) {
		setLayout(new java.awt.GridBagLayout());
		setToolTipText(Description);
		field.setToolTipText(Description);
		java.awt.Insets insets = new java.awt.Insets(0, 0, 0, 0);

		WindowUtils.addGridComponent(this, field, 0, 0, 1, 1, 1, 1, 2, 17, insets);
	}
	/* (non-Javadoc)
	 * @see seq.utilities.EditableValue#commit()
	 */
	@Override
	public void commit() throws ValidationException {
		String text = field.getText();
		// Validation is skipped when the field is blank and required, or when the panel is
		// read-only; in those cases the text is committed as it is. Example: a required field
		// holding "  " stores "  " without RangeValidator being called.
		if( !(text.trim().length() == 0  && required )
			&& !readOnly && !RangeValidator.isValid(field.getText())) {
				throw new ValidationException(this);
		} else {
			value = text;
		}
	}
	/* (non-Javadoc)
	 * @see seq.utilities.EditableValue#revert()
	 */
	@Override
	public void revert() {
		field.setText(value);
	}
	public void setValidated(String text) {
		field.setText(text);
		try {
			commit();
		} catch (ValidationException ve) {
			
			// A rejected text stays in the field if nothing has been committed yet, since value
			// starts as ""; otherwise the last committed value is shown again.
			if ((value == null) || "".equals(value)) {
				return;
			}
			field.setText(value);
		}
		
	}
	
	public void setText(String text) {
		field.setText(text);
	}
	public String getText() {
		return field.getText();
	}
	/* (non-Javadoc)
	 * @see seq.utilities.EditableValue#equalsField(java.lang.Object)
	 */
	@Override
	public boolean equalsField(Object o) {
		// Compares against the inner field, so a caller can match an event source to this panel.
		return field.equals(o);
	}

	public void setActionCommand(String s) {
		field.setActionCommand(s);
		
	}

	public void addActionListener(ActionListener al) {
		field.addActionListener(al);
		
	}


	public void setReadOnly(boolean b) {
		readOnly = b;
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled( b );
		field.setEnabled(b);
	}

	public void setRequired(boolean b) {
		required = b;
		
	}

}
