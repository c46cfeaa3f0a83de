package seq;

/** Switches of the program's internal checks. */
public class Debug {

	/** Whether lists check indexes against their size before the array does. */
	public static boolean checkBounds;
}
