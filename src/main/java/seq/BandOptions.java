package seq;

import seq.utilities.NucleotideUtils;

/**
 * A gapped aligner of two base sequences: the best local alignment with
 * affine gap costs (a gap of k bases scores gapOpen + k * gapExtend), kept
 * to a band of diagonals around an expected one when banded. The last
 * alignment made is kept for its rows and for printing.
 */
public class BandOptions {

	/** Half width of the band when the sequences are nearly identical. */
	private static final int NEAR_BAND = 3;

	private static final int MIN = Integer.MIN_VALUE / 4;

	private int match = 1;
	private int mismatch = -2;
	private int ambiguous = -2;
	private int gapOpen = -1;
	private int gapExtend = -3;

	private boolean banded;
	private boolean nearIdentity;
	private boolean trace;

	private Alignment4 last;

	public BandOptions() {
	}

	public BandOptions(int match, int mismatch, int gapOpen, int gapExtend) {
		setScoring(match, mismatch, mismatch, gapOpen, gapExtend);
	}

	/** Scores of a match, a mismatch, a pair with an ambiguity code, opening and extending a gap. */
	public void setScoring(int match, int mismatch, int ambiguous, int gapOpen, int gapExtend) {
		this.match = match;
		this.mismatch = mismatch;
		this.ambiguous = ambiguous;
		this.gapOpen = gapOpen;
		this.gapExtend = gapExtend;
	}

	public void setBanded(boolean banded) {
		this.banded = banded;
	}

	public void setNearIdentity(boolean nearIdentity) {
		this.nearIdentity = nearIdentity;
	}

	/** With trace on, every alignment made is printed. */
	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	/**
	 * Aligns the bases to the data around the diagonal offset (data index
	 * minus bases index), looking at most threshold bases off it.
	 */
	public Alignment4 alignAt(byte[] data, byte[] bases, int offset, int threshold) {
		int from = Math.min(data.length, Math.max(0, offset - threshold));
		int to = Math.max(from, Math.min(data.length, offset + bases.length + threshold));
		return run(data, from, to, bases, 0, bases.length, offset - from, bandFor(threshold));
	}

	/**
	 * Aligns the query to the target around the diagonal start, with a band
	 * as wide as the predicted divergence (percent of the query length).
	 */
	public Alignment4 align(SequenceData target, SequenceData query, int start, int divergence) {
		byte[] t = target.getData(), q = query.getData();
		return run(t, 0, t.length, q, 0, q.length, start, bandFor(Math.max(1, q.length * divergence / 100)));
	}

	private int bandFor(int width) {
		if (nearIdentity)
			return banded ? Math.min(width, NEAR_BAND) : NEAR_BAND;
		return banded ? width : -1;
	}

	/** The target row of the last alignment, gaps included. */
	/** The gaps of the target in the last alignment; null before any. */
	public Alignment5 getStart() {
		return last == null ? null : new Alignment5(last.getSeq1().getBytes(), '-');
	}

	/** The gaps of the query in the last alignment; null before any. */
	public Alignment5 getEnd() {
		return last == null ? null : new Alignment5(last.getSeq2().getBytes(), '-');
	}

	public String getTargetAlignment() {
		return last == null ? "" : last.getSeq1();
	}

	public String getQueryAlignment() {
		return last == null ? "" : last.getSeq2();
	}

	/** Percent identity of the last alignment. */
	public float getFinalQuality() {
		return last == null ? 0f : last.getIdentity();
	}

	/** Prints the last alignment, width columns a line. */
	public void printAlignment(int width) {
		if (last == null)
			return;
		String a = last.getSeq1(), b = last.getSeq2();
		System.out.println(last.toLine(" "));
		for (int i = 0; i < a.length(); i += width) {
			int end = Math.min(a.length(), i + width);
			System.out.println(a.substring(i, end));
			System.out.println(b.substring(i, end));
			System.out.println();
		}
	}

	private int score(byte a, byte b) {
		if (NucleotideUtils.isAmbiguous(a) || NucleotideUtils.isAmbiguous(b))
			return ambiguous;
		return Character.toUpperCase((char) a) == Character.toUpperCase((char) b) ? match : mismatch;
	}

	/**
	 * Local alignment of t[t0, t1) and q[q0, q1); with band >= 0 only cells
	 * whose diagonal (i - j) is within band of the given one are filled.
	 */
	private Alignment4 run(byte[] t, int t0, int t1, byte[] q, int q0, int q1, int diagonal, int band) {
		int n = t1 - t0, m = q1 - q0;
		int[] lo = new int[n + 1], hi = new int[n + 1], base = new int[n + 1];
		int cells = 0;
		for (int i = 0; i <= n; i++) {
			lo[i] = band < 0 ? 0 : Math.max(0, i - diagonal - band);
			hi[i] = band < 0 ? m : Math.min(m, i - diagonal + band);
			base[i] = cells;
			if (hi[i] >= lo[i])
				cells += hi[i] - lo[i] + 1;
		}
		// trace: bits 0-1 where H came from (0 start, 1 diagonal, 2 E, 3 F), bit 2 E extended, bit 3 F extended
		byte[] tr = new byte[cells];
		// H and E of the row above, column j at j + 1
		int[] h = new int[m + 3], e = new int[m + 3];
		java.util.Arrays.fill(h, MIN);
		java.util.Arrays.fill(e, MIN);
		for (int j = lo[0]; j <= hi[0]; j++)
			h[j + 1] = 0;
		int best = 0, bi = 0, bj = 0;
		for (int i = 1; i <= n; i++) {
			int jl = lo[i], jh = hi[i];
			if (jl > jh)
				continue;
			byte a = t[t0 + i - 1];
			int diag = h[jl], left = MIN, f = MIN;
			for (int j = jl; j <= jh; j++) {
				int up = h[j + 1], upE = e[j + 1];
				int hv, ev, src = 0, bits = 0;
				if (j == 0) {
					hv = 0;
					ev = MIN;
					f = MIN;
				} else {
					ev = up + gapOpen + gapExtend;
					if (upE + gapExtend >= ev && upE > MIN) {
						ev = upE + gapExtend;
						bits |= 4;
					}
					int fv = left + gapOpen + gapExtend;
					if (f + gapExtend >= fv && f > MIN) {
						fv = f + gapExtend;
						bits |= 8;
					}
					f = fv;
					hv = 0;
					if (diag > MIN && diag + score(a, q[q0 + j - 1]) > hv) {
						hv = diag + score(a, q[q0 + j - 1]);
						src = 1;
					}
					if (ev > hv) {
						hv = ev;
						src = 2;
					}
					if (f > hv) {
						hv = f;
						src = 3;
					}
				}
				tr[base[i] + j - jl] = (byte) (src | bits);
				diag = up;
				left = hv;
				h[j + 1] = hv;
				e[j + 1] = Math.max(ev, MIN);
				if (hv > best) {
					best = hv;
					bi = i;
					bj = j;
				}
			}
			h[jl] = MIN;
			e[jl] = MIN;
			h[jh + 2] = MIN;
			e[jh + 2] = MIN;
		}
		StringBuilder rowT = new StringBuilder(), rowQ = new StringBuilder();
		int i = bi, j = bj, state = best > 0 ? 0 : -1;
		while (state >= 0 && i >= 0 && j >= 0) {
			int cell = tr[base[i] + j - lo[i]];
			if (state == 0) {
				int src = cell & 3;
				if (src == 0)
					break;
				if (src == 1) {
					rowT.append((char) t[t0 + --i]);
					rowQ.append((char) q[q0 + --j]);
				} else
					state = src - 1;
			} else if (state == 1) {
				rowT.append((char) t[t0 + --i]);
				rowQ.append('-');
				state = (cell & 4) != 0 ? 1 : 0;
			} else {
				rowT.append('-');
				rowQ.append((char) q[q0 + --j]);
				state = (cell & 8) != 0 ? 2 : 0;
			}
		}
		Alignment4 result = new Alignment4();
		result.setSeq1(rowT.reverse().toString());
		result.setSeq2(rowQ.reverse().toString());
		result.setStart1(t0 + i);
		result.setEnd1(t0 + bi - 1);
		result.setStart2(q0 + j);
		result.setEnd2(q0 + bj - 1);
		result.setScore(best);
		last = result;
		if (trace)
			System.out.println(result.getSummary());
		return result;
	}
}
