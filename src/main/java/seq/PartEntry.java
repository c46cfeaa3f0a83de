package seq;

import java.util.Collections;

/**
 * The features of a sequence that share one name (the key in their notes), taken as the parts of one
 * region, for instance the segments of a coding region.
 */
public class PartEntry {
    private final String name;
    private final FeatureList features = new FeatureList();

    PartEntry(String name) {
        this.name = name;
    }

    void add(SequenceFeature feature) {
        features.addFeature(feature);
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return name;
    }

    /** An entry is used while it has parts. */
    public boolean isEnabled() {
        return features.count() > 0;
    }

    public boolean isActive() {
        return isEnabled();
    }

    public boolean isSelected() {
        return isEnabled();
    }

    public FeatureList getFeatures() {
        return features;
    }

    public FeatureList getFlagList() {
        return features;
    }

    /** The parts in a list of its own (callers sort it). */
    public FeatureList getSites() {
        return features.copy();
    }

    /** True when a part overlaps the span of the sequence. */
    public boolean matchesSequence(Sequence s) {
        int first = s.getOffset();
        int last = first + s.getLength() - 1;
        for (SequenceFeature f : features)
            if (f.getRawStart() <= last && f.getRawEnd() >= first)
                return true;
        return false;
    }

    /** 0 for a region read forward, 3 for one read on the reverse strand. */
    public int getFrame() {
        return features.count() > 0 && features.first().isReverse() ? 3 : 0;
    }

    /** The index of the position in the joined parts (the parts in order), counting the parts before it. */
    public int positionOf(int position) {
        FeatureList sorted = features.copy();
        Collections.sort(sorted);
        int index = 0;
        for (SequenceFeature f : sorted) {
            if (position < f.getRawStart())
                break;
            if (position <= f.getRawEnd())
                return index + position - f.getRawStart();
            index += f.getRawEnd() - f.getRawStart() + 1;
        }
        return index;
    }
}
