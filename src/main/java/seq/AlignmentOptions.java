package seq;

import java.util.StringTokenizer;

import seq.app.Application;

/** Holds options to render one sequence in an alignment
 */
public class AlignmentOptions {

  private boolean circular;
  private boolean complement;
  private boolean forward = true;
  private boolean reverse;
  private int offset;
  private boolean trailing;
  private int start;
  private int end;
  private int index = 1;

  private String title = defaultTitle;
  private String prefix = strings[18];
  private float scale;
  public static final String[] modeNames;
  public static final String defaultTitle;
  
  private static final String[] strings;

  static
  {
    String[] decoded = new String[24];
    int count = 0;
    String data = "";
    int length = data.length();
    char chunk = (char)11;
    int pos = -1;
    int key = 76;
    boolean secondPart = false;
    // two encoded parts: the first is decoded with key 76, the second with key 118
    if (length > 0) while (true) {
      pos++;
      String part = data.substring(pos, (pos + chunk));
      decoded[count++] = decrypt(key, toXorChars(part));
      pos += chunk;
      if (pos < length) {
        chunk = data.charAt(pos);
        continue;
      }
      if (secondPart) break;
      data = "";
      length = data.length();
      chunk = (char)7;
      pos = -1;
      key = 118;
      secondPart = true;
    }
    strings = decoded;
    
    modeNames = new String[] {
        strings[8],
        strings[20] };
    defaultTitle = (Application.getUserName() == null) ?
        strings[21] :
          Application.getUserName();
  }
  
  
/**
 * Set the rendering mode to one of the modes name in modeNames[] by name
 */
public void setModeByName(final String modeName)
{
	int[] flags = FlowGuard.flags();
	int i = 0;
	while (i < modeNames.length)
	{
	  if (AlignmentOptions.modeNames[i].equalsIgnoreCase(modeName))
    {
      this.index = i;
      if (flags == null)
        return;
    }
		i++;
		if (flags != null)
		  break;
	}
}

/** Return the rendering mode: 0 forward, 1 reverse, 3 complement, 2 otherwise
 */
public int getMode()
{
	if (this.forward)
	  {
	    return 0;
	  }

	if (this.reverse)
	  {
	    return 1;
	  }

	if (this.complement)
	  {
	    return 3;
	  }
	
	return 2;
}

/** Set the offset of the first base pair in the alignment to be rendered
 */
public void setOffset(final int newOffset) 
{
	this.offset = newOffset;
}

/** True if the sequence should be shown in forward mode
 */
public boolean isForward()
{
	return this.forward;
}

/** Sequence should be rendered in FORWARD mode
 */
public void setForward(final  boolean forward)
{
	this.forward = forward;
}

/** True if the sequence should be shown in reverse mode
 */
public boolean isReverse()
{
	return this.reverse;
}

/** Sequence should be rendered in REVERSE mode
 */
public void setReverse(final boolean isReverse)
{
	this.reverse = isReverse;
}

/** Sequence should be rendered as a circular sequence
 */
public boolean isCircular()
{
	return this.circular;
}

/** Sequence should be rendered as a circular sequence
 */
public void setCircular(final boolean isCircular)
{
	this.circular = isCircular;
}

/** Sequence should be rendered as the complement
 */
public boolean isComplement()
{
	return this.complement;
}

/** Sequence should be rendered as the complement
 */
public void setComplement(final boolean isComplement)
{
	this.complement = isComplement;
}

/** Set the index of the rendering mode being used for this sequence
 */
public void setIndex(final int rowIndex)
{
	this.index = rowIndex;
}

/** Return the index of the rendering mode being used for this sequence
 */
public int getIndex()
{
	return this.index;
}

/** Return the scale to apply to each base pair of this sequence
 */
public float getScale()
{
	return this.scale;
}

/** Set the scale to apply to each base pair of this sequence
 */
public void setScale(final float scale)
{
	this.scale = scale;
}

/** Get the list of names of the different rendering modes 
 */
public static String[] getModeNames()
{
	return new String[] { strings[8], strings[20] };
}

/** Return the title of this particular alignment
 */
public String getTitle()
{
	return this.title;
}

/** Set the title of this particular alignment
 */
public void setTitle(final String title)
{
	this.title = title;
}

/** Make a copy of this object
 */
@Override
public Object clone()
{
	AlignmentOptions ao = new AlignmentOptions();

	ao.circular = this.circular;
	ao.complement = this.complement;
	ao.forward = this.forward;
	ao.reverse = this.reverse;
	ao.offset = this.offset;
	ao.trailing = this.trailing;
	ao.start = this.start;
	ao.end = this.end;
  ao.index = this.index;
  ao.scale = this.scale;
  ao.title = this.title;
  ao.prefix = this.prefix;
  ao.method = this.method;
  ao.correctDistances = this.correctDistances;
  ao.threshold = this.threshold;
  ao.ignoreGaps = this.ignoreGaps;
  ao.ignoreAmbiguous = this.ignoreAmbiguous;
  ao.useMasked = this.useMasked;

	return ao;
}

/** Create a new AlignmentOptions instance
 */
public static AlignmentOptions create()
{
  return new AlignmentOptions();
}

/** Create a new AlignmentOptions with default settings
 */
public static AlignmentOptions createDefault()
{
	AlignmentOptions options = AlignmentOptions.create();
	
	options.setCircular(false);
	options.setComplement(true);
	options.setForward(false);
	options.setReverse(false);
	options.setIndex(0);
	options.setScale(1.0f);
	options.setTitle(defaultTitle);
	options.setTrailing(true);
	return options;
}

/** Create a string representation of the object for storage
 */
public String describe()
{
	StringBuilder sb = new StringBuilder();
	
	sb.append(strings[7]).append(this.getIndex())
		.append(strings[9]).append(this.isForward())
		.append(strings[12]).append(this.isCircular())
		.append(strings[0]).append(this.getScale())
		.append(strings[11]).append(this.getTitle().replace(' ', '_'))
		.append(strings[13]).append(this.isComplement())
		.append(strings[5]).append(this.isReverse())
    .append(strings[10]).append(this.trailing)
		.append(strings[16]).append(this.start)
		.append(strings[2]).append(this.end);

	return sb.toString();
}

/** Convert a string back to an instance of this object
 * @param optionString
 * @return
 */
public static AlignmentOptions parse(final String optionString)
{
	AlignmentOptions options = AlignmentOptions.create();
	int[] flags = FlowGuard.flags();
	
	StringTokenizer st = new StringTokenizer(optionString, " ");

  options.setIndex(Integer.parseInt(dropFirstChar(st.nextToken())));
	options.setForward(Boolean.parseBoolean(dropFirstChar(st.nextToken())));
	options.setCircular(Boolean.parseBoolean(dropFirstChar(st.nextToken())));
	options.setScale(Float.parseFloat(dropFirstChar(st.nextToken())));
	if (st.countTokens() < 6)
	{
	  options.setTitle(dropFirstChar(st.nextToken("")));
	  return options;
	}
	
  options.setTitle(dropFirstChar(st.nextToken()));
  options.setComplement(Boolean.parseBoolean(dropFirstChar(st.nextToken())));
  options.setReverse(Boolean.parseBoolean(dropFirstChar(st.nextToken())));
  options.setTrailing(Boolean.parseBoolean(dropFirstChar(st.nextToken())));
  options.setStart(Integer.parseInt(dropFirstChar(st.nextToken())));
  options.setEnd(Integer.parseInt(dropFirstChar(st.nextToken())));
  
  if (flags != null)
    options.setTitle(dropFirstChar(st.nextToken("")));
	
  return options;
}

/**
 * @param s
 * @return
 */
private static String dropFirstChar(final String s)
{
  int i = s.indexOf("");
  return s.substring(i + 1);
}

/** Create a string representation of the options resulting from this object.
 * 
 * @param essId
 * @return
 */
public StringBuffer format(final String essId)
{
	StringBuffer buf = new StringBuffer(this.getPrefix());
	int[] flags = FlowGuard.flags();
	
	buf.append(strings[19]);
	buf.append(this.getTitle());
	buf.append(essId);
	buf.append(strings[17]);
	
  appendMode:
  {
    if (isForward())
    {
      buf.append(strings[15]);
      if (flags == null) break appendMode;
    }

    if (isComplement())
    {
      buf.append(strings[23]);
      if (flags == null) break appendMode;
    }

    if (isCircular())
    {
      buf.append(strings[3]);
      if (flags != null) buf.append(strings[6]);
    }
    else
    {
      buf.append(strings[6]);
    }
  }

	buf.append(essId);
	buf.append(strings[1]);
	buf.append(this.modeName());
	if (this.isTrailing())
		buf.append(strings[14] + this.start + strings[4] + this.end);
	return buf;
}

/** Return the prefix to add to the essId of a rendered sequence
 */
final String getPrefix()
{
	return this.prefix;
}

/**
 * @return
 */
private String modeName()
{
	switch (this.getIndex())
	{
	case 0: return strings[8];
	case 1:	return strings[20];
	default: return strings[22];
	}
}

/** True if the start and end positions are added to the formatted options
 */
public boolean isTrailing()
{
	return this.trailing;
}

/** Add the start and end positions to the formatted options
 */
public void setTrailing(final boolean trailing)
{
	this.trailing = trailing;
}

/**
 * @param start The start to set.
 */
public void setStart(final int start)
{
	this.start = start;
}


/**
 * @param end The end to set.
 */
public void setEnd(final int end)
{
	this.end = end;
}

private static char[] toXorChars(final String input) {
  final char[] chars = input.toCharArray();
  if (chars.length < 2) {
    chars[0] ^= 6;
  }
  return chars;
}

private static String decrypt(final int key, final char[] chars) {
  for (int i = 0, len = chars.length; i < len; i++) {
    chars[i] ^= chr((i % 7), 1) ^ key;
  }
  return new String(chars).intern();
}

private static char chr(final int v, final int seed) {
  switch (v) {
  case 0:
    return (char)(seed * 50);
  case 1:
    return (char)(seed * 77);
  case 2:
    return (char)(seed * 72);
  case 3:
    return (char)(seed * 84);
  case 4:
    return (char)(seed * 96);
  case 5:
    return (char)(seed * 69);
  default:
    return (char)(seed * 6);
  }
}

  // the options a guide tree is built with
  private int method;
  private boolean correctDistances, ignoreGaps, ignoreAmbiguous, useMasked;
  private float threshold;

  public void setMethod(int method) {
    this.method = method;
  }

  public void setCorrectDistances(boolean correctDistances) {
    this.correctDistances = correctDistances;
  }

  public void setThreshold(float threshold) {
    this.threshold = threshold;
  }

  public void setIgnoreGaps(boolean ignoreGaps) {
    this.ignoreGaps = ignoreGaps;
  }

  public void setIgnoreAmbiguous(boolean ignoreAmbiguous) {
    this.ignoreAmbiguous = ignoreAmbiguous;
  }

  public void setUseMasked(boolean useMasked) {
    this.useMasked = useMasked;
  }

  private boolean leftAligned, rightAligned, justified, topAligned, bottomAligned;
  private int indent;

  public boolean isLeftAligned() {
    return leftAligned;
  }

  public void setLeftAligned(boolean leftAligned) {
    this.leftAligned = leftAligned;
  }

  public boolean isRightAligned() {
    return rightAligned;
  }

  public void setRightAligned(boolean rightAligned) {
    this.rightAligned = rightAligned;
  }

  public int getIndent() {
    return indent;
  }

  public void setIndent(int indent) {
    this.indent = indent;
  }

  public boolean isJustified() {
    return justified;
  }

  public void setJustified(boolean justified) {
    this.justified = justified;
  }

  public boolean isTopAligned() {
    return topAligned;
  }

  public void setTopAligned(boolean topAligned) {
    this.topAligned = topAligned;
  }

  public boolean isBottomAligned() {
    return bottomAligned;
  }

  public void setBottomAligned(boolean bottomAligned) {
    this.bottomAligned = bottomAligned;
  }
}
