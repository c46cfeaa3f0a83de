package seq;

import java.awt.Component;

/** An invalid entry in a field of a mapping dialog: the field, a title and the message. */
class FieldException extends Exception {

	final MappingDialog owner;
	final Component field;
	final String title;

	FieldException(MappingDialog owner, Component field, String title, String message) {
		super(message);
		this.owner = owner;
		this.field = field;
		this.title = title;
	}
}
