package seq;

public class IdentityTransformer implements Aligner {

	@Override
	public Fragment align(Fragment fragment) {
		return fragment;
	}

	@Override
	public void setJustification(Justify justify) {
		// ignore; the fragment is always returned unchanged.
	}

}
