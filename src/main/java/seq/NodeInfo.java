/*
 * Per-node record kept for a MatchTracker. Gap and frame are given at construction, while
 * gapBefore, gapAfter and the next and previous SequenceFeature links start at 0 and null and are
 * filled in later. The static accessors each take the record as their first argument.
 */
package seq;

/** Frame and gap details of one node (feature) of a MatchTracker, linked to its neighbours. */
class NodeInfo {
  final MatchTracker owner;
  int gap;
  int frame;
  int gapBefore;
  int gapAfter;
  /**
   * Both links stay null until setNext or setPrevious is called.
   */
  SequenceFeature next;
  SequenceFeature previous;

  NodeInfo(MatchTracker owner, int gap, int frame) {
    this.owner = owner;
    this.gap = gap;
    this.frame = frame;
  }

  static int getGap(NodeInfo ci) {
    return ci.gap;
  }

  static int getFrame(NodeInfo ci) {
    return ci.frame;
  }

  static int getGapBefore(NodeInfo ci) {
    return ci.gapBefore;
  }

  static void setGapBefore(NodeInfo ci, int g) {
    ci.gapBefore = g;
  }

  static int getGapAfter(NodeInfo ci) {
    return ci.gapAfter;
  }

  static void setGapAfter(NodeInfo ci, int g) {
    ci.gapAfter = g;
  }

  static SequenceFeature getNext(NodeInfo ci) {
    return ci.next;
  }

  static void setNext(NodeInfo ci, SequenceFeature s) {
    ci.next = s;
  }

  static SequenceFeature getPrevious(NodeInfo ci) {
    return ci.previous;
  }

  static void setPrevious(NodeInfo ci, SequenceFeature s) {
    ci.previous = s;
  }
}
