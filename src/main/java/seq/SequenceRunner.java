/*
 * Drives an Engine through one run. start opens a log and builds and initializes the engine; the
 * dispatch, send, finish and flush methods forward work to it; transition ends the run, closes the
 * log and drops the engine. Most forwarding calls check active, which start sets only when the
 * config is not silent. Speed, mode and query calls check only that an engine exists. A lock file
 * opened by init and dropped by release is held alongside the run.
 */
package seq;

public class SequenceRunner {
  Engine engine;
  public Logger2 log;

  LockFile config;

  /**
   * Set by start and checked by the dispatch, send, finish, flush and pause calls.
   */
  boolean active;

  /**
   * True when setFastMode was last given 0, which makes flushPending flush after each finish.
   */
  boolean fastMode = false;

  // the rows the data file of the cached tables holds in memory; null while no such file is open
  ObjectVector cache;

  public void start(AppConfig c) throws AppException2 {

    String homePath = c.getHomePath();
    SettingsFilter sett = c.getSettings();

    int logOption = sett.getInt(messages[2], 0);

    String path = homePath + messages[1];
    boolean checked = !c.isSilent();

    log = new Logger2(path, logOption, checked);

    log.logMessage(messages[3] + c.getHost().getClass().getName() + " " + DateFields.now());

    // Cleared before init and engine setup, so a failure in either leaves the runner inactive.
    active = false;

    // Silent runs skip opening the lock file.
    if (!c.isSilent())
      init(homePath);

    engine = new Engine(c);
    engine.init();

    // A silent run still gets an engine but stays inactive, so it answers speed and progress
    // queries while ignoring dispatch and send calls.
    active = !c.isSilent();
  }

  private static final String[] messages;

  static {
    // decodes the message table
    String[] table = new String[4];
    int count = 0;
    String data = "";
    int length = "".length();
    char partLength = '\u0011';
    int pos = -1;
    if (length > 0) while (true) {
      pos++;
      table[count++] = decode(120, prepare(data.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length)
        break;
      partLength = data.charAt(pos);
    }
    data = "";
    length = "".length();
    partLength = '\r';
    pos = -1;
    if (length > 0) while (true) {
      pos++;
      table[count++] = decode(57, prepare(data.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length)
        break;
      partLength = data.charAt(pos);
    }
    messages = table;
  }

  /**
   * Maps newState to an engine call: -1 cancels, 0 ends with false, 1 and 2 end with true, and any
   * other value skips the engine. The log is closed and the engine dropped in every case, and the
   * result is false only when the engine call threw.
   */
  public boolean transition(int newState) {

    // With no engine there is nothing to end, so only the log is closed and the call counts as a
    // success.
    if (engine == null) {
      if (log != null) {
        log.logMessage(messages[0] + DateFields.now());
        log.close();
      }
      return true;
    }

    boolean ret = true;
    try {
      switch (newState) {
      case -1:
        engine.cancel();
        break;
      case 0:
        engine.end(false);
        break;
      case 1:
      case 2:
        engine.end(true);
        break;
      }
    } catch (Throwable e) {
      ret = false;
    }

    if (log != null) {
      log.logMessage(messages[0] + DateFields.now());
      log.close();
    }

    engine = null;
    return ret;
  }

  public boolean isRunning() {

    return engine != null;
  }

  public BlockSource getState() throws AppException2 {

    return (engine == null) ? null : engine.getBlockSource();
  }

  public boolean isPaused() {

    if (engine == null)
      return false;
    else
      return engine.isPaused();
  }

  /**
   * Uses the user's signature as the name; dispatchWithName also checks that an engine exists.
   */
  public void dispatch(CallContext ctx) throws AppException2 {

    if (active)
      dispatchWithName(ctx, ctx.getUser().toSignature());
  }

  public void dispatchWithName(CallContext ctx, String name)
  throws AppException2 {

    if (!active || engine == null)
      return;

    engine.dispatch(ctx, name);
  }

  public void sendMessage(CallContext ctx, Command3 msg, Object[] params)
  throws AppException2 {

    if (active)
      engine.sendMessage(ctx, msg, params);
  }

  public void sendMessageChecked(CallContext ctx, Command3 msg, Object[] params)
  throws AppException2 {

    if (active)
      engine.sendMessageChecked(ctx, msg, params);
  }

  public void sendEvent(CallContext ctx, Event e) throws AppException2 {

    if (active)
      engine.sendEvent(ctx, e);
  }

  /**
   * In fast mode the engine is also flushed right after it finishes.
   */
  public void finish(CallContext ctx) throws AppException2 {
    if (active) {
      engine.finish(ctx);
      flushPending();
    }
  }

  public void flushPending() {

    if (active && fastMode)
      engine.flush();
  }

  public void flush() {

    if (active)
      engine.flush();
  }

  public void setPaused(boolean paused) throws AppException2 {

    if (active)
      engine.setPaused(paused);
  }

  public void setSpeed(int speed) {

    if (engine != null)
      engine.setSpeed(speed);
  }

  public void adjustSpeed(int delta) throws AppException2 {

    if (engine != null)
      engine.adjustSpeed(delta);
  }

  /**
   * Value 0 turns fast mode on and any other value turns it off; with no engine, nothing changes,
   * fastMode included.
   */
  public void setFastMode(int value) {

    if (engine != null) {
      fastMode = (value == 0);
      engine.setMode(value);
    }
  }

  /**
   * Progress, position and write delay all read 0 when there is no engine.
   */
  public int getProgress() {
    return (engine != null) ? engine.getProgress() : 0;
  }

  public int getPosition() {
    return (engine != null) ? engine.getPosition() : 0;
  }

  public int getWriteDelay() {
    return (engine != null) ? engine.getWriteDelay() : 0;
  }

  /** The format of the log's lines: 0, text, the one its writer writes. */
  public int getWriteMode() {
    return 0;
  }

  /**
   * Calls the engine without a null check, so start must have run and no transition may have
   * happened since.
   */
  public BlockSource createState(Command3 command, String name,
                                           boolean added, boolean manual)
  throws AppException2 {

    return engine.createState(command, name, added, manual);
  }

  public void apply(Command3 command) throws AppException2 {

    engine.apply(command);
  }

  /**
   * Opens the lock file only once; later calls keep the open one until release clears it.
   */
  public void init(String homePath) throws AppException2 {

    if (config != null)
      return;

    config = LockFile.openValid(homePath);
  }

  /**
   * A failed release is logged only in verbose mode, and config is cleared either way so that init
   * can open the lock file again.
   */
  public void release() {

    try {
      if (config != null)
        config.release();
    } catch (Exception exc) {
      if (ErrorFactory2.verbose)
        ErrorFactory2.log(exc.toString());
    }
    config = null;
  }

  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0xd;
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 29;
        break;
      case 1:
        mask = 50;
        break;
      case 2:
        mask = 41;
        break;
      case 3:
        mask = 2;
        break;
      case 4:
        mask = 23;
        break;
      case 5:
        mask = 49;
        break;
      default:
        mask = 13;
        break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
