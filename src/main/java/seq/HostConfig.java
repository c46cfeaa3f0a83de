/*
 * Holds a host's display name, address, port and host name, built from explicit values, from a
 * whitespace-separated description, or from the local machine's cached address. describe() writes
 * the four fields separated by single spaces in the same order the parsing constructor reads them,
 * so a description round-trips when no field contains whitespace. Error texts and the local
 * display name come from a static table filled once at class load.
 */
package seq;

import java.net.InetAddress;
import java.util.StringTokenizer;

import seq.app.Application;
import seq.utilities.HostCache;

public class HostConfig {
	private String name;
	private String address;
	private int port;
	private String hostName;
	
	/**
	 * Index 0 and 2 serve parse failures, 1 a failed address lookup, and 3 the local display name.
	 */
	private static final String[] messages;
	
	// Decodes the message table from two length-prefixed encoded blocks.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '"';
		int pos = -1;
		int key = 104;
		boolean secondPart = false;
		// Each pass decodes chunkLength chars after pos, and the char that follows gives the next
		// chunk's length. When the first block runs out, the loop switches to the second block
		// with a new key and starting length, and it stops after the second block ends.
		if (packedLength > 0) while (true) {
			pos++;
			decoded[count++] = xorDecode(key, toXorChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '$';
			pos = -1;
			key = 64;
			secondPart = true;
		}
		messages = decoded;
	}
	
	public HostConfig(String name,String address,int port,String hostName) {
		super();
		setName(name);
		setAddress(address);
		setPort(port);
		setHostName(hostName);
	}	
		
	/**
	 * Tokens are read in the order name, address, port, host name, and any extra tokens are
	 * ignored. For example, "a b 80 c" gives port 80. A missing token or a non-numeric port is
	 * caught below.
	 */
	public HostConfig(String description) throws FormatException3 {
		try {
			StringTokenizer st = new StringTokenizer(description);
			setName(st.nextToken());
			setAddress(st.nextToken());
			setPort(Integer.parseInt(st.nextToken()));
			setHostName(st.nextToken());
		} catch (Throwable e) {
			Application.logException(messages[2]+description, e);
			throw new FormatException3(messages[0]);
		}
	}
	
	public String describe() {
		return getName()+(" ")+getAddress()+" "+getPort()+" "+getHostName();
	}
	
	/**
	 * The port is fixed at 54321, and the address and host name both come from the single
	 * InetAddress that HostCache returns. A NetworkException is rethrown as HostException.
	 */
	public static HostConfig createLocal() throws HostException {
		String name = messages[3];
		InetAddress address = null;
		try {
			address = HostCache.getAddress();
		} catch (NetworkException e) {
			throw new HostException(messages[1]);
		}
		return new HostConfig(name, address.getHostAddress(), 54321, address.getHostName());
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	
	private static char[] toXorChars(String seed) {
		char[] s = seed.toCharArray();
		if (s.length < 2) {
			s[0] ^= 0x48;
		}
		return s;
	}
	
	// Decodes an encoded string constant.
	private static String xorDecode(int mask1, char[] seed) {
		char[] s = seed;
		int mask = mask1;
		for (int i = 0, n = s.length; i < n; ++i) {
			char c = s[i];
			switch (i % 7) {
			case 0: c ^= mask ^ 0x16; break;
			case 1: c ^= mask ^ 0x20; break;
			case 2: c ^= mask ^ 0x17; break;
			case 3: c ^= mask ^ 0x3D; break;
			case 4: c ^= mask ^ 0x4D; break;
			case 5: c ^= mask ^ 0x77; break;
			default: c ^= mask ^ 0x48; break;
			}
			s[i] = c;
		}
		return new String(s).intern();
	}
}
