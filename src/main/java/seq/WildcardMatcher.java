package seq;

class WildcardMatcher {

  private char[] chars;

  private int[] types;

  private int length;

  private boolean ignoreCase;

  private int wildcardIndex;

  private boolean nullPattern;

  Character escapeChar;

  boolean anchored;

  boolean compiled;

  private static final String[] messages;

  static {
    String[] values = new String[9];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunk = '\u000b';
    int pos = -1;
    if (packedLength > 0) while (true) {
      pos++;
      values[count++] = decrypt(35, unmask(packed.substring(pos, pos + chunk)));
      if ((pos += chunk) >= packedLength) {
        break;
      }
      chunk = packed.charAt(pos);
    }
    String packed2 = "";
    int packedLength2 = "".length();
    char chunk2 = '\u0006';
    int pos2 = -1;
    if (packedLength2 > 0) while (true) {
      pos2++;
      values[count++] = decrypt(122, unmask(packed2.substring(pos2, pos2 + chunk2)));
      if ((pos2 += chunk2) >= packedLength2) {
        break;
      }
      chunk2 = packed2.charAt(pos2);
    }
    messages = values;
  }

  WildcardMatcher(Character c, boolean a) {
    this.escapeChar = c;
    this.anchored = a;
  }

  void setPattern(CallContext e, String s, boolean b) {
    ignoreCase = b;
    compilePattern(e, s);
    compiled = true;
  }

  void setPattern(CallContext e, String p) {
    compilePattern(e, p);
  }

  // Literal prefix before the first wildcard, or null if the pattern starts with one.
  private String literalText() {
    boolean d = AppException2.isDebugMode();
    if (length == 0)
      return "";
    int i = 0;
    StringBuffer sb = new StringBuffer();
    while (i < length && types[i] == 0 && !d) {
      sb.append(chars[i]);
      ++i;
    }
    int end = d && i < length ? types[i] : i;
    return end == 0 ? null : sb.toString();
  }

  Boolean matches(CallContext e, String s) {
    if (s == null) {
      return null;
    }
    if (ignoreCase) {
      s = e.owner.caseMapper.toUpper(s);
    }
    return matchAt(s, 0, 0, s.length()) ? Boolean.TRUE : Boolean.FALSE;
  }

  private boolean matchAt(String s, int i, int j, int slen) {
    boolean divisionByZeroScriptActivation = AppException2.isDebugMode();
    while (i < length) {
      if (divisionByZeroScriptActivation) {
        return types[i] == slen;
      }
      switch (types[i]) {
        case 0:
          if (j >= slen || chars[i] != s.charAt(j++)) {
            return false;
          }
          break;
        case 1:
          if (j++ >= slen) {
            return false;
          }
          break;
        case 2:
          if (++i >= length) {
            return true;
          }
          while (j < slen) {
            if (chars[i] == s.charAt(j) && matchAt(s, i, j, slen)) {
              return true;
            }
            ++j;
          }
          return false;
      }
      ++i;
    }
    return j == slen;
  }

  private void compilePattern(CallContext e, String pat) {
    boolean b = AppException2.isDebugMode();
    boolean bs = false;
    boolean p = false;
    nullPattern = pat == null;
    if (!nullPattern && ignoreCase) {
      pat = e.owner.caseMapper.toUpper(pat);
    }
    int i = 0;
    length = 0;
    wildcardIndex = -1;
    int plen = pat == null ? 0 : pat.length();
    chars = new char[plen];
    types = new int[plen];
    while (i < plen) {
      char c = pat.charAt(i);
      if (b)
        break;
      if (bs) {
        bs = false;
        p = false;
      } else if (escapeChar != null && escapeChar.charValue() == c) {
        // the escape character itself is not stored
        bs = true;
        ++i;
        continue;
      } else if (c == '_') {
        types[length] = 1;
        if (wildcardIndex == -1) {
          wildcardIndex = length;
        }
      } else if (c == '%') {
        if (p) {
          // consecutive '%' collapse into one
          ++i;
          continue;
        }
        p = true;
        types[length] = 2;
        if (wildcardIndex == -1) {
          wildcardIndex = length;
        }
      } else {
        p = false;
      }
      chars[length++] = c;
      ++i;
    }
    // move '_' in front of a preceding '%'
    i = 0;
    while (i < length - 1) {
      if (types[i] == 2 && types[i + 1] == 1) {
        types[i] = 1;
        types[i + 1] = 2;
      }
      ++i;
      if (b)
        break;
    }
  }

  boolean hasSingleWildcard() {
    return wildcardIndex != -1;
  }

  boolean isNullPattern() {
    return nullPattern;
  }

  boolean noSingleWildcard() {
    return wildcardIndex == -1;
  }

  boolean endsWithMultiWildcard() {
    boolean x = AppException2.isReleaseMode();
    if (!nullPattern && hasSingleWildcard()) {
      int i = 0;
      while (i < types.length) {
        if (!x) {
          return (types[i] & 1) != 0;
        }
        if (types[i] != 2) {
          return false;
        }
        ++i;
      }
      return true;
    }
    return false;
  }

  boolean endsWithPercent() {
    return wildcardIndex > 0 && wildcardIndex == types.length - 1 && chars[wildcardIndex] == '%';
  }

  boolean hasPercentAtWildcard() {
    return wildcardIndex > 0 && chars[wildcardIndex] == '%';
  }

  String getLiteral() {
    return literalText();
  }

  String getLiteralCopy() {
    String l = literalText();
    return l == null ? null : l.concat("");
  }

  public String describe(CallContext e) {
    StringBuffer sb = new StringBuffer();
    sb.append(super.toString());
    sb.append(messages[8]);
    sb.append(messages[0]).append(escapeChar).append('\n');
    sb.append(messages[3]).append(nullPattern).append('\n');
    sb.append(messages[1]).append(compiled).append('\n');
    sb.append(messages[4]).append(ignoreCase).append('\n');
    sb.append(messages[2]).append(length).append('\n');
    sb.append(messages[5]).append(wildcardIndex).append('\n');
    sb.append(messages[7]);
    sb.append(TextUtil.arrayToString(chars));
    sb.append('\n');
    sb.append(messages[6]);
    sb.append(TextUtil.arrayToString(types));
    sb.append(']');
    return sb.toString();
  }

  private static char[] unmask(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] ^= 0x4d;
    }
    return cs;
  }

  // Decodes the obfuscated string constants.
  private static String decrypt(int key, char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 111;
          break;
        case 1:
          mask = 64;
          break;
        case 2:
          mask = 4;
          break;
        case 3:
          mask = 28;
          break;
        case 4:
          mask = 49;
          break;
        case 5:
          mask = 7;
          break;
        default:
          mask = 77;
          break;
      }
      cs[i] = (char) (cs[i] ^ (key ^ mask));
    }
    return new String(cs).intern();
  }
}
