/*
 * Holds the alignment chosen for a query and its score; null and -1 mean that no valid hit was
 * chosen.
 */
package seq;

public class SearchResult {
    public Alignment4 bestHit = null;
    public int bestScore = -1;
}
