/*
 * Sizing policy for a power-of-two hash table: it tracks live entries in size and a separate
 * insertCount, derives thresholds from the capacity, and asks the subclass's grow to rebuild at a
 * size exponent that is the same, one larger or one smaller.
 */
package seq;

import java.sql.SQLException;

public abstract class AdaptiveHashTable {

    protected int mask;
    protected int capacity;
    protected int size;
    protected int insertCount;
    protected int sizeExponent;
    protected boolean hasExtra;

    private int growThreshold;
    private int shrinkThreshold;
    private int minimumCount;

    public AdaptiveHashTable() {
        initialize(2);
    }

    protected abstract void grow(int newSizeExponent) throws SQLException;

    public int getSize() {
        return size + (hasExtra ? 1 : 0);
    }

    /**
     * Rebuilds at the same exponent when insertCount exceeds size, then asks for the next exponent
     * once size plus insertCount reaches 90 percent of capacity; the initial capacity 8 gives a
     * threshold of 7.
     */
    void maybeGrow() throws SQLException {
        try {
            if (insertCount > size) {
                grow(sizeExponent);
            }
        } catch (SQLException e) {
            throw wrapSqlException(e);
        }
        try {
            if (size + insertCount >= growThreshold) {
                grow(sizeExponent + 1);
            }
        } catch (SQLException e) {
            throw wrapSqlException(e);
        }
    }

    protected void maybeShrink() throws SQLException {
        int[] table = TreeNode.getTable();
        try {
            if (size < shrinkThreshold && sizeExponent > 0) {
                grow(sizeExponent - 1);
                if (table != null) return;
            }
            if (insertCount <= minimumCount) return;
            grow(sizeExponent);
        } catch (SQLException e) {
            throw wrapSqlException(e);
        }
    }

    protected void initialize(int initialExponent) {
        // Taken before size is reset, so the shrink threshold is three quarters of the old size;
        // in the constructor it is 0.
        shrinkThreshold = size * 3 / 4;
        size = 0;
        sizeExponent = initialExponent;
        capacity = 2 << sizeExponent;
        mask = capacity - 1;
        growThreshold = (int) (90L * capacity / 100L);
        insertCount = 0;
        minimumCount = 20 + capacity / 2;
    }

    protected int maskIndex(int value) {
        return value & mask;
    }

    private static SQLException wrapSqlException(SQLException e) {
        return e;
    }
}
