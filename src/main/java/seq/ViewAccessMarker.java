package seq;

// Tag of the constructors of the alignment view's table supports that the view calls.
final class ViewAccessMarker {

	private ViewAccessMarker() {
	}
}
