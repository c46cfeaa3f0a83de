package seq;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Scheduler {
    private static final Logger logger;
    private Level level = Level.FINE;
    private Segment source;
    private PeakSet primary;
    private PeakSet secondary;
    public Scheduler(Sequence sequence, Model model) {
        super();
        source = sequence;
        primary = new PeakSet(sequence);
        secondary = new PeakSet(sequence);
    }

    void dispatch(SequencePair pair, int num, Model model) {
        PeakSet targetSet;
        final Segment segment = pair.first;
        final Sequence candidate = (Sequence) pair.second.getParent();

        switch (num) {
            case 0:
                targetSet = segment.isReversed() ? primary : secondary;
                break;
            case 1:
                targetSet = segment.isReversed() ? secondary : primary;
                break;
            case 2:
                if (((FileSegment) segment).isLeftExtended()) {
                    targetSet = primary;
                } else {
                    targetSet = secondary;
                }
                break;
            default:
                throw new RuntimeException(Scheduler.messages[4] + num);
        }

        pair.swapped = model.hasSamples();
        targetSet.addPeak(pair, candidate, pair.valid, pair.flipped, model);
    }

    public void logStatistics(Model model) {
        int score = 0;

        logger.fine(Scheduler.messages[8] + this.source + Scheduler.messages[3] + this.source.getEnd() + Scheduler.messages[5]);
        score += primary.score(model);
        logger.fine(Scheduler.messages[1] + this.source + Scheduler.messages[3] + this.source.getEnd() + Scheduler.messages[5]);
        score += secondary.score(model);
        int chromosomeLength = Math.min(this.source.getEnd(), model.getUpperBound());

        try {
            int ratio = 1000 * score / chromosomeLength;
            logger.fine(score + Scheduler.messages[7] + this.source.getEnd() + Scheduler.messages[0] + ratio + Scheduler.messages[6]);
        } catch (Exception e) {
            logger.log(Level.WARNING, Scheduler.messages[2], e);
        }
    }

    public PeakSet getPrimary() {
        return primary;
    }

    public PeakSet getSecondary() {
        return secondary;
    }

    private static final String[] messages;

    // Decodes the message table, then creates the logger from one of its entries.
    static {
        String[] s = new String[10];
        int idx = 0;

        String str = "";
        int len = str.length();

        char cnt = '\u0007';
        int pos = -1;

        if (len > 0) outer:
        while (true) {
            int key = 93;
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
                        cnt = '\u0018';
                        pos = -1;
                        break;
                }
                key = 44;
                pos++;
                rawStr = str.substring(pos, pos + cnt);
                mask = 0;
            }
        }
        messages = s;
        logger = Scheduler.messages[9] == null ? Log.getLogger(Scheduler.class.getName()) : Log.getLogger(Scheduler.messages[9]);
    }

    private static char[] decode(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x2f;
        }
        return result;
    }

    private static String decrypt(int key, char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 47;
            }
            char val = encoded[i];
            val ^= key ^ mask;
            encoded[i] = val;
        }
        return new String(encoded).intern();
    }
}
