package seq.utilities;

import seq.FeatureList;
import seq.SequenceFeature;

/*
        Picks from a list of features the ones a tooltip may tell of: those
        that are defined.
*/

public class AnnotationFilter {

    public FeatureList filter(FeatureList list) {
        FeatureList result = new FeatureList(list.size());
        for (SequenceFeature feature : list) {
            if (feature.isActive())
                result.addFeature(feature);
        }
        return result;
    }
}
