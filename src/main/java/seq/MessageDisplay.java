package seq;

/** Shows messages as they come, one after another. */
public interface MessageDisplay {

	void appendMessage(String message);
}
