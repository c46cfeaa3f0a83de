package seq;

import java.io.IOException;

/** A record of an alignment file cannot be read. */
public class ReadException extends IOException {
	public ReadException(String message) {
		super(message);
	}
}
