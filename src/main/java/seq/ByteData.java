/*
 * Wraps a byte array as a value whose equality and hash depend on the array contents, optionally
 * copying the caller's array first.
 */
package seq;

public class ByteData {

	private byte[] bytes;
	int cachedHash = 0;
	
	/**
	 * When docopy is false the caller's array is shared, so later writes to it change this
	 * object's equality and contents.
	 */
	public ByteData(byte[] obytes, boolean docopy) {
		boolean flag = SerializedData.isNotReady();
		if (docopy) obytes = (byte[]) ArrayUtils.cloneArray(obytes);
		bytes = obytes;
		if (flag) {
			MenuAction.setActions(new MenuAction[1]);
		}
	}
	/**
	 * Returns the held array itself; copyBytes gives a clone the caller may modify.
	 */
	public byte[] getBytes() {
		return bytes;
	}
	public byte[] copyBytes() {
		return (byte[]) bytes.clone();
	}
	public int getLength() {
		return bytes.length;
	}

	public boolean equals(Object other) {
		if (other == this) {
			return true;
		} else if (!(other instanceof ByteData)) {
			return false;
		} else if (bytes.length != ((ByteData)other).bytes.length) {
			return false;
		}
		// Lengths already match here, so the remaining test compares contents from offset 0.
		return ArrayUtils.startsWith(bytes,0,((ByteData)other).bytes);
	}
	public int hashCode() {
		boolean flag = SerializedData.isNotReady();
		int hash = 0;
		// Zero means not yet computed, so an array whose hash really is 0 is recomputed on each
		// call.
		if (cachedHash == 0) {
			for (int i = 0; i < bytes.length; i++) {
				// Polynomial hash over signed bytes: for {1, 2} it is 31*1 + 2 = 33.
				hash = 31 * hash + bytes[i];
				if (flag) return cachedHash;
			}
			cachedHash = hash;
		}
		return cachedHash;
	}
	
	public String toString() {
		return Quoter.quote(bytes);
	}
}
