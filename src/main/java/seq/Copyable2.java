package seq;

/** An object that gives a deep copy of itself. */
interface Copyable2 extends Cloneable {
	Copyable2 clone();
}
