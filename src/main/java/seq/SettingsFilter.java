/*
 * Settings store on top of Buffers that seeds defaults from an AppConfig, keeps only keys found in
 * five static key sets, and pushes chosen values back into the config. All key names come from
 * lookupStrings, which the static initializer fills once. The expected order is: construct to set
 * defaults, initialize to load through super and drop unlisted keys, then finish to apply flags to
 * the config. commit and setMode write back afterwards. A config whose name equals
 * lookupStrings[40] skips both loading and committing.
 */
package seq;

import java.util.Enumeration;

public class SettingsFilter extends Buffers {
   private static HashBag coreKeys;
   private static HashBag internalKeys;
   private static HashBag listKeys;
   private static HashBag remoteKeys;
   private static HashBag secureKeys;
   private AppConfig config;
   /**
    * 42 slots filled in order from two packed strings; any slots past the last decoded segment
    * stay null.
    */
   private static final String[] lookupStrings;

   static {
      String[] decoded = new String[42];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunk = 9;
      int offset = -1;

      // Each packed string is read as segments: chunk holds the first segment's length, and the
      // character right after each segment holds the next one's. Offset starts at -1 so the
      // increment steps past that length character, landing on 0 the first time.
      if (packedLength > 0) while(true) {
         ++offset;
         String value = decodeString(83, toCharArrayXor(packed.substring(offset, offset + chunk)));
         decoded[count++] = value;
         if ((offset += chunk) >= packedLength) {
            break;
         }

         chunk = packed.charAt(offset);
      }

      String secondPacked = "";
      int secondLength = "".length();
      char secondChunk = 4;
      int secondOffset = -1;

      if (secondLength > 0) while(true) {
         ++secondOffset;
         String value = decodeString(29, toCharArrayXor(secondPacked.substring(secondOffset, secondOffset + secondChunk)));
         decoded[count++] = value;
         if ((secondOffset += secondChunk) >= secondLength) {
            break;
         }

         secondChunk = secondPacked.charAt(secondOffset);
      }

      lookupStrings = decoded;
      coreKeys = new HashBag();
      internalKeys = new HashBag();
      listKeys = new HashBag();
      remoteKeys = new HashBag();
      secureKeys = new HashBag();
      // decoded[20] is placed in both internalKeys and remoteKeys below.
      String[] keys = new String[]{decoded[4], decoded[36], decoded[38], decoded[8], decoded[35], decoded[29], decoded[28], decoded[37], decoded[31]};
      coreKeys.addAll(keys);
      keys = new String[]{decoded[20], decoded[26], decoded[16]};
      internalKeys.addAll(keys);
      keys = new String[]{decoded[18], decoded[22], decoded[10], decoded[23], decoded[6], decoded[19], decoded[7]};
      listKeys.addAll(keys);
      keys = new String[]{decoded[9], decoded[1], decoded[3], decoded[5], decoded[27], decoded[24], decoded[20], decoded[39], decoded[15]};
      remoteKeys.addAll(keys);
      keys = new String[]{decoded[33], decoded[0], decoded[14], decoded[2], decoded[11]};
      secureKeys.addAll(keys);
   }

   public SettingsFilter(AppConfig config) {
      // The alternate location is passed as null when the config has none.
      super(config.getPrimaryLocation(), config.hasAlternateLocation() ? config.getAlternateLocation() : null, config.isReadOnly());
      String[] strings = lookupStrings;
      this.config = config;
      // Defaults are set before anything is loaded; for configs with an alternate location, the
      // branch below overrides strings[11], [27], [20], [10] and [18].
      this.setValue(strings[10], false);
      this.lookup(strings[4], strings[21]);
      this.lookup(strings[36], strings[21]);
      this.lookup(strings[38], strings[32]);
      this.lookup(strings[8], strings[21]);
      this.setValue(strings[9], 0);
      this.setValue(strings[5], 1);
      this.setValue(strings[24], 8);
      this.setValue(strings[27], 14);
      this.lookup(strings[20], strings[13]);
      this.setValue(strings[26], 0);
      this.setValue(strings[29], false);
      this.lookup(strings[28], strings[25]);
      this.setValue(strings[18], true);
      this.lookup(strings[11], strings[12]);
      if (config.hasAlternateLocation()) {
         this.lookup(strings[11], strings[41]);
         this.setValue(strings[27], 13);
         this.setValue(strings[20], 10);
         this.setValue(strings[10], true);
         this.setValue(strings[18], false);
      }

   }

   public boolean initialize() throws AppException2 {
      try {
         // A config with this name counts as loaded without reading anything.
         if (this.config.getName().equals(lookupStrings[40])) {
            return true;
         } else {
            boolean loaded = false;

            try {
               loaded = super.initialize();
            } catch (Exception e) {
               // Any exception from super.initialize is replaced by ErrorFactory2 error 29/116,
               // and the original is not attached here.
               throw ErrorFactory2.create(29, 116, new Object[0]);
            }

            if (!loaded) {
               return false;
            } else {
               String[] strings = lookupStrings;
               // Unlisted keys are removed before any value is read, so only the whitelisted keys
               // remain.
               this.removeUnlisted();
               byte errorCode = 30;
               String value = this.getValue(strings[36]);
               // The value needs at least five characters; its first five are compared
               // lexicographically with strings[21], and the outcome goes to ErrorFactory2.check
               // with code 30.
               boolean supported = value.substring(0, 5).compareTo(strings[21]) <= 0;
               ErrorFactory2.check(supported, errorCode);
               String key = strings[4];
               value = this.getValue(key);
               // The value needs at least three characters; a '6' in the third position switches
               // strings[38] to strings[34].
               if (value.charAt(2) == '6') {
                  this.lookup(strings[38], strings[34]);
               }

               // Copies the integer under strings[9], default 0, into the static
               // RuntimeSupport.gcThreshold.
               RuntimeSupport.gcThreshold = this.getInt(strings[9], 0);
               return true;
            }
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   public void finish() {
      if (this.getBoolean(lookupStrings[29])) {
         this.config.applyPrimaryOption();
      }

      if (this.getBoolean(lookupStrings[35])) {
         this.config.applySecondaryOption();
      }

      this.config.optionEnabled = this.getBoolean(lookupStrings[10]);
      if (this.getBoolean(lookupStrings[37])) {
         // The key is removed after it is read, so the locale step runs again only if the key is
         // set again.
         this.properties.remove(lookupStrings[37]);
         this.config.caseMapper.applyDefaultLocale();
      }

      this.config.positionStore.setEnabled(this.getBoolean(lookupStrings[7]));
      // Marks the config unmodified once the loaded values are applied.
      this.config.setModified(false);
   }

   public void commit() throws AppException2 {
      try {
         if (!this.config.getName().equals(lookupStrings[40])) {
            try {
               // Locked or read-only configs return without writing and without an error.
               if (this.config.isLocked() || this.config.isReadOnly()) {
                  return;
               }
            } catch (Exception e) {
               throw passThrough(e);
            }

            try {
               super.commit();
            } catch (Exception e) {
               throw ErrorFactory2.create(29, 116, new Object[0]);
            }
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   void removeUnlisted() {
      int[] flags = Buffers.getSharedValues();
      Enumeration names = this.properties.propertyNames();

      while(names.hasMoreElements()) {
         String key = (String)names.nextElement();
         boolean listed = coreKeys.contains(key) || internalKeys.contains(key) || listKeys.contains(key) || remoteKeys.contains(key) || secureKeys.contains(key);
         if (!listed) {
            this.properties.remove(key);
         }

         // With non-null shared values the loop stops after checking a single key.
         if (flags != null) {
            break;
         }
      }

   }

   public void copyFrom(Buffers other) {
      int[] flags = Buffers.getSharedValues();
      if (other != null) {
         Enumeration keys = other.keyNames();

         do {
            if (!keys.hasMoreElements()) {
               return;
            }

            String key = (String)keys.nextElement();
            // Only list, remote and secure keys plus strings[29] are copied; core and internal
            // keys from the other store are skipped.
            if (this.isListKey(key) || this.isRemoteKey(key) || this.isSecureKey(key) || key.equals(lookupStrings[29])) {
               String value = other.getValue(key);
               this.lookup(key, value);
            }
         } while(flags == null);
      }

   }

   public boolean isUserKey(String key) {
      // Any key that is neither core nor internal counts, including list, remote and secure keys
      // and keys in no set.
      return !coreKeys.contains(key) && !internalKeys.contains(key);
   }

   public boolean isListKey(String key) {
      return listKeys.contains(key);
   }

   public boolean isRemoteKey(String key) {
      return remoteKeys.contains(key);
   }

   public boolean isSecureKey(String key) {
      return secureKeys.contains(key);
   }

   public ObjectCollection2 getListSettings() {
      // Returns the static set itself, so it is shared across all instances.
      return listKeys;
   }

   public ObjectCollection2 getRemoteSettings() {
      return remoteKeys;
   }

   public ObjectCollection2 getSecureSettings() {
      return secureKeys;
   }

   public String lookup(String key, String value) {
      return super.lookup(key, value);
   }

   public int getTimeout() {
      return this.config.hasAlternateLocation() ? 2000 : 20000;
   }

   public void setMode(int mode) throws AppException2 {
      try {
         String[] strings = lookupStrings;
         String modeName = strings[30];
         // Mode 1 maps to strings[17], mode 2 to strings[25], and any other value to strings[30].
         // The name is stored under strings[28] and committed at once, which silently does nothing
         // for locked or read-only configs.
         if (mode == 1) {
            modeName = strings[17];
         } else if (mode == 2) {
            modeName = strings[25];
         }

         this.lookup(strings[28], modeName);
         this.commit();
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   public int getMode() throws AppException2 {
      try {
         String[] strings = lookupStrings;
         String modeName = this.getValue(strings[28]);
         // Reverses setMode: any stored name other than strings[17] or strings[25], missing
         // included, yields 0.
         if (strings[17].equals(modeName)) {
            return 1;
         } else {
            return strings[25].equals(modeName) ? 2 : 0;
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   private static Exception passThrough(Exception e) {
      return e;
   }

   private static char[] toCharArrayXor(String text) {
      char[] chars = text.toCharArray();
      // An input shorter than two characters has its first character XORed with 106.
      if (chars.length < 2) {
         char first = chars[0];
         int mask = 106;
         chars[0] = (char)(first ^ mask);
      }

      return chars;
   }

   /**
    * Same in-place XOR scheme with masks 54, 115, 43, 21, 86, 86, then 106.
    */
   private static String decodeString(int seed, char[] chars) {
      int length = chars.length;
      char[] buffer = chars;
      int key = seed;
      int index = 0;

      while(true) {
         int limit = length;
         chars = buffer;
         seed = key;
         length = limit;
         if (limit <= index) {
            return (new String(buffer)).intern();
         }

         char[] target = buffer;
         int keyCopy = key;
         int position = index;
         char current = buffer[index];
         int mask;
         switch(index % 7) {
         case 0:
            mask = 54;
            break;
         case 1:
            mask = 115;
            break;
         case 2:
            mask = 43;
            break;
         case 3:
            mask = 21;
            break;
         case 4:
            mask = 86;
            break;
         case 5:
            mask = 86;
            break;
         default:
            mask = 106;
         }

         target[position] = (char)(current ^ keyCopy ^ mask);
         ++index;
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast lets callers write throw rethrow(e), so the compiler sees a throw while
      // the Throwable itself passes through unchanged.
      throw (T) thrown;
   }
}
