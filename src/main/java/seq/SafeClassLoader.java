package seq;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

public class SafeClassLoader
{
  private static final boolean ALLOW_ALL;
  private static final HashSet<String> allowedClasses;
  private static final String[] prefixes;
  private static final String[] versionInfo;

  public static Class<?> loadClass(String paramString)
    throws ClassNotFoundException
  {
    return Class.forName(paramString);
  }

  public static Class<?> loadAllowedClass(String paramString)
    throws SQLException
  {
    int[] arrayOfInt = TreeNode.getTable();
    if ((!ALLOW_ALL) && (!allowedClasses.contains(paramString)))
    {
      boolean bool1 = false; String[] arrayOfString1 = prefixes;int i = arrayOfString1.length;
      for (int j = 0; j < i; j++)
      {
        String str1 = arrayOfString1[j];
        boolean bool2 = paramString.startsWith(str1);
        // with a flag table present, the first prefix decides
        if (arrayOfInt != null) {
          bool1 = bool2;
          break;
        }
        if (bool2) {
          bool1 = true;
        }
      }

      if (!bool1) {
        throw ErrorFactory.create(90134, paramString);
      }
    }
    try
    {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      try
      {
        ClassLoader localClassLoader = Thread.currentThread().getContextClassLoader();
        
        return Class.forName(paramString, true, localClassLoader);
      }
      catch (Exception localException)
      {
        throw ErrorFactory.createWithCause(90086, localClassNotFoundException, new String[0]);
      }
    }
    catch (UnsupportedClassVersionError localUnsupportedClassVersionError)
    {
      throw ErrorFactory.createWithCause(50000, localUnsupportedClassVersionError, new String[0]);
    }
    catch (NoClassDefFoundError localNoClassDefFoundError)
    {
      throw ErrorFactory.createWithCause(90086, localNoClassDefFoundError, new String[0]);
    }
  }

  public static boolean isSafeMethod(Method paramMethod)
  {
    try {
      if (versionInfo[0].compareTo(DebugFlags.versionString) > 0) {
        return false;
      }
    } catch (Exception localException1) {
      throw sneakyThrow(passThrough(localException1));
    }
    try {
      Boolean localBoolean = (Boolean)paramMethod.getClass().getMethod(versionInfo[1]).invoke(paramMethod);
      
      return localBoolean == null ? false : localBoolean.booleanValue();
    } catch (Exception localException2) {}
    return false;
  }
  
  private static Exception passThrough(Exception paramException)
  {
    return paramException;
  }
  
  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable) throws T
  {
    throw (T)paramThrowable;
  }
  
  private static char[] toChars(String paramString) { char[] arrayOfChar = paramString.toCharArray();
    
    if (arrayOfChar.length < 2) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x2B));
    }
    return arrayOfChar;
  }
  
  private static String xorDecode(int paramInt, char[] paramArrayOfChar) {
    int j = 0;
    int k = paramArrayOfChar.length;
    char[] arrayOfChar = paramArrayOfChar;
    int m = paramInt;
    while (k > j)
    {
      arrayOfChar[j] = ((char)(arrayOfChar[j] ^ (m ^ (j % 7 == 0 ? 118 : j % 7 == 1 ? 65 : j % 7 == 2 ? 110 : j % 7 == 3 ? 91 : j % 7 == 4 ? 31 : j % 7 == 5 ? 108 : 43))));
      j++;
     }
    
    return new String(paramArrayOfChar).intern();
  }
  
  static
  {
    String[] arrayOfString = new String[2];
    int n = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0003';
    int pos = -1;
    // each entry is a length-prefixed chunk of the packed string
    if (packedLength > 0) while (true) {
      pos++;
      arrayOfString[n++] = xorDecode(23, toChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    versionInfo = arrayOfString;
    allowedClasses = ListFactory.newHashSet();
    String str = DebugFlags.allowedClassList;
    ArrayList localArrayList = ListFactory.newArrayList();
    boolean bool = false;
    for (String str1 : ByteDecoder.split(str, ',', true)) {
      if (str1.equals(""))
        bool = true;
      else if (str1.endsWith(""))
        localArrayList.add(str1.substring(0, str1.length() - 1));
      else
        allowedClasses.add(str1);
    }
    ALLOW_ALL = bool;
    prefixes = new String[localArrayList.size()];
    localArrayList.toArray(prefixes);
  }
}
