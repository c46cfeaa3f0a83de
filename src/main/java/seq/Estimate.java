package seq;

/** Result of scanning a block: the estimated peak spacing and the number of peaks found. */
class Estimate {

	final BaseCaller owner;
	final int position;
	final int count;

	Estimate(BaseCaller owner, int position, int count) {
		this.owner = owner;
		this.position = position;
		this.count = count;
	}
}
