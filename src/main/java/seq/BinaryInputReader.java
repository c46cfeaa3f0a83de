package seq;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SyncFailedException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BinaryInputReader {

	private OutputStream output;
	private String outputPath;
	private InputStream input;
	private String inputPath;
	private boolean closed;
	private ByteBuffer buffer;
	private final byte[] scratch = new byte[16];
	private static final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
	private static final byte[] emptyBytes = new byte[] {};
	private static final String[] messages;
	
	public BinaryInputReader(InputStream input) {
		this();
		setInput(input);
	}

	public BinaryInputReader() {
		initBuffer();
	}

	private void initBuffer() {
		buffer = ByteBuffer.allocate(8);
		buffer.order(byteOrder);
	}
		
	public void readFully(byte[] buf) {
		readFully(buf, 0, buf.length);
	}
	
	public void readFully(byte[] buf, int offset, int count) {
		int n = 0;
		
		do {
			int k = read(buf, offset + n, count - n);
			
			if (k < 0) {
				// didn't read all the bytes, but read returns -1 only at eof
				
				throw new EndOfDataException(buildMessage(messages[2]));
			}
			
			n += k;
		} while (n < count);
	}
	
	public int read(byte[] buf, int offset, int count) {
		if (closed) {
			throw new IllegalStateException(messages[3]);
		}
		
		try {
			return input.read(buf, offset, count);
		} catch (IOException e) {
			throw new IoRuntimeException(buildMessage(messages[0]), e);
		}
	}

	public byte readByte() {
		if (closed) {
			throw new IllegalStateException(messages[3]);
		}

		int c;

		try {
			c = input.read();
			
			if (c == -1) {
				throw new EndOfDataException(buildMessage(messages[2]));
			}
		} catch (IOException e) {
			throw new IoRuntimeException(buildMessage(messages[0]), e);
		}
		
		return (byte)c;
	}

	public String readString(int len) {
		byte[] b = StringUtil.getCached() != null ? new byte[len] :
			len <= scratch.length ? scratch : new byte[len];
		
		readFully(b, 0, len);
		return StringUtil.fromBytesRange(b, 0, len);
	}
	
	private void ensureCapacity(int nBytes) {
		assert nBytes <= buffer.capacity();
		byte[] arr = buffer.array();
		
		readFully(arr, 0, nBytes);
		buffer.limit(buffer.capacity());
		buffer.position(nBytes);
	}
	
	public int readInt() {
		ensureCapacity(4);
		buffer.flip();
		return buffer.getInt();
	}
	
	public short readShort() {
		ensureCapacity(1);
		buffer.put((byte)0);
		buffer.flip();
		return buffer.getShort();
	}
	
	public int readPaddedInt() {
		ensureCapacity(2);
		buffer.putShort((short)0);
		buffer.flip();
		return buffer.getInt();
	}

	public void close() {
		String[] cached = StringUtil.getCached();
		
		try {
			if (closed) {
				if (output instanceof FileOutputStream) {
					output.flush();
					FileOutputStream fileOutput = (FileOutputStream)output;
					
					try {
						fileOutput.getFD().sync();
					} catch (SyncFailedException e) {
						// ignore
					}
				}
				
				output.close();
				
				if (cached == null) {
					return;
				}
			}
			
			input.close();
		} catch (IOException e) {
			throw new IoRuntimeException(e.getMessage(), e);
		}
	}
	
	private String buildMessage(String strings0) {
		String[] cached = StringUtil.getCached();
		StringBuilder stringBuilder = new StringBuilder(strings0);
		stringBuilder.append(messages[5]);
		stringBuilder.append(closed ? messages[1] : messages[7]);
		stringBuilder.append(messages[4]);
		String path = closed ? outputPath : inputPath;
		
		if (path != null) {
			stringBuilder.append(messages[6]);
			stringBuilder.append(path);
		}
		
		if (path == null || cached != null) {
			stringBuilder.append(messages[8]);
		}
		
		return stringBuilder.toString();
	}
	
	public InputStream getInput() {
		return input;
	}

	public void setInput(InputStream input) {
		closed = false;
		this.input = input;
	}

	private static char[] toXorChars(String packed) {
		char[] chars = packed.toCharArray();
		
		if(chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 111);
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for(int pos = 0; pos < chars.length; pos++) {
			int mask;
			
			switch(pos % 7) {
			case 0:
				mask = 107;
				break;
			case 1:
				mask = 4;
				break;
			case 2:
				mask = 74;
				break;
			case 3:
				mask = 59;
				break;
			case 4:
				mask = 110;
				break;
			case 5:
				mask = 72;
				break;
			default:
				mask = 111;
				break;
			}
			chars[pos] = (char)(chars[pos] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	// the message table is stored as length-prefixed encoded chunks
	static {
		String[] strings = new String[9];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunk = '\n';
		int pos = -1;
		
		if (length > 0) while (true) {
			pos++;
			strings[count++] = decode(1, toXorChars(packed.substring(pos, pos + chunk)));
			
			if ((pos += chunk) >= length) {
				break;
			}
			
			chunk = packed.charAt(pos);
		}
		
		packed = "";
		length = "".length();
		chunk = '\u0004';
		pos = -1;
		
		if (length > 0) while (true) {
			pos++;
			strings[count++] = decode(36, toXorChars(packed.substring(pos, pos + chunk)));
			
			if ((pos += chunk) >= length) {
				break;
			}
			
			chunk = packed.charAt(pos);
		}
		
		messages = strings;
	}
}
