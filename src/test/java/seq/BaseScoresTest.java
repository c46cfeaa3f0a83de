package seq;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The peak shift measure of the peak stretch check: the largest mean shift of the bases with enough values. */
public class BaseScoresTest {

	@Test
	public void noBaseWithEnoughValuesGivesZero() {
		BaseScores scores = new BaseScores();
		BaseScores.addValue(scores, 'A', 0.5);
		BaseScores.addValue(scores, 'C', -1.5);
		BaseScores.addValue(scores, 'G', 1.0);
		BaseScores.addValue(scores, 'T', 0.25);
		assertEquals(0, BaseScores.getMaxMeanMagnitude(scores), 0);
	}
}
