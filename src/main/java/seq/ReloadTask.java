/*
 * Runnable that resets the given alignment view when it runs; run never reads the stored source.
 */
package seq;

class ReloadTask implements Runnable {
	ReloadTask(final ScrollPositionTest source, final AlignmentView target) {
		this.source = source;
		this.panel = target;
	}

	public void run() {
		panel.reset();
	}

	final ScrollPositionTest source;
	final AlignmentView panel;
}
