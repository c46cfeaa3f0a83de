package seq;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class ReadPileup {

    private static final char[] baseSymbols;
    private final int flankLength = 250;

    double stepSize = 0.02;

    private Vector<Cell> adenineEntries = new Vector<Cell>(200);
    private Vector<Cell> cytosineEntries = new Vector<Cell>(200);
    private Vector<Cell> guanineEntries = new Vector<Cell>(200);
    private Vector<Cell> thymineEntries = new Vector<Cell>(200);
    private Vector<Cell> allEntries;

    private boolean sorted = false;

    static DecimalFormat ratioFormat;
    private static DecimalFormat countFormat;
    int total = 0;

    private static String lookupKey;

    private static final String[] messages;

    // Builds the message table, the base symbols and the number formats.
    static {
        String[] decoded = new String[12];
        int n = 0;
        String s = "";
        int ln = "".length();
        char mk = '\u0007';
        setLookupKey((String) null);
        int i = -1;
        if (ln > 0) loop: while (true) {
            int mask = 58;
            i++;
            String p = s.substring(i, i + mk);
            int cc = -1;
            while (true) {
                String value = decodeChars(mask, charsOf(p));
                switch (cc) {
                case 0: {
                    decoded[n++] = value;
                    if ((i += mk) < ln) {
                        mk = s.charAt(i);
                        break;
                    }
                    break loop;
                }
                default:
                    decoded[n++] = value;
                    if ((i += mk) < ln) {
                        mk = s.charAt(i);
                        continue loop;
                    }
                    s = "";
                    ln = "".length();
                    mk = '\u0003';
                    i = -1;
                    break;
                }
                mask = 67;
                i++;
                p = s.substring(i, i + mk);
                cc = 0;
            }
        }
        messages = decoded;
        baseSymbols = new char[] {};
        ratioFormat = messages[3] == null ? null : new DecimalFormat(messages[3]);
        countFormat = messages[6] == null ? null : new DecimalFormat(messages[6]);
    }

    protected void add2(Cell marker, char base) {
        listForBase(base).add(marker);
        sorted = false;
    }

    private Vector<Cell> listForBase(char base) {
        switch (base) {
        case 'a':
        case 'A':
            return adenineEntries;
        case 'c':
        case 'C':
            return cytosineEntries;
        case 'g':
        case 'G':
            return guanineEntries;
        default:
            return thymineEntries;
        }
    }

    private Vector<Cell> listForIndex(int index) {
        if (index == 0)
            return adenineEntries;
        if (index == 1)
            return cytosineEntries;
        if (index == 2)
            return guanineEntries;
        return thymineEntries;
    }

    public SiteProfile getCounts(int length) {
        SiteProfile profile = new SiteProfile();
        profile.aCells = maxByPosition('A', length);
        profile.cCells = maxByPosition('C', length);
        profile.gCells = maxByPosition('G', length);
        profile.tCells = maxByPosition('T', length);
        return profile;
    }

    private Cell[] maxByPosition(char base, int length) {
        String p = getLookupKey();
        Cell[] bestByPosition = new Cell[length];
        String p1 = p;
        Enumeration<Cell> e = listForBase(base).elements();
        while (e.hasMoreElements()) {
            Cell m = e.nextElement();
            int pos = m.getPosition();
            if (p1 != null) {
                return bestByPosition;
            }
            if (bestByPosition[pos] == null) {
                bestByPosition[pos] = m;
                if (p1 != null) {
                    break;
                }
            }
            if (m.getIntensity() > bestByPosition[pos].getIntensity())
                bestByPosition[pos] = m;
            if (p1 != null) {
                break;
            }
        }
        return bestByPosition;
    }

    public Vector<Cell> getAdenineEntries() {
        return adenineEntries;
    }

    public Vector<Cell> getCytosineEntries() {
        return cytosineEntries;
    }

    public Vector<Cell> getGuanineEntries() {
        return guanineEntries;
    }

    public Vector<Cell> getThymineEntries() {
        return thymineEntries;
    }

    public int countNeighbors(int maxSpan) {
        sortAll();
        Vector<Pair> pairs = pairUp(maxSpan, allEntries);
        return pairs.size();
    }

    public void printComparison(ReadPileup other) {
        sortAll();
        String p = getLookupKey();
        other.sortAll();
        Vector<Cell> d = adenineEntries;
        Vector<Cell> od = other.adenineEntries;
        int r = 0;
        while (r < d.size()) {
            System.out.println(d.elementAt(r).getPosition() + messages[1]
                    + od.elementAt(r).getPosition());
            r++;
            if (p != null) {
                break;
            }
        }
    }

    public void pruneLowEntries() {
        String p = getLookupKey();
        int ix = 0;
        String p1 = p;
        outer: while (ix < 4) {
            Vector<Cell> list = listForIndex(ix);
            double p90 = percentile(list, 90);
            double p25 = p90 * 0.25;
            int removed = 0;
            Iterator<Cell> it = list.iterator();
            while (true) {
                int cmp;
                if (it.hasNext()) {
                    double c = it.next().getIntensity();
                    cmp = c < p25 ? -1 : ((c == p25) ? 0 : 1);
                    if (p1 == null) {
                        if (cmp < 0) {
                            it.remove();
                            removed++;
                        }
                        if (p1 == null) {
                            continue;
                        } else {
                            break outer;
                        }
                    } else {
                        break outer;
                    }
                }
                if (p1 == null) {
                    ix++;
                    continue outer;
                } else {
                    break outer;
                }
            }
        }
    }

    private double percentile(Vector<Cell> list, int pct) {
        String p = getLookupKey();
        double[] values = new double[list.size()];
        String p12 = p;
        int r = 0;
        while (true) {
            if (r < values.length) {
                values[r] = ((Cell) list.elementAt(r)).getIntensity();
                r++;
                if (p12 != null) {
                    break;
                }
                if (p12 == null) {
                    continue;
                }
            }
            Arrays.sort(values);
            break;
        }
        int idx = values.length * pct / 100;
        return values[idx];
    }

    public Series assemble(int readLength, ReadPileup scan, int scanLength)
            throws AlignmentException2 {
        String p = getLookupKey();
        int blockSize = 400;
        int blockStep = 300;
        double minW = 0.6;
        double maxW = 2.5;
        Vector<Sample> profiles = buildGrid(minW, maxW, scanLength);
        int numBlocks = Math.max(1, (scanLength - blockSize) / blockStep);
        int blockSpan = (int) Math
                .round(0.5 + (scanLength - blockSize) / numBlocks);
        int windowStart = blockSize;
        int windowEnd = windowStart + blockSpan;
        int windowSize = 250;
        int readOffset = readLength + blockSize;
        Series series = new Series(numBlocks);
        CandidateSet initial = fitWindow(windowStart, windowEnd, scan,
                readOffset, windowSize, profiles, minW, maxW);
        int topShift = readOffset - initial.getBest().shift;
        readOffset = topShift;
        int scanWindow = 20;
        CandidateSet candidate = fitWindow(windowStart, windowEnd, scan,
                readOffset, scanWindow, profiles, minW, maxW);
        series.add(candidate);
        ShiftScore best = candidate.getBest();
        windowStart += blockSpan;
        windowEnd += blockSpan;
        while (true) {
            if (windowStart < scanLength) {
                try {
                    if (p != null)
                        break;
                    if (windowEnd > scanLength) {
                        windowEnd = scanLength;
                    }
                    readOffset += (best.scale * blockSpan) - best.shift;
                    double bestScale = best.scale;
                    candidate = fitWindow(windowStart, windowEnd, scan, readOffset,
                            scanWindow, profiles, bestScale - 0.2, bestScale + 0.2);
                    series.add(candidate);
                    best = candidate.getBest();
                    windowStart += blockSpan;
                    windowEnd += blockSpan;
                } catch (AlignmentException2 e1) {
                    throw wrap(e1);
                }
                if (p == null) {
                    continue;
                }
            }
            series.analyze();
            series.validate();
            break;
        }
        if (MenuAction.getActions() == null)
            setLookupKey(messages[8]);
        return series;
    }

    Vector<Sample> buildGrid(double minWeight, double maxWeight, int scanLength) {
        Vector<Sample> profiles = new Vector<Sample>(
                (int) ((maxWeight - minWeight) / stepSize) + 1);
        String p = getLookupKey();
        double weight = minWeight;
        String p1 = p;
        while (weight <= maxWeight) {
            RowBuffer profile = buildProfile(weight, scanLength);
            if (p1 != null) {
                return profiles;
            }
            profiles.add(new Sample(this, weight, profile));
            weight += stepSize;
            if (p1 != null) {
                break;
            }
        }
        return profiles;
    }

    final CandidateSet fitWindow(int windowStart, int windowEnd,
            ReadPileup scan, int readOffset, int scanWindow,
            Vector<Sample> profiles, double minWeight, double maxWeight)
            throws AlignmentException2 {
        String p = getLookupKey();
        double[] bestCorr = new double[4];
        Arrays.fill(bestCorr, 1.0);
        CandidateSet candidate = new CandidateSet(windowStart, windowEnd,
                readOffset);
        String p12 = p;
        Enumeration<Sample> e = profiles.elements();
        outer: while (true) {
            if (e.hasMoreElements()) {
                Sample sample = e.nextElement();
                double weight = Sample.getWeight(sample);
                inRange: {
                    if (p12 != null) {
                        break outer;
                    }
                    if (weight < minWeight || !(weight <= maxWeight))
                        break inRange;
                    System.out.flush();
                    RowBuffer profile = Sample.getGroup(sample);
                    for (int i = 0; i < 4; i++) {
                        scoreSlot(windowStart, windowEnd, scan, readOffset, scanWindow,
                                bestCorr, candidate, weight, profile, i);
                        if (p12 != null) {
                            continue outer;
                        }
                    }
                }
                if (p12 == null) {
                    continue;
                }
            }
            candidate.selectBest();
            break;
        }
        double weightForEnds = candidate.getBest().scale;
        double[] scale = new double[4];
        int z = 0;
        while (z < 4) {
            scale[z] = candidate.candidates[z].error;
            z++;
            if (p12 != null) {
                break;
            }
        }
        RowBuffer bestProfile = findClosest(weightForEnds, profiles);
        int[] mappedShifts = new int[4];
        for (int i = 0; i < 4; i++) {
            mappedShifts[i] = scoreSlot(windowStart, windowEnd, scan,
                    readOffset, scanWindow, scale, candidate,
                    weightForEnds, bestProfile, i);
            if (p12 != null) {
                return candidate;
            }
        }
        candidate.setMapping(mappedShifts);
        return candidate;
    }

    private RowBuffer findClosest(double target, Vector<Sample> profiles)
            throws AlignmentException2 {
        String p = getLookupKey();
        Iterator<Sample> e = profiles.iterator();
        String p12 = p;
        while (e.hasNext()) {
            Sample sample = e.next();
            double diff = Math.abs(Sample.getWeight(sample) - target);
            if (diff < 0.0001)
                return Sample.getGroup(sample);
            if (p12 != null) {
                break;
            }
        }
        String msg = messages[4] + target + messages[10];
        Iterator<Sample> it = profiles.iterator();
        while (it.hasNext()) {
            Sample sample = it.next();
            msg = msg + " " + Sample.getWeight(sample);
            if (p12 != null) {
                break;
            }
        }
        throw new AlignmentException2(msg);
    }

    private int scoreSlot(int windowStart, int windowEnd, ReadPileup scan,
            int readOffset, int scanWindow, double[] bestCorr,
            CandidateSet candidate, double weight, RowBuffer profile, int index) {
        char base = baseSymbols[index];
        int k = 0;
        Vector<Cell> scanList = scan.listForBase(base);
        double lowestError = 1.0;
        String p = getLookupKey();
        int interimShift = readOffset;
        int windowSpan = windowEnd - windowStart;
        int tailEnd = interimShift + windowSpan;
        int[] scanRow = new int[tailEnd];
        String p12 = p;
        SpanBins.countMatches(scanList, scanRow, 0);
        int[] profileRow = RowBuffer.rowOf(profile, index);
        int offset = -scanWindow;
        while (offset <= scanWindow) {
            ShiftScore score = new ShiftScore(windowStart, windowEnd,
                    interimShift);
            scoreShift(weight, scanRow, interimShift, tailEnd, profileRow,
                    (int) (windowStart * weight), (int) (windowEnd * weight),
                    offset, score, false);
            double err = score.error;
            int eCmp = err < lowestError ? -1 : ((err == lowestError) ? 0 : 1);
            if (p12 != null) {
                return eCmp;
            }
            if (eCmp < 0) {
                lowestError = err;
                k = offset;
            }
            if (err < bestCorr[index]) {
                bestCorr[index] = err;
                score.scale = weight;
                score.shift = offset;
                score.start = windowStart;
                score.end = windowEnd;
                score.readOffset = readOffset;
                candidate.setCandidate(score, index);
            }
            offset++;
            if (p12 != null) {
                break;
            }
        }
        return k;
    }

    private ShiftScore scoreShift(final double scale, int[] scanRow,
            int start, int protoStop, int[] profileRow,
            int subjStart, int subjStop, int offset, ShiftScore score,
            boolean verbose) {
        String p = getLookupKey();
        double meanA = meanRange(scanRow, start, protoStop);
        String p1 = p;
        double meanB = meanRange(profileRow, subjStart + flankLength + offset,
                subjStop + flankLength + offset);
        double ratio = (meanB <= 0) ? 1 : meanA / meanB;
        if (verbose) {
            System.out.println(messages[7] + start + messages[9] + protoStop
                    + messages[5] + ratioFormat.format(meanA) + messages[2]
                    + ratioFormat.format(meanB) + messages[0]
                    + ratioFormat.format(ratio));
        }
        int step = 1;
        if (verbose) {
            System.out.println(messages[11] + subjStart);
        }
        double d = 0;
        double refSumScan = 0;
        int ref = protoStop - start + step;
        int scan;
        int i = 0, j = 0;
        @SuppressWarnings("unused")
        int refAdj = 0;
        if (start < 0) {
            start = 0;
        }
        scan = start;
        while (true) {
            if (scan < protoStop) {
                int scanCount = scanRow[scan];
                j = subjStart + (scan - start) + offset + flankLength;
                if (p1 != null) {
                    break;
                }
                if (j < profileRow.length) {
                    int profileCount = (int) (ratio * profileRow[j]);
                    if (verbose) {
                        System.out.println(scan + messages[1] + scanCount + messages[1] + profileCount
                                + messages[1] + Math.abs(scanCount - profileCount));
                    }
                    d += Math.abs(scanCount - profileCount);
                    refSumScan += (scanCount + profileCount);
                }
                scan += step;
                if (p1 == null) {
                    continue;
                }
            }
            score.meanScan = meanA;
            score.meanProfile = meanB;
            score.total = refSumScan;
            j = refSumScan > 0 ? 1 : ((refSumScan == 0) ? 0 : -1);
            break;
        }
        if (j > 0) {
            score.error = d / refSumScan;
        }
        if (verbose) {
            System.out.println(offset + " " + ratioFormat.format(ratio) + " "
                    + countFormat.format(d) + " " + countFormat.format(refSumScan)
                    + " " + ratioFormat.format(score.error));
        }
        return score;
    }

    private double meanRange(int[] matches, int start, int protoStop) {
        String p = getLookupKey();
        double sum = 0;
        start = Math.max(0, start);
        int stop = Math.min(protoStop, matches.length - 1);
        String p12 = p;
        if (stop < start) {
            return 0;
        }
        int i = start;
        while (i < stop) {
            sum += matches[i];
            if (p12 != null) {
                return sum;
            }
            i++;
            if (p12 != null) {
                break;
            }
        }
        return sum / (stop - start);
    }

    private Vector<Pair> pairUp(int gap, Vector list) {
        String p = getLookupKey();
        Vector<Pair> pairs = new Vector<Pair>();
        String p12 = p;
        if (list.size() < 2) {
            return pairs;
        }
        int pc = 0;
        double rSum = 0;
        double maxRatio = 0;
        double sumUP = 0;
        Enumeration<Cell> e = list.elements();
        Cell prev = e.nextElement();
        double sumA = prev.getIntensity();
        while (true) {
            if (e.hasMoreElements()) {
                Cell next = e.nextElement();
                sumA += next.getIntensity();
                int dCmp = Math.abs(next.getFrequency() - prev.getFrequency()) < gap ? -1 : 1;
                if (p12 != null) {
                    break;
                }
                if (dCmp < 0) {
                    pc++;
                    double ratio = next.getIntensity() / prev.getIntensity();
                    if (ratio > 1)
                        ratio = 1 / ratio;
                    Pair pair = new Pair(this, next, prev, ratio);
                    pairs.add(pair);
                    sumUP += pair.getCell().getIntensity();
                    rSum += ratio;
                    if (ratio > maxRatio) {
                        maxRatio = ratio;
                    }
                }
                prev = next;
                if (p12 != null) {
                    break;
                }
            } else {
                break;
            }
        }
        double avgRatio = pc > 0 ? rSum / pc : 0;
        int avgSumA = (int) (sumA / list.size());
        int avgSum = (int) (pc > 0 ? sumUP / pc : 0);
        return pairs;
    }

    protected int countMatches(int scale, double tolerance) {
        int count = pruneMatches(scale, tolerance, adenineEntries)
                + pruneMatches(scale, tolerance, cytosineEntries);
        count += pruneMatches(scale, tolerance, guanineEntries)
                + pruneMatches(scale, tolerance, thymineEntries);
        return count;
    }

    private int pruneMatches(int gap, double tolerance, Vector list) {
        String p = getLookupKey();
        if (list.size() < 2) {
            return 0;
        }
        int count = 0;
        int pass = 0;
        Vector<Pair> pairs = pairUp(gap, list);
        boolean more = pairs.size() > 0;
        Vector<Cell> drop;
        while (true) {
            if (more) {
                pass++;
                drop = new Vector<Cell>();
                if (p != null) {
                    break;
                }
                Enumeration<Pair> e = pairs.elements();
                int dc;
                while (true) {
                    if (e.hasMoreElements()) {
                        Pair pair = e.nextElement();
                        dc = pair.ratio < tolerance ? -1 : ((pair.ratio == tolerance) ? 0 : 1);
                        if (p != null) {
                            break;
                        }
                        if (dc <= 0) {
                            drop.add(pair.getCell());
                        }
                        if (p == null) {
                            continue;
                        }
                    }
                    list.removeAll(drop);
                    dc = drop.size();
                    break;
                }
                if (dc > 0) {
                    pairs = pairUp(gap, list);
                    if (p != null) {
                        more = false;
                    }
                } else {
                    more = false;
                }
                if (p == null) {
                    continue;
                }
            }
            releasePairs(pairs);
            break;
        }
        if (count > 0) {
            sorted = false;
        }
        return count;
    }

    private void releasePairs(Vector pairs) {
        String p = getLookupKey();
        Enumeration<Pair> e = pairs.elements();
        String p1 = p;
        while (e.hasMoreElements()) {
            Pair p2 = e.nextElement();
            Pair.release(p2);
            if (p1 != null) {
                break;
            }
        }
    }

    public double nearestFrequency(double target, char base) {
        String p = getLookupKey();
        Vector<Cell> list = listForBase(base);
        int n = list.size();
        String p12 = p;
        double bestDistance = Double.MAX_VALUE;
        double bestValue = -1;
        int k = 0;
        while (k < n) {
            double freq = ((Cell) list.elementAt(k)).getFrequency();
            double distance = Math.abs(freq - target);
            if (p12 != null) {
                return distance;
            }
            if (distance < bestDistance) {
                bestDistance = distance;
                bestValue = freq;
            }
            k++;
            if (p12 != null) {
                break;
            }
        }
        return bestValue;
    }

    public int countClustered(int gap) {
        sortAll();
        if (allEntries.size() < 2) {
            return 0;
        }
        int count = pairUp(gap, adenineEntries).size()
                + pairUp(gap, cytosineEntries).size();
        count += pairUp(gap, guanineEntries).size()
                + pairUp(gap, thymineEntries).size();
        return count;
    }

    void sortAll() {
        int n = adenineEntries.size() + cytosineEntries.size()
                + guanineEntries.size() + thymineEntries.size();
        if (sorted && allEntries != null && allEntries.size() == n) {
            return;
        }
        MarkerComparator byPosition = new MarkerComparator(this, null);
        Collections.sort(adenineEntries, byPosition);
        Collections.sort(cytosineEntries, byPosition);
        Collections.sort(guanineEntries, byPosition);
        Collections.sort(thymineEntries, byPosition);
        allEntries = new Vector<Cell>(n);
        allEntries.addAll(adenineEntries);
        allEntries.addAll(cytosineEntries);
        allEntries.addAll(guanineEntries);
        allEntries.addAll(thymineEntries);
        Collections.sort(allEntries, byPosition);
        sorted = true;
    }

    private RowBuffer buildProfile(double weight, int scanLength) {
        ReadPileup copy = shiftedCopy(weight, 0, 0);
        String p = getLookupKey();
        int arrayLength = (int) (weight * scanLength + 500);
        String p12 = p;
        RowBuffer profile = new RowBuffer(this, arrayLength, null);
        int k = 0;
        while (k < 4) {
            Vector<Cell> markers = copy.listForIndex(k);
            int[] matches = RowBuffer.rowOf(profile, k);
            SpanBins.countMatches(markers, matches, flankLength);
            k++;
            if (p12 != null) {
                break;
            }
        }
        return profile;
    }

    ReadPileup shiftedCopy(double weight, int start, int stop) {
        ReadPileup copy = new ReadPileup();
        shiftInto(adenineEntries, copy, weight);
        shiftInto(cytosineEntries, copy, weight);
        shiftInto(guanineEntries, copy, weight);
        shiftInto(thymineEntries, copy, weight);
        shiftInto(allEntries, copy, weight);
        copy.sorted = sorted;
        return copy;
    }

    private void shiftInto(Vector list, ReadPileup target, double weight) {
        String p1 = getLookupKey();
        int r = 0;
        String p = p1;
        while (r < list.size()) {
            Cell clone = (Cell) ((Cell) list.elementAt(r)).clone();
            double freq = clone.getFrequency();
            clone.setShift(clone.getShift() + (int) Math.round((freq * weight) - freq));
            target.add2(clone, clone.getBase());
            r++;
            if (p != null) {
                break;
            }
        }
    }

    private void shiftEntry(double weight, int start, Cell clone, double freq) {
        double rp = start + ((freq - start) * weight);
        clone.setShift(clone.getShift() + (int) Math.round(rp - freq));
    }

    final ReadPileup sortedCopy() {
        String p = getLookupKey();
        ReadPileup copy = new ReadPileup();
        String p0 = p;
        sortAll();
        Iterator<Cell> mi = allEntries.iterator();
        while (mi.hasNext()) {
            Cell clone = (Cell) mi.next().clone();
            copy.add2(clone, clone.getBase());
            if (p0 != null) {
                return copy;
            }
            if (p0 != null) {
                break;
            }
        }
        copy.sortAll();
        return copy;
    }

    void shiftRange(int range, int ceiling, double weight, int offset) {
        String p = getLookupKey();
        sortAll();
        String p1 = p;
        Iterator<Cell> it = allEntries.iterator();
        Cell clone;
        double freq;
        while (it.hasNext()) {
            clone = it.next();
            freq = clone.getFrequency();
            if (freq > ceiling) {
                clone.setShift(clone.getShift() + offset);
                if (p1 == null) {
                    continue;
                }
            }
            if (freq >= range) {
                shiftEntry(weight, range, clone, freq);
            }
            if (p1 != null) {
                break;
            }
        }
    }

    public static void setLookupKey(String key) {
        lookupKey = key;
    }

    public static String getLookupKey() {
        return lookupKey;
    }

    private static AlignmentException2 wrap(AlignmentException2 e) { return e; }

    private static char[] charsOf(String s) { char[] cs = s.toCharArray(); if (cs.length < 2) cs[0] ^= 29; return cs; }

    private static String decodeChars(int m, char[] cs) { int len = cs.length; char[] as = cs; int i = m; for (int n = 0; n < len; n++) { char c = as[n];  int x = 29; switch (n % 7) { case 0: x = 98; break; case 1: x = 2; break; case 2: x = 11; break; case 3: x = 54; break; case 4: x = 95; break; case 5: x = 92; break;  } as[n] = (char) (c ^ (i ^ x)); } return new String(as).intern(); }

}
