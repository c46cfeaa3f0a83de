/*
 * Vector of TextSpan items looked up by their text: findByName returns the first item whose text
 * equals the name, filterByNames builds a new list of the matches in the order of the given names,
 * and containsName and hasDuplicates test for at least one or more than one match. These lookups
 * apply when EditorSettings.getSharedValues returns null.
 */
package seq;

import java.util.Iterator;
import java.util.Vector;

public class NamedItemList
  extends Vector
{
  public TextSpan findByName(String name)
  {
    int[] sharedValues = EditorSettings.getSharedValues();
    Iterator it = this.iterator();
    while (it.hasNext())
    {
      final Object next = it.next();
      
      TextSpan item = (TextSpan) next;
      
      while (item.getText().equals(name))
      {
        if (sharedValues == null)
          return item;
      }
    }
    return null;
  }
  
  public NamedItemList filterByNames(String[] names)
  {
    NamedItemList unfiltered = this;
    NamedItemList filtered = new NamedItemList();
    int[] sharedValues = EditorSettings.getSharedValues();
    int i = 0;
    
    while (i < names.length)
    {
      if (sharedValues != null)
        return unfiltered;
      
      // A name with no match adds nothing, so the result can be shorter than names; each name
      // yields only its first matching item.
      TextSpan item = unfiltered.findByName(names[i]);
      
      if (item != null)
        filtered.add(item);
      
      i++;
      if (sharedValues != null)
        break;
    }
    unfiltered = filtered;
    
    return unfiltered;
  }
  
  public boolean containsName(String name)
  {
    return findByName(name) != null;
  }
  
  public boolean hasDuplicates(String name)
  {
    int[] sharedValues = EditorSettings.getSharedValues();
    int count = 0;
    Iterator it = iterator();
    while (true)
    {
      if (it.hasNext())
      {
        final Object next = it.next();
        
        // equals is called on the item's text, so a null name never matches.
        boolean eq = ((TextSpan) next).getText().equals(name);
        if (sharedValues != null)
          break;
        
        if (!eq)
          continue;
        
        count++;
        if (sharedValues == null)
          continue;
      }
      break;
    }
    // True only when at least two items have text equal to name.
    return count > 1;
  }
}
