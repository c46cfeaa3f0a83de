package seq;

/**
 * A message of the key service: the connection it goes over or came from,
 * its command code and its body.
 */
public class KeyRequest {

	private final Connection2 connection;
	private final int code;
	private final TaggedRecord body;

	public KeyRequest(Connection2 connection, int code, TaggedRecord body) {
		this.connection = connection;
		this.code = code;
		this.body = body;
	}

	public Connection2 getConnection() {
		return connection;
	}

	public int getCode() {
		return code;
	}

	public TaggedRecord getBody() {
		return body;
	}
}
