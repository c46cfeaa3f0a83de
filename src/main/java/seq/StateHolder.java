package seq;

/**
 * Holds the current actual first and a second counter along with the current
 * node.
 */
class StateHolder {

  private Sequence node;

  private int actualFirst;

  private int actualSecond;

  final AlignmentWindow owner;

  private StateHolder(AlignmentWindow owner, Sequence node) {
    this.owner = owner;
    this.node = node;
    actualFirst = owner.startOf(node);
    actualSecond = owner.endOf(node);
  }

  StateHolder(AlignmentWindow owner, Sequence node, ConstructorMarker tag) {
    this(owner, node);
  }

  static int setFirst(StateHolder stateHolder, int value) {
    stateHolder.actualFirst = value;
    return value;
  }

  static int getFirst(StateHolder stateHolder) {
    return stateHolder.actualFirst;
  }

  static int setSecond(StateHolder stateHolder, int value) {
    stateHolder.actualSecond = value;
    return value;
  }

  static int getSecond(StateHolder stateHolder) {
    return stateHolder.actualSecond;
  }

  static Sequence getNode(StateHolder stateHolder) {
    return stateHolder.node;
  }

  // obfuscator flag holder: not null keeps the normal path
  static String[] getStrings() {
    return new String[0];
  }
}
