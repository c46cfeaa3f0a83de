package seq;

/** The votes a consensus column gets for one base: how many, their summed quality and the best one. */
class BaseTally {

	final ConsensusCaller owner;
	private int voteCount;
	private int score;
	private Token2 bestToken;

	BaseTally(ConsensusCaller owner) {
		this.owner = owner;
	}

	void reset() {
		voteCount = 0;
		score = 0;
		bestToken = null;
	}

	void add(Token2 token) {
		voteCount++;
		score += token.getLevel();
		if (bestToken == null || token.getLevel() > bestToken.getLevel())
			bestToken = token;
	}

	int getVoteCount() {
		return voteCount;
	}

	/** @return the highest quality voted, 0 without votes */
	byte getBestQuality() {
		return bestToken == null ? 0 : bestToken.getLevel();
	}

	Token2 getBestToken() {
		return bestToken;
	}

	static int scoreOf(BaseTally tally) {
		return tally.score;
	}

	@Override
	public String toString() {
		return voteCount + " " + score + " " + getBestQuality();
	}
}
