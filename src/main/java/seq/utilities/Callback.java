/*
 * Receiver of updates: update is given the ObservableSubject and an accompanying argument.
 */
package seq.utilities;

public interface Callback {
	void update(ObservableSubject subject, Object arg);
}
