package seq;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import seq.app.Application;

// Parses values out of text lines by a format specifier.

class ValueParser {

   String remainder;
   
   //................................ parseValue ........................................

   /** 
    * Parses part of aText by the specifier aSpecifier: by a column count, 
    * by a regular expression, or else up to the next delimiter.  Returns the 
    * parsed part; the rest of the text is kept in remainder.
    */
   protected String parseValue(String aText, String aSpecifier) {
      remainder = Definitions.errorResult;
      
      if (hasAltPrefix(aSpecifier)) // parse by a column count
         return parseLength(aText, aSpecifier);
       
      if (hasLengthPrefix(aSpecifier)) // parse by regular expression
         return parseRegex(aText, aSpecifier);
            
      return parseToken(aText, aSpecifier); // parse by delimiters
   }

   //----------------------------------- hasAltPrefix --------------------------------------
   // Returns true if string begins with the column count specifier.
   private boolean hasAltPrefix(String s) {
      if (s.startsWith(strings[3])) return true;
      else return false;
   }
   
   //---------------------------------- hasLengthPrefix ------------------------------------
   // Returns true if string begins with regex specifier.
   private boolean hasLengthPrefix(String s) {
      if (s.startsWith(strings[2])) return true;
      else return false;
   }
   
   //------------------------------------ parseLength ------------------------------------------
   /**
    * Returns the first characters of aText, as many as the number that 
    * follows the prefix of aSpecifier.  The rest is stored in remainder.
    * Returns Definitions.errorResult if the parse fails.
    */
   private String parseLength(String aText, String aSpecifier) {
      String newString = Definitions.errorResult; // returned only if parse fails
      String columnSpec = aSpecifier.substring(strings[3].length()); 
      try {
         StringTokenizer tok = new StringTokenizer(columnSpec, " ");
         String intToken = tok.nextToken().trim();
         int length = Integer.parseInt(intToken); // may throw
         newString = aText.substring(0, length);
         remainder = aText.substring(length);
      } catch (RuntimeException e) {}
      return newString;
   }
   

   //---------------------------------- parseToken -------------------------------------------
   /**
    * Uses a StringTokenizer to parse text by the first character of 
    * delimiters.  Returns Definitions.errorResult if no token is found.
    */
   private String parseToken(String aText, String delimiters) 
   {
      String newString = Definitions.errorResult;
      String delim = delimiters.substring(0, 1);
      try {
         StringTokenizer tok = new StringTokenizer(aText, delim);
         newString = tok.nextToken();
         
         // Also store the remainder of the string.
         try {
            remainder = tok.nextToken("");
            // Strip separator if this remains at start
            if (remainder.startsWith(delim)) remainder = remainder.substring(1); 
         } catch (RuntimeException e) // no token left for remainder
            { throw wrap(e); }
      } catch (RuntimeException e) { };      
      return newString;
   }
   
   //----------------------------------- parseRegex -------------------------------------
   /*
    * Parses aText by the regular expression that follows the prefix of 
    * aSpecifier and joins the captured groups into the result.  The rest 
    * of the text is stored in remainder.
    */
   private String parseRegex(String aText, String aSpecifier) {
      String newString = Definitions.errorResult;
      remainder = aText;
      int[] flags = Sequence.getFlags();
      String regexStr = aSpecifier.substring(strings[2].length());
   
      Matcher m;
   
      try {  
         Pattern p = Pattern.compile(regexStr);
         m = p.matcher(aText);
         if (m.find()) {
            
            String matchedStrISession = m.group();
            
            newString = joinGroups(m); // all text parsed into fields together
                                                
            String temp = aText.replaceFirst(regexStr, "");
            String withoutGroups = removeGroups(aText, m);
            if (Definitions.removeGroupsFromRemainder) {
               remainder = withoutGroups;
               if (flags != null) return newString;
            }
            remainder = temp;
            return newString;
         }      
        
      } catch (RuntimeException e) { // Catch runtime exceptions from regex problems
         Application.logError(e, strings[0] +
               aSpecifier + "", null);
      }
      return newString;   
   }
   //--------------------------------- joinGroups -----------------------------------------
   // Join any fields captured by groups into a result.
   private String joinGroups(Matcher m) {
      int[] flags = Sequence.getFlags();
      int k = m.groupCount();
      String text = "";
      if (k == 0) {
         text = m.group();
         if (flags != null) return text;
      }
      for (int i = 1; i <= k; i++) {
         try {
            String extracted = m.group(i);
            if (flags == null) return text + extracted;
            text += extracted;
         }
         catch(Exception e2) {
            System.err.println(e2 + strings[1]+i);
         } 
         if (flags == null) break;
      }
      return text;
   }
 //--------------------------------- removeGroups -----------------------------------------
 // Removes the text of the captured groups from the given text.
 private String removeGroups(String text, Matcher m) {
   int[] flags = Sequence.getFlags();
   String temp = text;
   int k = m.groupCount();
   for (int i = 1; i <= k; i++) {
      try {
         String replaced = temp.replaceFirst(m.group(i), "");
         if (flags == null) return replaced;
         temp = replaced;
      } catch(Exception e2) {
         System.err.println(e2 + strings[1]+i);
      }
      if (flags == null) break;
   }
   return temp;
 }
 
   //-------------------------- getRemainder -------------------
   /**
    * Returns the part of the source string left after the last parse.
    */
   protected String getRemainder() {
      return remainder;
   }
   
   
   //================================= constructor ================================
   private ValueParser() {}

   ValueParser(ValueParserAccess access) {
      this();
   }
   
   static String parseWith(ValueParser This, String text, String specifier)
      { return This.parseToken(text, specifier); }
 
   private static final String[] strings;
   private static RuntimeException wrap(RuntimeException e) {
      return e;
   }

   // Decodes the packed message strings.
   static {
      String[] decoded = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0017';
      int pos = -1;
      if (packedLength > 0) outer: while (true) {
         int key = 10;
         pos++;
         String chunk = packed.substring(pos, pos + chunkLength);
         int stage = -1;
         while (true) {
            decoded[count++] = decode(key, unmask(chunk));
            if (stage == 0) {
               if ((pos += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(pos);
               } else {
                  break outer;
               }
            } else {
               if ((pos += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(pos);
                  continue outer;
               }
               // second packed block
               packed = "";
               packedLength = "".length();
               chunkLength = '\t';
               pos = -1;
            }
            key = 4;
            pos++;
            chunk = packed.substring(pos, pos + chunkLength);
            stage = 0;
         }
      }
      strings = decoded;
   }

   private static char[] unmask(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x30;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 55;
               break;
            case 1:
               mask = 58;
               break;
            case 2:
               mask = 96;
               break;
            case 3:
               mask = 4;
               break;
            case 4:
               mask = 98;
               break;
            case 5:
               mask = 74;
               break;
            default:
               mask = 48;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }

}
