package seq.utilities;

public class Borders {


	private NtpTimestamp top, bottom, left, right;

	private static final String [] strings;

	// decodes the string table from two packed pools of length-prefixed chunks
	static {
		String [] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunk = 21;
		int pos = -1;
		int key = 116;
		boolean secondPool = false;
		if (packedLength > 0) while(true){
			pos++;
			decoded[count++] = decode(key, toChars(packed.substring(pos, pos + chunk)));
			if((pos += chunk) < packedLength){
				chunk = packed.charAt(pos);
				continue;
			}
			if(secondPool){
				break;
			}
			secondPool = true;
			packed = "";
			packedLength = packed.length();
			chunk = 22;
			pos = -1;
			key = 22;
		}
		strings = decoded;
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();

		return sb.append(strings[0]).append(getBottom()).append(strings[3]).append(getLeft())
				.append(strings[2]).append(getRight()).append(strings[1]).append(getTop()).toString();
	}

	/**
	 * Returns the top.
	 * @return NtpTimestamp
	 */
	public NtpTimestamp getTop() {
		return top;
	}

	/**
	 * Sets the top.
	 * @param top The top to set
	 */
	public void setTop(NtpTimestamp top) {
		this.top = top;
	}

	/**
	 * Returns the bottom.
	 * @return NtpTimestamp
	 */
	public NtpTimestamp getBottom() {
		return bottom;
	}

	/**
	 * Sets the bottom.
	 * @param bottom The bottom to set
	 */
	public void setBottom(NtpTimestamp bottom) {
		this.bottom = bottom;
	}

	/**
	 * Returns the left.
	 * @return NtpTimestamp
	 */
	public NtpTimestamp getLeft() {
		return left;
	}

	/**
	 * Sets the left.
	 * @param left The left to set
	 */
	public void setLeft(NtpTimestamp left) {
		this.left = left;
	}

	/**
	 * Returns the right.
	 * @return NtpTimestamp
	 */
	public NtpTimestamp getRight() {
		return right;
	}

	/**
	 * Sets the right.
	 * @param right The right to set
	 */
	public void setRight(NtpTimestamp right) {
		this.right = right;
	}

	private static char[] toChars(String txt){

		char [] c = txt.toCharArray();

		if(c.length < 2){
			c[0] = (char)(c[0] ^ ((10)));
		}

		return c;
	}
	private static String decode(int k, char [] b){
		for(int i = 0, i1 = b.length ; i < i1 ; i++){
			int m;
			switch(i % (3+(0x04))){

			default: m = 10;
				break;
			case 1: m = 33;
				break;
			case 2: m = 79;
				break;
			case 3: m = 101;
				break;
			case 4: m = 93;
				break;
			case 5: m = 28;
				break;
			case 0: m = 84;
				break;
			}

			b[i] = (char) (b[i] ^ (k ^ m));				
		}

		return new String(b).intern();
	}
}
