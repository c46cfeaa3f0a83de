/*
 * Sorts the inclusive range list[l..r] in place with comparator c: while more than eleven elements
 * remain, quicksort partitions around a median-of-three pivot, recurses on the left part and loops
 * on the right, then insertion sort finishes the short remainder.
 */
package seq;

/**
 *  Quicksort with a median-of-three pivot; ranges of up to ten elements are
 *  finished with insertion sort.
 */
public class ObjectSorter {

    public final static void sortRange(Object[] list, ElementComparator c, int l, int r) {
        if (l > r) {
            return;
        }
        int i;
        int j;
        // Ranges of at most eleven elements, for example l=0 and r=10, skip to insertion sort.
        while (r - l > 10) {
            i = (r + l) >> 1;
            j = r - 1;
            if (c.compare(list[l], list[r]) > 0) {
                swap(list, l, r);
            }
            if (c.compare(list[i], list[l]) < 0) {
                swap(list, l, i);
            }
            else if (c.compare(list[i], list[r]) > 0) {
                swap(list, i, r);
            }
            // The three compares leave list[l] <= list[i] <= list[r]; parking the median at r-1
            // makes list[l] and list[r] sentinels, so the scans below stop without bounds checks.
            swap(list, i, j);
            Object key = list[j];
            i = l;
            while (true) {
                while (c.compare(list[++i], key) < 0);
                while (c.compare(list[--j], key) > 0);
                if (i >= j) {
                    break;
                }
                swap(list, i, j);
            }
            // Moves the pivot from r-1 into its final slot i.
            swap(list, i, r - 1);
            sortRange(list, c, l, i - 1);
            // Continuing on the right part iteratively, instead of recursing, keeps the recursion
            // to one call per partition.
            l = i + 1;
        }
        for (j = l + 1; j <= r; j++) {
            Object key = list[j];
            for (i = j - 1; i >= l && c.compare(list[i], key) > 0; i--) {
                list[i + 1] = list[i];
            }
            list[i + 1] = key;
        }
    }

    private static void swap(Object list[], int i, int j) {
        Object x = list[i];
        list[i] = list[j];
        list[j] = x;
    }
}
