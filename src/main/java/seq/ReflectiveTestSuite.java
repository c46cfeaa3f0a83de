package seq;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ReflectiveTestSuite extends TestSuite
{
    private String name;
    private Vector<Test> tests;
    private static final String[] messages;

    static
    { String[] decoded = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char segmentLength = '\u000e';
      int index = -1;
      // each segment is preceded by a char holding its length
      if (packedLength > 0) while (true)
      { index++;
        decoded[count++] = decrypt(114, toXorChars(packed.substring(index, index + segmentLength)));
        if ((index += segmentLength) >= packedLength) break;
        segmentLength = packed.charAt(index);
      }
      packed = "";
      packedLength = "".length();
      segmentLength = '>';
      index = -1;
      if (packedLength > 0) while (true)
      { index++;
        decoded[count++] = decrypt(112, toXorChars(packed.substring(index, index + segmentLength)));
        if ((index += segmentLength) >= packedLength) break;
        segmentLength = packed.charAt(index);
      }
      messages = decoded;
    }

    public static Test warning(String s)
    { return new FailingTest(messages[3], s);
    }

    public ReflectiveTestSuite(Class C)
    { boolean notInteractive = BaseTestCase.isNotInteractive();
      tests = new Vector<Test>(10);
      name = C.getName();
      try 
      { getTestConstructor(C);/*** may throw NoSuchMethodException ***/
      } catch (NoSuchMethodException e) 
        { addTest(warning(messages[6]+C.getName()+messages[5])); 
          return;
        }
      int modifiers = C.getModifiers();
      if (!Modifier.isPublic(modifiers)) 
      { addTest(warning(messages[6]+C.getName()+messages[0]));
        return;
      }
      Class superClass = C;
      Vector names = new Vector();

      while (Test.class.isAssignableFrom(superClass)) 
      { Method[] methods = superClass.getDeclaredMethods();

        Arrays.sort(methods, new MethodNameComparator(this));
        // test methods are only collected when the flag is set
        if (!notInteractive) break;
        for (int i = 0; i < methods.length; i++) 
        { addTestMethod(methods[i], names, C);
        }
        superClass = superClass.getSuperclass();
      } 

      if (tests.size() == 0) addTest(warning(messages[1] + C.getName()));
    }

    public ReflectiveTestSuite(String name) {
        tests = new Vector<Test>(10);
        setName(name);
    }


    public void addTest(Test test) 
    { tests.addElement(test);    }

    @Override
    public void addTestSuite(Class testClass) 
    { addTest(new ReflectiveTestSuite(testClass));}

    @Override
    public String getName() 
    { return name;    }

    public void setName(String name) 
    { this.name = name;    }

    public Test testAt(int index) 
    { return tests.elementAt(index);    }

    public int testCount() 
    { return tests.size();    }

    @Override
    public Enumeration tests() 
    { return tests.elements();    }

    private void addTestMethod(Method m, Vector names, Class theClass) 
    { String name = m.getName();
      if (names.contains(name)) return;

      if (!isPublicTestMethod(m)) 
      { if (isTestMethod(m)) addTest(warning(messages[4]+m.getName()));
        return;
      }

      names.addElement(name);
      addTest(createTest(theClass, name));
    }

    private boolean isPublicTestMethod(Method m) 
    { return isTestMethod(m) && Modifier.isPublic(m.getModifiers());    }
  
    private boolean isTestMethod(Method m) 
    { String theName = m.getName();
      Class[] parameterTypes = m.getParameterTypes();
      Class returnType = m.getReturnType();
      return parameterTypes.length == 0 && theName.startsWith(messages[2]) &&
              returnType.equals(void.class);
    }

  private static char[] toXorChars(String s)
  { char[] arr = s.toCharArray();
    if (arr.length < 2)
    { arr[0] = (char) (11 ^ arr[0]); }
    return arr;
  }

  private static String decrypt(int seed, char[] arr)
  { int i = 0;

    while (arr.length > i) {
      arr[i] = (char) (arr[i] ^ (seed ^ ((i % 7 == 0) ? 61 :
                                         (i % 7 == 1) ? 52 :
                                         (i % 7 == 2) ? 102 :
                                         (i % 7 == 3) ? 111 :
                                         (i % 7 == 4) ? 80 :
                                         (i % 7 == 5) ? 127 : 11)));
      i++;
    }

    return (new String(arr)).intern();
  }

}
