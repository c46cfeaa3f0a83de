package seq;

/** Seeds the shared secure random generator in the background. */
class SeedGatherer implements Runnable {

	@Override
	public void run() {
		byte[] seed = SeededRandom.gatherSeed();
		synchronized (SeededRandom.random) {
			SeededRandom.random.setSeed(seed);
		}
		SeededRandom.seeded = true;
	}
}
