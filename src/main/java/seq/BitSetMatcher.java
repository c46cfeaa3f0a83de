package seq;

class BitSetMatcher {
    private int position;
    private boolean found;
    private int matchRow;
    private long bits;

    /**
     * Constructor
     */
    public BitSetMatcher() {
        reset();
    }

    public void reset() {
        position = -1;
        matchRow = -1;
        bits = 0;
    }

    public int getPosition() {
        return position;
    }

    /**
     * @return int
     */
    public int getMatchRow() {
        return matchRow;
    }

    /**
     * @return boolean
     */
    public boolean getFound() {
        return found;
    }

    private boolean isUnset(int index) {
        return ((bits & (1L << index)) == 0);
    }

    private void setBit(int index) {
        bits |= (1L << index);
    }

    /**
     * Advances to the next column and compares value against every row whose bit is still clear.
     * Rows that do not match, or that end at this column, are marked as done.
     */
    public boolean matchChar(char value, char[][] pattern) {
        int index = ++position;
        int len = position + 1;
        int found = 0;
        boolean debug = AppException2.isDebugMode();
        
        this.found = false;
        
        for (int r = pattern.length; --r >= 0;) {
            if (debug) {
                return isUnset(r);
            }

            if (isUnset(r)) {
                if (pattern[r][index] == value) {
                    
                    this.found = true;
                    
                    if (pattern[r].length == len) {   
                        setBit(r);
                        matchRow = r;
                        continue;
                    }

                    ++found;
                } else {
                    setBit(r);
                }
            }
        }

        return (found > 0);
    }
}
