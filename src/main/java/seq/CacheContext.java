package seq;

import java.util.logging.Level;
import java.util.logging.Logger;

/** The logger of the site caches, and the level their entries are logged at. */
class CacheContext {

	static final Logger logger = Log.getLogger(CacheContext.class.getName());

	static final Level logLevel = Level.FINE;
}
