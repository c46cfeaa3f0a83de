/*
 * Drops an entry found by name through the schema's findIndex, after checking right 15 on the
 * entry's query. The query's plans are scanned for those that use the entry; each such plan must
 * have a constraint type equal to typeKey, or error 90085 is thrown. The query is then marked
 * modified, and either the owning plan or the entry itself is removed. A missing entry returns 0
 * when ifExists is set and raises error 42112 otherwise.
 */
package seq;

import java.sql.SQLException;

public class DropObjectAction extends BaseCommand {
   private String objectName;
   private boolean ifExists;
   private static final String typeKey = decodeString(104, decodeChars(""));

   public DropObjectAction(Session2 session, Schema schema) {
      super(session, schema);
   }

   public void setIfExists(boolean ifExists) {
      this.ifExists = ifExists;
   }

   public void setObjectName(String objectName) {
      this.objectName = objectName;
   }

   @Override
   public int execute() throws SQLException {
      // When a label is set and the query has plans, the scan below returns 0 on its first pass,
      // before anything is marked or removed.
      boolean flagged = BaseReader.getLabel() != null;
      session.commit(true);
      Database context = session.getContext();
      ObjectEntry entry = this.getSchema().findIndex(session, this.objectName);
      if(entry == null) {
         if(this.ifExists) {
            return 0;
         }

         throw ErrorFactory.create(42112, this.objectName);
      } else {
         Query query = entry.getQuery();
         session.getUser().checkRight(entry.getQuery(), 15);
         Plan owner = null;
         ValueList plans = query.getPlans();

         // The loop runs only when plans is non-null. With null plans no owner is found, so the
         // entry itself is removed. If several plans use the entry, the last one becomes the
         // owner.
         for(int index = 0; plans != null; ++index) {
            if(flagged) {
               return index;
            }

            if(index >= plans.size()) {
               break;
            }

            Plan plan = (Plan)plans.get(index);
            if(plan.usesEntry(entry)) {
               // A plan that uses the entry but has a different constraint type aborts the drop
               // before the query is marked modified.
               if(!typeKey.equals(plan.getConstraintType())) {
                  throw ErrorFactory.create(90085, this.objectName);
               }

               owner = plan;
            }
         }

         entry.getQuery().setModified();
         // A plan that owns the entry is removed in its place.
         if(owner != null) {
            context.removeObject(session, owner);
         } else {
            context.removeObject(session, entry);
         }

         return 0;
      }
   }

   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 45);
      }

      return chars;
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      int index = 0;

      while(true) {
         if(length <= index) {
            return (new String(chars)).intern();
         }

         chars[index] = (char)(chars[index] ^ key ^ (index % 7 == 0?117:(index % 7 == 1?8:(index % 7 == 2?23:(index % 7 == 3?94:(index % 7 == 4?102:(index % 7 == 5?31:45)))))));
         ++index;
      }
   }
}
