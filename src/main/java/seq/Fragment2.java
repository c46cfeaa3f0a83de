package seq;

/** An element of the FragmentVector of an OwnerList; its users keep it as an opaque item. */
class Fragment2 {
}
