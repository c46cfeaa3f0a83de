package seq;

/** A probe of no file: its records get no traces. */
public class EmptyFormatProbe extends FormatProbe {

	public EmptyFormatProbe() {
	}
}
