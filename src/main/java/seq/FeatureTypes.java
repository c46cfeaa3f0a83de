package seq;

/** Flag holder: the names of every feature type; its normal value is null. */
public final class FeatureTypes {
	private static String[] names;

	private FeatureTypes() {
	}

	public static String[] getNames() {
		return names;
	}
}
