package seq;

/** Monitor guarding a trace node's data while it is encoded or decoded. */
class Lock {

	Lock(Object tag) {
	}
}
