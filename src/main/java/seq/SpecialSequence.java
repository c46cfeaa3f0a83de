/*
 * A cell painter whose analysis at a cell returns plain feature flags built from this painter
 * while the grid is visible, and the inherited analysis otherwise.
 */
package seq;

import seq.utilities.CellPainter;
import seq.utilities.FeatureFlags;

public class SpecialSequence extends CellPainter {

  public SpecialSequence(ConfigSettings cfgSettings, Sequence seq,
                boolean alternative, boolean overview) {

    super(cfgSettings, seq, alternative, overview);
  }

  @Override
  protected FeatureFlags analyzeAt(int cellStart) { 
    if (SequenceViewPanel2.isGridVisible())
      return new FeatureFlags(this);
    else
      return super.analyzeAt(cellStart);
  }
}
