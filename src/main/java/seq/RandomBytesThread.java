/*
 * Adds buffers of random bytes to a HyperLogLog, one buffer per iteration, from a Random seeded
 * with seed, so the same seed and size give the same bytes.
 */
package seq;

import java.util.Random;

class RandomBytesThread extends Thread {

    /////////////////////////////////////////////////////////////////////////////
    //                            Instance Variables                           //
    /////////////////////////////////////////////////////////////////////////////

    private HyperLogLog sink;
    private long iterations;
    private int bufferSize;
    private int seed;

    /////////////////////////////////////////////////////////////////////////////
    //                               Constructors                              //
    /////////////////////////////////////////////////////////////////////////////

    RandomBytesThread(HyperLogLog sk, long iter, 
		      int s, int sd) {
	sink = sk;
	iterations = iter;
	bufferSize = s;
	seed = sd;

    }

    /**
     * The RandomBytesAccess argument is ignored.
     */
    RandomBytesThread(HyperLogLog sk, long iter, int s, int sd,
		      RandomBytesAccess access) {
	this(sk, iter, s, sd);
    }

    /////////////////////////////////////////////////////////////////////////////
    //                                   Methods                               //
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public void run() {
	Random rng = new Random(seed);
        String pid = ClickDetector.getTag();
	// One buffer is reused, and each nextBytes call overwrites it before it is added.
	byte[] bytes = new byte[bufferSize];

	for (long x=0;x<iterations;x++) {
	    rng.nextBytes(bytes);
	    sink.add(bytes);
	    // The tag is read once; if it is null, only the first buffer is added. With iterations of
	    // 0, nothing is added.
	    if (pid == null) break;
	}
    }
}
