/*
 * Resolves resources under one fixed prefix by building a ResolvedSource from the two strings the
 * base resolver passes in. A single shared instance is exposed through getInstance10.
 */
package seq;

import java.io.IOException;

public class StringTypeFactory
  extends PrefixedResolver
{
  private static final String typeName = xorDecode(124, toChars(""));
  /**
   * Declared after typeName so the prefix is already set when the shared instance is built.
   */
  private static final StringTypeFactory INSTANCE3 = new StringTypeFactory();
  
  public static DiskFileSystem getInstance10() {
    return INSTANCE3;
  }
  
  @Override
  protected String getPrefix()
  {return typeName;
  }
  
  @Override
  protected RandomAccessSource createResource(String paramString1, String paramString2) throws IOException
  {
    return new ResolvedSource(paramString1, paramString2);
  }
  
  private static char[] toChars(String paramString) { char[] arrayOfChar = paramString.toCharArray();
    
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x1A));
    }
    return arrayOfChar;
  }
  
  /**
   * XORs each char in place with the key combined with a seven-step cycle of constants, then
   * interns the result.
   */
  private static String xorDecode(int paramInt, char[] paramArrayOfChar) {
    int j = 0;
    int k = paramArrayOfChar.length;
    char[] arrayOfChar = paramArrayOfChar;
    int m = paramInt;
    while (k > j)
    {
      arrayOfChar[j] = ((char)(arrayOfChar[j] ^ (m ^ (j % 7 == 0 ? 108 : j % 7 == 1 ? 96 : j % 7 == 2 ? 104 : j % 7 == 3 ? 100 : j % 7 == 4 ? 15 : j % 7 == 5 ? 115 : 26))));
      j++;
     }
    
    return new String(paramArrayOfChar).intern();
  }
}
