package seq;

class Marker extends SequenceReader
{
	// flag holder: null on the normal path
	private static Marker[] markers;

	static void reset(Marker[] m)
	{
		markers = m;
	}
}
