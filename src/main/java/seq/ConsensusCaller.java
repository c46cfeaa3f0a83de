package seq;

import java.util.Vector;

import seq.app.AlignIRApp;
import seq.utilities.AttenuationUtil;
import seq.utilities.NucleotideUtils;

/**
 * ConsensusCaller -- multiple sequence alignment column base calling
 *
 * For a given column (site) in a set of aligned sequences, will call
 * a consensus base for each column. Uses quality scores and voting
 *
 */
public class ConsensusCaller {
    /** codes for the calling methods */
    private final int methodBestScore = 0;
    private final int methodMajority = 1;
    private final int methodThreshold = 2;
    private final int methodFraction = 3;

    /** numeric codes for bases */
    private final int indexN = 0;
    private final int indexA = 1;
    private final int firstBaseIndex = 1;
    private final int indexG = 2;
    private final int indexC = 3;
    private final int indexT = 4;
    private final int lastBaseIndex = 4;
    private final int indexUnknown = 77;
    private final int indexGap = 5;
    private final int indexStar = 6;
    private final int indexDot = 7;
    private final int indexX = 8;

    private float fraction;
    protected String sequence;

    private int sequenceLength;
    private int[] baseCounts;
    private char consensusBase;
    private char previousChar;
    private boolean ambiguous;
    private final byte defaultMaxQuality = 90;
    private final byte defaultMinQuality = 0;
    private byte maxQuality = 90;
    private byte minQuality = 0;
    private final int initialPoolSize = 24;
    private Vector pool;
    private int poolCapacity;
    private int count;
    private Token2 current;
    private BaseTally[] perBaseCallers;
    private boolean adjustQualities = false;
    private boolean conflict = false;
    private boolean lowercase;

    public ConsensusCaller() {
        sequence = STRINGS[3];
        sequenceLength = sequence.length();

        baseCounts = new int[sequenceLength];
        previousChar = '!';
        ambiguous = false;
        maxQuality = defaultMaxQuality;
        minQuality = defaultMinQuality;
        lowercase = AlignIRApp.getPreferences().getBoolean(STRINGS[1], false);
        pool = new Vector(initialPoolSize);
        for (int i = 0; i < initialPoolSize; i++) {
            Token2 t = new Token2();
            pool.addElement(t);
        }
        count = 0;
        poolCapacity = initialPoolSize;
        perBaseCallers = new BaseTally[sequenceLength];
        for (int i = 0; i < sequenceLength; i++) {
            perBaseCallers[i] = new BaseTally(this);
        }
    }

    /**
     * Collects the bases and qualities of the sequences that cover the given column.
     */
    // should this be Vector,  plus offset?
    public void callBasesAt(Sequence[] overlapping, int columnPosition) {
        reset();

        for (int i = 0; i < overlapping.length; i++) {
            int gapOffset = overlapping[i].getOffset();
            int from = overlapping[i].getClipStart();
            if (from < 0) {
                from = 0;
            }
            int to = overlapping[i].getClipEnd();
            int size = overlapping[i].getLength();
            try {
                if (to < 0 || to >= size) {
                    to = size - 1;
                }
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
            try {
                if (columnPosition < gapOffset + from || columnPosition > to + gapOffset) {
                    continue;
                }
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
            int index = columnPosition - gapOffset;
            addEntry(overlapping[i].getBase(index), AttenuationUtil.resolveSpecial(overlapping[i].getQuality(index)),
                     overlapping[i].isUpperCase(), overlapping[i]);
        }
    }

    // should this be Vector,  plus offset?
    public void callBasesAtVector(Vector overlapping, int columnPosition) {
        reset();
        int size = overlapping.size();

        for (int i = 0; i < size; i++) {
            Sequence bs = (Sequence) overlapping.elementAt(i);
            int index = columnPosition - bs.getOffset();
            addEntry(bs.getBase(index), AttenuationUtil.resolveSpecial(bs.getQuality(index)), bs.isUpperCase(), bs);
        }
    }

    // should this be Vector,  plus offset?
    public void callCoveredBases(Vector overlapping, int columnPosition) {
        reset();
        int size = overlapping.size();

        for (int i = 0; i < size; i++) {
            Sequence bs = (Sequence) overlapping.elementAt(i);
            int sequencePosition = bs.getOffset();
            if (columnPosition < sequencePosition) {
                continue;
            }
            int sequenceLength = bs.getLength();
            if (columnPosition > (sequencePosition + sequenceLength)) {
                continue;
            }
            int to = bs.getClipEnd();
            int from = bs.getClipStart();
            if (from < 0) {
                from = 0;
            }
            try {
                if (to < 0 || to >= sequenceLength) {
                    to = sequenceLength - 1;
                }
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
            try {
                if (columnPosition < sequencePosition + from || columnPosition > to + sequencePosition) {
                    continue;
                }
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
            int index = columnPosition - sequencePosition;
            addBase(bs.getBase(index));
        }
    }

    // should this be Vector,  plus offset?
    public void callWithGaps(Sequence[] overlapping, int columnPosition) {
        reset();

        for (int i = 0; i < overlapping.length; i++) {
            int gapOffset = overlapping[i].getOffset();
            int from = overlapping[i].getClipStart();
            if (from < 0) {
                from = 0;
            }
            int to = overlapping[i].getClipEnd();
            int size = overlapping[i].getLength();
            try {
                if (to < 0 || to >= size) {
                    to = size - 1;
                }
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
            try {
                boolean outside = columnPosition < gapOffset + from || columnPosition > to + gapOffset;
                if (outside) {
                    addBase('-');
                } else {
                    int index = columnPosition - gapOffset;
                    addBase(overlapping[i].getBase(index));
                }
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
        }
    }

    public void setAdjustQualities(boolean ok) {
        adjustQualities = ok;
    }

    public byte getMinQuality() {
        return minQuality;
    }

    public byte getMaxQuality() {
        return maxQuality;
    }

    public String describe() {
        countBases();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(STRINGS[9] + getCount() + "\n");
        stringBuilder.append(describeCounts(5));
        return stringBuilder.toString();
    }

    private void resetCallers() {
        try {
            for (int i = 0; i < sequenceLength; i++) {
                perBaseCallers[i].reset();
            }
            return;
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
    }

    public int getCount() {
        return count;
    }

    public void reset() {
        count = 0;
        previousChar = '!';
        conflict = false;
    }

    public void addEntry(char code, byte level, boolean upperCase, Object object) {
        try {
            if (count >= poolCapacity) {
                growPool();
            }
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
        try {
            current = (Token2) pool.elementAt(count);
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
        try {
            if (code == 'X' || code == 'N') {
                level = 0;
            }
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
        try {
            current.assign(code, level, upperCase, object);
            ++count;
            if (conflict) {
                return;
            }
            if (previousChar == '!') {
                previousChar = code;
                return;
            }
            if (code == previousChar) {
                return;
            }
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
        try {
            if (Character.toLowerCase(code) == Character.toLowerCase(previousChar)) {
                return;
            }
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
        conflict = true;
    }

    public void addBase(char code) {
        try {
            if (count >= poolCapacity) {
                growPool();
            }
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
        try {
            current = (Token2) pool.elementAt(count);
            current.setCode(code);
            ++count;
            if (conflict) {
                return;
            }
            if (previousChar == '!') {
                previousChar = code;
                return;
            }
            if (code == previousChar) {
                return;
            }
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
        try {
            if (Character.toLowerCase(code) == Character.toLowerCase(previousChar)) {
                return;
            }
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
        conflict = true;
    }

    private void growPool() {
        int n = 10;
        poolCapacity += n;
        for (int i = 0; i < n; i++) {
            Token2 t = new Token2();
            pool.addElement(t);
        }
    }

    private Token2 callConsensus(int method) {
        if (count == 1) {
            Token2 t = (Token2) pool.elementAt(0);
            t.setCode(Character.toUpperCase(t.getCode()));
            return t;
        }
        int winningBase;
        byte maxQuality = -1;
        Token2 token = null;
        resetCallers();
        fillCallers();
        if (method == 0) {
            winningBase = callBestScore();
        } else {
            boolean threshold;
            try {
                threshold = method == 2 || method == 3;
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
            if (threshold) {
                winningBase = callByThreshold();
            } else {
                winningBase = callMajority();
            }
        }
        try {
            maxQuality = perBaseCallers[winningBase].getBestQuality();
            token = new Token2(perBaseCallers[winningBase].getBestToken());
        } catch (RuntimeException runtimeException) {
            Log.log(STRINGS[11] + runtimeException.toString() + STRINGS[5]);
            Log.log(STRINGS[10] + winningBase);
            Log.log(STRINGS[2] + maxQuality);
            Log.log(STRINGS[4] + token);
            Log.log(STRINGS[8] + perBaseCallers[winningBase]);
            Log.log(STRINGS[7] + perBaseCallers[winningBase].getBestQuality());
            Log.log(STRINGS[6] + perBaseCallers[winningBase].getBestToken());
            throw runtimeException;
        }
        try {
            token.setLevel(maxQuality);
            if (adjustQualities) {
                adjustQuality(winningBase, token);
            }
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
        byte level = token.getLevel();
        try {
            if (level > getMaxQuality()) {
                token.setLevel(getMaxQuality());
            } else {
                try {
                    if (level < getMinQuality()) {
                        token.setLevel(getMinQuality());
                    }
                } catch (RuntimeException runtimeException) {
                    throw ConsensusCaller.wrapException(runtimeException);
                }
            }
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
        if (lowercase) {
            countBases();
            int gapCount = 0;
            gapCount += baseCounts[indexGap];
            gapCount += baseCounts[indexStar];
            gapCount += baseCounts[indexDot];
            try {
                if (gapCount > 0) {
                    consensusBase = Character.toLowerCase(consensusBase);
                }
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
        }
        try {
            token.setCode(consensusBase);
            if (!ambiguous || method != 1) {
                return token;
            }
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
        try {
            token.setLevel(getMinQuality());
            return token;
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
    }

    public Token2 callPlain() {
        return callConsensus(1);
    }

    public Token2 callNoFraction() {
        fraction = 0.0f;
        return callConsensus(2);
    }

    public Token2 callWithFraction(float f) {
        fraction = f;
        return callConsensus(3);
    }

    public Token2 callDefault() {
        return callConsensus(0);
    }

    private int baseIndex(char base) {
        int index;
        switch (base) {
            case 'A':
            case 'a': {
                index = indexA;
                break;
            }
            case 'G':
            case 'g': {
                index = indexG;
                break;
            }
            case 'C':
            case 'c': {
                index = indexC;
                break;
            }
            case 'T':
            case 'U':
            case 't':
            case 'u': {
                index = indexT;
                break;
            }
            case 'N':
            case 'n': {
                index = indexN;
                break;
            }
            case '-': {
                index = indexGap;
                break;
            }
            case '.': {
                index = indexDot;
                break;
            }
            case '*': {
                index = indexStar;
                break;
            }
            case 'X':
            case 'x': {
                index = indexX;
                break;
            }
            default: {
                index = indexUnknown;
            }
        }
        return index;
    }

    // best score among the gap characters, never below zero
    public int maxGapScore() {
        int gapScore = BaseTally.scoreOf(perBaseCallers[indexGap]);
        gapScore = Math.max(gapScore, BaseTally.scoreOf(perBaseCallers[indexStar]));
        gapScore = Math.max(gapScore, BaseTally.scoreOf(perBaseCallers[indexDot]));
        return Math.max(0, gapScore);
    }

    public int maxScore() {
        int whateverScore = BaseTally.scoreOf(perBaseCallers[indexA]);
        whateverScore = Math.max(whateverScore, BaseTally.scoreOf(perBaseCallers[indexC]));
        whateverScore = Math.max(whateverScore, BaseTally.scoreOf(perBaseCallers[indexG]));
        whateverScore = Math.max(whateverScore, BaseTally.scoreOf(perBaseCallers[indexT]));
        whateverScore = Math.max(whateverScore, BaseTally.scoreOf(perBaseCallers[indexN]));
        whateverScore = Math.max(whateverScore, BaseTally.scoreOf(perBaseCallers[indexX]));
        return Math.max(0, whateverScore);
    }

    // why do we need to fill these?
    private void fillCallers() {
        for (int i = 0; i < getCount(); i++) {
            current = (Token2) pool.elementAt(i);
            int index = baseIndex(current.getCode());
            try {
                if (index == 77) {
                    addAmbiguous(current, Character.toUpperCase(current.getCode()));
                    continue;
                }
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
            perBaseCallers[index].add(current);
        }
    }

    private int callMajority() {
        countBases();
        int n = baseCounts[indexGap] + baseCounts[indexStar] + baseCounts[indexDot];
        int v = baseCounts[indexA] + baseCounts[indexC] + baseCounts[indexG] + baseCounts[indexT];
        if (n <= v) {
            int result = 0;
            int maximumVote = 0;
            for (int i = 1; i <= indexT; i++) {
                try {
                    if (baseCounts[i] <= maximumVote) {
                        continue;
                    }
                } catch (RuntimeException runtimeException) {
                    throw ConsensusCaller.wrapException(runtimeException);
                }
                maximumVote = baseCounts[i];
                result = i;
            }
            try {
                consensusBase = sequence.charAt(result);
                if (maximumVote * 2 <= v) {
                    ambiguous = true;
                    for (int i = 1; i <= indexT; i++) {
                        try {
                            if (baseCounts[i] <= 0) {
                                continue;
                            }
                        } catch (RuntimeException runtimeException) {
                            throw ConsensusCaller.wrapException(runtimeException);
                        }
                        try {
                            consensusBase = NucleotideUtils.addBase(consensusBase, sequence.charAt(i));
                        } catch (RuntimeException runtimeException) {
                            throw ConsensusCaller.wrapException(runtimeException);
                        }
                    }
                } else {
                    ambiguous = false;
                }
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
            return result;
        }
        consensusBase = '-';
        ambiguous = false;
        return indexGap;
    }

    private int countBases() {
        baseCounts = new int[sequenceLength];
        int basecount = 0;
        for (int i = 0; i < getCount(); i++) {
            current = (Token2) pool.elementAt(i);
            char code = current.getCode();
            code = Character.toUpperCase(code);
            if (NucleotideUtils.isAmbiguous(code)) {
                basecount += addAmbiguous(current, code);
                continue;
            }
            int column = baseIndex(code);
            baseCounts[column] += 12;
            basecount += 12;
            perBaseCallers[column].add(current);
        }
        return basecount;
    }

    private int addAmbiguous(Token2 token, char code) {
        int base = 0;
        try {
            if (code == 'X') {
                baseCounts[indexX] += 12;
                perBaseCallers[indexX].add(token);
                return base;
            }
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
        // an ambiguous code splits its 12 votes among the bases it allows
        int alternatives = 12;
        try {
            if (NucleotideUtils.isAmbiguous(code)) {
                if (Character.toUpperCase(code) == 'N') {
                    alternatives = 3;
                } else if (NucleotideUtils.isThreeBaseCode(code)) {
                    alternatives = 4;
                } else {
                    alternatives = 6;
                }
            }
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
        int vote = alternatives;
        if (NucleotideUtils.isAdenineCompatible(code)) {
            baseCounts[indexA] += vote;
            perBaseCallers[indexA].add(token);
            base += vote;
        }
        if (NucleotideUtils.isGuanineCompatible(code)) {
            baseCounts[indexG] += vote;
            perBaseCallers[indexG].add(token);
            base += vote;
        }
        if (NucleotideUtils.isCytosineCompatible(code)) {
            baseCounts[indexC] += vote;
            perBaseCallers[indexC].add(token);
            base += vote;
        }
        if (NucleotideUtils.isThymineCompatible(code)) {
            baseCounts[indexT] += vote;
            perBaseCallers[indexT].add(token);
            base += vote;
        }
        return base;
    }

    private int callByThreshold() {
        int result = 0;
        byte maxQuality = -1;
        int threshold = (int) ((float) countBases() * fraction);
        int indels = baseCounts[indexGap] + baseCounts[indexStar] + baseCounts[indexDot];
        int v = baseCounts[indexA] + baseCounts[indexC] + baseCounts[indexG] + baseCounts[indexT];
        int count = indexT;
        if (v < 1) {
            count = sequenceLength - 1;
        }
        consensusBase = '#';
        for (int i = 1; i <= count; i++) {
            try {
                if (baseCounts[i] <= 0) {
                    continue;
                }
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
            byte scoush = perBaseCallers[i].getBestQuality();
            if (scoush > maxQuality) {
                maxQuality = scoush;
                result = i;
            }
            try {
                if (baseCounts[i] <= threshold) {
                    continue;
                }
                if (consensusBase == '#') {
                    consensusBase = sequence.charAt(i);
                    continue;
                }
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
            consensusBase = NucleotideUtils.addBase(consensusBase, sequence.charAt(i));
            ambiguous = true;
        }
        try {
            if (consensusBase != '#') {
                return result;
            }
            if (indels > v) {
                result = indexGap;
            }
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
        consensusBase = sequence.charAt(result);
        return result;
    }

    private String describeCounts(int count) {
        String result = "";
        for (int i = 1; i <= count; i++) {
            result = result + sequence.charAt(i) + " " + baseCounts[i] + STRINGS[0];
        }
        return result;
    }

    private int callBestScore() {
        int result = 0;
        byte maxQuality = -1;
        int maximumVote = -1;
        ambiguous = false;
        for (int i = 0; i < sequenceLength; i++) {
            byte score;
            score = perBaseCallers[i].getBestQuality();
            try {
                if (score > maxQuality && perBaseCallers[i].getVoteCount() > 0) {
                    maxQuality = score;
                    result = i;
                    maximumVote = perBaseCallers[i].getVoteCount();
                    ambiguous = false;
                    continue;
                }
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
            try {
                if (score != maxQuality) {
                    continue;
                }
                if (perBaseCallers[i].getVoteCount() > maximumVote) {
                    result = i;
                    maximumVote = perBaseCallers[i].getVoteCount();
                    ambiguous = false;
                    continue;
                }
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
            try {
                if (perBaseCallers[i].getVoteCount() != maximumVote) {
                    continue;
                }
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
            ambiguous = true;
        }
        consensusBase = sequence.charAt(result);
        if (ambiguous) {
            for (int i = 1; i <= indexT; i++) {
                try {
                    if (perBaseCallers[i].getVoteCount() != maximumVote || perBaseCallers[i].getBestQuality() != maxQuality) {
                        continue;
                    }
                    consensusBase = NucleotideUtils.addBase(consensusBase, sequence.charAt(i));
                } catch (RuntimeException runtimeException) {
                    throw ConsensusCaller.wrapException(runtimeException);
                }
            }
        }
        return result;
    }

    /**
     * adjustQuality -- lowers the quality by the best competing base's quality
     */
    private void adjustQuality(int Base, Token2 token) {
        try {
            if (!adjustQualities) {
                return;
            }
        } catch (RuntimeException runtimeException) {
            throw ConsensusCaller.wrapException(runtimeException);
        }
        int result = 0;
        byte maxQuality = -1;
        conflict = false;
        for (int i = 0; i < sequenceLength; i++) {
            try {
                if (i == Base) {
                    continue;
                }
            } catch (RuntimeException runtimeException) {
                throw ConsensusCaller.wrapException(runtimeException);
            }
            byte score = perBaseCallers[i].getBestQuality();
            if (score <= maxQuality) continue;
            maxQuality = score;
            result = i;
            conflict = true;
        }
        byte newScore = (byte) (token.getLevel() - maxQuality);
        token.setLevel(newScore);
    }

    public boolean hasConflict() {
        return conflict;
    }

    private final static String[] STRINGS;

    static {
        String[] decoded = new String[12];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        if (length > 0) outer:
        while (true) {
            int key = 55;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decryptString(key, chars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u000b';
                        position = -1;
                        break;
                }
                key = 102;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        STRINGS = decoded;
    }

    private static RuntimeException wrapException(RuntimeException runtimeException) {
        return runtimeException;
    }

    private static char[] chars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x23);
        }
        return chars;
    }

    private static String decryptString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
