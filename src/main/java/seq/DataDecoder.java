package seq;

/** Decodes the typed values of a record from the reader that holds the record's bytes. */
class DataDecoder {

	private final BinaryInputReader input;

	DataDecoder(BinaryInputReader input) {
		this.input = input;
	}
}
