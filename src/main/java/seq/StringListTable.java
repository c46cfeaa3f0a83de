/*
 * Hashtable from names to string lists, where putValues stores its varargs as a list.
 */
package seq;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Maps names to lists of strings.
 */
@SuppressWarnings("serial")
class StringListTable
  extends Hashtable<String, List<String>>
{

  StringListTable(int grSize)
  {
    super(grSize);
  }

  public List<String> putValues(String name, String ... values)
  {
    List<String> immutableList;

    // One value becomes a singletonList; any other count uses Arrays.asList, which is fixed-size
    // and backed by the values array. The previous list for the name, or null, is returned.
    if (values.length == 1)
    {
      immutableList = Collections.singletonList(values[0]);
    }
    else
    {
      immutableList = Arrays.asList(values);
    }
    return put(name, immutableList);
  }

}
