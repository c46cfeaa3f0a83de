package seq;

import java.io.IOException;

public class RequestConnection extends RequestBase {
	private static final String[] strings;

	// unpack the encoded string table
	static {
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = ""
			.length();
		char partLength = '\u0006';
		int pos = -1;
		if (packedLength > 0) while (true) {
			pos++;
			decoded[count++] = decode(15, splitChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		String packed2 = "";
		int packedLength2 = ""
			.length();
		char partLength2 = '(';
		int pos2 = -1;
		if (packedLength2 > 0) while (true) {
			pos2++;
			decoded[count++] = decode(52, splitChars(packed2.substring(pos2, pos2 + partLength2)));
			if ((pos2 += partLength2) >= packedLength2) {
				break;
			}
			partLength2 = packed2.charAt(pos2);
		}
		strings = decoded;
	}

	public RequestConnection(String host , int port , String path ,
		String user , boolean secure , String password , String client )
		throws AppException2
	{
		super(host, port, path, user, secure, password, client);
	}

	protected void onConnect( String host, int port, boolean enabled ) throws
		AppException2
	{
	}

	public synchronized Encoder send( Encoder bs )
		throws AppException2
	{
		super.open(host, port, password);
		Encoder ar = super.send(bs);
		super.close();
		return ar;
	}

	protected void writeRequest( Encoder db )
		throws IOException, AppException2
	{
		buffer.reset();
		db.writeTo(buffer);
		outputStream.write(strings[5].getBytes(strings[0]));
		outputStream.write(clientName.getBytes(strings[0]));
		outputStream.write(strings[1].getBytes(strings[0]));
		outputStream.write(strings[4].getBytes(strings[0]));
		outputStream.write((strings[2] + buffer.size()
			+ strings[3]).getBytes(strings[0]));
		outputStream.write(strings[3].getBytes(strings[0]));
		outputStream.write(buffer.getBuffer(), 0, buffer.size());
		outputStream.flush();
	}

	protected Encoder receive()
		throws IOException, AppException2
	{
		boolean debug=AppException2.isDebugMode();
		buffer.reset();
		boolean flag = debug;
		while ((Serializer.readInto(input, buffer) > 2 || !flag) && flag) {
		}
		return codec.readResult(input);
	}

	private static char[] splitChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 9;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 21;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 6;
					break;
				case 5:
					mask = 37;
					break;
				default:
					mask = 9;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
