/*
 * Collects sequence features as the parent collector does, but always skips features from one
 * excluded source and collects by index only while a toggle preference is off.
 */
package seq.utilities;

import java.util.Enumeration;

import seq.Sequence2;
import seq.FeatureList;
import seq.Sequence;
import seq.SequenceFeature;
import seq.ToggleOptionAction;

/*
Feature collector that skips the features of one excluded source
*/

public class ElementCopier extends FeatureCollector {

    /**
     * Decoded once with key 30 from the class's own table; compared case-insensitively with each
     * feature's source.
     */
    private static final String excludedName = code(30,toCharBuffer(""));

    // I. override the copyMatching method: copies every feature whose source is not the excluded one
    // and that passes the filter
    //
    void copyMatching(FeatureList source, FeatureList target,
                      Sequence2 alignable) {
        int trap[] = ObservableSubject.getTrap();
        Enumeration elements = source.elements();
        while (elements.hasMoreElements()) {
            SequenceFeature bioFeature = (SequenceFeature) elements.nextElement();
            if (bioFeature != null) {
                if (excludedName.equalsIgnoreCase(bioFeature.getSource())) {
                    continue;
                }
                // When reverse is set, every feature not from the excluded source is copied
                // regardless of the filter; otherwise matchesFilter decides, using the inherited
                // values, names and inverted settings.
                if (reverse
                        || matchesFilter(bioFeature, values, names, inverted)) {
                    target.addFeature(bioFeature);

                    if (trap == null) {
                        break;
                    }
                }
            }
        }
    }

    // II. override the collectByIndex method: only collects while the preference is off
    //
    void collectByIndex(Sequence sequence, Sequence2 alignable,
                        String regionName, FeatureList target) {
        // While the preference is on, nothing is added to target.
        if (!ToggleOptionAction.getInstance().isPreferenceOn())
            super.collectByIndex(sequence, alignable, regionName,
                    target);
    }

    // methods for string decoding
    private static char[] toCharBuffer(String s)
    {
        // A one-char input is XORed with 0x35 before decoding.
        char chars[] = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x35;
        return chars;
    }

    /**
     * Same scheme as elsewhere in the package, with its own seven position constants: each char is
     * XORed with ik XOR the constant for its index modulo 7.
     */
    private static String code(int ik, char chars[])
    {
        for(int i = 0; i < chars.length; i++)
        {
            char c = chars[i];
            char a1;
            switch(i % 7)
            {
                case 0 : 	a1 = 'J';
                    break;

                case 1 : 	a1 = 't';
                    break;

                case 2 :	a1 = 'm';
                    break;

                case 3 : 	a1 = 'S';
                    break;

                case 4 :	a1 = 'J';
                    break;

                case 5 :	a1 = 'M';
                    break;

                default:
                    a1 = '5';
                    break;
            }
            char c2 = (char)(ik ^ a1);
            chars[i] = (char)(c ^ c2);
        }

        return (new String(chars)).intern();
    }
}
