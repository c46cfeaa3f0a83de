package seq;

import java.util.StringTokenizer;
import java.util.Vector;

public class Node2
{
  private int index;
  private String label;
  private String description;
  private double lowerBound;
  private double upperBound;
  
  public Node2(int paramInt, String paramString1, String paramString2, double paramDouble1, double paramDouble2)
  {
    this.index = paramInt;
    this.label = paramString1;
    this.description = paramString2;
    this.lowerBound = paramDouble1;
    this.upperBound = paramDouble2;
  }
  
  public String getLabel() {
    return this.label;
  }
  
  public String getDescription() {
    return this.description;
  }
  
  public double getLowerBound() {
    return this.lowerBound;
  }
  
  public double getUpperBound() {
    return this.upperBound;
  }
  
  public Vector tokenizeFields()
  {
    Vector localVector = new Vector();
    tokenizeInto(this.label, localVector);
    tokenizeInto(this.description, localVector);
    return localVector;
  }
  
  static void tokenizeInto(String paramString, Vector paramVector)
  {
    int[] arrayOfInt = FlagSource.getFlags();StringTokenizer localStringTokenizer = new StringTokenizer(paramString, ",");
    
    while (localStringTokenizer.hasMoreTokens())
    {
      String str = localStringTokenizer.nextToken();
      str = str.replace('{', ' ').replace('}', ' ').trim();
      paramVector.add(str);if (arrayOfInt != null) break; }
  }
}
