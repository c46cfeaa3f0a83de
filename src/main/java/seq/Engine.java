package seq;

import java.io.IOException;

/**
 * The log of a database of the second engine: writes what the sessions do
 * (their statements, calls, values and commits) as lines to the log file.
 * While paused, the lines stay in the buffer; in mode 0 each line is flushed,
 * else the write delay is how many milliseconds may pass between two flushes.
 */
class Engine {

  private final AppConfig config;
  private RemoteCallWriter writer;
  private boolean paused;
  private int writeDelay;
  private int mode;
  private int position;
  private long lastFlush = System.currentTimeMillis();

  Engine(AppConfig c) {
    config = c;
  }

  /** Opens the log file to append to. */
  void init() throws AppException2 {
    writer = new RemoteCallWriter(config, config.getHomePath() + ".log", false, false, false);
    writer.initBuffer();
  }

  /** Closes the log at once. */
  void cancel() {
    close();
  }

  /** Closes the log; with <var>compact</var>, after writing out all that is held. */
  void end(boolean compact) {
    if (compact)
      flush();
    close();
  }

  private void close() {
    if (writer != null) {
      writer.finish();
      writer = null;
    }
  }

  void dispatch(CallContext ctx, String name) throws AppException2 {
    try {
      writer.writeNamedCall(ctx, name);
    } catch (IOException e) {
      throw new AppException2(e, name, 0);
    }
    written();
  }

  void sendMessage(CallContext ctx, Command3 msg, Object[] params) throws AppException2 {
    try {
      writer.writeCall(ctx, msg, params);
    } catch (IOException e) {
      throw new AppException2(e, null, 0);
    }
    written();
  }

  void sendMessageChecked(CallContext ctx, Command3 msg, Object[] params) throws AppException2 {
    try {
      writer.writeRequest(ctx, msg, params);
    } catch (IOException e) {
      throw new AppException2(e, null, 0);
    }
    written();
  }

  void sendEvent(CallContext ctx, Event e) throws AppException2 {
    try {
      writer.writeValueCall(ctx, e);
    } catch (IOException x) {
      throw new AppException2(x, e.getValue(), 0);
    }
    written();
  }

  /** Writes the end of the session's transaction. */
  void finish(CallContext ctx) throws AppException2 {
    try {
      writer.writeNoArgCall(ctx);
    } catch (IOException e) {
      throw new AppException2(e, null, 0);
    }
    written();
  }

  // counts the line and flushes when the write delay says so
  private void written() {
    position++;
    if (mode == 0 || System.currentTimeMillis() - lastFlush >= writeDelay)
      flush();
  }

  /** Writes out the lines held, unless paused. */
  void flush() {
    if (paused || writer == null || writer.out == null)
      return;
    try {
      writer.out.flush();
    } catch (IOException e) {
      // the lines stay held until the next flush
      return;
    }
    lastFlush = System.currentTimeMillis();
  }

  boolean isPaused() {
    return paused;
  }

  void setPaused(boolean paused) {
    this.paused = paused;
    if (!paused)
      flush();
  }

  /** Sets how many milliseconds may pass between two flushes. */
  void setSpeed(int delay) {
    writeDelay = Math.max(0, delay);
  }

  void adjustSpeed(int delta) {
    setSpeed(writeDelay + delta);
  }

  int getWriteDelay() {
    return writeDelay;
  }

  /** 0: each line is flushed; else the write delay decides. */
  void setMode(int mode) {
    this.mode = mode;
  }

  /** How much of the log has been written, in bytes. */
  int getProgress() {
    return writer == null ? 0 : (int) writer.bytesWritten;
  }

  /** The number of lines written. */
  int getPosition() {
    return position;
  }

  /** The data file the log keeps rows in: none, this log keeps lines only. */
  BlockSource getBlockSource() {
    return null;
  }

  /**
   * A data source for the table that reads its rows from the file
   * <var>name</var>: this log opens none, so the file cannot be used.
   */
  BlockSource createState(Command3 command, String name, boolean added, boolean manual)
      throws AppException2 {
    throw ErrorFactory2.fileError(29, name);
  }

  /** Lets go of the data source of the table: this log holds none. */
  void apply(Command3 command) {
  }
}
