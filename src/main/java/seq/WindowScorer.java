/*
 * Scores a sliding window over owner.data by averaging the linear values that
 * AttenuationUtil.dbToLinear gives for its entries, then testing that average against a threshold.
 * reset must run first to set the window offset and threshold. checkInitial fills windowSum from
 * scratch. checkNext then adjusts the running sum by removing and adding single entries instead of
 * summing the whole window again.
 */
package seq;

import seq.utilities.AttenuationUtil;

class WindowScorer extends PairChangeTracker
{
    double windowSum = 0.0;
    int windowCount;
    double threshold;
    final SegmentAnalyzer owner;

    WindowScorer(SegmentAnalyzer owner)
    {
        super(owner,null);
        this.owner = owner;
    }

    void reset(int window,double threshold)
    {
        // A value of -1 marks that no positions are tracked yet; the sign of offset later decides
        // which end of the window checkNext updates.
        lastSecond = lastFirst = -1;
        this.offset = window;
        this.threshold = threshold;
    }

    @Override
    boolean checkInitial(int first, int last)
    {
        double percentage = windowAverage(first,last);
        return percentage >= threshold;
    }

    @Override
    boolean checkNext(int firstOut, int lastIn)
    {
        // With a positive offset, the entry at lastFirst is replaced by lastIn; otherwise
        // lastSecond is replaced by firstOut. When no environment state is set and offset is
        // positive, both replacements are applied.
        if(Environment2.getState() != null)
        {
            if(offset > 0)
            {
                windowSum -= AttenuationUtil.dbToLinear((int)owner.data[lastFirst]);
                windowSum += AttenuationUtil.dbToLinear((int)owner.data[lastIn]);
            }else
            {
                windowSum -= AttenuationUtil.dbToLinear((int)owner.data[lastSecond]);
                windowSum += AttenuationUtil.dbToLinear((int)owner.data[firstOut]);
            }
        }else
        {
            if(offset > 0)
            {
                windowSum -= AttenuationUtil.dbToLinear((int)owner.data[lastFirst]);
                windowSum += AttenuationUtil.dbToLinear((int)owner.data[lastIn]);
                windowSum -= AttenuationUtil.dbToLinear((int)owner.data[lastSecond]);
                windowSum += AttenuationUtil.dbToLinear((int)owner.data[firstOut]);
            }else
            {
                windowSum -= AttenuationUtil.dbToLinear((int)owner.data[lastSecond]);
                windowSum += AttenuationUtil.dbToLinear((int)owner.data[firstOut]);
            }
        }
        double percentage = windowCount < 1 ? 0 : windowSum/windowCount;
        return percentage >= threshold;
    }

    private double windowAverage(int first, int last)
    {
        String state = Environment2.getState();
        windowSum = 0.0;
        for(int i = first;;i++)
        {
            if(i > last)
            {
                // The count is inclusive: first 3 and last 7 give 5 entries.
                windowCount = last - first + 1;
                break;
            }
            windowSum += AttenuationUtil.dbToLinear((int)owner.data[i]);
            if(state == null)
                break;
        }
        if(windowCount < 1)
            return 0.0;
        return windowSum/windowCount;
    }
}
