/*
 * Holds one feature sequence with its base counts at a scored column, plus the annotator that
 * created it.
 */
package seq;

class ScoredPosition 
{
    Sequence feature;
    /**
     * May be null; the annotator counts only entries with non-null stats as hits.
     */
    NucleotideCounter stats;
    final SkewAnnotator owner;

    ScoredPosition( SkewAnnotator owner, Sequence feature, NucleotideCounter state )
    {
	this.owner = owner;
	this.feature = feature;
	this.stats = state;
    }

}
