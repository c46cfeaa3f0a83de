package seq;

import java.io.IOException;

/** Thrown when a compressed block is cut short or does not inflate. */
public class CorruptDataException extends IOException {

	public CorruptDataException(String message) {
		super(message);
	}
}
