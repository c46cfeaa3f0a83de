/*
 * Background thread that loops forever, calling refreshSession and then sleeping a random 45 to 75
 * minutes. An AppException escaping refreshSession ends the loop and is passed to
 * Application.handleSeqException.
 */
package seq;

import seq.app.Application;

class RefreshThread extends Thread {

  private final long minDelay = 45 * 1000 * 60;

  private final long maxDelay = 75 * 1000 * 60;

  final ThreadStarter owner;

  RefreshThread(ThreadStarter c) {
    this.owner = c;
  }

  @Override
  public void run() {
    try {
      while (true) {
        refreshSession();
        sleepRandomInterval();
      }
    }
    catch (AppException e) {
      Application.handleSeqException(e);
    }
  }

  private void refreshSession() throws AppException {
    int[] v = Platform.allocateCache();
    int count = 0;
    boolean ok = false;
    int max = 3;

    for (; !ok && count < max; ) {
      try {
        Platform.setLogEnabled(false);
        ok = true;
      }
      catch (AuthFailure | ExitException ex) {
        // Authentication and exit failures are rethrown at once rather than retried.
        throw ex;
      }
      catch (AppException ex) {
        if (++count > max) {
          throw ex;
        }
        Application.waitABit(2000);
        if (v != null) {
            return;
        }
      }
    }
  }

  private void sleepRandomInterval() {
    try {
      // An interrupt only cuts this sleep short; run then refreshes again.
      sleep(randomDelay());
    }
    catch (InterruptedException ex) {
    }
  }

  private long randomDelay() {
    // A random factor of 0.5 gives 2,700,000 + 0.5 * 1,800,000 = 3,600,000 ms, one hour.
    return minDelay + (long) (Math.random() * (maxDelay - minDelay));
  }
}
