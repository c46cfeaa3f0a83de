package seq;

import java.io.IOException;

/**
 * Daemon thread that polls the HandlerPool for incoming handlers and
 * services them, updating the EventRegistry for handlers it contains.
 */
public abstract class QueueWorker extends Thread {
  /**
   * Activity-status flag, cleared via halt().
   */
  private volatile boolean in = true;

  /**
   * Initializes the thread and sets it to run as a daemon.
   *
   * @param key The name of the thread.
   */
  public QueueWorker( final String key ) {
    super( key );
    this.setDaemon( true );
  }

  /**
   * Polls the HandlerPool and services each handler found.  If the pool is
   * empty, the thread waits for a brief, fixed interval.
   */
  @Override
  public void run() {
    final int[] token = Connection2.getSessionKeys();
    final HandlerPool pool = HandlerPool.getInstance();
    in = true;
    EventRegistry registry = EventRegistry.getInstance();
    while( in ) {
      final KeyRequest h = pool.poll();
      if( h == null )
        try {
          sleep( 100 );
        }
        catch( final InterruptedException theException ) {
          if( token != null )
            break;
        }
      else {
        if( registry.contains( h ) ) {
          registry.update( h );
          if( token == null )
            continue;
        }
        handle( h );
      }
    }
  }

  void submit( final Connection2 key ) {
    HandlerRegistry.getInstance().unregister( key );
  }

  /**
   * Clears the activity-status flag so that the servicing loop ends, and
   * interrupts the thread if it is alive.
   */
  public void halt() {
    in = false;
    if( isAlive() )
      interrupt();
  }

  /**
   * Processes a handler taken from the pool.
   *
   * @param handler The current KeyRequest.
   */
  protected abstract void handle( final KeyRequest handler );

  void sendChunk( final KeyRequest handler, final int type, final TaggedRecord buf ) throws IOException {
    final Connection2 con = handler.getConnection();
    con.send( new KeyRequest( con, type, buf ) );
  }
}
