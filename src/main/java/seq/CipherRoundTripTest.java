/*
 * Round-trips text through CipherFactory's hex encoding, byte conversion and encryption, checking
 * that every output equals its input. Each test walks 256 blocks of 256 consecutive char values
 * built by charBlock and hands each pair to checkRoundTrip, which logs the differing char codes
 * and reports a failure through the AppDriver instance. Encryption and decryption use the same
 * number, 45. All log and failure texts come from MESSAGES, which the static initializer fills
 * once when the class loads.
 */
package seq;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import junit.framework.Assert;
import seq.app.AppDriver;

public class CipherRoundTripTest extends BaseTestCase {

  /**
   * Holds 27 slots, indexed by fixed positions in the tests and helpers below.
   */
  private static final String[] MESSAGES;

  // Builds the message table from masked chunks; each chunk is prefixed by its length.
  static {
    // Chunks are decoded in order into consecutive slots of this array; index counts how many are
    // filled.
    String[] decoded = new String[27];
    int index = 0;
    String packed = "";
    int packedLength = ""
        .length();
    // The first chunk's length is given here rather than stored in the string; each later chunk is
    // preceded by one char holding its length.
    char chunkLength = '\u001e';
    int pos = -1;
    // Stage -1 decodes the first packed string with key 29. When it runs out, a second packed
    // string is loaded and decoded with key 37 under stage 0, which leaves the outer loop once it
    // is exhausted.
    if (packedLength > 0) outer: while (true) {
      int key = 29;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        // Each chunk goes through unmask and then decode, so both share the char array.
        String text = decode(key, unmask(chunk));
        switch (stage) {
          case 0:
            decoded[index++] = text;
            // Moves past the chunk just read; if more input remains, the char found there is the
            // next chunk's length.
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            break outer;
          default:
            decoded[index++] = text;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            // Loads the second packed string and restarts at position -1, so the pos++ below reads
            // from index 0 with the initial length '+'.
            packed = "";
            packedLength = ""
                .length();
            chunkLength = '+';
            pos = -1;
            break;
        }
        key = 37;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
    MESSAGES = decoded;
  }

  @Override
  protected void setUp() {
    // Logs one table message for the class.
    logOncePerClass(MESSAGES[6]);
  }

  public void testHexEncodingSingleChars() {
    reportError(MESSAGES[19]);
    int ticks = Clock.nextTick();
    // Covers char codes 0 to 65534, one single-char string each.
    for (int i = 0; i < 65535; i++) {
      char c = (char) i;
      String original = new String(new char[] { c });
      String roundTrip = CipherFactory.hexToString(CipherFactory.stringToHex(original));
      // Checks the round trip three ways: as a String, as the first char, and as that char's
      // numeric code against i.
      Assert.assertEquals(MESSAGES[13] + i + MESSAGES[24] + c + MESSAGES[12] + roundTrip + "",
          original, roundTrip);
      char roundChar = roundTrip.charAt(0);
      Assert.assertEquals(MESSAGES[13] + i + MESSAGES[24] + c + MESSAGES[25] + roundChar + "",
          c, roundChar);
      Assert.assertEquals(MESSAGES[13] + i + MESSAGES[24] + c + MESSAGES[1] + (int) roundChar
          + "", i, roundChar);
      // When the tick value is zero, only the first char is checked.
      if (ticks == 0) {
        break;
      }
    }
  }

  public void testStringToByteArrayConversion() {
    int ticks = Clock.nextTick();
    reportError(MESSAGES[4]);
    // Blocks 0 to 255 of 256 chars each span char codes 0 to 65535.
    for (int block = 0; block < 256; block++) {
      logInfo(MESSAGES[5] + block);
      String raw = charBlock(block);
      String roundTrip = CipherFactory.bytesToString(CipherFactory.toBytes(raw));
      checkRoundTrip(raw, roundTrip, block);
      if (ticks == 0) {
        break;
      }
    }
  }

  public void testEncryptionWithoutHexEncoding() {
    reportError(MESSAGES[16]);
    int ticks = Clock.lastTick();
    AppDriver failures = AppDriver.getInstance();
    for (int block = 0; block < 256; block++) {
      logInfo(MESSAGES[5] + block);
      String cipherText = "";
      String roundTrip = "";
      String raw = charBlock(block);
      logInfo(MESSAGES[0] + raw + "");
      // If encryption throws, cipherText stays empty and decryption below still runs on it. The
      // failure is reported through AppDriver rather than rethrown.
      try {
        cipherText = CipherFactory.encrypt(raw, 45);
      } catch (BadPaddingException e) {
        failures.fail(MESSAGES[7] + block + MESSAGES[15] + raw + "");
      } catch (IllegalBlockSizeException e) {
        failures.fail(MESSAGES[17] + block + MESSAGES[15] + raw + "");
      }
      try {
        roundTrip = CipherFactory.decrypt(cipherText, 45);
      } catch (BadPaddingException e) {
        failures.fail(MESSAGES[10] + block + MESSAGES[15] + cipherText + "");
      } catch (IllegalBlockSizeException e) {
        failures.fail(MESSAGES[8] + block + MESSAGES[15] + cipherText + "");
      }
      checkRoundTrip(raw, roundTrip, block);
      // The loop stops after the first block when the tick value is nonzero. The other tests stop
      // when it is zero.
      if (ticks != 0) {
        break;
      }
    }
  }

  public void testEncryptionWithHexEncoding() {
    reportError(MESSAGES[3]);
    AppDriver failures = AppDriver.getInstance();
    int ticks = Clock.nextTick();
    for (int block = 0; block < 256; block++) {
      logInfo(MESSAGES[5] + block);
      String cipherText = "";
      String roundTrip = "";
      String raw = charBlock(block);
      logInfo(MESSAGES[2] + raw + "");
      try {
        // Same flow as the unencoded test, but the encrypt and decrypt calls are the hex variants.
        cipherText = CipherFactory.encryptHex(raw, 45);
      } catch (BadPaddingException e) {
        failures.fail(MESSAGES[7] + block + MESSAGES[15] + raw + "");
      } catch (IllegalBlockSizeException e) {
        failures.fail(MESSAGES[17] + block + MESSAGES[15] + raw + "");
      }
      try {
        roundTrip = CipherFactory.decryptHex(cipherText, 45);
      } catch (BadPaddingException e) {
        failures.fail(MESSAGES[10] + block + MESSAGES[15] + cipherText + "");
      } catch (IllegalBlockSizeException e) {
        failures.fail(MESSAGES[8] + block + MESSAGES[15] + cipherText + "");
      }
      checkRoundTrip(raw, roundTrip, block);
      if (ticks == 0) {
        break;
      }
    }
  }

  public void testEncryptionWithSettingsFile() {
    reportError(MESSAGES[22]);
    ConfigStore2 settings = new ConfigStore2();
    int ticks = Clock.lastTick();
    AppDriver failures = AppDriver.getInstance();
    for (int block = 0; block < 256; block++) {
      logInfo(MESSAGES[5] + block);
      String cipherText = "";
      String roundTrip = "";
      String raw = charBlock(block);
      logInfo(MESSAGES[23] + raw + "");
      try {
        cipherText = CipherFactory.encryptHex(raw, 45);
      } catch (BadPaddingException e) {
        failures.fail(MESSAGES[7] + block + MESSAGES[15] + raw + "");
      } catch (IllegalBlockSizeException e) {
        failures.fail(MESSAGES[17] + block + MESSAGES[15] + raw + "");
      }
      // Stores the hex ciphertext under one table key. It is then read back through a second,
      // newly built ConfigStore2, which returns an empty string when the key is absent.
      settings.setString(MESSAGES[26], cipherText);
      settings.isEmpty();
      ConfigStore2 settingsReloaded = new ConfigStore2();
      String cipherTextReloaded = settingsReloaded.getString(MESSAGES[26], "");
      try {
        roundTrip = CipherFactory.decryptHex(cipherTextReloaded, 45);
      } catch (BadPaddingException e) {
        failures.fail(MESSAGES[10] + block + MESSAGES[15] + cipherTextReloaded + "");
      } catch (IllegalBlockSizeException e) {
        failures.fail(MESSAGES[8] + block + MESSAGES[15] + cipherTextReloaded + "");
      }
      checkRoundTrip(raw, roundTrip, block);
      if (ticks != 0) {
        break;
      }
    }
  }

  private void checkRoundTrip(String original, String roundTrip, int blockNo) {
    int ticks = Clock.nextTick();
    AppDriver failures = AppDriver.getInstance();
    // The per-char dump runs only on mismatch. It prints index, original code and round-trip code
    // for positions 0 to 255.
    if (!original.equals(roundTrip)) {
      logInfo(MESSAGES[20] + blockNo);
      for (int i = 0; i < 256; i++) {
        logInfo(MESSAGES[21] + i
            + MESSAGES[18] + (int) original.charAt(i)
            + MESSAGES[14] + (int) roundTrip.charAt(i));
        if (ticks == 0) {
          return;
        }
      }
      // Reached only when the dump loop runs to completion. A zero tick value returns after
      // logging the first position.
      failures.fail(MESSAGES[9] + original + MESSAGES[11] + roundTrip);
    }
  }

  private String charBlock(int blockNo) {
    int ticks = Clock.lastTick();
    StringBuffer block = new StringBuffer();
    // Block n holds chars n*256 through n*256+255. For example, block 1 gives codes 256 to 511.
    for (int i = blockNo * 256; i < blockNo * 256 + 256; i++) {
      block.append((char) i);
      if (ticks != 0) {
        break;
      }
    }
    return new String(block);
  }

  /**
   * XORs the first char with 0x68 only when the chunk has fewer than two chars. Longer chunks come
   * back unchanged as a fresh array.
   */
  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x68;
    }
    return chars;
  }

  /**
   * XORs each char in place with key ^ mask, where the mask cycles through seven values by
   * position. For example, with key 29 at position 8 (8 % 7 = 1), the mask is 26, so each such
   * char is XORed with 29 ^ 26 = 7. The result is interned.
   */
  private static String decode(int key, char[] chars) {
    int length = chars.length;
    int i = 0;
    while (true) {
      if (length <= i) {
        return new String(chars).intern();
      }
      char c = chars[i];
      int mask;
      switch (i % 7) {
        case 0:
          mask = 95;
          break;
        case 1:
          mask = 26;
          break;
        case 2:
          mask = 81;
          break;
        case 3:
          mask = 77;
          break;
        case 4:
          mask = 46;
          break;
        case 5:
          mask = 54;
          break;
        default:
          mask = 104;
          break;
      }
      chars[i] = (char) (c ^ (key ^ mask));
      i++;
    }
  }

}
