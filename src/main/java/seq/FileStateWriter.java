package seq;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/** Keeps the trial state in a file, encrypted as the other stores keep it. */
public class FileStateWriter extends StateStore {
	private final File file;

	public FileStateWriter(File file) {
		this.file = file;
	}

	@Override
	public void save(Interval2 interval) throws BadPaddingException, IllegalBlockSizeException, IOException {
		String code = encodeInterval(interval);
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			out.writeUTF(code);
		} finally {
			out.close();
		}
	}
}
