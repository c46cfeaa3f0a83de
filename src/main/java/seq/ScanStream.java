/*
 * Wraps one of two LineReader implementations and forwards every call to it. The constructor picks
 * the reader for each instance. It uses a UnicodeScanner when the static FALLBACK flag is set and
 * StringUtil has no cached values, and a LineReaderImpl otherwise. FALLBACK is fixed once at class
 * load by comparing a decoded property name and expected value with the running JVM's system
 * properties.
 */
package seq;

import java.io.InputStream;

public class ScanStream implements LineReader {

	private final LineReader in;
	
	private static boolean FALLBACK;
	
	private static final String[] checkKeys;
	
	// decodes the property name and value, then checks the running system
	static {
		String[] s=new String[2];
		int z=0;
		String decode="";
		int decodeLength=decode.length();
		int x=-1;
		int o=56;
		char num=5;
		if (decodeLength > 0) while (true) {
			String chunk=decode.substring(++x, x + num);
			String test=xorDecode(o, toXorChars(chunk));
			s[z++]=test;
			x+=num;
			if (x>=decodeLength) {
				break;
			}
			num=decode.charAt(x);
		}
		checkKeys=s;
		FALLBACK=!matchesSystemProperty();
	}
	
	/**
	 * Returns true only when the expected value is non-null and equals the property's current
	 * value. A null property name or an unset property gives false, which turns FALLBACK on.
	 */
	private static boolean matchesSystemProperty() {
		String[] keys=checkKeys;
		String propName=keys[1];
		String expectedValue=keys[0];
		String actual=propName==null?null:System.getProperty(propName);
		return expectedValue!=null&&expectedValue.equals(actual);
	}
	
	public ScanStream(InputStream in) {
		// Uses the shared StreamBuffers size as the default buffer size.
		this(in,StreamBuffers.bufferSize);
	}

	public ScanStream(InputStream in,int bufferSize) {
		String[] b=StringUtil.getCached();
		// the fallback reader is only used while no cached values exist
		if (FALLBACK&&(b==null)) {
			this.in=new UnicodeScanner(in,bufferSize);
		} else {
			this.in=new LineReaderImpl(in,bufferSize);
		}
	}

	@Override
	public String nextToken() {
		// This and the methods below delegate unchanged, so results and exceptions come from
		// whichever reader the constructor chose.
		return in.nextToken();
	}

	@Override
	public int available() {
		return in.available();
	}

	@Override
	public int position() {
		return in.position();
	}

	@Override
	public void close() {
		in.close();
	}

	/**
	 * Same in-place, position-dependent XOR as in the other classes, but with its own seven-mask
	 * cycle; the result is interned.
	 */
	private static String xorDecode(int initialKey,char[] data) {
		int key=initialKey;
		char[] str=data;
		int offset=0;
		int length=str.length;
		while (length>offset) {
			char ch=str[offset];
			char mask;
			switch (offset%7) {
			case 0: mask='-'; break;
			case 1: mask='&'; break;
			case 2: mask='d'; break;
			case 3: mask='\n'; break;
			case 4: mask='\n'; break;
			case 5: mask='D'; break;
			default: mask=':'; break;
			}
			str[offset]=(char)(ch^(key^mask));
			offset++;
		}
		return new String(str).intern();
	}

	private static char[] toXorChars(String literal) {
		char[] data=literal.toCharArray();
		// Only a one-char chunk gets this extra XOR before decoding.
		if (data.length<2) data[0]^=(char)0x3a;
		return data;
	}

}
