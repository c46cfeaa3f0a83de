package seq;

public abstract class BaseReader extends Command2 {

   private static String cachedLabel;

   // Resets a label that is already set when the class is loaded.
   static { if (getLabel() != null) setLabel(""); }

   public BaseReader(Session2 session) { super(session); }

   @Override
   public boolean hasResult() {return false;}
   @Override
   public boolean isLazy() {return false;}

   @Override
   public ResultCursor2 query() { return null; }

   public static void setLabel (String x) { cachedLabel = x; }
   public static String getLabel() { return cachedLabel; }
}
