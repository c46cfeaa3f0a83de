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
  
  // as the node of a row of the second engine in one of its table's indexes: the node of the next index, and
  // whether the node changed since it was last written
  Node2 next;
  private boolean dirty;
  
  /** A new node of the row in the index of that place; a row kept on disk gets one that holds its position. */
  static Node2 create(Object row, int index, Command3 table)
  {
    Node2 node = row instanceof RecordId ? new RecordNode(index, null, null, 0, 0) : new Node2(index, null, null, 0, 0);
    node.dirty = true;
    return node;
  }
  
  /** The node of a stored row in the index of that place, as it was written. */
  static Node2 read(Object row, ArgumentSet in, int index, Command3 table)
  {
    Node2 node = create(row, index, table);
    node.dirty = false;
    return node;
  }
  
  boolean isDirty()
  {
    return this.dirty;
  }
  
  void write(Visitor out)
  {
    this.dirty = false;
  }
  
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
