package seq;

import java.text.Collator;
import java.util.Locale;

/**
 * Holds the active language together with its locale and collator.
 */
public class LocaleCollator {
  String m_language;

  Collator m_collator;

  /**
   * Default English locale.
   */
  Locale m_locale = Locale.ENGLISH;

  /**
   * Sets the language and the matching locale and collator.
   * @throws AppException2 if the language is unknown
   */
  void applyLocale(String language) throws AppException2 {
    String countryCode;
    String languageCode = (String) aliases.get(language);
    if (languageCode == null)
    {
      rethrow(ErrorFactory2.create(208));
    }

    m_language = language;
    String[] parts = TextUtil.splitString(languageCode, "");
    languageCode = parts[0];

    if (parts.length == 2)
      countryCode = parts[1];
    else
      countryCode = "";

    m_locale = new Locale(languageCode, countryCode);
    m_collator = Collator.getInstance(m_locale);
  }

  /**
   * Compares two strings, returning -1, 0 or 1.
   */
  int compare(String s1, String s2) {
    boolean releaseMode = AppException2.isReleaseMode();

    int rc;
    if(m_collator == null)
    {
      rc = s1.compareTo(s2);

      if (!releaseMode)
      {
        rc = m_collator.compare(s1, s2);
      }
    }
    else
    {
      rc = m_collator.compare(s1, s2);
    }

    if (rc == 0)
      return 0;
    else
      return (rc < 0) ? -1 : 1;
  }

  /**
   * Computes the upper-case collation result between two strings.
   */
  int compareUpper(String s1, String s2)
  {
    boolean releaseMode = AppException2.isReleaseMode();

    int rc;
    if(m_collator == null)
    {
      rc = CollectionUtils.compareIgnoreCase(s1, s2);

      if (!releaseMode)
      {
        rc = m_collator.compare(toUpper(s1), toUpper(s2));
      }
    }
    else
    {
      rc = m_collator.compare(toUpper(s1), toUpper(s2));
    }

    if (rc == 0)
      return 0;
    else
      return (rc < 0) ? -1 : 1;
  }

  /**
   * Converts a string to upper case, using currently active locale.
   */
  String toUpper(String str) {
    return str.toUpperCase(m_locale);
  }

  /**
   * Sets the locale from the language of the default locale.
   */
  public void applyDefaultLocale() {
    String defaultLanguage = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);

    try {
      applyLocale(defaultLanguage);
    } catch (AppException2 ex2) {
      // unknown language: the current locale stays
    }
  }

  /**
   * Maps language names to locale codes.
   */
  final static Context3 aliases;
  static {
    String[] aux_ = new String[188];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\b';
    int pos = -1;
    if (packedLength > 0) while (true) {
      pos++;
      aux_[count++] = unmaskString(7, unmaskChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    String packed2 = "";
    int packedLength2 = packed2.length();
    char chunkLength2 = '\u0005';
    int pos2 = -1;
    if (packedLength2 > 0) while (true) {
      pos2++;
      aux_[count++] = unmaskString(114, unmaskChars(packed2.substring(pos2, pos2 + chunkLength2)));
      if ((pos2 += chunkLength2) >= packedLength2) {
        break;
      }
      chunkLength2 = packed2.charAt(pos2);
    }

    aliases = new Context3(101);
    aliases.put(aux_[60],aux_[10]);
    aliases.put(aux_[114],aux_[101]);
    aliases.put(aux_[182],aux_[166]);
    aliases.put(aux_[148],aux_[138]);
    aliases.put(aux_[41],aux_[131]);
    aliases.put(aux_[155],aux_[100]);
    aliases.put(aux_[14],aux_[31]);
    aliases.put(aux_[27],aux_[44]);
    aliases.put(aux_[34],aux_[185]);
    aliases.put(aux_[104],aux_[7]);
    aliases.put(aux_[164],aux_[117]);
    aliases.put(aux_[162],aux_[140]);
    aliases.put(aux_[178],aux_[8]);
    aliases.put(aux_[106],aux_[160]);
    aliases.put(aux_[109],aux_[156]);
    aliases.put(aux_[89],aux_[86]);
    aliases.put(aux_[184],aux_[124]);
    aliases.put(aux_[78],aux_[151]);
    aliases.put(aux_[73],aux_[102]);
    aliases.put(aux_[167],aux_[82]);
    aliases.put(aux_[84],aux_[37]);
    aliases.put(aux_[16],aux_[175]);
    aliases.put(aux_[88],aux_[119]);
    aliases.put(aux_[94],aux_[81]);
    aliases.put(aux_[47],aux_[125]);
    aliases.put(aux_[171],aux_[145]);
    aliases.put(aux_[103],aux_[158]);
    aliases.put(aux_[159],aux_[85]);
    aliases.put(aux_[141],aux_[93]);
    aliases.put(aux_[187],aux_[64]);
    aliases.put(aux_[0],aux_[136]);
    aliases.put(aux_[108],aux_[15]);
    aliases.put(aux_[147],aux_[98]);
    aliases.put(aux_[97],aux_[68]);
    aliases.put(aux_[42],aux_[17]);
    aliases.put(aux_[126],aux_[172]);
    aliases.put(aux_[79],aux_[120]);
    aliases.put(aux_[58],aux_[134]);
    aliases.put(aux_[95],aux_[174]);
    aliases.put(aux_[46],aux_[70]);
    aliases.put(aux_[176],aux_[13]);
    aliases.put(aux_[87],aux_[80]);
    aliases.put(aux_[180],aux_[169]);
    aliases.put(aux_[32],aux_[69]);
    aliases.put(aux_[163],aux_[112]);
    aliases.put(aux_[107],aux_[150]);
    aliases.put(aux_[83],aux_[143]);
    aliases.put(aux_[9],aux_[179]);
    aliases.put(aux_[28],aux_[75]);
    aliases.put(aux_[21],aux_[54]);
    aliases.put(aux_[149],aux_[65]);
    aliases.put(aux_[137],aux_[110]);
    aliases.put(aux_[99],aux_[139]);
    aliases.put(aux_[48],aux_[62]);
    aliases.put(aux_[22],aux_[152]);
    aliases.put(aux_[6],aux_[146]);
    aliases.put(aux_[122],aux_[53]);
    aliases.put(aux_[111],aux_[24]);
    aliases.put(aux_[66],aux_[144]);
    aliases.put(aux_[4],aux_[38]);
    aliases.put(aux_[105],aux_[12]);
    aliases.put(aux_[186],aux_[157]);
    aliases.put(aux_[168],aux_[128]);
    aliases.put(aux_[23],aux_[92]);
    aliases.put(aux_[115],aux_[36]);
    aliases.put(aux_[20],aux_[177]);
    aliases.put(aux_[173],aux_[5]);
    aliases.put(aux_[96],aux_[170]);
    aliases.put(aux_[76],aux_[3]);
    aliases.put(aux_[133],aux_[49]);
    aliases.put(aux_[55],aux_[39]);
    aliases.put(aux_[132],aux_[118]);
    aliases.put(aux_[90],aux_[154]);
    aliases.put(aux_[72],aux_[45]);
    aliases.put(aux_[121],aux_[43]);
    aliases.put(aux_[71],aux_[61]);
    aliases.put(aux_[59],aux_[113]);
    aliases.put(aux_[50],aux_[40]);
    aliases.put(aux_[165],aux_[29]);
    aliases.put(aux_[77],aux_[30]);
    aliases.put(aux_[63],aux_[33]);
    aliases.put(aux_[19],aux_[135]);
    aliases.put(aux_[123],aux_[130]);
    aliases.put(aux_[57],aux_[18]);
    aliases.put(aux_[56],aux_[1]);
    aliases.put(aux_[35],aux_[183]);
    aliases.put(aux_[25],aux_[161]);
    aliases.put(aux_[52],aux_[74]);
    aliases.put(aux_[51],aux_[91]);
    aliases.put(aux_[127],aux_[11]);
    aliases.put(aux_[67],aux_[129]);
    aliases.put(aux_[181],aux_[26]);
    aliases.put(aux_[2],aux_[153]);
    aliases.put(aux_[142],aux_[116]);
  }

  public LocaleCollator() {
  }

  private static char[] unmaskChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 72;
    }
    return chars;
  }

  private static String unmaskString(int mask, char[] chars) {
    int length = chars.length;
    int ind = 0;
    while (length > ind) {
      int key;
      switch (ind % 7) {
      case 0:
        key = 107;
        break;
      case 1:
        key = 73;
        break;
      case 2:
        key = 29;
        break;
      case 3:
        key = 75;
        break;
      case 4:
        key = 18;
        break;
      case 5:
        key = 127;
        break;
      default:
        key = 72;
      }
      chars[ind] ^= (mask ^ key);
      ind++;
    }
    return new String(chars).intern();
  }

  private static void rethrow(AppException2 e) throws AppException2 {
    throw e;
  }
}
