/*
 * Keeps only the most recently passed array in a private static field.
 */
package seq;

class Sentinel {

	private static Sentinel[] signals;

	static void signal(Sentinel[] s) {
		signals = s;
	}
}
