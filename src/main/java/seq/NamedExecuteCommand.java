/*
 * Removes a named plan from the command's schema after committing. It fails with error 90057 when
 * the plan is absent, unless ignoreMissing is set.
 */
package seq;

import java.sql.SQLException;

public class NamedExecuteCommand extends BaseCommand
{
 private String name;
 private boolean ignoreMissing;

 public NamedExecuteCommand(Session2 session,Schema schema,boolean ignoreMissing)
 {
  super(session,schema);
  this.ignoreMissing = ignoreMissing;
 }

 public void setName(String name)
 {
  this.name = name;
 }

 @Override
 public int update() throws SQLException
 {
  session.commit(true);
  Plan plan = this.getSchema().findPlan(session,name);

  try
  {
   if (plan == null && !ignoreMissing)
    throw ErrorFactory.create(90057,name);
   if (plan == null) return 0;

   // Rights are checked on both the plan's table and its referenced table before removal, so a
   // failure on either leaves the plan in place.
   session.getUser().checkRight(plan.getTable(),15);
   session.getUser().checkRight(plan.getReferencedTable(),15);

   session.getContext().removeObject(session,plan);

   return 0;
  }
  catch (SQLException X) { throw wrapException(X); }
 }

 private static SQLException wrapException(SQLException exception)
 {
  return exception;
 }


}
