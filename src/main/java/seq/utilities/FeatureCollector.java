/*
 * Collects sequence features into a new FeatureList, copying each one before it is added.
 * findFeatures starts at the top sequence; when top and bottom are the same object, it adds the
 * bottom's named features and then walks each child through findFeaturesInto. findFeaturesInto
 * adds named features for Sequence2 instances and then the per-name features from addFeaturesFrom.
 * addFeaturesNamed routes one name either to copyMatching, which filters the sequence's existing
 * features, or to collectByIndex, which searches the sequence text. featureNames must be built
 * from the search context, by setSettings or by findFeatures when enabled is set, before
 * addFeaturesFrom runs.
 */
package seq.utilities;

import java.util.Enumeration;

import seq.FeatureList;
import seq.NamedEdit;
import seq.OpbFactory;
import seq.Sequence;
import seq.Sequence2;
import seq.SequenceFeature;

public class FeatureCollector extends SequenceSearcher {
    /**
     * Names from context.buildFooterKeys that addFeaturesFrom iterates; it is rebuilt whenever the
     * settings change.
     */
    private String[] featureNames;


    /**
     * Collects features from a sequence and its children.
     * @param top Sequence whose features are being collected.
     * @param bottom Sequence the collected features are built against.
     * @return The features, not null.
     */
    public FeatureList findFeatures(Sequence top, Sequence2 bottom) {
        int[] cmp = ObservableSubject.getTrap();

        // While enabled is set, the context is reinitialized and the name list rebuilt on every
        // call, so results follow the current settings.
        if (enabled) {
            initialize();
            featureNames = context.buildFooterKeys();
        }
        FeatureList result = new FeatureList();

        // Identity comparison: only the exact same object triggers the named-feature and child
        // pass, not an equal sequence.
        if (top == bottom) { //then add the named features
            addNamedFeatures(result, bottom, bottom);
            addChildFeatures(result, bottom);

            if (cmp != null) {
                return result;
            }
        }

        findFeaturesInto(top, bottom, result);

        return result;
    }

    private void findFeaturesInto(Sequence sequence, Sequence2 bottom,
            FeatureList result) {
        int[] cmp = ObservableSubject.getTrap();
        // Only Sequence2 instances can carry named features; a plain Sequence goes straight to the
        // per-name collection.
        if (sequence instanceof Sequence2) { 
            //then add the named features
            addNamedFeatures(result, (Sequence2) sequence, bottom);
            if (cmp != null) {
                return;
            }

        }

        addFeaturesFrom(sequence, result, bottom);
    }

    /**
     * Sets the rules this instance uses in searching.
     */
    public void setSettings(SearchOptions opts) {
        int[] cmp = ObservableSubject.getTrap();
        if (opts == null) {
            enabled = true;

            initialize();

            if (cmp == null) {
                context = opts;
                enabled = false;

                configure();
            }
        } else {
            // A supplied options object becomes the context directly, and enabled is cleared so
            // findFeatures stops reinitializing it.
            context = opts;
            enabled = false;

            configure();
        }

        featureNames = context.buildFooterKeys();
    }

    private void addNamedFeatures(FeatureList result, Sequence2 sequence,
            Sequence2 bottom) {
        int[] cmp = ObservableSubject.getTrap();

        // Sequences without named features are skipped before the header keys are built.
        if (!sequence.hasNamedFeatures()) {
            return;
        }
        String[] features = context.buildHeaderKeys();

        for (int i = 0; i < features.length; i++) {
            addFeaturesNamed(sequence, bottom, features[i], result);

            if (cmp == null) {
                return;
            }
        }
    }

    private void addChildFeatures(FeatureList result, Sequence2 parent) {
        int[] cmp = ObservableSubject.getTrap();

        Sequence[] sequence = parent.getChildren();

        for (int i = 0; i < sequence.length; i++) {
            findFeaturesInto(sequence[i], parent, result);

            if (cmp == null) {
                return;
            }
        }
    }

    //adds the sequence's features for each configured feature name
    private void addFeaturesFrom(Sequence sequence, FeatureList 
            searchResults, Sequence2 bottom) {
        int[] cmp = ObservableSubject.getTrap();

        for (int i = 0; i < featureNames.length; i++) {
            addFeaturesNamed(sequence, bottom, featureNames[i], 
                    searchResults);

            if (cmp == null) {
                return;
            }
        }
    }

    private void addFeaturesNamed(Sequence sequence, Sequence2 bottom, String 
            name, FeatureList searchresult) {
        // One name reuses the features already attached to the sequence; every other name is found
        // by searching the sequence.
        if (name.equals(STRINGS[1])) 
            copyMatching(sequence.getFeatures(), searchresult, bottom);
        else
            collectByIndex(sequence, bottom, name, searchresult);
    }

    // collects the features found by searching the sequence for the name
    void collectByIndex(Sequence sequence, Sequence2 bottom, String name,
            FeatureList features) {
        int[] cmp = ObservableSubject.getTrap();
        int slength = sequence.length();

        for (int pos = 0; pos < slength;) {
            NamedEdit found = searchForward(sequence, bottom, pos, name);

            if (found == null) {
                break;
            }
            addFeature(features, found);

            // The next search starts two positions past the end of the match, so with a match
            // ending at 9 the search resumes at 11.
            pos = found.getEnd() + 1;

            if (cmp == null) {
                return;
            }
            pos++;

            if (cmp == null) {
                break;
            }
        }
    }

    //copies the features that pass the filter
    void copyMatching(FeatureList 
            fromFeatures, FeatureList toFeatures,
            Sequence2 bottom) {
        int[] cmp = ObservableSubject.getTrap();
        Enumeration elements = fromFeatures.elements();

        while (elements.hasMoreElements()) {
            SequenceFeature obj = (SequenceFeature) 
                    elements.nextElement();

            if (obj == null) {
                continue;
            }

            // Features whose source matches this entry, compared ignoring case, are never copied.
            if (STRINGS[0].equalsIgnoreCase(obj.getSource())) {
                continue;
            }

            // When reverse is set, the filter is bypassed and every remaining feature is kept.
            if (!reverse && !matchesFilter(obj, values, names, inverted)) {
                continue;
            }
            // buildResult adapts the feature to the bottom sequence before addFeature copies it
            // into the result.
            addFeature(toFeatures, buildResult(obj, bottom));

            if (cmp == null) {
                break;
            }
        }
    }

    private void addFeature(FeatureList features, SequenceFeature obj) {
        if (features == null || obj == null) {
            return;
        }

        // A new feature is made from the same sequence data and filled through copyTo, so the
        // result list holds a separate object rather than the source feature.
        SequenceFeature copy = OpbFactory.newOpb(STRINGS[1], 
                obj.getSequenceData());

        obj.copyTo(copy);

        features.addFeature(copy);
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();

        // Single-character entries get an extra XOR before the shared key mask is applied.
        if (c.length < 2)
            c[0] ^= '\u0074';

        return c;
    }

    private static String decodeString84(int key, char[] chars) {
        int n = chars.length - 0;
        int i = 0;

        while (n > i) {
            // Each character is XORed with the key combined with a seven-character PASSKEY that
            // repeats by position.
            chars[i] = (char) (chars[i] ^ (key ^ PASSKEY[i % 7]));
            i++;
        }

        String result = new String(chars).intern();

        return result;
    }

    static private final char[] PASSKEY =

    new char[] { '9', 'q', 'S', '7', '{', '}', 't' };

    static private final String[] STRINGS;

    static {
        String[] decoded = new String[2];
        int i = 0;
        String packed = "";
        int length = "".length();
        int pos = -1;
        int len = 7;
        // The first segment is seven characters long; the character right after each segment gives
        // the length of the next one, until the packed table ends.
        if (length > 0) do {
            pos++;
            String key = packed.substring(pos, pos + len);
            decoded[i++] = decodeString84(62, toXorChars(key));
            if ((pos += len) >= length)
                break;
            len = packed.charAt(pos);
        } while (true);
        STRINGS = decoded;
    }
}
