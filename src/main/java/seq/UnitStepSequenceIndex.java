package seq;

/**
 * A sequence index that takes the k-mer at every offset (step 1): a k-mer is
 * taken when the filter holds it (no filter: all) and, given a table, when
 * the table holds it too.
 */
class UnitStepSequenceIndex extends SequenceIndex {

    UnitStepSequenceIndex(int k, KmerSet filter, KmerSet table) {
        this.k = k;
        this.step = 1;
        this.table = table;
        setFilter(filter);
    }

    @Override
    boolean accepts(long code) {
        KmerSet filter = getFilter();
        return (filter == null || filter.contains(code)) && super.accepts(code);
    }
}
