package seq;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.text.DecimalFormat;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import seq.app.Application;
import seq.commondialogs.MessageDialog;

/**
 * Socket connection over which encrypted KeyRequests and their bodies are
 * sent and received.
 */

public class Connection2 {

	private Socket socket; // Socket of this connection
	private BufferedReader reader; // To read from socket
	private BufferedWriter writer; // To write to socket
	private long latency = 0; // Connection latency in ms
	private int keyIndex = -1; // Key index passed to the CipherFactory
	private static int instanceCount = 0; // Total count of instances for
											// indexing
	private int id; // Instance id for logging
	private int state = 0; // Connection state
	private static int[] sessionKeys = null;
	private static final String[] strings = Connection2.loadStrings();

	/**
	 * Constructs a Connection object with a socket.
	 * 
	 * @param socket
	 */

	public Connection2(Socket socket) {
		int[] oldSessionKeys = getSessionKeys();
		synchronized (this) {
			this.socket = socket;
			this.id = instanceCount++;
			if (socket != null)
				Application.logMessage(strings[9] + id + strings[20]
						+ socket.getInetAddress());
			if (socket == null || oldSessionKeys != null)
				Application.logMessage(strings[10] + id);
		}
		if (ObjectPool.getPool() == null) {
			setSessionKeys(new int[2]);
		}
	}

	/**
	 * Sends a KeyRequest over this connection. The message consists of its
	 * length, the command code and the body.
	 * 
	 * @param k
	 *            KeyRequest to be sent
	 * @throws IOException
	 */

	public void send(KeyRequest k) throws IOException {
		int[] oldSessionKeys = getSessionKeys();
		if (writer == null) {
			CipherOutputStream cos = new CipherOutputStream(
					socket.getOutputStream(), CipherFactory.getCipher(
							Cipher.ENCRYPT_MODE, keyIndex));
			OutputStreamWriter osw = new OutputStreamWriter(cos);
			writer = new BufferedWriter(osw);
		}
		// Prepend command code to data
		String msg = "" + k.getCode() + k.getBody().getLabel();
		// Prepend message length
		String string = new DecimalFormat(strings[2]).format(msg.length());
		String s = string + msg;
		try {
			Application.logMessage(strings[18] + id + strings[22] + keyIndex
					+ strings[11] + s);
			writer.write(s);
			writer.flush();
			if (oldSessionKeys != null) {
				ObjectPool.setPool(new ObjectPool[4]);
			}
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Sends a KeyRequest and waits for the reply. Unless the application is
	 * headless, a MessageDialog is shown meanwhile.
	 * 
	 * @param title
	 *            A String for the title of the MessageDialog.
	 * @param message
	 *            A String for the message to be displayed on the MessageDialog.
	 * @param k
	 *            KeyRequest to be sent.
	 * @param w
	 *            The ResponseHolder to wait for a message.
	 * @param showOk
	 *            Option passed to the MessageDialog.
	 * @return The body received as reply, or null if there is no ResponseHolder.
	 * @throws IOException
	 * @throws AbortException
	 */

	public TaggedRecord request(String title, String message, KeyRequest k,
			ResponseHolder w, boolean showOk) throws IOException, AbortException {
		MessageDialog md = null;
		if (!Application.isHeadless()) {
			try {
				md = new MessageDialog(title, message, showOk);
				md.setVisible(true);
			} catch (Throwable t) {
				Application.logError(t, strings[16], null);
			}
		}
		boolean busy = Application.isBusy();
		if (!busy)
			Application.setBusyState(14);
		try {
			Application.logMessage(strings[12] + k.getCode());
			sendWithDialog(k, md);
			Application.logMessage(strings[4]);
			if (w != null) {
				TaggedRecord msg = w.awaitResponse(md);
				return msg;
			}
		} finally {
			if (md != null)
				md.dispose();
			if (!busy)
				Application.setBusyState(0);
		}
		return null;
	}

	/**
	 * Sends a KeyRequest quietly, i.e. without any MessageDialog.
	 * 
	 * @param k
	 *            KeyRequest to be sent
	 * @throws IOException
	 */

	public void sendQuietly(KeyRequest k) throws IOException {
		try {
			sendWithDialog(k, null);
		} catch (AbortException e) {
			Application.logException(strings[14], e);
		}
	}

	/**
	 * Handshakes then sends a KeyRequest.
	 * 
	 * @param k
	 *            KeyRequest to be sent
	 * @param dialog
	 *            MessageDialog shown while waiting for the handshake
	 * @throws IOException
	 * @throws AbortException
	 */

	private void sendWithDialog(KeyRequest k, MessageDialog dialog)
			throws IOException, AbortException {
		handshake(dialog);
		send(k);
	}

	/**
	 * Sends a hello KeyRequest over this connection.
	 * 
	 * @throws IOException
	 */

	void sendHello() throws IOException {
		SessionToken b = new SessionToken();
		KeyRequest k = new KeyRequest(this, 30000, b);
		this.send(k);
	}

	/**
	 * Performs the handshake without a MessageDialog.
	 * 
	 * @throws IOException
	 */

	public void connect() throws IOException {
		try {
			handshake(null);
		} catch (AbortException e) {
		}
	}

	/**
	 * Sends a hello, waits for the hello reply and sets the latency from it.
	 * 
	 * @param dialog
	 *            MessageDialog to display during handshake
	 * @throws IOException
	 *             If an I/O error occurs or no reply arrives
	 * @throws AbortException
	 *             If no reply arrives and the dialog reports it.
	 */

	void handshake(MessageDialog dialog) throws IOException, AbortException {
		ResponseHolder w = new ResponseHolder(this, 30010L);
		EventRegistry.getInstance().register(w);
		sendHello();
		TaggedRecord b = w.awaitResponse(dialog);
		if (b == null) {
			if (dialog == null || !dialog.isAccepted()) {
				Application.logMessage(strings[19]);
				throw new ServerException(strings[8]);
			} else {
				Application.logMessage(strings[23]);
				throw new AbortException(strings[6]);
			}
		} else {
			SessionToken r = (SessionToken) b;
			setLatency(r.getCreated());
		}
	}

	/**
	 * Sets the connection latency by subtracting the given transmission time
	 * from the current system time.
	 * 
	 * @param timestamp
	 *            Transmission time in ms.
	 */

	void setLatency(long timestamp) {
		latency = System.currentTimeMillis() - timestamp;
	}

	/**
	 * Receives a message from a socket and creates a KeyRequest object with
	 * the reconstructed body.
	 * 
	 * @return KeyRequest object reconstructed or null if nothing has been
	 *         received or the command code is unknown
	 * @throws IOException
	 * @throws ParseFailure
	 * @throws FormatException4
	 */

	public KeyRequest receive() throws IOException, ParseFailure,
			FormatException4 {
		TaggedRecord body = null; // The body to return
		int[] oldSessionKeys = getSessionKeys();
		if (reader == null) {
			CipherInputStream cis = new CipherInputStream(
					socket.getInputStream(), CipherFactory.getCipher(
							Cipher.DECRYPT_MODE, keyIndex));
			InputStreamReader isr = new InputStreamReader(cis);
			reader = new BufferedReader(isr);
		}
		char[] buf = new char[10];
		int bytesRead = reader.read(buf, 0, 10);
		if (bytesRead == -1) {
			return null; // If nothing has been received
		} else if (bytesRead != 10) {
			throw new IOException(strings[21] + bytesRead);
		} // Else message length has been received so further bytes will follow
		String stringSize = new String(buf);
		int size = Integer.parseInt(stringSize);
		if (size < 5)
			throw new IOException(strings[21] + size);
		// Read the message in chunks so memory only grows with received data
		buf = new char[Math.min(size, 8192)];
		StringBuilder received = new StringBuilder(buf.length);
		bytesRead = 0;
		while (bytesRead < size) {
			int n = reader.read(buf, 0, Math.min(buf.length, size - bytesRead));
			if (n == -1)
				break;
			received.append(buf, 0, n);
			bytesRead += n;
		}
		if (bytesRead != size)
			throw new IOException(strings[17] + size + strings[5] + bytesRead);
		// Else message has been fully received and is put into String
		String s = received.toString();
		String sc = s.substring(0, 5); // Command code
		int code = Integer.parseInt(sc);
		String string = s.substring(5); // Body
		switch (code) {
		case 10010:
			body = new FileReply(string);
			if (oldSessionKeys == null) {
				break;
			}
		case 10015:
			body = new DataReply(string);
			if (oldSessionKeys == null) {
				break;
			}
		case 50000:
		case 50015:
		case 50020:
		case 50030:
			body = SourceLocator.parse(string);
			if (oldSessionKeys == null) {
				break;
			}
		case 10005:
			body = new ErrorReply(string);
			if (oldSessionKeys == null) {
				break;
			}
		case 30000:
		case 30010:
			body = new SessionToken(string);
			if (oldSessionKeys == null) {
				break;
			}
		case 50010:
			body = new BoolOption(string);
			if (oldSessionKeys == null) {
				break;
			}
		case 10000:
			body = new NumberedRecord(string);
			if (oldSessionKeys == null) {
				break;
			}
		case 10025:
			body = new ConnectMessage(string);
			if (oldSessionKeys == null) {
				break;
			}
		case 10020:
			body = new RecordKey(string);
			if (oldSessionKeys == null) {
				break;
			}
		case 50025:
			body = new ParsedRecord(string);
			if (oldSessionKeys == null) {
				break;
			}
		case 30020:
			body = new SessionToken(string);
			if (oldSessionKeys == null) {
				break;
			}
		default:
			Application.logMessage(strings[13] + code + strings[15] + s);
			return null;
		}
		return new KeyRequest(this, code, body);
	}

	/**
	 * Returns the host address of the remote host to which this socket is
	 * connected.
	 * 
	 * @return String representing the host IP address
	 */

	public String getHostAddress2() {
		String address;
		try {
			address = socket.getInetAddress().getHostAddress();
		} catch (Throwable t) {
			address = strings[0];
		}
		if (address == null || address.equals(strings[3]))
			address = strings[0];
		return address;
	}

	/**
	 * Returns the host name of the remote host to which this socket is
	 * connected.
	 * 
	 * @return String representing the host name
	 */

	public String getHostName2() {
		String name;
		try {
			name = socket.getInetAddress().getHostName();
		} catch (Throwable t) {
			name = strings[0];
		}
		if (name == null || name.equals(strings[3]))
			name = strings[0];
		return name;
	}

	/**
	 * Closes a connection.
	 */

	public void close() {
		// Notify the peer; any failure is ignored
		try {
			send(new KeyRequest(this, 30020, new SessionToken()));
		} catch (Throwable t) {
		}
		try {
			Application.logMessage(strings[7] + id + strings[20]
					+ ((socket == null) ? strings[3] : socket
							.getInetAddress()));
			if (socket != null)
				socket.close();
			if (reader != null)
				reader.close();
			if (writer != null)
				writer.close();
		} catch (IOException e) {
			Application.logException(strings[1] + e.getMessage(), e);
		}
	}

	/**
	 * Returns the connection latency time in ms.
	 * 
	 * @return Latency time in ms
	 */

	public long getLatency() {
		return latency;
	}

	/**
	 * Sets the key index used to create the ciphers of this connection.
	 * 
	 * @param k
	 *            Key index passed to the CipherFactory
	 */

	public void setKeyIndex(int k) {
		keyIndex = k;
	}

	/**
	 * Returns the id of this instance.
	 * 
	 * @return Integer id of this instance
	 */

	public int getId() {
		return id;
	}

	/**
	 * Sets the state of a Connection.
	 * 
	 * @param s
	 *            Numeric state of the connection
	 */

	public void setState(int s) {
		state = s;
	}

	/**
	 * Returns the state of a connection.
	 * 
	 * @return Numeric state of connection
	 */

	public int getState() {
		return state;
	}

	/**
	 * Sets the shared array checked by the constructor, send and receive.
	 * 
	 * @param keys
	 */

	public static void setSessionKeys(int[] keys) {
		sessionKeys = keys;
	}

	/**
	 * Returns the shared array checked by the constructor, send and receive.
	 * 
	 * @return the shared array
	 */

	public static int[] getSessionKeys() {
		return sessionKeys;
	}

	/**
	 * Decodes the string table used for log and exception messages.
	 */

	private static String[] loadStrings() {
		String[] table = new String[24];
		int count = decodeBlock(table, 0, "", '\f', 67);
		decodeBlock(table, count, "", '\u0011', 123);
		return table;
	}

	/**
	 * Decodes a block of entries into the table. Every entry after the first
	 * is preceded by a char holding its length.
	 */

	private static int decodeBlock(String[] table, int count, String packed,
			int length, int key) {
		int index = 0;
		if (packed.length() > 0) while (true) {
			table[count++] = decipher(key,
					toCharBuffer(packed.substring(index, index + length)));
			index += length;
			if (index >= packed.length())
				return count;
			length = packed.charAt(index);
			index++;
		}
		return count;
	}

	private static char[] toCharBuffer(String s) {
		char[] charBuffer = s.toCharArray();
		if (charBuffer.length < 2)
			charBuffer[0] ^= 114;
		return charBuffer;
	}

	private static String decipher(int k, char[] charBuffer) {
		for (int index = 0, bufferLength = charBuffer.length; index < bufferLength; index++) {
			int keyLow = 114;
			switch (index % 7) {
			case 0:
				keyLow = 14;
				break;
			case 1:
				keyLow = 114;
				break;
			case 2:
				keyLow = 41;
				break;
			case 3:
				keyLow = 5;
				break;
			case 4:
				keyLow = 86;
				break;
			case 5:
				keyLow = 8;
				break;
			default:
				keyLow = 114;
				break;
			}
			charBuffer[index] = (char) (charBuffer[index] ^ (k ^ keyLow));
		}
		return new String(charBuffer).intern();
	}

}
