/*
 * Wraps a panel's reload in a Runnable so whatever executes it can run the reload later.
 */
package seq;

class ViewUpdateTask implements Runnable
{
  final AbstractDataPanel p;
  final NavigationKeysTest h;

  ViewUpdateTask(NavigationKeysTest h, AbstractDataPanel p)
  {
    this.h = h;
    this.p = p;

  }

  // deferred reload of the panel
  @Override
  public void run()
  {
    p.reload();

  }
}
