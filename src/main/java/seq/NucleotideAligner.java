/*
 * Stores a nucleotide sequence as a BitSet with four bits per base, set for each of A, C, G and T
 * that the IUPAC code allows. It compares the sequence with a copy of itself shifted by a number
 * of bases. alignBlock intersects the sequence with its shifted copy and derives a second set from
 * it. It then refines both sets until a pass changes nothing and writes their decoded text into
 * the owner's name and label. frameOf scans shifts of 1 to 24 bases and returns the one whose
 * overlap covers the most bases. Most loops stop after one iteration whenever
 * Environment2.getGuardToken() returns null.
 */
package seq;

import java.util.BitSet;

class NucleotideAligner {
    String sequence;
    int length;
    /**
     * Base n occupies bits 4n to 4n+3, in A, C, G, T order.
     */
    BitSet bits;
    BitSet first;
    BitSet second;
    /**
     * Receives the decoded results of alignBlock.
     */
    final AlignmentJob owner;

    NucleotideAligner(AlignmentJob job, String s) {
        this.owner = job;
        // Lowercasing lets encodeBases test lowercase codes only.
        this.sequence = s.toLowerCase();
        this.length = s.length();
        // The constructor argument is only a capacity hint; size() later reports the allocated
        // capacity, rounded up to whole 64-bit words.
        this.bits = new BitSet(s.length() * 4);
        this.encodeBases();
    }

    void alignBlock(int block) {
        // size comes from capacity, not from 4*length, so the ranges taken may extend past the
        // encoded bases; BitSet.get returns zeros there.
        int size = this.bits.size() - block * 4;
        BitSet set = this.bits.get(0, size);
        // Per base j, first holds what base j and base j+block have in common, or base j's own
        // code where they share nothing.
        this.first = this.intersect(set, this.bits.get(4 * block, 4 * block + size));
        // second is a copy of bits in which an ambiguous base loses the bit that first has
        // resolved to a single base at that position.
        this.second = this.union(this.bits, this.first);
        this.refine(this.first, this.second, block);
        // The decoded text of bits is not kept.
        this.toNucleotides(this.bits);
        this.owner.name = this.toNucleotides(this.first);
        this.owner.label = this.toNucleotides(this.second);
    }

    /**
     * Each four-bit group becomes one char: one bit gives its letter, more bits are merged through
     * NucleotideUtils.addBase, and no bits give a space. For bits 1010, 'A' is merged with 'G'.
     */
    private String toNucleotides(BitSet set) {
        String s = "";
        String s1 = Environment2.getGuardToken();
        int i = 0;
        // set.length() is one past the highest set bit, so trailing all-zero groups add no chars.
        while (i < set.length()) {
            char c = ' ';
            if (set.get(i)) {
                c = 'A';
            }

            if (set.get(i + 1)) {
                c = c == ' ' ? 'C' : seq.utilities.NucleotideUtils.addBase(c, 'C');
            }

            if (set.get(i + 2)) {
                c = c == ' ' ? 'G' : seq.utilities.NucleotideUtils.addBase(c, 'G');
            }

            if (set.get(i + 3)) {
                c = c == ' ' ? 'T' : seq.utilities.NucleotideUtils.addBase(c, 'T');
            }

            s = s + c;
            i += 4;
            if (s1 == null) {
                break;
            }
        }

        return s;
    }

    // Repeatedly resolves ambiguous 4-bit base codes between the two sets, at most 100 passes.
    private void refine(BitSet set, BitSet set1, int i) {
        // Both sets are changed in place.
        String s2 = Environment2.getGuardToken();
        int pass = 0;
        int changes;
        // Repeats until a pass counts no changes, capped at 100 passes.
        do {
            ++pass;
            changes = 0;
            for (int j = 0; j < set.length(); j += 4) {
                BitSet set2;
                BitSet set3;
                // The pairing with base j+i is attempted only while that base lies inside set's
                // current length.
                if (j < set.length() - 4 * i) {
                    set2 = set.get(j, j + 4);
                    int k = j + 4 * i;
                    set3 = set1.get(k, k + 4);
                    BitSet set4 = this.intersect(set2, set3);
                    // When one side of a pair is ambiguous and the other single, and they share
                    // exactly one base, the shared base is written into the ambiguous side.
                    if (set2.cardinality() > 1 && set3.cardinality() == 1 && set4.cardinality() == 1) {
                        ++changes;
                        for (int l1 = 0; l1 < 4; ++l1) {
                            set.set(j + l1, set4.get(l1));
                            if (s2 == null) {
                                break;
                            }
                        }
                    } else if (set2.cardinality() == 1 && set3.cardinality() > 1 && set4.cardinality() == 1) {
                        ++changes;
                        for (int i3 = 0; i3 < 4; ++i3) {
                            set1.set(k + i3, set4.get(i3));
                            if (s2 == null) {
                                break;
                            }
                        }
                    }
                }

                set2 = set.get(j, j + 4);
                set3 = set1.get(j, j + 4);
                BitSet set5 = bits.get(j, j + 4);
                // A product of 2 means one side holds two bases and the other holds one. The
                // two-base side becomes the original code minus the other side's base: original
                // {A,G}, first {A,G}, second {A} gives first {G}.
                if (set2.cardinality() * set3.cardinality() == 2) {
                    BitSet set6;
                    if (set2.cardinality() > 1) {
                        set6 = this.union(set5, set3);
                        for (int j3 = 0; j3 < 4; ++j3) {
                            set.set(j + j3, set6.get(j3));
                            if (s2 == null) {
                                break;
                            }
                        }
                    } else {
                        set6 = this.union(set5, set2);
                        for (int j3 = 0; j3 < 4; ++j3) {
                            set1.set(j + j3, set6.get(j3));
                            if (s2 == null) {
                                break;
                            }
                        }
                    }

                    ++changes;
                }
            }
        } while (changes > 0 && pass < 100);
    }

    /**
     * ANDs the two sets group by group; an empty result keeps the first set's group, so {A,C} with
     * {G} stays {A,C}.
     */
    private BitSet intersect(BitSet set, BitSet set1) {
        String s = Environment2.getGuardToken();
        BitSet set2 = (BitSet) set.clone();
        for (int bc = 0; bc < set.length(); bc += 4) {
            BitSet set4 = set.get(bc, bc + 4);
            BitSet set5 = (BitSet) set1.get(bc, bc + 4).clone();
            set5.and(set4);
            if (s == null) {
                return set5;
            }

            BitSet s2 = set5;
            if (set5.cardinality() == 0) {
                s2 = set4;
            }

            for (int idx = 0; idx < 4; idx++) {
                set2.set(bc + idx, s2.get(idx));
            }
        }
        return set2;

    }

    /**
     * Keeps set's bits, except that in a group where set is ambiguous and set1 holds one base,
     * that base is cleared; nothing from set1 is added.
     */
    private BitSet union(BitSet set, BitSet set1) {
        BitSet set2 = (BitSet) set.clone();
        String s = Environment2.getGuardToken();
        int i = Math.min(set.size(), set1.size());
        for (int j = 0; j < i; j += 4) {
            BitSet set3 = set.get(j, j + 4);
            BitSet set4 = set1.get(j, j + 4);
            if (s == null) {
                return set4;
            }

            if (set4.cardinality() == 1 && set3.cardinality() > 1) {
                for (int k = 0; k < 4; ++k) {
                    if (set4.get(k)) {
                        set2.set(j + k, false);
                    }
                }
            }
        }

        return set2;

    }

    // Encodes each IUPAC base code as four bits (A, C, G, T).
    private void encodeBases() {
        // k advances by exactly four bits per character.
        int i = 0;
        int k = 0;
        String s = Environment2.getGuardToken();

        String s2 = s;
        while (i < length) {
            char c = sequence.charAt(i);
            // Each test sets one bit: r adds A and G, giving 1010. A character outside the listed
            // codes, such as '-', gives four zero bits.
            if (c == 'a' || c == 'r' || c == 'm' || c == 'w' || c == 'n') {
                int j = k + 1;
                bits.set(k, true);
                k = j;
                if (s2 == null) {
                    j = k + 1;
                    bits.set(k, false);
                    k = j;
                }
            } else {
                bits.set(k, false);
                k++;
            }
            if (c == 'c' || c == 'y' || c == 'm' || c == 's' || c == 'n') {
                int l = k + 1;
                bits.set(k, true);
                k = l;
                if (s2 == null) {
                    l = k + 1;
                    bits.set(k, false);
                    k = l;
                }
            } else {
                bits.set(k, false);
                k++;
            }
            if (c == 'g' || c == 'r' || c == 'k' || c == 's' || c == 'n') {
                int i1 = k + 1;
                bits.set(k, true);
                k = i1;
                if (s2 == null) {
                    i1 = k + 1;
                    bits.set(k, false);
                    k = i1;
                }
            } else {
                bits.set(k, false);
                k++;
            }
            if (c == 't' || c == 'y' || c == 'k' || c == 'w' || c == 'n') {
                int j1 = k + 1;
                bits.set(k, true);
                k = j1;
                if (s2 == null) {
                    j1 = k + 1;
                    bits.set(k, false);
                    k = j1;
                }
            } else {
                bits.set(k, false);
                k++;
            }
            i++;
            if (s2 == null) {
                break;
            }
        }

    }

    /**
     * Compares the first i bases with the i bases starting j bases later, for j from 1 to 24; for
     * i = 10 and j = 3, bases 0–9 are ANDed with bases 3–12.
     */
    private AlignmentOutcome bestFrame(String sequence, int i) {
        BitSet set = this.bits.get(0, 4 * i);
        ColumnCounts best = new ColumnCounts(this.owner, null);
        String s1 = Environment2.getGuardToken();
        best.covered = 0;
        int maxFrame = 25;
        String s = s1;
        int bestIndex = 0;
        int j = 1;
        while (j < maxFrame) {
            int frame = 4 * j;
            BitSet set1 = (BitSet) bits.get(frame, frame + 4 * i).clone();
            set1.and(set);
            ColumnCounts counts = this.countColumn(set1);
            // Because the test is >=, a later shift wins a tie.
            if (counts.covered >= best.covered) {
                best = counts;
                bestIndex = j;
            }
            j++;

            if (s == null) {
                break;
            }
        }

        return new AlignmentOutcome(this.owner, bestIndex, best);
    }

    /**
     * covered counts groups with at least one bit; unambiguous counts groups with exactly one.
     */
    private ColumnCounts countColumn(BitSet set) {
        ColumnCounts counts = new ColumnCounts(this.owner, null);
        counts.covered = 0;
        String s = Environment2.getGuardToken();
        counts.unambiguous = 0;
        // Integer division of set.length() gives the number of groups scanned.
        int totalBases = set.length() / 4;
        int count = 0;
        String s1 = s;
        while (count < totalBases) {
            int blockCard = set.get(count * 4, (count * 4 + 4)).cardinality();
            if (blockCard > 0) {
                counts.covered++;

                if (blockCard == 1) {
                    counts.unambiguous++;
                }

            }
            count++;
            if (s1 == null) {
                break;
            }

        }

        return counts;
    }

    static AlignmentOutcome frameOf(NucleotideAligner aligner, String s, int i) {
        return aligner.bestFrame(s, i);
    }
}
