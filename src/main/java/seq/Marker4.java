package seq;

/** Marks the synthetic constructors of the classes that use it. */
class Marker4 {
}
