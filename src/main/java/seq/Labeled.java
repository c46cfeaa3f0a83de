package seq;

/** Something named that can give its name quoted for SQL text. */
public interface Labeled {
	String getQuotedLabel();
}
