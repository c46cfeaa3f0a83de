package seq;

/** A search for the best placement of a sequence: the owner of its candidates and display parameters. */
public class AlignmentSearch {

	/** The number of distinct peaks among the trace places; places below 0 (no peak) are not counted. */
	public static int countPeaks(int[] places) {
		int count = 0;
		int last = -1;
		for (int place : places) {
			if (place >= 0 && place != last)
				count++;
			if (place >= 0)
				last = place;
		}
		return count;
	}
}
