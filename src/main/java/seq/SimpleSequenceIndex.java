package seq;

/**
 * A sequence index without filter that takes the k-mer at every offset, all
 * of them, or those of the given table.
 */
class SimpleSequenceIndex extends SequenceIndex {

    SimpleSequenceIndex(int k, KmerSet table) {
        this.k = k;
        this.step = 1;
        this.table = table;
    }
}
