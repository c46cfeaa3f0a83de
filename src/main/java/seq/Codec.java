package seq;

import java.sql.SQLException;

/**
 * A compression algorithm of the file storage.
 */
public interface Codec {
	// compresses length bytes of in into out at outPos; returns the end position
	int compress(byte[] in, int length, byte[] out, int outPos);

	void decompress(byte[] in, int inPos, int inLength, byte[] out, int outPos, int outLength) throws SQLException;

	int getId();

	// reads the algorithm's options; an algorithm without options has nothing to read
	default void parseOptions(String options) throws SQLException {
	}
}
