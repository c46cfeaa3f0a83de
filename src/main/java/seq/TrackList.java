package seq;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of alignment regions whose overlaps are trimmed
 * on construction.
 */
@SuppressWarnings("serial")
public class TrackList
  extends ArrayList<AlignedRegion>
{
  /**
   * The stats from the last call to buildLayout.
   */
  private SiteStats layout;

  /**
   * Default constructor.
   */
  public TrackList()
  {
    super();
  }
  
  public TrackList(List<AlignedRegion> regions)
  {
    super(regions.size());
    addAll(regions);
    compactOverlaps();
  }

  /**
   * (helper) Shortens each region so that it no longer overlaps
   * the region that follows it.
   */
  private void compactOverlaps()
  {
    AlignedRegion prior = get(0),
    current;
    int i, j;

    for (i = 1; i < size(); ++i)
    {
      current = get(i);
      j = Math.max(prior.getEnd1() - current.getStart1() + 1,
          prior.getEnd2() - current.getStart2() + 1);
      if (j > 0)
      {
        prior.setLength(prior.getLength() - j);
      }
      prior = current;
    }
  }

  /**
   * Compute the total span of nucleotides covered by
   * this list of alignment regions.
   * @return the number of nucleotides in the list
   */
  public int computeSpan()
  {
    int count = 0,
        extent1 = -1,
        extent2 = -1;
    
    for (AlignedRegion region : this)
    {
      final int start1 = region.getStart1();
      final int start2 = region.getStart2();
      
      int overlap = 0;
      if (start1 <= extent1)
      {
        overlap = (extent1 - start1) + 1;
      }
      if (start2 <= extent2)
      {
        overlap = (extent2 - start2) + 1;
      }
      
      count += region.getLength() - overlap;
      extent1 = Math.max(extent1, start1 + region.getLength());
      extent2 = Math.max(extent2, start2 + region.getLength());
    }

    return count;
  }

  AlignedRegion last()
  {
    return this.get(this.size() - 1);
  }

  /**
   * Returns a medium length string of the track contents.
   * @return the string form for this instance
   */
  public String toDisplayString()
  {
    final StringBuilder builder = new StringBuilder(1 << 10);

    for (AlignedRegion region : this)
    {
      builder.append(region.describe()).append(" ");
    }

    builder.append("\n");

    return builder.toString();
  }
  
  public SiteStats buildLayout(double binFactor, final boolean snap, double geometryWeight,
  final int slop0, final int scaleLength, final int windowWidth)
  {
    SiteStats layout = new SiteStats();
    this.layout = layout;
    AlignedRegion prior = null;
    
    for( int i = 0; i < this.size(); i++ )
    {
      AlignedRegion region = this.get(i);
      boolean switchOrientation = (i == this.size() - 1);
      
      layout.accumulate(prior, region, switchOrientation,
          geometryWeight, slop0, scaleLength, windowWidth);
      prior = region;
    }
    
    if (snap)
    {
      layout.setLength(Math.min(scaleLength, windowWidth));
    }
    
    return layout;
  }
  
  public SiteStats getLayout()
  {
    return this.layout;
  }
}
