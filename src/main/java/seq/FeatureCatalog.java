package seq;

/** Tells whether a feature is of one of the types the program knows (those of StringTables). */
public class FeatureCatalog {

	public static boolean isKnownFeature(SequenceFeature feature) {
		return feature.getType() != null && StringTables.listFor(feature.getType()) != null;
	}
}
