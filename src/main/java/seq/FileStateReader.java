package seq;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/** Reads the trial state a FileStateWriter kept in a file. */
public class FileStateReader extends StateReader {
	private final File file;

	public FileStateReader(File file) {
		this.file = file;
	}

	/** The state in the file, null when the file holds none; throws FileNotFoundException when there is no file. */
	@Override
	public Interval2 readSavedLogin() throws IOException, BadPaddingException, IllegalBlockSizeException,
			AppIOException {
		String code;
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			code = in.readUTF();
		} finally {
			in.close();
		}
		if (code.length() > 0) {
			return createLogin(code, decrypt(code));
		}
		return null;
	}
}
