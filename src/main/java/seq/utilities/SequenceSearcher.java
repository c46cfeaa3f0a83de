package seq.utilities;

import seq.app.AlignIRApp;
import seq.FeatureList;
import seq.FormatException;
import seq.NamedEdit;
import seq.OpbFactory;
import seq.Sequence;
import seq.Sequence2;
import seq.SequenceFeature;
import seq.StringTables;

/**
 * SequenceSearcher searches sequences for positions and features that match
 * a given filter, moving forward or backward from an index, and filters
 * feature lists against the current search options.
 */
public class SequenceSearcher
{
    protected SearchOptions context;
    protected boolean reverse;
    protected boolean inverted = false;
    protected boolean enabled = true;
    protected Object[] values;
    protected String[] names;

    /**
     * Constructs a new SequenceSearcher and initializes it.
     */
    public SequenceSearcher()
    {
        super();
        initialize();
    }

    /**
     * Initializes the searcher configuration based on search options.
     */
    protected void initialize()
    {
        try
        {
            if(!enabled)
                return;

            context = AlignIRApp.getSettings().getPreset();
            configure();
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }
    }

    /**
     * Configures the searcher based on the current search options.
     * Sets up the type lists used to filter features.
     */
    protected void configure()
    {
        names = StringTables.allKeys();
        
        int filterType = context.getFormat();
        
        try
        {
            // every feature type is accepted
            if(filterType == 1)
            {
                reverse = true;
                values = names;
                return;
            }
            
            reverse = false;
            
            // use the chosen items
            if(filterType == 2)
            {
                values = context.getItems();
                inverted = containsIgnoreCase(constants[16], values);
                return;
            }
            
            if(filterType != 3)
                return;
            
            // use the known names
            values = StringTables.getKnownNames();
            inverted = false;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }
    }

    /**
     * Checks if the base at a specified index differs from the base at the
     * matching position of the companion sequence.
     *
     * @param sequence the sequence to search
     * @param ignoredSequence a second sequence, used to determine context
     * @param i index to check
     * @return true if the bases differ
     */
    private boolean isMismatch(Sequence sequence, Sequence2 ignoredSequence, int i)
    {
        try
        {
            if(ignoredSequence == null || !ignoredSequence.isPaired())
                return false;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }

        // same sequence: it answers for itself
        if(sequence == ignoredSequence)
            return ((Sequence2)sequence).isMismatch(i);
        
        try
        {
            if(sequence.isIgnored(i))
                return false;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }
        
        // does i map to a valid index in the companion sequence
        int index = i + sequence.getOffset();
        try
        {
            if(index < 0 || index >= ignoredSequence.getAlignedLength())
                return false;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }

        char basePair1 = sequence.charAt(i);
        char basePair2 = ignoredSequence.charAt(index);
        // compare ignoring case
        try
        {
            return Character.toLowerCase(basePair1) != Character.toLowerCase(basePair2);
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }
    }

    /**
     * Checks if a position is a match for the companion sequence.
     *
     * @param baseSeq the sequence having the match we are looking for
     * @param translatedSeq the sequence against which we compare
     * @param relativeIndex index in baseSeq to check for a match
     * @return true if this is a match
     */
    private boolean isMatchAt(Sequence baseSeq, Sequence2 translatedSeq, int relativeIndex)
    {
        try
        {
            if(baseSeq == translatedSeq)
                return isMatchingSelf((Sequence2)baseSeq,relativeIndex);
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }

        return isCompatible(baseSeq, translatedSeq, relativeIndex);
    }

    /**
     * Checks the sequence's own profile at this position against the margin.
     */
    private boolean isMatchingSelf(Sequence2 sequence, int relativeIndex)
    {
        boolean isFooter = sequence.getAttributes().hasLevelAtLeast(relativeIndex, context.getMargin());
        return isFooter;
    }

    /**
     * Checks a mismatching position between two sequences: the index must be
     * valid in both, and the score must lie above the margin.
     */
    private boolean isCompatible(Sequence sequence1, Sequence2 sequence2, int relativeIndex)
    {
        if(!isMismatch(sequence1, sequence2, relativeIndex))
            return false;

        int target = context.getMargin();
        
        // does the index map to a valid index in the companion sequence
        int index = relativeIndex + sequence1.getOffset();
        try
        {
            if(index < 0 || index >= sequence2.getAlignedLength())
            {            
                System.err.println(  constants[2] + sequence1.getName() + constants[1] + sequence2.getName()  );
                return false;
            }
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }

        // need to validate index range
        try
        {
            if(relativeIndex < 0 || relativeIndex >= sequence1.getLength())
                return false;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }

        // get score data from each sequence
        byte thresh2 = sequence2.getScore(index);
        byte thresh1 = AttenuationUtil.resolveSpecial(sequence1.getScore(relativeIndex));
        
        try
        {
            if(thresh1 == -1 || thresh2 == -1)
                return false;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }
        
        // is this point above the target threshold
        try
        {
            if(thresh1 <= target)
                return false;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }
        
        return true;
    }

    /**
     * Build search result and copy the feature's values into it
     */
    protected NamedEdit buildResult(SequenceFeature result, Sequence2 translatedSeq)
    {
        try
        {
            if(result == null)
                return null;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }

        // build result item
        NamedEdit item = createMatch(result.getRawStart(),result.getRawEnd(),result.getSequenceData(),constants[6], translatedSeq);

        try
        {
            if(item != null)
            {
                // add all the feature data
                item.setKey(result.getKey());
                item.setSource(result.getSource());
                item.setDate(result.getDate());
                item.setType(result.getType());
                item.setNote(result.getNote());
            }
            return item;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }
    }

    /**
     * Creates a NamedEdit object representing a match.
     * Handles special cases for different types of matches.
     *
     * @param start the starting index in the sequence where the match occurs
     * @param end the ending index in the sequence for the match
     * @param baseSeq the sequence being searched for matches
     * @param searchType the type of search
     * @param baseMatchSeq the companion sequence or null
     * @return NamedEdit object recording points of the match, or null
     */
    protected NamedEdit createMatch( int start, int end, Sequence baseSeq, String searchType, 
        Sequence2 baseMatchSeq )
    {
        NamedEdit item = (NamedEdit)OpbFactory.newOpb(searchType,baseSeq);
        int offset = baseSeq.getOffset();

        // clip the range to the companion sequence
        if(start != -3 && baseSeq != baseMatchSeq && baseMatchSeq != null && baseMatchSeq.isPaired())
        {
            int rawEnd = end + offset;
            int rawStart = start + offset;
            if(rawStart < 0)
                start = offset * -1;

            if(rawEnd < 0)
                return null;

            if(rawEnd >= baseMatchSeq.getAlignedLength())
                end = baseMatchSeq.getAlignedLength()-offset-1;
        
            if(rawStart >= baseMatchSeq.getAlignedLength())
                return null;
        }
        
        item.setStart(start);
        item.setEnd(end);
        item.setType(searchType);

        if (searchType.equals(constants[15]) || searchType.equals(constants[10])
            || searchType.equals(constants[0]) || searchType.equals(constants[3])
            || searchType.equals(constants[11]))
        {
            item.setKey(constants[9]);
            return item;
        }

        if (searchType.equals(constants[8]) || searchType.equals(constants[14]) 
            || searchType.equals(constants[12]) || searchType.equals(constants[13]))
        {
            // these types need a paired sequence
            if(!(baseSeq instanceof Sequence2))
                return null;

            item.setKey(constants[5]);
            return item;
        }

        item.setKey(constants[9]);
        return item;
    }

    /**
     * Searches forward with every key from the search options and returns
     * the match with the smallest start.
     *
     * @param sequence the Sequence to search
     * @param mapSeq a companion sequence or null
     * @param index the index in the sequence to start the search
     * @return a NamedEdit object describing the nearest match, or null
     */
    private NamedEdit findClosestMatch(Sequence sequence, Sequence2 mapSeq, int index)
    {
        NamedEdit closest = null;
        String[] filter = new String[0];

        if(sequence instanceof Sequence2)
        {
            filter = context.buildHeaderKeys();
        }
        else
        {
            filter = context.buildFooterKeys();
        }
        
        NamedEdit item;
        for(int i = 0, iSize = filter.length; i<iSize; i++)
        {
            item = searchForward(sequence,mapSeq,index,filter[i]);
            if(item == null || item.isUndefined())
                continue;

            // check for null
            if(closest == null)
                closest = item;
            
            // check for the closest to this point
            int dist = closest.getStart();
            int temp = item.getStart();
            if(temp < dist)
                closest = item;
        }
        
        return closest;
    }

    /**
     * Searches backward with every key from the search options and returns
     * the match with the largest end.
     *
     * @param baseSeq the sequence we are searching
     * @param mapSeq a support sequence or null
     * @param index the index in the sequence to start the search
     * @return a NamedEdit object describing the match, or null
     */
    private NamedEdit findLongestMatch(Sequence baseSeq, Sequence2 mapSeq, int index)
    {
        NamedEdit longest = null;
        String[] filter = new String[0];

        if(baseSeq instanceof Sequence2)
        {
            filter = context.buildHeaderKeys();
        }
        else
        {
            filter = context.buildFooterKeys();
        }

        NamedEdit item;
        for(int i = 0, iSize = filter.length; i<iSize; i++)
        {
            item = searchBackward(baseSeq,mapSeq,index,filter[i]);
            if(item == null || item.isUndefined())
                continue;

            // check for null
            if(longest == null)
                longest = item;

            // keep the one ending latest
            int dist = longest.getEnd();
            int temp = item.getEnd();
            if(temp > dist)
                longest = item;
        }
        
        return longest;
    }

    /**
     * Finds the next match at or after the given index.
     * @param baseSeq sequence we are searching
     * @param mapSeq companion sequence or null
     * @param originalIndex starting index to start our search
     * @param filter sequence type to consider as a match
     * @return NamedEdit for the match if successful, otherwise null
     */
    public NamedEdit findNext(Sequence baseSeq, Sequence2 mapSeq, int originalIndex, String filter)
    {
        int index = originalIndex;
        // need to compensate for the offset index
        index = adjustIndex(baseSeq, mapSeq, originalIndex);

        // validate the index
        NamedEdit foundItem = null;
        int maxLength = baseSeq.getLength();
        if(index < 0)
            index = 0;
        
        try
        {
            if(index >= maxLength)
                    return foundItem;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }

        // prepare for the search
        try
        {
            initialize();
            if(filter.equals(constants[4]))
            {
                return findClosestMatch(baseSeq,mapSeq,index);
            }
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }
        
        return searchForward(baseSeq,mapSeq,index,filter);
    }

    /**
     * Converts an index into the sequence's own index space
     */
    private int adjustIndex(Sequence baseSeq, Sequence2 mapSeq, int originalIndex)
    {
        try
        {
            if(baseSeq == mapSeq)
                return originalIndex;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }

        // adjust for the offset
        return originalIndex-baseSeq.getOffset();
    }

    /**
     * Search forward for the next occurrence of the query value
     */
    protected NamedEdit searchForward(Sequence baseSeq, Sequence2 mapSeq, int originalIndex, String filter)
    {
        try
        {
            if(filter.equals(constants[6]))
                return findNearest(baseSeq,mapSeq,originalIndex);
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }

        // start looking for matches
        int length = baseSeq.getLength();
        
        for(int i = originalIndex; i<length; i++)
        {
            try
            {
                if(!isTokenAt(filter,baseSeq,mapSeq,i))
                    continue;
            }
            catch ( FormatException pe )
            {
                throw wrapException( pe );
            }

            // a match that begins here
            if(i != originalIndex || findBackward(filter,baseSeq,mapSeq,i) >= originalIndex)
            {
                int end = findForward(filter,baseSeq,mapSeq,i);
                
                // set start and end values
                NamedEdit item = createMatch(i,end,baseSeq,filter,mapSeq);
                return item;
            }

            // skip the rest of a match that began before the start index
            i = findForward(filter,baseSeq,mapSeq,i);
        }
        
        return null;
    }

    /**
     * Find the end of the match at this index
     */
    private int findForward(String filter, Sequence baseSeq, Sequence2 mapSeq, int originalIndex)
    {
        int length = baseSeq.getLength()-1;
        int increment = 1;
        int i = originalIndex;
        while(i <= length)
        {
            try
            {
                if(!isTokenAt(filter,baseSeq,mapSeq,i))
                    break;
            }
            catch ( FormatException pe )
            {
                throw wrapException( pe );
            }
            i += increment;
        }
        
        return i-increment;
    }

    /**
     * Find the beginning of a match at this index
     */
    private int findBackward(String filter, Sequence baseSeq, Sequence2 mapSeq, int originalIndex)
    {
        int start = 0;
        int increment = -1;
        int i = originalIndex;
        while(i >= start)
        {
            try
            {
                if(!isTokenAt(filter,baseSeq,mapSeq,i))
                    break;
            }
            catch ( FormatException pe )
            {
                throw wrapException( pe );
            }
            i += increment;
        }
        
        return i-increment;
    }

    /**
     * Searches backward from a specific index in a sequence for a match
     * of the given filter.
     * A match that continues past the start index is skipped.
     *
     * @param baseSeq the Sequence to search
     * @param mapSeq a support sequence or null
     * @param originalIndex the index in the sequence to start the backward search
     * @param filter the filter string to match
     * @return a NamedEdit object describing the match, or null if none found
     */
    protected NamedEdit searchBackward(Sequence baseSeq, Sequence2 mapSeq, int originalIndex, String filter)
    {
        try
        {
            if(filter.equals(constants[6]))
                return findFarthest(baseSeq,mapSeq,originalIndex);
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }
        
        int end = originalIndex;
        
        // start looking for matches
        for(int i = end; i>=0; i--)
        {
            try
            {
                if(!isTokenAt(filter,baseSeq,mapSeq,i))
                    continue;
            }
            catch ( FormatException pe )
            {
                throw wrapException( pe );
            }

            // a match that ends here
            if(i != end || findForward(filter,baseSeq,mapSeq,i) <= i)
            {
                int start = findBackward(filter,baseSeq,mapSeq,i);
                
                NamedEdit item = createMatch(start,i,baseSeq,filter,mapSeq);
                return item;
            }

            // skip the rest of a match that continues past the start index
            i = findBackward(filter,baseSeq,mapSeq,i);
        }
        
        return null;
    }

    /**
     * Finds the feature that lies at or after the sequence position
     * and has the smallest start.
     */
    private NamedEdit findNearest(Sequence baseSeq, Sequence2 mapSeq, int originalIndex)
    {
        NamedEdit result = null;
        // get feature data for the sequence
        FeatureList list = baseSeq.getFeatures();

        // start looking for features
        Object index = null;
        Object feature;

        int range = list.count();
        for (int i = 0; i < range; i++)
        {
            feature = list.featureAt(i);
            
            try
            {
                if(!reverse)
                {
                    if(!matchesFilter((SequenceFeature) feature, values, names, inverted))
                        continue;
                }
            }
            catch ( FormatException pe )
            {
                throw wrapException( pe );
            }

            int featureStart = ((SequenceFeature) feature).getRawStart();
            int featureEnd = ((SequenceFeature) feature).getRawEnd();

            int offset = baseSeq.getOffset()*-1;
            if(featureStart < offset)
                featureStart = offset;

            // the feature must lie at or after the index
            try
            {
                if(featureStart < originalIndex || featureEnd < originalIndex)
                    continue;
            }
            catch ( FormatException pe )
            {
                throw wrapException( pe );
            }
            
            // check for start value and initialize
            try
            {
                if (index == null)
                {
                    index = feature;
                    continue;
                }
            }
            catch ( FormatException pe )
            {
                throw wrapException( pe );
            }
            
            // select the smallest start
            try
            {
                if (((SequenceFeature) feature).getRawStart() < ((SequenceFeature) index)
                    .getRawStart())
                    index = feature;
            }
            catch ( FormatException pe )
            {
                throw wrapException( pe );
            }
        }
        
        result = buildResult((SequenceFeature) index, mapSeq);
        
        return result;
    }

    /**
     * Finds the feature that lies at or before the sequence position
     * and has the largest start.
     */
    private NamedEdit findFarthest(Sequence baseSeq, Sequence2 mapSeq, int originalIndex)
    {
        NamedEdit result = null;
        // get feature data for the sequence
        FeatureList list = baseSeq.getFeatures();

        // start looking for features
        Object index = null;
        Object feature;

        int range = list.count();

        for (int i = 0; i < range; i++)
        {
            feature = list.featureAt(i);
            
            try
            {
                if(!reverse)
                {
                    if(!matchesFilter((SequenceFeature) feature, values, names, inverted))
                        continue;
                }
            }
            catch ( FormatException pe )
            {
                throw wrapException( pe );
            }
            
            int featureStart = ((SequenceFeature) feature).getRawStart();
            int featureEnd = ((SequenceFeature) feature).getRawEnd();
            
            int offset = baseSeq.getOffset()*-1;
            if(featureStart < offset)
                featureStart = offset;
            
            // the feature must lie at or before the index
            try
            {
                if(featureStart > originalIndex || featureEnd > originalIndex)
                    continue;
            }
            catch ( FormatException pe )
            {
                throw wrapException( pe );
            }
            
            // check for start value and initialize
            try
            {
                if (index == null)
                {
                    index = feature;
                    continue;
                }
            }
            catch ( FormatException pe )
            {
                throw wrapException( pe );
            }
            
            // select the largest start
            try
            {
                if (((SequenceFeature) feature).getRawStart() > ((SequenceFeature) index)
                    .getRawStart())
                    index = feature;
            }
            catch ( FormatException pe )
            {
                throw wrapException( pe );
            }
        }
        
        result = buildResult((SequenceFeature) index, mapSeq);
        
        return result;
    }

    /**
     * Finds the previous match at or before the given index.
     *
     * @param baseSeq the Sequence to search
     * @param mapSeq a support sequence or null
     * @param originalIndex the starting point of this search
     * @param filter token to match
     * @return NamedEdit object describing the match, or null if none found
     */
    public NamedEdit findPrevious(Sequence baseSeq, Sequence2 mapSeq, int originalIndex, String filter)
    {
        int index = originalIndex;
        // need to compensate for the offset index
        index = adjustIndex(baseSeq, mapSeq, originalIndex);

        // validate the index
        NamedEdit foundItem = null;
        int maxLength = baseSeq.getLength();
        if(index >= maxLength)
            index = maxLength-1;
        
        try
        {
            if(index < 0)
                return foundItem;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }

        // prepare for the search
        try
        {
            initialize();
            if(filter.equals(constants[4]))
            {
                return findLongestMatch(baseSeq,mapSeq,index);
            }
            
            return searchBackward(baseSeq,mapSeq,index,filter);
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }
    }

    /**
     * Checks if a token exists at a specific index in a sequence.
     *
     * @param filter token to match
     * @param sequence the Sequence to search
     * @param ignoredSequence a second sequence used to determine context of matches
     * @param i index to check for a match
     * @return true if the token found, else false
     * @throws FormatException if the value is not a valid filter option
     */
    private boolean isTokenAt(String filter, Sequence sequence, Sequence2 ignoredSequence, int i)
    {
        try
        {
            if(filter.equals(constants[11]) || filter.equals(constants[13]))
                return sequence.isMarked(i);
            
            if(filter.equals(constants[15]))
                return NucleotideUtils.isAmbiguous(sequence.charAt(i));
            
            if(filter.equals(constants[10]))
                return isMismatch(sequence,ignoredSequence, i);
            
            if(filter.equals(constants[3]))
                return sequence.isFlagged(i);
            
            if(filter.equals(constants[0]))
                return isMatchAt(sequence,ignoredSequence, i);
            
            // is the score below the target
            if(filter.equals(constants[8]))
            {
                int target = context.getPageSize();

                return sequence.getScore(i) < target;
            }

            if(filter.equals(constants[12]))
            {
                // need validation for sequence
                if(!(sequence instanceof Sequence2))
                    return false;

                Sequence2 baseSeq = (Sequence2)sequence;
                if(baseSeq.isPaired())
                {
                    int target = context.getCopies();
                    boolean isMultiCopy = baseSeq.hasCopies(i,target);
                    return !isMultiCopy;
                }
                return false;
            }

            if(filter.equals(constants[14]))
            {
                // need validation for sequence
                if(!(sequence instanceof Sequence2))
                    return false;

                Sequence2 baseSeq = (Sequence2)sequence;
                if(!baseSeq.isPaired())
                    return false;

                boolean isSingleCopy = baseSeq.isSingleCopy(i);
                return !isSingleCopy;
            }
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }

        throw new FormatException(constants[7] + filter);
    }

    /**
     * Checks the feature type against the filter arrays, ignoring case and
     * surrounding whitespace. A type in known_filters always matches; when
     * opposite is set, a type missing from all_filters matches as well.
     *
     * @param filtered_item feature to test.
     * @param known_filters types that match.
     * @param all_filters all of the types.
     * @param opposite whether types missing from all_filters also match.
     * @return true if the feature type matches.
     */
    public static boolean matchesFilter(SequenceFeature filtered_item, Object[] known_filters,
        Object[] all_filters, boolean opposite)
    {
        String item = filtered_item.getType();
        try
        {
            if(containsIgnoreCase(item, known_filters))
                return true;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }

        try
        {
            if(!opposite || containsIgnoreCase(item,all_filters))
                return false;

            return true;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }
    }

    /**
     * returns <CODE>true</CODE> if the input string occurs in the filter, ignoring case,
     * and false on failure.
     *
     * @param item type value (as from feature).
     * @param filter value array.
     */
    private static boolean containsIgnoreCase(String item, Object[] filter)
    {
        try
        {
            if(filter == null || filter.length < 1)
                return false;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }

        item = item.trim();
        for(int i = 0, iSize = filter.length; i<iSize; i++)
        {
            String name = (String)filter[i];
            name = name.trim();
            boolean isMatch = item.equalsIgnoreCase(name);
            // check for a match
            if(isMatch)
                return true;
        }

        return false;
    }

    public FeatureList filter(FeatureList features)
    {
        try
        {
            // exit if nothing to do
            if(features == null || features.isEmpty())
                return features;
        }
        catch ( FormatException pe )
        {
            throw wrapException( pe );
        }

        // new feature list
        FeatureList filtered = new FeatureList(features.size());
        for(SequenceFeature item : features)
        {
            try
            {
                if(item.isNonStandard())
                {
                    if(!item.isUndefined())
                    {
                        // check if this matches the filter
                        if(matchesFilter(item,values,names,inverted))
                            filtered.addFeature(item);
                    }
                }
            }
            catch ( FormatException pe )
            {
                throw wrapException( pe );
            }
        }
        return filtered;
    }

    private static FormatException wrapException( FormatException pe )
    {
        return pe;
    }

    // class constants
    private static final String[] constants;

    static
    {
        String[] table = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0018';
        int pos = -1;
        if (packedLength > 0) outer:
        while(true)
        {
            int key = 18;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while(true)
            {
                String decoded = decode(key, toChars(chunk));
                switch(stage)
                {
                case 0:
                    table[count++] = decoded;
                    if((pos += chunkLength) < packedLength)
                    {
                        chunkLength = packed.charAt(pos);
                        break;
                    }
                    break outer;

                default:
                    table[count++] = decoded;
                    if((pos += chunkLength) < packedLength)
                    {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }
                    // second block of strings
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\t';
                    pos = -1;
                    break;
                }
                key = 82;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        constants = table;
    }

    private static char[] toChars( String s0 )
    {
        char[] ac = s0.toCharArray();
        if(ac.length < 2)
        {
            ac[0] = (char)(ac[0] ^ 47);
        }
        return ac;
    }

    private static String decode(int key, char[] ac)
    {
        int length = ac.length;
        for(int i = 0; i < length; i++)
        {
            int mask;
            switch(i % 7)
            {
            case 0:
                mask = 97;
                break;

            case 1:
                mask = 52;
                break;

            case 2:
                mask = 96;
                break;

            case 3:
                mask = 92;
                break;

            case 4:
                mask = 97;
                break;

            case 5:
                mask = 82;
                break;

            default:
                mask = 47;
                break;
            }
            ac[i] = (char)(ac[i] ^ (key ^ mask));
        }

        return (new String(ac)).intern();
    }

}
