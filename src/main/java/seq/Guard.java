package seq;

/** Flag holder of the record stamp writers: null normally. */
public class Guard {

	private static Guard[] guards;

	public static Guard[] getGuards() {
		return guards;
	}

	public static void setGuards(Guard[] value) {
		guards = value;
	}
}
