/*
 * A command that does nothing: update reports zero rows, query yields null, and needsReexecute is
 * always false, which skips Command2's modification check.
 */
package seq;

public class NoOpCommand extends Command2
{
 public NoOpCommand(Session2 session)
 {
  super(session);
 }

 @Override
 public int update()
 {
  return 0;
 }

 @Override
 public boolean isCacheable()
 {
  return false;
 }

 @Override
 public boolean hasResult()
 {
  return true;
 }

 @Override
 public boolean needsReexecute()
 {
  return false;
 }

 @Override
 public boolean isLazy()
 {
  return true;
 }

 @Override
 public ResultCursor2 query()
 {
  return null;
 }

}
