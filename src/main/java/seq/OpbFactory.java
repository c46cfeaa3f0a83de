/*
 * Builds and reuses sequence features whose kind is selected by a type string. newOpb compares the
 * type against entries of the decodedStrings table and against the label arrays of SearchOptions
 * and ToolbarItem to pick a SequenceFeature subclass. obtainOpb finds or creates the feature of
 * table entry 9 in a FeatureList and stamps it with a position, a numeric note and the current
 * time. The static initializer fills the table once by unpacking length-prefixed chunks through
 * toXorChars and decodeString, so both factory methods rely on class initialization having
 * finished.
 */
package seq;

import java.util.Date;
import seq.utilities.SearchOptions;

public class OpbFactory {
   private static final String[] decodedStrings;
   
   /**
    * Branches are tested in order, so the first match wins. type must be non-null because equals
    * is called on it, and a type matching nothing yields a plain SequenceFeature.
    */
   public static SequenceFeature newOpb(String type, Sequence seq) {
      SequenceFeature feature = null;
      if (type.equals(decodedStrings[4]))
         feature = ProjectSettingsFactory.createDefault(seq);
      else if (type.equals(decodedStrings[3]))
         feature = new TextLabel(seq);
      else if (type.equals(decodedStrings[7]))
         feature = new MoveNumberEditor(seq);
      else if (type.equals(decodedStrings[6]))
         feature = new DefaultSettings3(seq);
      else if (isKnownTag(type)) {
         feature = new ToolbarItem(seq, "");
         feature.setType(type);
      } else if (type.equals(decodedStrings[8]))
         feature = new SessionRecord(seq);
      else if (type.equals(decodedStrings[6]))
         feature = new DefaultSettings3(seq);
      else if (isKnownKey(type)) {
         feature = new NamedEdit(seq);
         feature.setType(type);
      } else if (type.equals(decodedStrings[2]))
         feature = new CaptionEditor(seq);
      else if (type.equals(decodedStrings[5]))
         feature = new NoteEditor(seq);
      else if (type.equals(decodedStrings[9]))
         feature = new ComboElement(seq);
      else if (type.equals(decodedStrings[0]))
         feature = new DefaultedItem(seq);
      else
         feature = new SequenceFeature(seq);
      // This runs on every path, so the returned feature carries the caller's type even for
      // subclasses built without the setType calls above.
      feature.setType(type);
      return feature;
   }

   public static SequenceFeature obtainOpb(FeatureList features, Sequence seq,
         int loc, int marker) {
      SequenceFeature feature = null;
      boolean isPresent = false;
      if (features != null) {
         // Only the first existing feature of this type is reused, and any others in the list stay
         // untouched.
         FeatureList orbFeatures = features.ofType(decodedStrings[9]);
         if (orbFeatures != null && orbFeatures.count() > 0) {
            feature = orbFeatures.first();
            isPresent = true;
         }
      }
      if (feature == null) {
         String type = decodedStrings[9];
         feature = OpbFactory.newOpb(type, seq);
         feature.setSource(decodedStrings[1]);
      }
      // Start and end are both set to loc, so the feature marks a single point rather than a
      // range.
      feature.setRawStart(loc);
      feature.setRawEnd(loc);
      // The marker becomes its decimal text; for example, 7 gives the note "7".
      String note = marker + "";
      feature.setNote(note);
      feature.setDate(new Date(System.currentTimeMillis()));
      // Only a newly created feature is added, so repeated calls update one feature instead of
      // piling up copies.
      if (!isPresent && features != null)
         features.addFeature(feature);
      // This fires on both the reuse and create paths, including when features is null.
      seq.fireChanged(16);
      return feature;
   }

   /**
    * Returns true when key equals a SearchOptions label. When isNotStrict returns false, only the
    * first label is compared, and an empty label array gives false.
    */
   private static boolean isKnownKey(String key) {
      boolean strict = SequenceFeature.isNotStrict();
      String[] nameSet = SearchOptions.LABELS;
      for (int index = 0; index < nameSet.length; ++index) {
         boolean matches = key.equals(nameSet[index]);
         if (!strict)
            return matches;
         if (matches)
            return true;
         if (!strict)
            break;
      }
      return false;
   }

   /**
    * Uses the same scan as isKnownKey, but over ToolbarItem.labels, to decide whether newOpb
    * builds a ToolbarItem.
    */
   private static boolean isKnownTag(String tag) {
      boolean strict = SequenceFeature.isNotStrict();
      String[] categories = ToolbarItem.labels;
      for (int index = 0; index < categories.length; ++index) {
         boolean matches = tag.equals(categories[index]);
         if (!strict)
            return matches;
         if (matches)
            return true;
         if (!strict)
            break;
      }
      return false;
   }
   /**
    * A one-character input has that char XORed with 53 before decodeString sees it; longer inputs
    * pass through unchanged.
    */
   private static char[] toXorChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 53;
      return chars;
   }

   /**
    * Rewrites cdata in place, XORing each char with magic combined with one of seven keys picked
    * by its index mod 7; index 8, for instance, uses magic ^ 24. The result is interned, so equal
    * decoded texts share one String instance.
    */
   private static String decodeString(int magic, char[] cdata) {
      for (int index = 0, len = cdata.length; index < len; index++) {      
         switch (index % 7) {
         case 0:
            cdata[index] ^= magic ^ 17;
            break;
         
         case 1:
            cdata[index] ^= magic ^ 24;
            break;
         
         case 2:
            cdata[index] ^= magic ^ 5;
            break;
         
         case 3:
            cdata[index] ^= magic ^ 110;
            break;
         
         case 4:
            cdata[index] ^= magic ^ 98;
            break;
         
         case 5:
            cdata[index] ^= magic ^ 31;
            break;
         
         case 6:
            cdata[index] ^= magic ^ 53;
            break;
         }
      }
      return new String(cdata).intern();
   }

   static{
      String[] buffer = new String[10];
      int count = 0;
      String encoded = "";
      int length = "".length();
      char chunkLength = '\n';
      int offset = -1;
      // The loop runs only for non-empty packed text. Each chunk is decoded and stored in the next
      // buffer slot, and the char right after it gives the length of the next chunk, until the
      // offset reaches the end.
      if (length > 0) outer: while (true) {
         int magic = 47;
         offset++;
         String chunk = encoded.substring(offset, offset + chunkLength);
         int pass = -1;
         while (true) {
            String decoded = decodeString(magic, toXorChars(chunk));
            switch (pass) {
            case 0:
               buffer[count++] = decoded;
               if ((offset += chunkLength) < length) {
                  chunkLength = encoded.charAt(offset);
                  break;
               }
               break outer;
            default:
               buffer[count++] = decoded;
               if ((offset += chunkLength) < length) {
                  chunkLength = encoded.charAt(offset);
                  continue outer;
               }
               // second block of encoded strings
               encoded = "";
               length = "".length();
               chunkLength = '\r';
               offset = -1;
               break;
            }
            // Chunks of the second block are decoded with magic 30, while those of the first block
            // use 47. Setting pass to 0 keeps later iterations in the second-block case.
            magic = 30;
            offset++;
            chunk = encoded.substring(offset, offset + chunkLength);
            pass = 0;
         }
      }
      // The table is assigned only here. newOpb and obtainOpb read indexes 0 to 9, which matches
      // the buffer size of ten.
      decodedStrings = buffer;
   }
}
