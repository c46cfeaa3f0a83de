package seq.utilities;

/** How HostCache finds the local host address. */
enum LookupState {
	/** Not looked up yet. */
	NEVER_TRIED,
	/** Lookups are fast: looked up on each request. */
	FAST_LOOKUPS,
	/** Lookups were slow: the cached address is refreshed on a timer. */
	SLOW_CACHED
}
