package seq;

/** A position in a block-compressed file: the block's file offset in the high 48 bits, the offset in the inflated block in the low 16. */
public final class BlockPosition {

	private BlockPosition() {
	}

	public static long make(long blockStart, int offset) {
		return blockStart << 16 | offset & 0xFFFF;
	}

	public static long blockOf(long position) {
		return position >>> 16;
	}

	public static int offsetOf(long position) {
		return (int) (position & 0xFFFF);
	}
}
