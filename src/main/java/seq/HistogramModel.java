package seq;

import java.util.TreeMap;
import seq.utilities.PrimitiveList;
import seq.utilities.Statistics;

public class HistogramModel extends Model  {
    private int lowerBound;
    private int upperBound;
    private int skipped;
    private PrimitiveList values;
    private PrimitiveList weights;
    private TreeMap<Integer, Integer> percentiles;
    private TreeMap<Integer, Integer> buckets;
    private IntensityCurve curve;

    private HistogramModel(int size) {
        values = PrimitiveList.ofShort(size);
        weights = PrimitiveList.ofShort(size);
    }

    HistogramModel(int size, ConstructorMarker access) {
        this(size);
    }

    @Override
    void accumulate(Segment a, Segment b, int startOffset, int segmentType) {
        Segment left;
        Segment right;

        if (a.getStart() < b.getStart()) {
            left = a;
            right = b;
        } else {
            left = b;
            right = a;
        }

        boolean mismatch;

        if (segmentType == 0) {
            mismatch = left.isReversed() || !right.isReversed();
        } else {
            mismatch = !left.isReversed() || right.isReversed();
        }

        if (mismatch) {
            skipped++;
            return;
        }

        int mate = right.getStart() + right.getEnd() - left.getStart();
        values.addInt(mate);
        weights.addInt(startOffset);
    }

    @Override
    void build() {
        logger.entering(HistogramModel.messages[1], HistogramModel.messages[10]);
        logger.fine(HistogramModel.messages[9] + values.size() + HistogramModel.messages[17] + skipped + HistogramModel.messages[13]);

        int weightCutoff = topPercentileValue();
        int weightMultiplier = 10;
        PrimitiveList filteredValues = filterWeighted(values, weightCutoff, weightMultiplier);
        double minimumFraction = 0.4;

        while (filteredValues.size() < minimumFraction * values.size() && weightMultiplier > 1) {
            weightMultiplier = weightMultiplier > 5 ? weightMultiplier - 2 : weightMultiplier - 1;
            filteredValues = filterWeighted(values, weightCutoff, weightMultiplier);
        }

        PrimitiveList dataset;
        if (filteredValues.size() >= minimumFraction * values.size()) {
            logger.info(HistogramModel.messages[6]);
            dataset = filteredValues;
        } else {
            logger.info(HistogramModel.messages[16]);
            dataset = values;
        }

        percentiles = Statistics.sampleAtIntervals(dataset, 0, 100, 5);
        Statistics.logEntries(percentiles, HistogramModel.messages[7]);

        lowerBound = percentiles.get(5) - (percentiles.get(10) - percentiles.get(5));
        upperBound = percentiles.get(95) + (percentiles.get(95) - percentiles.get(90));
        setIndex(Statistics.averageInRange(percentiles, 5, 95));
        logger.info(HistogramModel.messages[8] + lowerBound + HistogramModel.messages[4] + upperBound + HistogramModel.messages[2] + getIndex() + "\n");

        buckets = Statistics.countBelowThresholds(dataset, 0, upperBound, 20);
        Statistics.logEntries(buckets, HistogramModel.messages[5]);

        curve = buildCurve();
        logger.exiting(HistogramModel.messages[1], HistogramModel.messages[10]);
    }

    @Override
    float density(int position) {
        float value = curve.valueAt(position);
        return value <= 0.0F ? 100.0F : 1.0F / value;
    }

    @Override
    int skipCount() {
        return skipped;
    }

    @Override
    int size() {
        return values == null ? 0 : values.size();
    }

    private IntensityCurve buildCurve() {
        IntensityCurve curve = new IntensityCurve(this, null);
        logger.finer(HistogramModel.messages[14]);

        for(int i = 200; i < 2 * upperBound; i += 200) {
            int count = sumWindow(i);
            logger.finer(i + HistogramModel.messages[0] + count + "\n");
            curve.addPoint(i, count);
        }

        curve.normalize();
        return curve;
    }

    // Sums the bucket counts over every window of the given size, prorating buckets that are only partly covered.
    private int sumWindow(int windowSize) {
        int start = buckets.firstKey();
        int step = buckets.higherKey(start) - start;

        if (step <= 0) {
            throw new RuntimeException(HistogramModel.messages[11]);
        } else {
            int sum = 0;

            for(int pos = 0; pos < upperBound; pos += step) {
                int end = pos + windowSize;

                for (Integer bucket : buckets.keySet()) {
                    int bucketStart = bucket;
                    int bucketEnd = bucketStart + step - 1;
                    if (bucketEnd <= pos || bucketStart >= end) {
                        continue;
                    }
                    int count = buckets.get(bucketStart);
                    if (pos <= bucketStart && end >= bucketEnd) {
                        sum += count;
                        continue;
                    }
                    int overlapStart = Math.max(bucketStart, pos);
                    sum = (int) (sum + Math.round(
                            (double) (Math.min(bucketEnd, end) - overlapStart + 1) / step * count));
                }
            }

            return sum;
        }
    }

    private int topPercentileValue() {
        PrimitiveList sorted = (PrimitiveList)values.clone();
        sorted.sort();
        return sorted.get(sorted.size() * 95 / 100);
    }

    private PrimitiveList filterWeighted(
        PrimitiveList dataset,
        int topValue,
        int multiplier
    ){
        int threshold = topValue * multiplier;
        int total = dataset.size();
        PrimitiveList filtered = PrimitiveList.ofShort(total);

        for(int i = 0; i < total; ++i) {
            if (weights.get(i) >= threshold) {
                filtered.addInt(dataset.get(i));
            }
        }

        filtered.trimToSize();
        logger.fine(HistogramModel.messages[15] + threshold + HistogramModel.messages[3] + filtered.size() + HistogramModel.messages[18] + total + HistogramModel.messages[12]);
        return filtered;
    }

    @Override
    public int getLowerBound() {
        return lowerBound;
    }

    @Override
    public int getUpperBound() {
        return upperBound;
    }

    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] s = new String[19];
        int idx = 0;

        String str = "";
        int len = str.length();

        char cnt = '\u0002';
        int pos = -1;

        if (len > 0) outer:
        while (true) {
            int key = 2;
            pos++;
            String rawStr = str.substring(pos, pos + cnt);
            int mask = -1;

            while (true) {
                String val = decrypt(key, decode(rawStr));
                switch (mask) {
                    case 0:
                        s[idx++] = val;
                        if ((pos += cnt) < len) {
                            cnt = str.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        s[idx++] = val;
                        if ((pos += cnt) < len) {
                            cnt = str.charAt(pos);
                            continue outer;
                        }
                        str = "";
                        len = str.length();
                        cnt = '\u0005';
                        pos = -1;
                        break;
                }
                key = 64;
                pos++;
                rawStr = str.substring(pos, pos + cnt);
                mask = 0;
            }
        }
        messages = s;
    }

    private static char[] decode(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x22;
        }
        return result;
    }

    private static String decrypt(int key, char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 34;
            }
            char val = encoded[i];
            val ^= key ^ mask;
            encoded[i] = val;
        }
        return new String(encoded).intern();
    }
}
