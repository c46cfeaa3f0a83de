/*
 * Daemon thread that waits five seconds, prints a message to standard error and then halts the JVM
 * with status 0. Runtime.halt stops the JVM at once and skips shutdown hooks. Because the thread
 * is a daemon, it never keeps the JVM alive by itself, and if the JVM exits first it simply dies.
 */
package seq;

class ExitWatchdog extends Thread {

	final Controller owner;
	ExitWatchdog(Controller owner) {
		// Slot 1 names the thread, and slot 0 is printed just before the halt.
		super(messages[1]);
		this.owner = owner;
		// Must be set before start; once the thread is running, setDaemon throws
		// IllegalThreadStateException.
		setDaemon(true);
	}
	@Override
	public void run() {
		try {
			Thread.sleep(5000L);
		} catch (InterruptedException e) {}
		System.err.println(messages[0]);
		Runtime.getRuntime().halt(0);
	}

	private static char[] prepareKey(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x4b;
		}
		return chars;
	}

	/**
	 * XORs each char with key XOR a mask chosen by position mod 7, then interns the result.
	 */
	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 23;
					break;
				case 2:
					mask = 56;
					break;
				case 3:
					mask = 50;
					break;
				case 4:
					mask = 63;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static final String[] messages;

	// the packed text holds length-prefixed parts
	static {
		// Each part is sliced from the packed text, decoded in turn and stored in order.
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int length = ""
				.length();
		char partLength = ' ';
		int index = -1;
		if (length > 0) while (true) {
			index++;
			String part = decodeString(67, prepareKey(packed.substring(index, index + partLength)));
			decoded[count++] = part;
			if ((index += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(index);
		}
		messages = decoded;
	}
}
