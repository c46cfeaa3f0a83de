package seq;

/** A collection whose members are walked with a cursor. */
public interface Collection2 {

	Cursor2 iterator();

	default Cursor2 cursor() {
		return iterator();
	}
}
