package seq;

/**
 * The scorer of a word aligner: the gapped aligner with its scores, and
 * whether the caller asks for a local alignment (the best matching part),
 * which is what the gapped aligner makes.
 */
public class AlignParams extends BandOptions {

	private boolean local;

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}
}
