package seq;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One 28-byte entry of the directory of a sectioned trace file: a tag name and number, the type, size and count
 * of its elements, the size of its data and where the data lies (in the entry itself when it takes up to four bytes).
 */
class DirectoryEntry {

	final SectionedDataFile owner;
	private String name;
	private int number;
	private int elementType;
	private int elementCount;
	private int dataSize;
	private int dataOffset;
	private int entryOffset;

	DirectoryEntry(SectionedDataFile owner) {
		this.owner = owner;
	}

	/** Reads the entry at the owner's position and moves that past it. */
	static void read(DirectoryEntry e, DataInputStream in) throws IOException {
		e.entryOffset = e.owner.position;
		byte[] tag = new byte[4];
		in.readFully(tag);
		e.name = new String(tag, 0, 4);
		e.number = in.readInt();
		e.elementType = in.readShort();
		in.readShort();
		e.elementCount = in.readInt();
		e.dataSize = in.readInt();
		e.dataOffset = in.readInt();
		in.readInt();
		e.owner.position += 28;
	}

	static String getName(DirectoryEntry e) {
		return e.name;
	}

	static int getNumber(DirectoryEntry e) {
		return e.number;
	}

	static int getElementType(DirectoryEntry e) {
		return e.elementType;
	}

	static int getElementCount(DirectoryEntry e) {
		return e.elementCount;
	}

	static int getDataSize(DirectoryEntry e) {
		return e.dataSize;
	}

	static int getDataOffset(DirectoryEntry e) {
		return e.dataOffset;
	}

	/** The data of an entry of up to four bytes, read as an int. */
	static int getValue(DirectoryEntry e) {
		return e.dataOffset;
	}

	static int getEntryOffset(DirectoryEntry e) {
		return e.entryOffset;
	}
}
