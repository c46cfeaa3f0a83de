package seq;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Names as the metadata tables of the second engine give them: the catalog of
 * a table, schema or sequence (the one catalog of the database), the Java
 * signatures of routines, and which classes are the engine's own.
 */
class SignatureFormatter {
   private final AppConfig database;
   private final String catalog;

   SignatureFormatter(AppConfig database) {
      this.database = database;
      this.catalog = database.getName();
   }

   String getCatalog(Command3 table) {
      return catalog;
   }

   String getSchemaCatalog(Object schemaName) {
      return catalog;
   }

   String getSequenceCatalog(Value3 sequence) {
      return catalog;
   }

   String tableCatalogNameOf(Command3 table) {
      return getCatalog(table);
   }

   /** The catalog of a schema, class, method or other object the tables name. */
   String catalogNameOf(Object o) {
      return catalog;
   }

   /** The schema of a class or method: the system schema for the engine's own, the default schema for others. */
   String schemaNameOf(Object o) {
      String className = o instanceof Method ? ((Method) o).getDeclaringClass().getName() : String.valueOf(o);
      return isBuiltin(className) ? SchemaCatalog.SYSTEM_SCHEMA.name : database.schemaManager.getDefaultSchemaName();
   }

   private static boolean isBuiltin(String className) {
      return className.startsWith("java.lang.")
            || className.startsWith(SignatureFormatter.class.getPackage().getName() + ".");
   }

   /** The sessions the session may see: all of them for an administrator, else its own. */
   CallContext[] listSessions(CallContext session) {
      return database.contexts.expandSession(session);
   }

   /** Adds the classes of the built-in routines to the class names. */
   void expandNames(HashBag names) {
      Cursor2 it = SqlFunctions.buildTable().getValueCollection().iterator();
      while (it.hasNext()) {
         String routine = (String) it.next();
         int dot = routine == null ? -1 : routine.lastIndexOf('.');
         if (dot > 0) {
            names.add(routine.substring(0, dot));
         }
      }
   }

   /** The classes of the triggers on the tables the user has a right on. */
   Cursor2 relatedNames(ReflectiveAccessor user) throws AppException2 {
      HashBag names = new HashBag();
      Cursor2 tables = database.schemaManager.getTables();
      while (tables.hasNext()) {
         Command3 table = (Command3) tables.next();
         if (!user.testValue(table.getName(), 15)) {
            continue;
         }
         for (int i = 0; i < table.handlers.length; i++) {
            ObjectVector triggers = table.handlers[i];
            for (int j = 0; triggers != null && j < triggers.size(); j++) {
               ParamEntry trigger = (ParamEntry) triggers.get(j);
               if (trigger.remarks != null) {
                  names.add(trigger.remarks);
               }
            }
         }
      }
      return names.iterator();
   }

   /**
    * The public static methods of the classes the session may call (the built-in routines' and those granted to
    * it), each as {method, the aliases it is known by (when asked for), its origin}.
    */
   Cursor2 listMethodEntries(CallContext session, boolean andAliases) throws AppException2 {
      HashBag classNames = session.getUser() == null ? new HashBag() : session.getUser().createSession(false);
      expandNames(classNames);
      ObjectMap2 aliases = database.attributes();
      ObjectList entries = new ObjectList();
      Cursor2 it = classNames.iterator();
      while (it.hasNext()) {
         Class<?> c;
         try {
            c = resolveClass((String) it.next());
         } catch (ClassNotFoundException e) {
            continue;
         } catch (LinkageError e) {
            continue;
         }
         Method[] methods = c.getMethods();
         for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (!Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() != c) {
               continue;
            }
            ObjectList names = null;
            if (andAliases && aliases != null) {
               String routine = c.getName() + '.' + m.getName();
               Cursor2 keys = new ResultCursor(aliases, false);
               while (keys.hasNext()) {
                  Object alias = keys.next();
                  if (routine.equals(aliases.get(alias))) {
                     if (names == null) {
                        names = new ObjectList();
                     }
                     names.add(alias);
                  }
               }
            }
            entries.add(new Object[] {m, names, null});
         }
      }
      return entries.iterator();
   }

   /** The catalogs of the database: its one catalog, when it has a name. */
   Cursor2 getCatalogs() {
      return new Cursor2() {
         private boolean done = catalog == null;

         @Override
         public boolean hasNext() {
            return !done;
         }

         @Override
         public Object next() {
            done = true;
            return catalog;
         }
      };
   }

   /** The class of the given name, as the routines of the engine load it. */
   Class<?> resolveClass(String name) throws ClassNotFoundException {
      return Class.forName(name, false, SignatureFormatter.class.getClassLoader());
   }

   /** Whether the class is one of the engine's own or of the Java core. */
   boolean accepts(Class<?> c) {
      Package p = c.getPackage();
      String name = p == null ? "" : p.getName();
      return name.equals("java.lang") || name.equals(SignatureFormatter.class.getPackage().getName());
   }

   /** The signature of a method: class.name(parameter classes). */
   static String format(Method method) {
      StringBuilder b = new StringBuilder();
      b.append(method.getDeclaringClass().getName()).append('.').append(method.getName()).append('(');
      Class<?>[] params = method.getParameterTypes();
      for (int i = 0; i < params.length; i++) {
         if (i > 0) {
            b.append(',');
         }
         b.append(params[i].getName());
      }
      return b.append(')').toString();
   }

   /** The Java descriptor of a method: (parameter types)return type. */
   static String describe(Method method) {
      StringBuilder b = new StringBuilder("(");
      Class<?>[] params = method.getParameterTypes();
      for (int i = 0; i < params.length; i++) {
         b.append(descriptor(params[i]));
      }
      return b.append(')').append(descriptor(method.getReturnType())).toString();
   }

   private static String descriptor(Class<?> c) {
      if (c.isArray()) {
         return c.getName().replace('.', '/');
      }
      if (c == void.class) {
         return "V";
      }
      if (c == boolean.class) {
         return "Z";
      }
      if (c == byte.class) {
         return "B";
      }
      if (c == char.class) {
         return "C";
      }
      if (c == short.class) {
         return "S";
      }
      if (c == int.class) {
         return "I";
      }
      if (c == long.class) {
         return "J";
      }
      if (c == float.class) {
         return "F";
      }
      if (c == double.class) {
         return "D";
      }
      return "L" + c.getName().replace('.', '/') + ";";
   }
}
