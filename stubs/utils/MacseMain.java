/*
 * Stand-in for utils.MacseMain, the command-line entry of the outside MACSE codon aligner (served by no registry).
 * The aligner itself is not part of this build: a run of it fails with an exception, which MacseRunner reports.
 */
package utils;

public class MacseMain {

	public static void main(String[] args) throws Exception {
		throw new UnsupportedOperationException("MACSE is not available in this build");
	}
}
