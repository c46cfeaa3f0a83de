/*
 * Reports matching windows in the project's sequences. performAction takes the selected sequences
 * (or all of them), wraps each in a ByteSequenceAdapter, and builds one WindowScanner over the
 * whole wrapped list. addFeatures then adds a SequenceFeature to each underlying sequence for
 * every forward and reverse span, printing progress to standard output. When RunFlags.getFlag()
 * returns non-null, wrapping and feature adding stop after the first sequence. Printed text comes
 * from the static messages table, filled before the singleton is created.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;

/*
 * Scans the selected sequences with a window scanner and adds a feature
 * for every forward and reverse hit that is found.
 */
public class SequenceReportAction extends BaseAction {

    /**
     * Singleton; it is assigned in the static initializer only after messages is set.
     */
    private static SequenceReportAction instance;

    /**
     * Message table with 10 slots, used only for console output and feature names.
     */
    private static final String[] messages;

    private SequenceReportAction() {
        super(ActionIds.SEQUENCE_REPORT);
        // The action is enabled from construction, and getStatus reports a constant 1.
        setEnabled(true);
    }

    @Override
    protected int getStatus() {
        return 1;
    }

    @Override
    protected void performAction(ActionEvent event) {
        Vector<Sequence> sequences = getSelectedSequences();
        System.out.println(new StringBuilder().append(messages[7]).append(sequences.size()).toString());

        Vector<ByteSequenceAdapter> wrapped = wrapSequences(sequences);
        System.out.println(messages[9] + wrapped.size());

        // These values go to the WindowScanner constructor as given (25 and 200), and both report
        // directions are enabled.
        int merge = 25;
        int minLen = 200;
        boolean reportForward = true;
        boolean reportReverse = true;

        System.out.println(messages[0]);
        // One scanner is built over all wrapped sequences and is then asked for each sequence's
        // spans separately.
        WindowScanner scanner = new WindowScanner(merge, wrapped, minLen);
        addFeatures(wrapped, reportForward, reportReverse, scanner);
        System.out.println(messages[8]);
        System.out.flush();
    }

    private void addFeatures(Vector<ByteSequenceAdapter> sequences,
                             boolean doForward, boolean doReverse, WindowScanner scanner) {
        // A non-null flag limits work to the first sequence and to the first span added.
        String flag = RunFlags.getFlag();

        Iterator<ByteSequenceAdapter> iter = sequences.iterator();
        while (iter.hasNext()) {
            ByteSequenceAdapter ba = iter.next();
            System.out.println(messages[1] + ba.getLabel());

            RangeSet2 forward = scanner.getForward(ba);
            RangeSet2 reverse = scanner.getBackward(ba);
            // Only the forward span count is printed; the reverse count is not.
            System.out.println(forward.size() + messages[5] + ba.getLabel());

            // Features go onto the adapter's buffer sequence, not onto the adapter.
            Sequence seq = ba.getBuffer();

            int count = 0;

            // break adding skips the reverse spans but still reaches the count report. break
            // reporting skips the report too. For example, with the flag set and one forward span,
            // one feature is added, featuresChanged runs, and the outer loop then stops.
            reporting: {
                adding: {
                    if (doForward) {
                        Iterator<Span2> fIter = forward.iterator();
                        while (fIter.hasNext()) {
                            Span2 span = (Span2) fIter.next();
                            // Forward features use the name messages[3] and reverse features use
                            // messages[2]. Each copies the span's start and end unchanged.
                            SequenceFeature opf = OpbFactory.newOpb(messages[3], seq);
                            opf.setRawStart(span.start);
                            opf.setRawEnd(span.end);
                            seq.getFeatures().add(opf);
                            count++;
                            if (flag != null) {
                                break adding;
                            }
                        }
                    }

                    if (doReverse) {
                        Iterator<Span2> rIter = reverse.iterator();
                        while (rIter.hasNext()) {
                            Span2 span = (Span2) rIter.next();
                            SequenceFeature opf = OpbFactory.newOpb(messages[2], seq);
                            opf.setRawStart(span.start);
                            opf.setRawEnd(span.end);
                            seq.getFeatures().add(opf);
                            count++;
                            if (flag != null) {
                                break reporting;
                            }
                        }
                    }
                }

                // featuresChanged fires once per sequence after all of its adds, and only when at
                // least one feature was added.
                if (count > 0) {
                    seq.featuresChanged();
                    System.out.println(messages[6] + count + messages[4] + seq.getLabel());
                }
            }

            if (flag != null) {
                break;
            }
        }
    }

    /*
     * Wraps plain sequences into ByteSequenceAdapter objects.
     */
    private Vector<ByteSequenceAdapter> wrapSequences(Vector<Sequence> list) {
        // A Sequence2 gets the single-argument adapter. With the flag null, break creating keeps
        // that adapter. With the flag set, it is replaced by the two-argument form with null, and
        // the loop stops after one element.
        String flag = RunFlags.getFlag();
        Vector<ByteSequenceAdapter> result = new Vector<ByteSequenceAdapter>(list.size());

        Iterator<Sequence> iter = list.iterator();
        while (iter.hasNext()) {
            Sequence seq = (Sequence) iter.next();
            ByteSequenceAdapter ba;
            creating: {
                if (seq instanceof Sequence2) {
                    ba = new ByteSequenceAdapter((Sequence2) seq);
                    if (flag == null) {
                        break creating;
                    }
                }
                ba = new ByteSequenceAdapter(seq, null);
            }
            result.add(ba);
            if (flag != null) {
                break;
            }
        }
        return result;
    }

    /**
     * An empty or null selection, no selection, or a full selection all fall back to every project
     * sequence.
     */
    private Vector<Sequence> getSelectedSequences() {
        Vector<Sequence> found = null;
        Project2 project = AlignIRApp.getProject();
        if (project.hasSelection() && !project.isAllSelected()) {
            found = project.getSelectedSequences();
            if (found == null || found.size() <= 0) {
                found = project.getSequences();
            }
        } else {
            found = project.getSequences();
        }
        return found;
    }

    public static SequenceReportAction getInstance() {
        return instance;
    }

    static {
        // Uses the same chunk-cutting scheme as SelectionValidationAction: the first chunk is 21
        // chars long, and the keys are 7 and then 51.
        String[] parts = new String[10];
        int idx = 0;
        String encoded = "";
        int len = encoded.length();

        int i = -1;
        char len2 = 21;

        if (len > 0) outer:
        for (;;) {
            int key = 7;
            i++;
            String chunk = encoded.substring(i, i + len2);
            int phase = -1;

            for (;;) {
                String raw = decode(key, toCharBuffer(chunk));

                switch (phase) {
                    case 0:
                        parts[idx++] = raw;
                        if ((i += len2) < len) {
                            len2 = encoded.charAt(i);
                            break;
                        }
                        break outer;
                    default:
                        parts[idx++] = raw;
                        if ((i += len2) < len) {
                            len2 = encoded.charAt(i);
                            continue outer;
                        }
                        encoded = "";
                        len = encoded.length();
                        len2 = (char) 4;
                        i = -1;
                        break;
                }

                key = 51;
                i++;
                chunk = encoded.substring(i, i + len2);
                phase = 0;
            }
        }
        messages = parts;
        instance = new SequenceReportAction();
    }

    /**
     * XORs each char in place with k ^ m, where m cycles through seven values by index mod 7. For
     * example, key 7 at index 0 uses mask 7 ^ 127 = 120. The result is interned.
     */
    private static String decode(int k, char[] buf) {
        for (int i = 0, n = buf.length; i < n; i++) {
            int m = 0;
            switch (i % 7) {
                case 0:
                    m = 127;
                    break;
                case 1:
                    m = 37;
                    break;
                case 2:
                    m = 39;
                    break;
                case 3:
                    m = 10;
                    break;
                case 4:
                    m = 103;
                    break;
                case 5:
                    m = 7;
                    break;
                default:
                    m = 90;
                    break;
            }
            int xval = k ^ m;
            buf[i] = (char) (buf[i] ^ xval);
        }
        return new String(buf).intern();
    }

    /**
     * A one-char chunk has its char XORed with 0x5a. An empty chunk would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static char[] toCharBuffer(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            int idx = 0;
            chars[idx] = (char) (chars[idx] ^ 0x5a);
        }
        return chars;
    }
}
