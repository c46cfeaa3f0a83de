package seq;

import java.io.IOException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/** Reads the trial state (an Interval2) a StateStore saved, decrypting it with the store's key. */
public abstract class StateReader {

	private static StateReader instance;

	/** The reader of the state in the user preferences. */
	public static synchronized StateReader getInstance() {
		if (instance == null)
			instance = new StoredLoginProvider();
		return instance;
	}

	/** The saved state, null when none is saved. */
	public abstract Interval2 readSavedLogin() throws IOException,
	BadPaddingException, IllegalBlockSizeException, AppIOException;

	public Interval2 read() throws IOException, BadPaddingException, IllegalBlockSizeException, AppIOException {
		return readSavedLogin();
	}

	protected String decrypt(String code) throws BadPaddingException, IllegalBlockSizeException {
		return CipherFactory.decrypt(code, StateStore.CIPHER_KEY);
	}

	/** The state in its decrypted text; code is the text as it was stored. */
	protected Interval2 createLogin(String code, String text) throws AppIOException {
		try {
			return new Interval2(text);
		} catch (FormatException3 e) {
			throw new AppIOException(e.getMessage());
		}
	}
}
