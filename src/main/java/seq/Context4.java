/*
 * Carries a SequencePanel3 session plus mutable offset and mode fields, and the AccessTag argument
 * is unused.
 */
package seq;

class Context4 {
  final SequencePanel3 session;
  
  int offset;
  
  int mode;
  
  private Context4(SequencePanel3 session) {
    this.session = session;
  }
  
  Context4(SequencePanel3 session, AccessTag tag) {
    this(session);
  }
}
