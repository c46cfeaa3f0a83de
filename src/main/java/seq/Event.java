package seq;

/**
 * A named position of the second engine. A new event is ready to be written
 * to the log once; writing it clears that.
 */
class Event {

  private final SequenceTag spec;
  private final long startLoc;
  private boolean ready = true;

  Event(final SequenceTag tag, final long startLoc, final long endLoc,
      final int origin) {
    spec = tag;
    this.startLoc = startLoc;
  }

  /** The name of the event. */
  SequenceTag getSpec() {
    return spec;
  }

  /** The position as text, as the log takes it. */
  String getValue() {
    return String.valueOf(startLoc);
  }

  /** Whether the event has changed since it was last written. */
  boolean isReady() {
    return ready;
  }

  void clear() {
    ready = false;
  }
}
