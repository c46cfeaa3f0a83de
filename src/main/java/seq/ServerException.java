package seq;

import java.io.IOException;

/** Thrown when the key server gives no answer to the handshake of a connection. */
public class ServerException extends IOException {

	public ServerException(String message) {
		super(message);
	}
}
