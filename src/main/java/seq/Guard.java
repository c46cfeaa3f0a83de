package seq;

/** Flag holder of the record stamp writers: not null normally. */
public class Guard {

	private static Guard[] guards = new Guard[0];

	public static Guard[] getGuards() {
		return guards;
	}

	public static void setGuards(Guard[] value) {
		guards = value;
	}
}
