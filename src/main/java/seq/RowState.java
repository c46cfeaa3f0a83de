package seq;

/**
 * Where AlignTask4 found a sequence's row to leave its parent's gaps: whether
 * such a column was found, at which position, which row has the gap there
 * (1 the sequence, 2 the parent, 3 the parent with the residues inverted),
 * how many columns the run takes and whether it goes on past a branch.
 */
class RowState {
   final AlignTask4 owner;
   boolean found;
   int mismatchPos;
   int strand;
   int runLength;
   boolean extended;

   RowState(AlignTask4 owner, ConstructorMarker marker) {
      this.owner = owner;
   }

   /** Whether the other row was placed the same way. */
   boolean sameAs(RowState other) {
      return other != null && found == other.found && strand == other.strand && runLength == other.runLength;
   }

   boolean hasBranch() {
      return extended;
   }

   String describeStrand() {
      return String.valueOf(strand);
   }
}
