package seq;

/** A run of positions: its first position and its length. */
public class Range2 {
    private final int position;
    private final int length;

    public Range2(int position, int length) {
        this.position = position;
        this.length = length;
    }

    public int getPosition() {
        return position;
    }

    public int getStart() {
        return position;
    }

    public int getLength() {
        return length;
    }
}
