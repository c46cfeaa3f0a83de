/*
 * Holds one shared int array: buildHash returns what setHash last stored, else null.
 */
package seq;

public final class HashSupport {
	private static int[] hash;

	private HashSupport() {
	}

	public static int[] buildHash() {
		return hash;
	}

	public static void setHash(int[] hash) {
		HashSupport.hash = hash;
	}
}
