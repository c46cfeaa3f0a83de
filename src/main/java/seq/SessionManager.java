/*
 * Keeps numbered CallContext sessions in a map, next to one current context. The constructor
 * builds that context with id 0, and selectSession and resetCurrent change it in place rather than
 * replacing it.
 */
package seq;

public class SessionManager {
  private ObjectMap sessions = new ObjectMap();
  private CallContext current;
  /**
   * Ids start at 1, so they differ from the current context's 0. createSession takes the value and
   * then increments it, so each session of one manager gets a new id.
   */
  int nextId = 1;

  public SessionManager(AppConfig conf, ReflectiveAccessor accessor) {
    super();
    current = new CallContext(conf, accessor, false, false, 0);
  }

  public CallContext createSession(AppConfig conf, ReflectiveAccessor accessor, boolean join,
      boolean admin) {
    CallContext sess = new CallContext(conf, accessor, true, join, nextId);
    sess.preserved = admin;
    sessions.put(nextId, sess);
    ++nextId;
    return sess;
  }

  public CallContext selectSession(String name, boolean joined) throws AppException2 {
    // This mutates the shared current context, so every holder of that object sees the new target
    // and flags.
    current.target = current.config.sessions.find(name);
    current.readOnly = joined;
    current.preserved = false;
    return current;
  }

  public CallContext resetCurrent() {
    // This points the current context back at the configuration's main session, keeping its
    // readOnly and preserved flags as they are.
    current.target = current.config.sessions.main;
    return current;
  }

  public void closeAll() {
    boolean first = AppException2.isDebugMode();
    Cursor2 cursor = new ResultCursor(sessions, true);
    while (cursor.hasNext()) {
      CallContext session = (CallContext) cursor.next();
      // Each session is removed from the map through the cursor before its close runs.
      cursor.remove();
      session.close();
      if (first)
        break;
    }
  }

  void removeSession(CallContext sess) {
    sessions.remove(sess.getId());
  }

  void removeLast() {
    sessions.clear();
  }

  boolean hasSessions() {
    return sessions.isEmpty();
  }

  CallContext[] expandSession(CallContext sess) {
    // A shared session stands for all registered sessions; any other session expands to a
    // one-element array holding itself.
    if (sess.isShared())
      return getSessions();
    else {
      return new CallContext[] { sess };
    }
  }

  public CallContext[] getSessions() {
    boolean res = AppException2.isReleaseMode();
    CallContext[] result = new CallContext[sessions.size()];
    int pos = 0;
    Cursor2 iterator = new ResultCursor(sessions, true);
    while (iterator.hasNext()) {
      if (!res)
        return result;
      CallContext session = (CallContext) iterator.next();
      result[pos] = session;
      ++pos;
      if (!res)
        break;
    }
    return result;
  }
}
