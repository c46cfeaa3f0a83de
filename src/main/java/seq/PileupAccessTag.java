package seq;

// Tag of the constructor that outside classes call.
final class PileupAccessTag {

	private PileupAccessTag() {
	}
}
