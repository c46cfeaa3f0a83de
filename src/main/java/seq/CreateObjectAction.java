/*
 * Creates a schema named targetName, owned by the user whose name is objectKey. Both the session
 * user and the owner must pass checkValid, and the session commits before the lookup. If a schema
 * with that name already exists, execute returns 0 when ifExists is set and throws error 90078
 * otherwise.
 */
package seq;

import java.sql.SQLException;

public class CreateObjectAction extends BaseReader {
   private String targetName;
   private String objectKey;
   private boolean ifExists;

   public CreateObjectAction(Session2 session) {
      super(session);
   }

   public void setIfExists(boolean ifExists) {
      this.ifExists = ifExists;
   }

   @Override
   public int execute() throws SQLException {
      // The caller's validity is checked before the commit, so an invalid session user stops the
      // action before any work is committed.
      session.getUser().checkValid();
      session.commit(true);
      Database context = session.getContext();
      User user = context.getUser(this.objectKey);
      user.checkValid();
      if(context.findSchema(this.targetName) != null) {
         if(this.ifExists) {
            return 0;
         } else {
            throw ErrorFactory.create(90078, this.targetName);
         }
      } else {
         // The id comes from getObjectId(true, true), and the new schema is registered with the
         // database through this session.
         int id = this.getObjectId(true, true);
         Schema schema = new Schema(context, id, this.targetName, user, false);
         context.addObject(session, schema);
         return 0;
      }
   }

   public void setTargetName(String targetName) {
      this.targetName = targetName;
   }

   public void setObjectKey(String objectKey) {
      this.objectKey = objectKey;
   }
}
