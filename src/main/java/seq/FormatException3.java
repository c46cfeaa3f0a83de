package seq;

/** Thrown when a sequence file or session being read or written breaks its format. */
public class FormatException3 extends AppIOException {

	public FormatException3(String message) {
		super(message);
	}
}
