/*
 * Turns a sequence feature (a cue) into fixed-width text lines. formatCue writes the feature type
 * with the first line of its location, then any further location lines, and then hands the note to
 * appendText. appendText emits each note line that starts with a known tag, and each line that
 * isTextTag does not recognise, together with the plain lines that follow it. Every literal comes
 * from the static pool built in the static initializer. setFormat, which the constructor calls,
 * picks the prefix that both line patterns start with.
 */
package seq;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Formats cues as wrapped text lines.
 */
public class TextCueFormatter
{
  /**
   * Set only after setFormat has accepted the type.
   */
  protected String formatName;
  /**
   * Prepended to both patterns, so the patterns must be rebuilt whenever it changes.
   */
  private String tagPrefix;
  /**
   * String.format pattern with two arguments, the feature type and the first location line.
   */
  private String firstLineFormat;
  private String lineFormat;
  
  /**
   * Strings indexed by position, filled once by the static initializer and shared by all
   * instances; knownTags, setFormat and the formatting methods read fixed indexes from it.
   */
  private final static String[] pool;
 
  static
  {
    // Sized for indexes 0 to 123, the highest index read elsewhere.
    String[] strings = new String[124];
    int i = 0;
    String seed = "";
    int lastP = seed.length();
    int step = 10;
    int p = -1;
    // first block of the string table, decoded with key 54
    if (lastP > 0) while(true)
    {
      // Each chunk starts one past p and is step characters long; the character after it gives the
      // next chunk's length, so the seed carries its own chunk lengths.
      String split = seed.substring(++p, p + step);
      strings[i++] = decodeString(54, charsOf(split));
      if((p += step) < lastP)
        step = seed.charAt(p);
      else break;
    }
    // second block of the string table, decoded with key 84
    seed = "";
    lastP = seed.length();
    step = 10;
    p = -1;
    // The second block has the same layout with key 84, and i keeps counting, so its entries
    // follow the first block's.
    if (lastP > 0) while(true)
    {
      String split = seed.substring(++p, p + step);
      strings[i++] = decodeString(84, charsOf(split));
      if((p += step) < lastP)
        step = seed.charAt(p);
      else break;
    }
    pool = strings;
    String[] strTable = strings;

    // isKnownTag looks up a line's first token in this set.
    knownTags = new THashSet<>(250);
    TextCueFormatter.knownTags.addAll(Arrays.asList(
        strTable[42],strTable[22],strTable[103],strTable[34],strTable[53],strTable[69],strTable[8],strTable[62],
        strTable[57],strTable[30],strTable[10],strTable[56],strTable[123],strTable[113],strTable[118],strTable[108],
        strTable[104],strTable[83],strTable[20],strTable[38],strTable[86],strTable[98],strTable[89],strTable[105],
        strTable[51],strTable[26],strTable[122],strTable[102],strTable[37],strTable[121],strTable[48],strTable[77],
        strTable[33],strTable[49],strTable[119],strTable[72],strTable[115],strTable[45],strTable[79],strTable[68],
        strTable[88],strTable[61],strTable[97],strTable[91],strTable[24],strTable[52],strTable[54],strTable[23],
        strTable[106],strTable[76],strTable[110],strTable[75],strTable[40],strTable[116],strTable[73],strTable[36],
        strTable[117],strTable[41],strTable[81],strTable[35],strTable[84],strTable[67],strTable[50],strTable[58],
        strTable[82],strTable[4],strTable[64],strTable[9],strTable[39],strTable[74],strTable[90],strTable[78],
        strTable[16],strTable[55],strTable[112],strTable[63],strTable[43],strTable[96],strTable[12],strTable[19],
        strTable[5],strTable[28],strTable[18],strTable[13],strTable[15],strTable[31],strTable[46],strTable[3],
        strTable[6],strTable[17],strTable[44],strTable[94],strTable[65],strTable[27],strTable[21],strTable[80],
        strTable[11],strTable[59],strTable[101],strTable[0],strTable[32],strTable[107],strTable[2],strTable[120],
        strTable[109],strTable[14]));
  }

  /**
   * setFormat overrides these defaults; an unaccepted type throws from it, so no instance keeps an
   * unvalidated format.
   */
  public TextCueFormatter(String type)
  {
    this.tagPrefix = pool[47];
    this.firstLineFormat = this.tagPrefix + pool[100];
    this.lineFormat = this.tagPrefix + pool[93];

    setFormat(type);
  }

  public void setFormat(String type)
  {
    // Exactly two types are accepted, and each selects a prefix; any other type raises a
    // RuntimeException before formatName changes.
    if(type.equals(pool[71]))
      this.tagPrefix = pool[47];
    else if(type.equals(pool[29]))
      this.tagPrefix = pool[1];
    else throw new RuntimeException(pool[114]);
    this.formatName = type;
    this.firstLineFormat = this.tagPrefix + pool[100];
    this.lineFormat = this.tagPrefix + pool[93];
  }

  /**
   * Only lines[0] is paired with the type, after StringTables.fromCanonical converts it. Each
   * later line gets an empty first argument, so it lines up under the first.
   */
  String formatCue(SequenceFeature cue) {
    StringBuilder s = new StringBuilder(256);
    String[] lines = splitLines(cue);
    s.append(String.format(this.firstLineFormat, StringTables.fromCanonical(cue.getType()), lines[0]));
    int i = 1;
    // Runs i from 1 to lines.length - 1; a single-line location adds nothing here.
    do {
      if(i < lines.length) {
        s.append(String.format(this.lineFormat, "", lines[i]));

        i++;
      }
      else break;
    }
    while(true);

    appendText(cue.getNote(), s);

    return s.toString();
  }

  /**
   * Picks the location text: a joined list of child spans, bare start and end when the note holds
   * pool[7], a span with pool[25] removed when it holds pool[95], or else a plain span. The result
   * is wrapped at 58 characters.
   */
  private String[] splitLines(SequenceFeature cue) {
    String span;
    if(cue.hasChildren())
      span = formatCues(cue);
    else if(cue.getNote().contains(pool[7]))
      span = cue.getStart() + "" + cue.getEnd();
    else if(cue.getNote().contains(pool[95]))
      span = formatSpan(cue.getNote(), cue.getStart(), cue.getEnd())
              .replace(pool[25], "");
    else
      span = formatSpan(cue.getNote(), cue.getStart(), cue.getEnd());

    if(cue.isNonCodingRegion())
      span = pool[99] + span + "";

    return TextUtils.wrapText(span, 58, "");
  }

  /**
   * Opens with pool[60], then adds each child's span in child order.
   */
  private String formatCues(SequenceFeature cue) {
    FeatureList children = cue.getChildren();
    StringBuilder compound = new StringBuilder();
    compound.append(pool[60]);
    for (int i = 0; i < children.count(); i++) {
      SequenceFeature child = children.featureAt(i);
      compound.append(formatSpan(child.getNote(), child.getStart(), child.getEnd()));
      if(i < children.count() - 1)
        compound.append("");
    }
    compound.append("");

    return compound.toString();
  }

  /**
   * Keeps only the rest of the note line where pool[92] first appears; that text decides which
   * markers surround start and end, joined by pool[85].
   */
  private String formatSpan(String note, int start, int end) {
    int i = note.indexOf(pool[92]);
    String firstTag = "";
    if(i != -1)
      firstTag = note.substring(i).split("\n")[0];

    StringBuilder span = new StringBuilder();
    if(firstTag.contains(""))
      span.append("");
    span.append(start)
            .append(pool[85]);
    if(firstTag.contains(""))
      span.append("");
    span.append(end);

    return span.toString();
  }

  /**
   * Null or blank text appends nothing. The return value of appendWrapped advances i past the
   * continuation lines it used, so they are not written twice.
   */
  void appendText(String text, StringBuilder sb) {
    if(text == null || text.trim().length() == 0)
      return;

    String[] lines = text.split("\n");
    for (int i = 0; i < lines.length; i++) {
      String line = lines[i].trim();
      if(line.length() == 0)
        continue;
      
      if(isKnownTag(line)) {
        if (!line.startsWith(""))
          line = "" + line;

        i += appendWrapped(line, lines, i, sb, false);
      }
      else if(!isTextTag(line))
        i += appendWrapped(pool[70] + line, lines, i, sb, true);
    }
  }

  private boolean isTextTag(String line) {
    return line.startsWith(pool[92]) ||
            line.startsWith(pool[111]) ||
            line.startsWith(pool[87]) ||
            line.startsWith(pool[7]) ||
            line.startsWith(pool[95]) ||
            SequenceFeature.isValidFeatureName(line);
  }

  private int appendWrapped(String line, String[] lines, int i, StringBuilder sb, boolean quotes)
  {
    List<String> wrapped = new ArrayList<>();
    wrapped.add(line);
    int extra = 0;

    for(int j = i + 1; j < lines.length && !lines[j - 1].endsWith(""); j++) {
      if(isKnownTag(lines[j]) || isTextTag(lines[j]))
        break;

      wrapped.add(lines[j].trim());
      extra++;
    }

    for (int k = 0; k < wrapped.size(); k++)
    {
      String wline = wrapped.get(k);
      if (quotes && k == wrapped.size() - 1)
        wline += "";
      if (wline.length() > 59)
      {
        String[] breaks;
        if (new StringTokenizer(wline, " ").countTokens() >= new StringTokenizer(wline, "").countTokens())
          breaks = TextUtils.wrap(wline, 59);
        else
          breaks = TextUtils.wrapText(wline, 59, "");

        for (int b = 0; b < breaks.length; b++)
          sb.append(String.format(this.lineFormat, "", breaks[b]));
      }
      else sb.append(String.format(this.lineFormat, "", wline));
    }


    return extra;
  }

  public static boolean isKnownTag(String line) {
    String tag = firstToken(line);
    return knownTags.contains(tag);
  }

  private static THashSet<String> knownTags;

  /**
   * Splits on the delimiters in pool[66]; StringTokenizer.nextToken throws NoSuchElementException
   * if the line holds only delimiters.
   */
  private static String firstToken(String line) {
    String tag = new StringTokenizer(line, pool[66]).nextToken();
    if(tag.startsWith(""))
      tag = tag.substring(1);
    return tag;
  }

  private static char[] charsOf(String s)
  {
    char[] chars = s.toCharArray();
    if(chars.length < 2)
      chars[0] ^= 0x63;
    return chars;
  }

  /**
   * XORs each character with key xy and with one of seven fixed values chosen by position mod 7;
   * for example, i=8 gives 8 % 7 = 1, so ch ^ 106 ^ xy. The result is interned.
   */
  private static String decodeString(int xy, char[] cStr)
  {
    int sLen = cStr.length;
    for(int i = 0; i < sLen; i++)
    {
      char ch = cStr[i];
      ch = switch (i % 7)
      {
        case 0 -> (char) (ch ^ 96 ^ xy);
        case 1 -> (char) (ch ^ 106 ^ xy);
        case 2 -> (char) (ch ^ 88 ^ xy);
        case 3 -> (char) (ch ^ 4 ^ xy);
        case 4 -> (char) (ch ^ 119 ^ xy);
        case 5 -> (char) (ch ^ 93 ^ xy);
        default -> (char) (ch ^ 99 ^ xy);
      };

      cStr[i] = ch;
    }
    return new String(cStr).intern();
  }
}
