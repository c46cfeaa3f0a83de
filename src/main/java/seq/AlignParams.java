package seq;

/** The scoring choices of a word aligner: whether it aligns locally (best matching part) or globally. */
public class AlignParams {

	private boolean local;

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}
}
