package seq;

import java.math.BigDecimal;
import java.math.RoundingMode;

// Number helpers for precisions, lengths and scales.
public final class TypePrecision {

	private TypePrecision() {
	}

	// a long precision as an int, held at the int range
	public static int toInt(long x) {
		return x > Integer.MAX_VALUE ? Integer.MAX_VALUE : x < Integer.MIN_VALUE ? Integer.MIN_VALUE : (int) x;
	}

	public static BigDecimal roundTo(BigDecimal x, int scale) {
		return x.setScale(scale, RoundingMode.HALF_UP);
	}

	// the smallest power of two not below x (at least 1)
	public static int normalize(int x) {
		if (x <= 1) {
			return 1;
		}
		int p = Integer.highestOneBit(x);
		return p == x || p == 1 << 30 ? p : p << 1;
	}
}
