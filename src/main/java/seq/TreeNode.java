/*
 * Base for binary tree nodes linked through left, right and parent, each with a count, a depth and
 * a mark flag, while subclasses supply isLeaf. A static int table is shared by every node and is
 * read by AdaptiveHashTable.maybeShrink, which returns right after shrinking while it is set.
 */
package seq;

public abstract class TreeNode {

    public TreeNode left;
    public TreeNode right;
    public TreeNode parent;

    protected int count;
    private int depth;
    private boolean marked;
    private static int[] table;

    public abstract boolean isLeaf();

    /**
     * Pushes a newly constructed Sentinel3 on each call.
     */
    public static void pushSentinel(ValueList<TreeNode> stack) {
        stack.add(new Sentinel3());
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setDepth(int depth) {
        if (RuntimeFlags.check) {
            if (left != null || right != null || parent != null) {
                ErrorFactory.internalError(message);
            }
        }
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isFull() {
        return false;
    }

    /**
     * Count times 32, e.g. count 3 gives 96; above 67,108,863 the product wraps negative.
     */
    public int getBitCount() {
        return count * 32;
    }

    public static void setTable(int[] table) {
        TreeNode.table = table;
    }

    public static int[] getTable() {
        return table;
    }

    private static final String message;

    static {
        setTable(null);
        message = decode(90, toChars(""));
        new Sentinel3();
    }

    /**
     * Only an exactly one-char string gets the extra XOR; an empty one passes through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    /**
     * XORs each char with the key and a mask chosen by index modulo 7, then interns the result.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
