package seq;

class ScoredPosition 
{
    Sequence feature;
    ScoreProfile stats;
    final SkewAnnotator owner;

    ScoredPosition( SkewAnnotator owner, Sequence feature, ScoreProfile state )
    {
	this.owner = owner;
	this.feature = feature;
	this.stats = state;
    }

}
