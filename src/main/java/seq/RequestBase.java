package seq;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * A client's connection to a server of the second engine: it opens the socket, logs in (the server takes the
 * first request of a connection as the login: user, database and password), and sends requests, each answered
 * by one reply.
 */
class RequestBase {

	protected String host;
	protected int port;
	protected String path;
	protected String user;
	protected boolean secure;
	protected String password;
	protected String clientName;

	protected Socket socket;
	protected OutputStream outputStream;
	protected DataInputStream input;
	protected final ParameterWriter buffer = new ParameterWriter();
	protected final InputSource codec = new InputSource();

	protected int descriptorId;
	protected int handle;

	RequestBase(String host, int port, String path, String user, boolean secure, String password, String client)
			throws AppException2 {
		this.host = host;
		this.port = port;
		this.path = path;
		this.user = user;
		this.secure = secure;
		this.password = password;
		this.clientName = client;
	}

	/** Opens the socket to the server and logs in. */
	protected void open(String host, int port, String password) throws AppException2 {
		this.password = password;
		try {
			socket = secure ? SslSocketHelper.openSocket(InetAddress.getByName(host), port) : new Socket(host, port);
			outputStream = new BufferedOutputStream(socket.getOutputStream());
			input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		} catch (IOException e) {
			close();
			throw new AppException2(e, null, 0);
		}
		try {
			onConnect(host, port, secure);
		} catch (AppException2 e) {
			close();
			throw e;
		}
	}

	/** Logs in: the answer gives the database's number and the session's. */
	protected void onConnect(String host, int port, boolean enabled) throws AppException2 {
		Encoder login = new Encoder(0);
		login.mainString = user;
		login.serverKey = path;
		login.sessionKey = password;
		Encoder answer = send(login);
		if (answer.status == Encoder.ERROR) {
			close();
			throw new AppException2(answer);
		}
		descriptorId = answer.descriptorId;
		handle = answer.handle;
	}

	public synchronized Encoder send(Encoder request) throws AppException2 {
		try {
			writeRequest(request);
			return receive();
		} catch (IOException e) {
			throw new AppException2(e, null, 0);
		}
	}

	protected void writeRequest(Encoder request) throws IOException, AppException2 {
		buffer.writeResult(request, outputStream);
	}

	protected Encoder receive() throws IOException, AppException2 {
		return codec.readResult(input);
	}

	public void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// the connection is given up in any case
			}
		}
		socket = null;
		outputStream = null;
		input = null;
	}
}
