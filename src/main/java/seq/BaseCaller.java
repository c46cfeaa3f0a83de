/*
 * Finds base peaks in a four-channel sequencing trace and turns them into a fitted profile trace
 * plus a residual trace. `callBases` and `computeProfile` clone the trace, cut it into blocks and
 * scan each channel block by block. Each scan repeatedly picks the best-scoring cell, records it
 * in a shared `ReadPileup`, subtracts its span and re-scores nearby cells, carrying a peak-width
 * estimate from block to block. The pileup is then filtered, and `callBases` also builds a profile
 * trace from it and subtracts that trace from the input. `findStart` and `computeCall` read the
 * stored `profile` field, so one of the two scan entry points must run first.
 */
package seq;

public class BaseCaller {

    /**
     * Replaced by each `callBases` or `computeProfile` call; `walkBand` changes its window bounds
     * before every block scan, so one scanner is shared by all four channel scans.
     */
    private SpanBins scanner;
    /**
     * Set by `callBases` or `computeProfile`; `findStart` and `computeCall` dereference it and
     * throw `NullPointerException` if neither has run.
     */
    private ReadPileup profile;
    private TraceNode firstPass;
    private TraceNode result;

    /**
     * Band limits passed to every `SpanBins` this class builds for scanning.
     */
    private int bandLow = 12;
    private int bandHigh = 38;
    /**
     * Width window for the first pass over the pivot block; every later block searches plus or
     * minus `searchRadius` around the previous block's estimate.
     */
    private int searchLow = 16;
    private int searchHigh = 28;
    private int searchRadius = 3;

    public BaseCaller() {
    }

    public void callBases(Sequence sequence) {
        int traceLength = sequence.getTraceLength();
        double spacing = sequence.getBaseSpacing();

        scanner = new SpanBins(bandLow, bandHigh);
        TraceNode node = sequence.getTrace();
        // The channel arrays come from a clone, and `scanChannel` subtracts spans from them, so
        // the scan works on the clone's arrays rather than on those of `node` itself.
        BaseProfile curve = ((TraceNode) node.clone()).loadBlock();
        String key = ReadPileup.getLookupKey();

        // For a length of 2000: two blocks, 0..1000 and 1001..1999, with pivot block 1. A length
        // under 1600 gives one block and pivot 0.
        Block[] blocks = splitBlocks(traceLength);
        int anchor = chooseDepth(blocks);
        profile = new ReadPileup();
        scanChannel(curve.getValuesA(), 'A', profile, blocks, anchor);
        scanChannel(curve.getValuesC(), 'C', profile, blocks, anchor);
        scanChannel(curve.getValuesT(), 'G', profile, blocks, anchor);
        scanChannel(curve.getValuesG(), 'T', profile, blocks, anchor);

        // Half the base spacing, truncated; a spacing of 12.4 gives 6.
        int half = (int) (spacing * 0.5);
        // Neighbour and cluster filtering runs both before and after `countMatches`, so the match
        // counting sees pruned entries and its effect is pruned again.
        trimProfile(half);
        profile.countMatches(half, 0.15);
        trimProfile(half);
        firstPass = scanner.computeProfile(traceLength, profile, 2.0);
        // Each residual sample is input minus profile plus 100, so small negative differences stay
        // positive.
        result = subtractReference(node, firstPass, 100);

        if (key != null) {
            MenuAction.setActions(new MenuAction[4]);
        }
    }

    /**
     * Same pipeline as `callBases` with an explicit trace and spacing, but it builds no traces; it
     * sorts the pileup and returns it. The pileup is also kept for `findStart` and `computeCall`.
     */
    public ReadPileup computeProfile(TraceNode tn, double pnlen) {
        int n = tn.getLength();
        scanner = new SpanBins(bandLow, bandHigh);
        BaseProfile curve = ((TraceNode) tn.clone()).loadBlock();

        Block[] blocks = splitBlocks(n);
        int anchor = chooseDepth(blocks);
        profile = new ReadPileup();
        scanChannel(curve.getValuesA(), 'A', profile, blocks, anchor);
        scanChannel(curve.getValuesC(), 'C', profile, blocks, anchor);
        scanChannel(curve.getValuesT(), 'G', profile, blocks, anchor);
        scanChannel(curve.getValuesG(), 'T', profile, blocks, anchor);
        int half = (int) (pnlen * 0.5);
        trimProfile(half);
        profile.countMatches(half, 0.15);
        trimProfile(half);
        profile.sortAll();
        return profile;
    }

    private void trimProfile(int n) {
        profile.countNeighbors(n);
        profile.countClustered(n);
    }

    // copy of tn with fn's values, less offs, taken off each channel
    private TraceNode subtractReference(TraceNode tn, TraceNode fn, int offs) {
        // Computes `v - (f - offs)` per sample: with v=500, f=300 and offs=100 the result is 300.
        // The short cast wraps values outside the short range. `fn` must have at least as many
        // samples as `tn`.
        String key = ReadPileup.getLookupKey();
        TraceNode copy = (TraceNode) tn.clone();
        BaseProfile bp = copy.loadBlock();
        BaseProfile fp = fn.loadBlock();
        int n = tn.getLength();
        short[] va = bp.getValuesA();
        short[] vc = bp.getValuesC();
        short[] vg = bp.getValuesT();
        short[] vt = bp.getValuesG();
        for (int i = 0; i < n; i++) {
            int fa = fp.getValuesA()[i];
            int fc = fp.getValuesC()[i];
            int fg = fp.getValuesT()[i];
            int ft = fp.getValuesG()[i];
            va[i] = (short) (va[i] - (fa - offs));
            vc[i] = (short) (vc[i] - (fc - offs));
            vg[i] = (short) (vg[i] - (fg - offs));
            vt[i] = (short) (vt[i] - (ft - offs));
            if (key != null) {
                return copy;
            }
        }
        copy.createBlock(va, vc, vg, vt);
        return copy;
    }

    /**
     * Sets negative samples to zero on all four channels, then writes the same arrays back into
     * the node.
     */
    private void clampNegative(TraceNode tn) {
        BaseProfile bp = tn.loadBlock();
        String key = ReadPileup.getLookupKey();
        int n = tn.getLength();
        for (int i = 0; i < n; i++) {
            if (key != null) {
                return;
            }
            if (bp.getValuesA()[i] < 0) {
                bp.getValuesA()[i] = 0;
            }
            if (bp.getValuesC()[i] < 0) {
                bp.getValuesC()[i] = 0;
            }
            if (bp.getValuesT()[i] < 0) {
                bp.getValuesT()[i] = 0;
            }
            if (bp.getValuesG()[i] < 0) {
                bp.getValuesG()[i] = 0;
            }
            if (key != null) {
                break;
            }
        }
        tn.createBlock(bp.getValuesA(), bp.getValuesC(), bp.getValuesT(), bp.getValuesG());
    }

    /**
     * Slice count is `n / 800` rounded down (at least 1). Each block spans `stride + 1` samples,
     * and the next one starts one past its end. The last block's end is forced to `n - 1`, so it
     * absorbs any remainder.
     */
    private Block[] splitBlocks(int n) {
        int blockMax = 800;
        String key = ReadPileup.getLookupKey();
        int slices = Math.max(1, n / blockMax);
        int stride = n / slices;
        Block[] out = new Block[slices];
        int p = 0;
        for (int i = 0; i < slices; i++) {
            out[i] = new Block(this);
            out[i].start = p;
            out[i].end = p + stride;
            p += stride + 1;
            if (key != null) {
                return out;
            }
        }
        out[slices - 1].end = n - 1;
        return out;
    }

    private int chooseDepth(Block[] blocks) {
        // Pivot is the fourth block, or the last block when there are fewer than four.
        return Math.min(blocks.length - 1, 3);
    }

    // scans one channel block by block, from the pivot block backward and then forward

    private int scanChannel(short[] values, char baseDelta, ReadPileup pileup, Block[] blocks, int pivot) {
        // The grid is allocated once per channel and shared by every block scan, so cells assigned
        // in one block stay visible to the next.
        int count = 0;
        String key = ReadPileup.getLookupKey();
        Cell[] grid = new Cell[values.length];
        Block mid = blocks[pivot];

        Estimate seed = walkBand(mid, values, baseDelta, grid, searchLow, searchHigh, pileup);
        int anchor = seed.position;

        // Refines the pivot estimate within `searchRadius` of the first guess; only this refined
        // pass and later blocks add to the returned count, not the seed pass.
        Estimate back = walkBand(mid, values, baseDelta, grid, anchor - searchRadius, anchor + searchRadius, pileup);
        anchor = back.position;
        count += back.count;

        boolean stopped = false;
        // Each earlier block is searched around the estimate of the block after it, so the width
        // estimate drifts smoothly toward the start.
        for (int i = pivot - 1; i >= 0; i--) {
            Estimate back2 = walkBand(blocks[i], values, baseDelta, grid, anchor - searchRadius, anchor + searchRadius, pileup);
            anchor = back2.position;
            count += back2.count;
            if (key != null) {
                stopped = true;
                break;
            }
        }
        // the forward pass starts again from the pivot block's first estimate
        if (!stopped) {
            anchor = seed.position;
        }

        for (int i = pivot + 1; i < blocks.length; i++) {
            Estimate forward = walkBand(blocks[i], values, baseDelta, grid, anchor - searchRadius, anchor + searchRadius, pileup);
            anchor = forward.position;
            count += forward.count;
            if (key != null) {
                break;
            }
        }

        return count;
    }

    public TraceNode getResult() {
        return result;
    }

    private Estimate walkBand(Block block, short[] values, char baseDelta, Cell[] grid, int lowBound, int highBound, ReadPileup pileup) {
        // Widens the scanned range by `highBound` on each side and clamps it to the array. Block
        // 1001..1999 with `highBound` 31 scans 970..2030, or to the array's end if that is
        // shorter.
        int start = Math.max(0, block.start - highBound);
        int end = Math.min(block.end + highBound, values.length);

        scanner.setWindowStart(lowBound);
        scanner.setWindowEnd(highBound);
        scanner.assignBest(values, grid, start, end);

        // The midpoint of the window seeds the average. Bounds 16 and 28 give (16+28+1)/2 = 22.
        int seed = (lowBound + highBound + 1) / 2;
        Estimate estimate = accumulate(values, baseDelta, seed, grid, pileup, start, end);

        block.estimate = estimate.position;
        return estimate;
    }

    /**
     * Returns a rounded weighted mean of picked cell weights, counting the seed as one extra
     * sample. For seed 22 and weights 20, 21 and 23: (22+64)/4 = 21.5, plus 0.5, truncates to 22.
     * With five or more cells scoring over 1000, only those cells feed the mean.
     */
    private Estimate accumulate(short[] values, char baseDelta, int seed, Cell[] grid, ReadPileup pileup, int start, int end) {
        int count = 0;
        int highCount = 0;
        // both sums start from the seed, which counts as one extra sample
        int highWeight = seed;
        int weight = seed;
        String key = ReadPileup.getLookupKey();
        boolean done = false;
        int repeats = 0;
        int lastPosition = -1;
        while (!done) {
            Cell best = scanner.bestOf(grid, start, end);
            if (key != null) {
                break;
            }
            if (best == null || !best.isValid()) {
                done = true;
            } else {
                count++;
                best.setBase(baseDelta);
                pileup.add2(best, baseDelta);
                weight += best.getWeight();
                if (best.getScore() > 1000.0) {
                    highWeight += best.getWeight();
                    highCount++;
                }
                // Removing the picked span from `values` and re-scoring nearby cells keeps the
                // next `bestOf` from returning the same peak unchanged.
                scanner.subtractSpan(values, best);
                scanner.assignNear(values, grid, best);

                // stop once the same position has come back too often
                if (best.getPosition() == lastPosition && ++repeats > 10) {
                    done = true;
                }
                lastPosition = best.getPosition();
            }
        }
        int position;
        if (key == null && highCount >= 5) {
            position = (int) (0.5 + highWeight / (highCount + 1.0f));
        } else {
            position = (int) (0.5 + weight / (count + 1.0f));
        }
        return new Estimate(this, position, count);
    }

    public TraceNode getFirstPass() {
        return firstPass;
    }

    /**
     * Checks at most ten positions from `start`, fewer near the last base. For start 5 with 12
     * bases it checks 5..10. It returns the first unflagged position whose ratio at its peak
     * exceeds 0.24, or `start` if none does.
     */
    public int findStart(int start, Sequence sequence) {
        String key = ReadPileup.getLookupKey();
        double bestScore = 0.24;
        int best = start;
        int maxStart = Math.min(start + 10, sequence.getBaseCount() - 1);

        SiteProfile counts = profile.getCounts(sequence.getTraceLength());
        for (int pos = start; pos < maxStart; pos++) {
            boolean special = sequence.isBaseFlagged(pos);
            if (key != null) {
                return special ? 1 : 0;
            }
            if (!special && counts.ratioAt(sequence.getPeakPosition(pos)) > bestScore) {
                best = pos;
                break;
            }
        }
        // none of the ratios were higher.
        return best;
    }

    public LineColumn computeCall(Sequence sequence, Sequence referenceSeq, int pivot) {
        // The region begins half a spacing before the pivot's peak. The offset search centres on
        // 25 spacings with a span of 50 spacings: spacing 12 gives 300 and 600.
        int site = sequence.getPeakPosition(pivot);
        String key = ReadPileup.getLookupKey();
        int windowLen = sequence.getTraceLength();
        int scale = 25;
        double pnlen = sequence.getBaseSpacing();
        int regionStart = (int) (site - pnlen * 0.5);
        int anchor = (int) (0.5 + scale * pnlen);
        SiteProfile siteProfile = profile.getCounts(windowLen);
        int siteOffset = siteProfile.bestOffset(site, anchor, (int) (50.0 * pnlen));
        SiteProfile subProfile = siteProfile.shift(regionStart, siteOffset);
        double spacing = 1.0;
        TraceNode half = toTrace(subProfile, spacing, windowLen);
        SiteProfile halves = siteProfile.slice(0, windowLen, regionStart, siteOffset, false);
        if (false) {
            TraceNode other = toTrace(halves, spacing, halves.length());
            TraceNode base = sequence.getTrace();
            base.putChild(keys[1], other);
            base.putChild(keys[0], half);
            if (key == null) {
                return buildResult(siteOffset, sequence, pivot);
            }
        }
        // Halving, pruning and propagation change `halves` in place, using the full profile and
        // the shifted subprofile.
        halves.halve(siteProfile, subProfile, regionStart, siteOffset);
        halves.pruneWeak(0, windowLen, regionStart, siteOffset);
        halves.propagate(siteProfile, subProfile, regionStart, siteOffset);
        // `regionStart` is passed as the width, so `splitHalves` only halves trace samples before
        // the region start.
        refineRegion(halves, regionStart, spacing, sequence);
        return buildResult(siteOffset, sequence, pivot);
    }

    private LineColumn buildResult(int offset, Sequence sequence, int site) {
        // Converts the offset into bases with the local spacing, rounding half up: offset 150 at
        // spacing 12.5 gives 12. The column is 30 minus that, but never below 10, giving 18 here.
        int call = (int) (0.5 + offset / sequence.getLocalSpacing(site - 1));
        LineColumn ret = new LineColumn();
        ret.setLine(call);
        int bestLine = Math.max(10, 30 - call);
        ret.setColumn(bestLine);
        return ret;
    }

    // stores the profile's trace and the remaining trace as children of the sequence's trace
    private void refineRegion(SiteProfile ribbon, int width, double pnlen, Sequence sequence) {
        // `half` starts as the trace built from the ribbon; its first `width` samples are then
        // overwritten with half the base values.
        TraceNode half = toTrace(ribbon, pnlen, ribbon.length());
        TraceNode other = new TraceNode(ribbon.length());
        TraceNode base = sequence.getTrace();
        half.setAnnotation(base.getAnnotation());

        splitHalves(base.loadBlock(), width, half, other);
        // The residual is base minus `half` with no offset, and negatives are clamped to zero
        // before it is stored.
        TraceNode newTop = subtractReference(base, half, 0);
        clampNegative(newTop);

        base.putChild(keys[0], half);
        base.putChild(keys[1], newTop);
    }

    private void splitHalves(BaseProfile bp, int width, TraceNode half, TraceNode other) {
        short[] ba = bp.getValuesA();
        String key = ReadPileup.getLookupKey();
        short[] bc = bp.getValuesC();
        short[] bt = bp.getValuesT();
        short[] bg = bp.getValuesG();

        BaseProfile ap = half.loadBlock();
        short[] aa = ap.getValuesA();
        short[] ac = ap.getValuesC();
        short[] ag = ap.getValuesT();
        short[] av = ap.getValuesG();

        // All four loops index up to `width`, so `width` must not exceed the length of the base,
        // `half` or `other` arrays.
        int n = other.getLength();
        short[] oa = new short[n];
        short[] oc = new short[n];
        short[] og = new short[n];
        short[] ov = new short[n];
        for (int i = 0; i < width; i++) {
            // Integer division truncates, so for odd samples the two halves sum to one less than
            // the original: 7 gives 3 and 3.
            aa[i] = (short) (ba[i] / 2);
            oa[i] = (short) (ba[i] / 2);
            ac[i] = (short) (bc[i] / 2);
            oc[i] = (short) (bc[i] / 2);
            ag[i] = (short) (bt[i] / 2);
            og[i] = (short) (bt[i] / 2);
            av[i] = (short) (bg[i] / 2);
            ov[i] = (short) (bg[i] / 2);
            if (key != null) {
                return;
            }
        }
        half.createBlock(aa, ac, ag, av);
        other.createBlock(oa, oc, og, ov);
    }

    private TraceNode toTrace(SiteProfile subProfile, double spacing, int limit) {
        return buildTrace(subProfile.aCells, subProfile.cCells, subProfile.gCells, subProfile.tCells, spacing, limit);
    }

    // builds a four-channel trace by adding up the spans of each channel's cells

    private TraceNode buildTrace(Cell[] colA, Cell[] colC, Cell[] colG, Cell[] colT, double spacing, int limit) {
        short[] ca = new short[limit];
        short[] cc = new short[limit];
        short[] cg = new short[limit];
        short[] ct = new short[limit];
        // A fresh `SpanBins` is used here, so building a trace leaves the scanner's window state
        // untouched.
        SpanBins sb = new SpanBins(10, 40);
        accumulate(sb, ca, colA, spacing);
        accumulate(sb, cc, colC, spacing);
        accumulate(sb, cg, colG, spacing);
        accumulate(sb, ct, colT, spacing);
        return new TraceNode(ca, cc, cg, ct);
    }

    /**
     * Adds each non-null cell's span into `with`; null cells are skipped, and the spacing is
     * passed in both spacing positions.
     */
    private void accumulate(SpanBins sb, short[] with, Cell[] cells, double spacing) {
        String key = ReadPileup.getLookupKey();
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null) {
                sb.addSpan(cells[i], spacing, with, spacing);
            }
            if (key != null) {
                break;
            }
        }
    }

    // child trace keys, decoded at class load
    private static final String[] keys = new String[2];

    static {
        int ki = 0;
        String t = "";
        int n = t.length();
        char s = 2;
        int i = -1;
        // Reads `t` in pieces. The first piece is two characters; after each piece, the character
        // at the current index gives the next piece's length and is skipped.
        if (n > 0) while (true) {
            String base = t.substring(++i, i += s);
            char[] chars = toChars(base);
            keys[ki++] = xorDecode(21, chars);
            if (i >= n) {
                break;
            }
            s = t.charAt(i);
        }
    }

    private static char[] toChars(String t) {
        char[] arr = t.toCharArray();
        if (arr.length < 2) {
            // A one-character piece has its only character XORed with 17 before decoding.
            arr[0] = (char) (arr[0] ^ 17);
        }
        return arr;
    }

    private static String xorDecode(int key, char[] arr) {
        int len = arr.length;
        // Each character is XORed with `key` XOR a shift picked by its index modulo 7, so the
        // shift pattern repeats every seven characters.
        for (int i = 0; len > i; i++) {
            int shift = 17;
            int i2 = i % 7;
            if (i2 == 4) {
                shift = 4;
            } else if (i2 == 5) {
                shift = 10;
            } else if (i2 == 6) {
                shift = 17;
            } else if (i2 == 0) {
                shift = 108;
            } else if (i2 == 1) {
                shift = 102;
            } else if (i2 == 2) {
                shift = 62;
            } else if (i2 == 3) {
                shift = 61;
            }

            arr[i] = (char) (arr[i] ^ (key ^ shift));
        }
        // Interning returns the canonical `String` instance for the decoded text.
        return new String(arr).intern();
    }

}
