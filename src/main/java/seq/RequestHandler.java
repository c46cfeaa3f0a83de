/*
 * Serves one client socket on its own thread, reading request lines and headers and writing back
 * one response per request until the stream ends or the handler is stopped. run opens buffered
 * streams and calls handleRequest repeatedly. Each request goes through readLine, path and query
 * parsing (parseParams), readHeaders and the inherited processRequest, and the result is written
 * from the application's resources. Request state lives in fields shared with RequestContext
 * (params, session, language, stopped), so it is reset at the start of each request. Literal
 * strings come from a table that is decoded once, when the class loads.
 */
package seq;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Each instance owns exactly one socket and one thread. The application registers the handler and
 * removes it when run finishes.
 */
class RequestHandler extends RequestContext implements Runnable
{
	/**
	 * Buffered response stream, set in run. Stays null until the thread starts.
	 */
	protected OutputStream out;
	protected Socket socket;

	private Thread thread;

	/**
	 * Buffered request stream, set in run. Every line, header and body read goes through it.
	 */
	private InputStream input;

	/**
	 * Value of the token header from the current request, reset to null in readHeaders.
	 * handleRequest compares it with the application token.
	 */
	private String authToken;

	/**
	 * Decoded literals, indexed by position. They are filled once by the static block and shared
	 * by all instances.
	 */
	private static final String[] strings;

	// Builds the decoded string table.
	static {
		// Each segment holds a chunk of characters, and the character that follows it gives the
		// length of the next chunk. The first length is the initial chunk value, and each chunk is
		// decoded with its own key.
		String[] table = new String[33];
		int count = 0;
		String encoded = "";
		int limit = "".length();
		char chunk = '\b';
		int pos = -1;
		if (limit > 0) while(true) {
			pos++;
			String value = decode(24, toChars(encoded.substring(pos, pos + chunk)));
			table[count++] = value;
			if((pos += chunk) >= limit) {
				break;
				}
			chunk = encoded.charAt(pos);
			}
		String encoded2 = "";
		int limit2 = "".length();
		char chunk2 = '\f';
		int pos2 = -1;
		if (limit2 > 0) while(true) {
			pos2++;
			String value = decode(114, toChars(encoded2.substring(pos2, pos2 + chunk2)));
			table[count++] = value;
			if((pos2 += chunk2) >= limit2) {
				break;
				}
			chunk2 = encoded2.charAt(pos2);
			}
		strings = table;
		}

	RequestHandler(Socket socket, AppContext context) {
		super(context);
		this.socket = socket;
		// The thread is created here but does not run until startThread is called.
		this.thread = new Thread(this, strings[22]);
		}

	void startThread() {
		this.thread.start();
		}

	/**
	 * Waits at most millis for run to finish. Zero waits with no limit, as Thread.join defines.
	 */
	void waitFor(int millis) throws InterruptedException {
		this.thread.join(millis);
		}

	void closeSocket() {
		// Setting stopped ends the run loop after the current request. Closing the socket makes a
		// blocked read fail with an IOException, which also ends run.
		this.stopped = true;
		try {
			this.socket.close();
			}
		catch(IOException x) {
			}
		}

	/**
	 * A peer denied by checkAccess gets a fixed path in place of the one it asked for. An empty
	 * path maps to a default one.
	 */
	private String resolvePath(String path) {
		if(!this.checkAccess()) {
			return strings[19];
			}
		if(path.length() == 0) {
			return strings[15];
			}
		return path;
		}

	public void run() {
		try {
			this.input = new BufferedInputStream(this.socket.getInputStream());
			this.out = new BufferedOutputStream(this.socket.getOutputStream());
			// Loops while handleRequest reports that the connection should stay open.
			while(!this.stopped && this.handleRequest()) {
				}
			}
		catch(IOException x) {
			Logger3.printStackTrace(x);
			}
		// Cleanup runs after both normal exit and an I/O failure. Removing the handler sits in a
		// finally block, so it happens even if closing the socket fails.
		Base64Codec.closeQuietly(this.out);
		Base64Codec.closeQuietly(this.input);
		try {
			this.socket.close();
			}
		catch(IOException x) {
			}
		finally {
				this.app.removeHandler(this);
			}
		}

	private boolean handleRequest() throws IOException {
		MenuAction[] af = AppContext.getMenuActions();
		boolean keepAlive = false;
		String line = this.readLine();
		try {
			// A missing line or an unknown method prefix ends the connection without writing
			// anything.
			if((line == null) || (!line.startsWith(strings[7]) && !line.startsWith(strings[3]))) {
				return keepAlive;
				}
			int slash = line.indexOf('/');
			int space = line.lastIndexOf(' ');
			String path = "";
			// Takes the text between the first slash and the last space. For example, "GET /a/b
			// HTTP/1.1" yields "a/b".
			if(((slash >= 0) && (space >= slash)) || (af == null)) {
				path = line.substring(slash + 1, space).trim();
				}
			this.log(line + strings[27] + path);
			path = this.resolvePath(path);
			// Parameters and session are reset for every request, so values never carry over on a
			// kept-alive connection.
			this.params = new Properties();
			int query = path.indexOf("");
			this.session = null;
			if(query >= 0) {
				this.parseParams(path.substring(query + 1));
				String sessionId = this.params.getProperty(strings[32]);
				path = path.substring(0, query);
				this.session = this.app.findEntry(sessionId);
				}
			// The connection stays open or closes according to the flag that readHeaders returns.
			keepAlive = this.readHeaders();
			String content = this.processRequest(path, this.socket.getInetAddress().getHostAddress());
			// An empty result from processRequest means no response is written. The loop keeps the
			// connection open.
			if(content.length() == 0) {
				return true;
				}
			byte[] rawContent = null;
			String headers = strings[2];
			if(!this.useToken || (this.authToken == null) || !this.authToken.equals(this.app.getToken()) || (af == null)) {
				rawContent = this.app.getResource(content);
				if((rawContent == null) && (af != null)) {
					headers = strings[17];
					rawContent = ByteDecoder.toBytes(strings[9] + content);
					}
				else {
					if(rawContent == null) {
						rawContent = ByteDecoder.toBytes(strings[9] + content);
						}
					if((this.session != null) && content.endsWith(strings[16])) {
						rawContent = ByteDecoder.toBytes(TemplateParser.render(ByteDecoder.asString(rawContent), this.session.variables));
						}
					headers = strings[6] + strings[18] + this.contentType + "\n";
					if(!this.useToken) {
						headers += strings[20];
						}
					if(this.useToken || (af == null)) {
						headers += strings[10];
						headers += strings[12] + this.app.getToken() + "\n";
						}
					// The length header counts bytes after any template rendering, so it matches
					// what is written below.
					headers += strings[4] + rawContent.length + "\n";
					}
				}
			// A blank line ends the header block before the body is written.
			headers += "\n";
			this.log(headers);
			this.out.write(headers.getBytes());
			if(rawContent != null) {
				this.out.write(rawContent);
				}
			}
		catch(IOException x) {
			throw passThrough(x);
			}
		this.out.flush();
		return keepAlive;
		}

	/**
	 * Reads bytes up to LF or CR LF, each byte widened to a char. An empty line returns null, so
	 * callers see a blank line and end of input the same way.
	 */
	private String readLine() throws IOException {
		MenuAction[] af = AppContext.getMenuActions();
		StringBuilder buffer = new StringBuilder();
		try {
			while(true) {
				int value = this.input.read();
				if(value == -1) {
					if(af != null) {
						throw new IOException(strings[14]);
						}
					}
				else {
					if(value == 13)if(this.input.read() == 10) {
						break;
						}
					}
				if(value == 10) {
					break;
					}
				buffer.append((char)value);
				}
			if(buffer.length() > 0) {
				return buffer.toString();
				}
			return null;
			}
		catch(IOException x) {
			throw passThrough(x);
			}
		}

	/**
	 * Splits name=value pairs on '&' and URL-decodes only the value as UTF-8. For example,
	 * "a=1&b=x%20y" stores a=1 and b="x y". Parsing stops at the first pair that has no '='.
	 */
	private void parseParams(String query) {
		MenuAction[] af = AppContext.getMenuActions();
		this.log(strings[26] + query);
		while(query != null) {
			int equalsIndex = query.indexOf('=');
			if(af == null) {
				return;
				}
			if(equalsIndex < 0) {
				break;
				}
			String name = query.substring(0, equalsIndex);
			query = query.substring(equalsIndex + 1);
			int pairIndex = query.indexOf('&');
			String value = query;
			if(pairIndex >= 0) {
				value = query.substring(0, pairIndex);
				query = query.substring(pairIndex + 1);
				if(af == null) {
					value = query;
					}
				}
			else {
				// last pair: the remainder belongs to the value
				query = null;
				}
			value = java.net.URLDecoder.decode(value, java.nio.charset.StandardCharsets.UTF_8);
			this.params.put(name, value);
			if(af == null) {
				break;
				}
			}
		this.log(this.params.toString());
		}

	/**
	 * Header names are matched by lowercase prefix, and each value is the trimmed text after the
	 * first ':'. The returned flag is true only when a header matching strings[8] has the value
	 * strings[30].
	 */
	private boolean readHeaders() throws IOException {
		boolean binaryResponse = false;
		this.log(strings[25]);
		MenuAction[] af = AppContext.getMenuActions();
		int contentLength = 0;
		this.authToken = null;
		while(true) {
			String line;
			try {
				line = this.readLine();
				if(line == null) {
					if(af != null) {
						break;
						}
					}
				else {
					this.log(" " + line);
					}
				}
			catch(IOException x) {
				throw passThrough(x);
				}
			String lower = line.toLowerCase(Locale.ENGLISH);
			if(lower.startsWith(strings[23])) {
				this.authToken = line.substring(line.indexOf(58) + 1).trim();
				if(af != null) {
					continue;
					}
				}
			if(lower.startsWith(strings[8])) {
				String value = line.substring(line.indexOf(58) + 1).trim();
				if(strings[30].equals(value)) binaryResponse = true;
				if(af != null) {
					continue;
					}
				}
			if(lower.startsWith(strings[29])) {
				// A non-numeric length makes parseInt throw NumberFormatException, which is not
				// caught here.
				contentLength = Integer.parseInt(line.substring(line.indexOf(58) + 1).trim());
				this.log(strings[1] + contentLength);
				if(af != null) {
					continue;
					}
				}
			if(lower.startsWith(strings[5])) {
				// A locale already held by the session wins over the header.
				Locale locale = (this.session == null) ? null : this.session.locale;
				if(locale == null) {
					String value = line.substring(line.indexOf(58) + 1).trim();
					StringTokenizer tok = new StringTokenizer(value, strings[13]);
					while(tok.hasMoreTokens()) {
						String candidate = tok.nextToken();
						if(!candidate.startsWith(strings[24]) && this.app.isSupportedLanguage(candidate)) {
							Locale newLocale;
							// A candidate such as "xx-YY" splits at '-' into language and country.
							// Without a dash, the whole token is the language.
							int dashIndex = candidate.indexOf(45);
							if(dashIndex >= 0) {
								String languageCode = candidate.substring(0, dashIndex);
								String countryCode = candidate.substring(dashIndex + 1);
								newLocale = new Locale(languageCode, countryCode);
								}
							else {
								newLocale = new Locale(candidate, "");
								}
							this.language = newLocale.getLanguage();
							if(this.session != null) {
								this.session.locale = newLocale;
								this.session.setAttribute(strings[0], this.language);
								this.app.setLanguage(this.session, this.language);
								}
							// Only the first supported candidate is used.
							break;
							}
						}
					}
				if(af != null) {
					continue;
					}
				}
			// an empty line ends the header block
			if(line.trim().length() == 0 && af != null) {
				break;
				}
			if(af == null) {
				break;
				}
			}
		try {
			// A body is read only when a session exists and a positive length was given. It is
			// read in chunks of at most 8192 bytes. For example, a length of 10000 reads 8192 and
			// then 1808, and the read stops early if the stream ends.
			if((this.session != null) && (contentLength > 0)) {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] chunk = new byte[Math.min(contentLength, 8192)];
				int remaining = contentLength;
				while(remaining > 0) {
					int n = this.input.read(chunk, 0, Math.min(chunk.length, remaining));
					if(n < 0) {
						break;
						}
					data.write(chunk, 0, n);
					remaining -= n;
					if(af == null) {
						return binaryResponse;
						}
					}
				// The body is decoded with the platform default charset and parsed like a query
				// string into the same params.
				String postData = new String(data.toByteArray());
				this.parseParams(postData);
				}
			return binaryResponse;
			}
		catch(IOException x) {
			throw passThrough(x);
			}
		}

	@Override 
	protected String close() {
		// The socket is closed before the inherited close runs.
		this.closeSocket();
		return super.close();
		}

	@Override 
	protected boolean dispatch(String caller, String command, String argument, String target) {
		if(this.socket == null) {
			return false;
			}
		// Only commands with the strings[28] prefix that match none of the three excluded prefixes
		// run asynchronously, on their own thread. Returns true once that thread is started.
		if(command.startsWith(strings[28])) if(!command.startsWith(strings[21])) if(!command.startsWith(strings[11])) if(!command.startsWith(strings[31])) {
			CommandRunner runner = new CommandRunner(this, command, argument, caller, target);
			new Thread(runner).start();
			return true;
			}
		return false;
		}

	private boolean checkAccess() {
		// When remote access is off, only local peers pass. A lookup failure is logged and treated
		// as denied.
		if(!this.app.allowsRemoteAccess()) {
			try {
				return NetUtil.isLocal(this.socket);
				}
			catch(UnknownHostException x) {
				this.app.logError(x);
				}
			return false;
			}
		return true;
		}

	private void log(String message) {
		this.app.log(message);
		}

	/**
	 * Returns the same exception, so every throw passThrough(x) rethrows it unchanged.
	 */
	private static IOException passThrough(IOException e) {
		return e;
		}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		// A one-character chunk is XORed with '$' first, then goes through decode like any other
		// chunk.
		if(chars.length < 2) {
			chars[0] = (char)(chars[0] ^ '$');
			}
		return chars;
		}

	private static String decode(int key, char[] chars) {
		int count = chars.length;
		char[] buffer = chars;
		int keyNibble = key;
		for(int index = 0; count > index; index++) {
			// Each char is XORed with the key combined with a seven-entry cycle chosen by index.
			// The result is interned, so equal literals share one instance.
			buffer[index] = (char)(buffer[index] ^ (keyNibble ^ (new int[] { 21, 80, 54, 116, 30, 112, 36 }[index % 7])));
			}
		return new String(buffer).intern();
		}
	}
