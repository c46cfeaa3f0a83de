package seq;

import java.io.IOException;
import java.util.prefs.BackingStoreException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/** Keeps the trial state (an Interval2) somewhere outside the program, encrypted. */
public abstract class StateStore {
	/** The number of the CipherFactory key the state is encrypted with (a StateReader decrypts with it). */
	static final int CIPHER_KEY = 45;

	private static StateStore instance;

	/** The store in the user preferences. */
	public static synchronized StateStore getInstance() {
		if (instance == null)
			instance = new PreferenceWriter();
		return instance;
	}

	public abstract void save(Interval2 interval)
			throws BadPaddingException, IllegalBlockSizeException, IOException, BackingStoreException;

	public void write(Interval2 interval)
			throws BadPaddingException, IllegalBlockSizeException, IOException, BackingStoreException {
		save(interval);
	}

	protected String encodeInterval(Interval2 interval) throws BadPaddingException, IllegalBlockSizeException {
		return CipherFactory.encrypt(interval.serialize(), CIPHER_KEY);
	}
}
