package seq;

import seq.app.AlignIRApp;

public class SpectrumAligner
{
    private final boolean enabled = false;
    private Sequence reference;
    private Sequence target;
    public final int window = 175;
    private int margin = 175;
    private int padding = 4;
    private double tolerance = 0.005714285714285714;
    public final int unsetValue = 99999;
    private static String key;
    private final int channels = 4;
    private short[][] referenceData;
    private short[][] targetData;
    private short[][] alignedData;
    private int index;
    private final double unitWeight = 1.0;
    private final double halfWeight = 0.5;
    private Stopwatch stopwatch;
    private int offset;
    private static final String[] strings;
    
    public SpectrumAligner() {
        this.referenceData = new short[4][];
        this.targetData = new short[4][];
        this.alignedData = new short[4][];
        this.offset = 99999;
        this.stopwatch = new Stopwatch();
    }
    
    public static String decode(final String value) {
        final String name = value + SpectrumAligner.key;
        return AlignIRApp.getItemTree().getRegisteredName(name);
    }
    
    public void setReference(final Sequence reference) {
        this.reference = reference;
        final String tag = Clock.getTag();
        this.copyChannels(this.reference, this.referenceData);
        final int size = Math.max(this.referenceData[0].length, 350);
        for (int i = 0; i < 4; ++i) {
            this.alignedData[i] = new short[size];
            if (tag == null) {
                break;
            }
        }
    }
    
    public void setTarget(final Sequence target) {
        this.target = target;
        this.copyChannels(this.target, this.targetData);
    }
    
    private void copyChannels(final Sequence seq, final short[][] out) {
        final int size = seq.getLength();
        final BaseProfile profile = seq.getTrace().getBlock();
        final String tag = Clock.getTag();
        final short[][] src = new short[4][];
        src[0] = profile.getValuesA();
        src[1] = profile.getValuesT();
        src[2] = profile.getValuesC();
        src[3] = profile.getValuesG();
        for (int i = 0; i < 4; ++i) {
            out[i] = new short[size];
            for (int j = 0; j < size; ++j) {
                out[i][j] = src[i][j];
                if (tag == null) {
                    break;
                }
            }
            if (tag == null) {
                return;
            }
        }
    }
    
    private double findScaleFactor(final double estimate, final int referenceStart, final int targetStart) {
        final double range = 0.12f;
        final double minStep = 0.04f;
        final double divisions = 50.0;
        final double low = estimate * (1.0 - range);
        final double high = estimate * (1.0 + range);
        final double step = Math.max(minStep, (high - low) / divisions);
        final String tag = Clock.getTag();
        final int passes = 1;
        final int segment = this.margin;
        final double[] ratios = new double[passes];
        for (int i = 0; i < passes; ++i) {
            final int span = (i + 1) * segment;
            PeakCandidate targetPeak = new PeakCandidate(this, 0, 0.0);
            if (tag == null) {
                return low;
            }
            for (double period = low; period <= high; period += step) {
                final PeakCandidate candidate = this.findBestPeak(this.targetData, targetStart, period, span);
                if (candidate.isBetterThan(targetPeak)) {
                    targetPeak = candidate;
                    targetPeak.period = period;
                    if (candidate.score > 1.09) {
                    }
                }
                if (tag == null) {
                    break;
                }
            }
            PeakCandidate referencePeak = new PeakCandidate(this, 0, 0.0);
            for (double period = low; period <= high; period += step) {
                final PeakCandidate candidate = this.findBestPeak(this.referenceData, referenceStart, period, span);
                if (candidate.isBetterThan(referencePeak)) {
                    referencePeak = candidate;
                    referencePeak.period = period;
                }
                if (tag == null) {
                    break;
                }
            }
            ratios[i] = referencePeak.period / targetPeak.period;
            if (tag == null) {
                break;
            }
        }
        return ratios[0];
    }
    
    private PeakCandidate findBestPeak(final short[][] data, final int start, final double period, final int span) {
        PeakCandidate best = new PeakCandidate(this, 0, 0.0);
        final String tag = Clock.getTag();
        for (int phase = 0; phase < period; ++phase) {
            final double correlation = this.correlationAt(data, start, phase, period, span);
            if (correlation > best.score) {
                best = new PeakCandidate(this, phase, correlation);
            }
            if (tag == null) {
                break;
            }
        }
        return best;
    }
    
    private double correlationAt(final short[][] data, final int start, final int phase, final double period, final int span) {
        final String tag = Clock.getTag();
        int end = start + span;
        if (end > data[0].length) {
            end = data[0].length;
        }
        double weighted = 0.0;
        double energy = 0.0;
        final double radians = period / 6.283185307179586;
        for (int i = start; i < end; ++i) {
            final double sin = Math.sin((i + phase) / radians);
            weighted += sin * (data[0][i] + data[1][i] + data[2][i] + data[3][i]);
            energy += sin * sin;
            if (tag == null) {
                return energy;
            }
        }
        return weighted / energy / (end - start);
    }
    
    public Sequence align(final int baseIndex) {
        return this.alignWithThreshold(baseIndex, 0.5);
    }
    
    public Sequence alignWithThreshold(int baseIndex, double scale) {
        final String tag = Clock.getTag();
        final boolean reversed = this.target.isReversed();
        if (reversed) {
            this.setOffset(this.target.getLength() - this.reference.getLength() - this.offset);
            this.restoreBuffers();
            baseIndex = this.reference.getBaseCount() - baseIndex - 1;
        }
        final double threshold = scale;
        double minFactor = 0.8;
        double maxFactor = 1.8;
        int steps = 40;
        final Sequence result = this.cloneWithTag();
        try {
            this.index = baseIndex;
            final int lookBack = 20;
            final int targetSpan = this.target.getBasePosition(baseIndex) - this.target.getBasePosition(baseIndex - lookBack);
            final double spanRatio = (double)(this.reference.getBasePosition(baseIndex) - this.reference.getBasePosition(baseIndex - lookBack)) / targetSpan;
            final int shift = this.resolveOffset();
            final int start = this.startOffset();
            int targetPos = start + shift;
            int segment = this.margin;
            final BaseProfile profile = result.getTrace().getBlock();
            int referencePos = start;
            // The pair decides below whether the remaining columns get cleared.
            int fillCheck;
            int fillLimit;
            while (true) {
                if (referencePos >= result.getLength() - this.margin) {
                    fillCheck = referencePos;
                    fillLimit = result.getLength();
                    break;
                }
                fillCheck = targetPos;
                fillLimit = this.target.getLength() - this.margin - this.padding;
                if (tag == null) {
                    break;
                }
                if (targetPos >= fillLimit) {
                    fillCheck = referencePos;
                    fillLimit = result.getLength();
                    break;
                }
                if (referencePos + 2 * this.margin > result.getLength() || targetPos + 2 * this.margin > this.target.getLength() - this.padding) {
                    segment = Math.min(result.getLength() - referencePos - 1, this.target.getLength() - targetPos - 1);
                }
                if (referencePos == start) {
                    this.applyWarp((double)targetSpan / lookBack, referencePos, targetPos);
                }
                final ShiftResult shiftResult = this.searchShift(referencePos, targetPos - this.padding, targetPos + this.padding, segment, scale, minFactor, maxFactor, steps);
                scale = shiftResult.getScale();
                if (referencePos == start) {
                    minFactor = 0.8;
                    maxFactor = 1.2;
                    steps = 10;
                }
                if (shiftResult.getShift() >= 0) {
                    targetPos = shiftResult.getShift();
                }
                final double correction = this.applyCorrection(profile, referencePos, targetPos, scale, segment);
                if (referencePos > 0) {
                    final int percent = (int)(correction * 100.0);
                }
                targetPos += segment;
                referencePos += segment;
            }
            if (fillCheck < fillLimit) {
                while (referencePos < result.getLength()) {
                    this.setColumn(profile, referencePos, (short)0);
                    ++referencePos;
                    if (tag == null) {
                        return result;
                    }
                }
            }
            result.getTrace().createBlock(profile.getValuesA(), profile.getValuesC(), profile.getValuesT(), profile.getValuesG());
        }
        catch (Throwable t) {
            AlignIRApp.reportError(t);
        }
        finally {
            if (reversed) {
                this.restoreBuffers();
            }
        }
        return result;
    }
    
    private void restoreBuffers() {
        this.releaseState(this.target);
        this.releaseState(this.reference);
        this.copyChannels(this.target, this.targetData);
        this.copyChannels(this.reference, this.referenceData);
    }
    
    private void releaseState(final Sequence sequence) {
        sequence.beginUpdate();
        sequence.refresh(true);
        sequence.endUpdate();
    }
    
    private void applyWarp(final double rate, final int start, final int targetStart) {
        final String tag = Clock.getTag();
        final double scaleFactor = this.findScaleFactor(rate, start, targetStart);
        if (Math.abs(scaleFactor - 1.0) < this.tolerance) {
            return;
        }
        final int length = this.referenceData[0].length;
        int column = start + 1;
        while (column < length) {
            this.interpolateColumn(column, start + (column - start) * scaleFactor, length);
            ++column;
            if (tag == null) {
                break;
            }
        }
        if (tag != null) {
            column = start + 1;
        }
        while (column < length) {
            for (int channel = 0; channel < 4; ++channel) {
                this.referenceData[channel][column] = this.alignedData[channel][column];
                if (tag == null) {
                    break;
                }
            }
            ++column;
            if (tag == null) {
                return;
            }
        }
    }
    
    private void interpolateColumn(final int column, final double source, final int length) {
        final String tag = Clock.getTag();
        final int lower = (int)source;
        final int upper = lower + 1;
        if (upper >= length) {
            for (int i = 0; i < 4; ++i) {
                this.alignedData[i][column] = 0;
                if (tag == null) {
                    return;
                }
            }
            if (tag != null) {
                return;
            }
        }
        final double fraction = source - (int)source;
        final double rest = 1.0 - fraction;
        int channel = 0;
        while (channel < 4) {
            this.alignedData[channel][column] = (short)(int)(this.referenceData[channel][lower] * rest + this.referenceData[channel][upper] * fraction);
            ++channel;
            if (tag == null) {
                break;
            }
        }
    }
    
    private void setColumn(final BaseProfile baseProfile, final int column, final short value) {
        baseProfile.getValuesA()[column] = value;
        baseProfile.getValuesT()[column] = value;
        baseProfile.getValuesC()[column] = value;
        baseProfile.getValuesG()[column] = value;
    }
    
    private Sequence cloneWithTag() {
        final Sequence sequence = (Sequence)this.reference.clone();
        sequence.setName(decode(sequence.getName()));
        ConfigRecord configRecord;
        if ((configRecord = sequence.getTrace().getAnnotation()) == null) {
            configRecord = new ConfigRecord();
            sequence.getTrace().setAnnotation(configRecord);
        }
        final byte[] payload = configRecord.getPayload();
        final StringBuilder sb = new StringBuilder();
        String s;
        if (payload != null) {
            s = new String(payload);
        }
        else {
            s = "";
        }
        configRecord.setPayload(sb.append(s).append(SpectrumAligner.strings[8]).append(this.target.getName()).append("\n").toString().getBytes());
        return sequence;
    }
    
    private int startOffset() {
        return (this.index <= 1) ? 0 : (this.reference.getBasePosition(this.index) - this.reference.getBasePosition(this.index - 1)) / 2 + this.reference.getBasePosition(this.index - 1);
    }
    
    private int resolveOffset() {
        return (this.offset == 99999) ? this.estimateOffset() : this.offset;
    }
    
    public void setOffset(final int off) {
        this.offset = off;
    }
    
    private int estimateOffset() {
        final int start = this.reference.getBasePosition(this.index) - this.margin;
        return ShiftResult.shiftOf(this.searchShift(start, 0, this.target.getLength() - this.margin, this.margin, 1.0, 0.9, 1.2, 4)) - start;
    }
    
    private ShiftResult searchShift(final int referenceStart, final int from, final int to, final int length, final double initialScale, final double minFactor, final double maxFactor, final int steps) {
        final String tag = Clock.getTag();
        ShiftResult best = new ShiftResult(this);
        new ShiftResult(this);
        final double referenceMean = this.meanAmplitude(this.referenceData, referenceStart, length);
        final int step = (to - from > 300) ? 1 : 1;
        for (int shift = from; shift < to; shift += step) {
            final double scale = this.optimizeScale(referenceStart, shift, initialScale, length, minFactor, maxFactor, steps);
            final ShiftResult candidate = this.fitSegment(referenceStart, referenceMean, shift, scale, length);
            final boolean better = candidate.isBetterThan(best);
            if (tag == null) {
                break;
            }
            if (better) {
                best = candidate;
                best.setShift(shift);
                best.setScale(scale);
            }
        }
        if (step > 1) {
            final int center = ShiftResult.shiftOf(best);
            for (int shift = center - 1; shift < center + 1; shift += 2) {
                final ShiftResult candidate = this.fitSegment(referenceStart, referenceMean, shift, initialScale, length);
                if (tag == null) {
                    return candidate;
                }
                if (candidate.getPenalty() < best.getPenalty()) {
                    best = candidate;
                    best.setShift(shift);
                }
            }
        }
        return best;
    }
    
    private double meanAmplitude(final short[][] data, final int start, final int length) {
        double total = 0.0;
        int count = 0;
        final String tag = Clock.getTag();
        for (int end = Math.min(start + length, data[0].length), i = start; i < end; ++i) {
            for (int channel = 0; channel < 4; ++channel) {
                total += data[channel][i];
                if (tag == null) {
                    return total / (4 * count);
                }
            }
            ++count;
        }
        return total / (4 * count);
    }
    
    private ShiftResult fitSegment(final int referenceStart, final double referenceMean, final int targetStart, final double scale, final int length) {
        final String tag = Clock.getTag();
        final ShiftResult result = new ShiftResult(this);
        final double targetMean = this.meanAmplitude(this.targetData, targetStart, length);
        double difference = 0.0;
        double deficit = 0.0;
        final int span = this.clampLength(length, referenceStart, targetStart, SpectrumAligner.strings[4]);
        for (int channel = 0; channel < 4; ++channel) {
            if (tag == null) {
                return result;
            }
            for (int i = 0; i < span; ++i) {
                final double value = this.referenceData[channel][referenceStart + i] - this.targetData[channel][targetStart + i] * scale;
                this.alignedData[channel][i] = (short)(int)Math.max(0.0, value);
                if (value > 0.0) {
                    difference += value;
                }
                else {
                    difference += -1.0 * value;
                }
                if (value < 0.0) {
                    deficit += -value;
                }
            }
        }
        result.setScore(difference / ((referenceMean + targetMean) * span));
        result.setPenalty(deficit / ((referenceMean + targetMean) * span));
        return result;
    }
    
    private int clampLength(int length, final int referenceStart, final int targetStart, final String label) {
        int excess;
        if ((excess = referenceStart + length - this.referenceData[0].length) > 0) {
            length -= excess;
        }
        if ((excess = targetStart + length - this.targetData[0].length) > 0) {
            length -= excess;
        }
        return length;
    }
    
    private double optimizeScale(final int referenceStart, final int targetStart, final double initialScale, final int length, final double minFactor, final double maxFactor, final int steps) {
        final String tag = Clock.getTag();
        if (minFactor == maxFactor) {
            return minFactor;
        }
        final double targetMean = this.meanAmplitude(this.targetData, targetStart, length);
        final double referenceMean = this.meanAmplitude(this.referenceData, referenceStart, length);
        if (referenceMean == 0.0) {
            return 0.0;
        }
        if (targetMean == 0.0) {
            return 1.0;
        }
        double bestScale = initialScale;
        final double low = bestScale * minFactor;
        final double high = bestScale * maxFactor;
        final double step = Math.max(0.001, (high - low) / steps);
        ShiftResult best = new ShiftResult(this);
        new ShiftResult(this);
        for (double scale = low; scale <= high; scale += step) {
            final ShiftResult candidate = this.fitSegment(referenceStart, referenceMean, targetStart, scale, length);
            if (candidate.isBetterThan(best)) {
                best = candidate;
                bestScale = scale;
            }
            if (tag == null) {
                break;
            }
        }
        return bestScale;
    }
    
    private double applyCorrection(final BaseProfile baseProfile, final int referenceStart, final int targetStart, final double scale, final int length) {
        final String tag = Clock.getTag();
        int done = 0;
        int i = -1;
        final int span = this.clampLength(length, referenceStart, targetStart, SpectrumAligner.strings[2]);
        try {
            for (i = 0; i < span; ++i) {
                if (tag == null) {
                    break;
                }
                for (int channel = 0; channel < 4; ++channel) {
                    final double value = this.referenceData[channel][referenceStart + i] - this.targetData[channel][targetStart + i] * scale;
                    if (value > 0.0) {
                        this.alignedData[channel][i] = (short)(int)value;
                    }
                    else {
                        this.alignedData[channel][i] = 0;
                    }
                }
                ++done;
            }
        }
        catch (RuntimeException ex) {
            this.logMessage(new StringBuilder().append(SpectrumAligner.strings[7]).append(ex.toString()).append(SpectrumAligner.strings[9]).append(i).append(SpectrumAligner.strings[5]).append(done).append(SpectrumAligner.strings[1]).append(referenceStart).append(SpectrumAligner.strings[3]).append(targetStart).append(SpectrumAligner.strings[6]).toString());
        }
        for (int k = 0; k < done; ++k) {
            baseProfile.getValuesA()[referenceStart + k] = this.alignedData[0][k];
            baseProfile.getValuesT()[referenceStart + k] = this.alignedData[1][k];
            baseProfile.getValuesC()[referenceStart + k] = this.alignedData[2][k];
            baseProfile.getValuesG()[referenceStart + k] = this.alignedData[3][k];
            if (tag == null) {
                break;
            }
        }
        return scale;
    }
    
    // Intentionally does nothing.
    private void logMessage(final String s) {
    }
    
    private static char[] toXorChars(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }
    
    private static String decodeString(final int seed, final char[] chars) {
        final int length = chars.length;
        for (int i = 0; i < length; ++i) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 127;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }
    
    // Builds the string table from the packed chunks.
    static {
        final String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        if (packedLength > 0) outer:
        while (true) {
            int seed = 35;
            ++position;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                final String value = decodeString(seed, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u000b';
                        position = -1;
                        break;
                }
                seed = 127;
                ++position;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
        SpectrumAligner.key = SpectrumAligner.strings[0];
    }
}
