package seq;

/** A list that owns a FragmentVector: the fragments it is made of. */
class OwnerList {
    final FragmentVector fragments = new FragmentVector(this);
}
