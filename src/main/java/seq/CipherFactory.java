package seq;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import seq.app.Application;

//==========================================================================
/**
 * Creates ciphers and uses them to encrypt and decrypt strings.
 */
public class CipherFactory
//==========================================================================
{
    //--------------------
    /** Creates a cipher for the specified operating mode and key.
     *
     *  @param mode  Cipher.ENCRYPT_MODE initializes the cipher for
     *               encrypting, and Cipher.DECRYPT_MODE initializes
     *               the cipher for decrypting
     *  @param key   number of the key used by the cipher
     *  @return  new initialized cipher object
     */
    private static Cipher createCipher(int mode, int key)
    //--------------------
    {
        try
        {
            Cipher cipher = Cipher.getInstance(strings[6]);
            initCipher(key, mode, cipher);
            return cipher;
        }
        catch (Exception x)
        {
            x.printStackTrace();
            throw new RuntimeException(strings[9]);
        }
    }

    //--------------------
    /** Creates a cipher with the alternate transformation for the
     *  specified operating mode and key.
     */
    public static Cipher getCipher (int mode, int key)
    {
        try
        {
            Cipher cipher = Cipher.getInstance(strings[10]);
            initCipher (key, mode, cipher);
            return cipher;
        }
        catch (Exception x)
        {
            x.printStackTrace();
            throw new RuntimeException(strings[9]);
        }

    }

    //--------------------
    /** Initializes cipher using the specified key and operating mode.
     * @param key number of the key used by the cipher
     * @param mode operating mode of the cipher
     * @param cipher cipher to be initialized
     */
    private static void initCipher(int key, int mode, Cipher cipher)
    //--------------------
    {
        try
        {
            // Get the bytes of the key
            byte[] keyBytes = KeyDerivation.getKeyBytes(key);

            // Create the secret key
            SecretKey secret = new SecretKeySpec(keyBytes, strings[0]);

            // IvParameterSpec contains the cipher initialization vector
            AlgorithmParameterSpec spec = new IvParameterSpec(keyBytes, 0, 8);

            // Initialize the cipher for the given mode
            cipher.init(mode, secret, spec);
        }
        catch (Exception x)
        {
            Application.logException(strings[9], x);
            throw new RuntimeException(strings[9]);
        }
    }

    //--------------------
    /** Decrypts the specified cipher text and returns the clear text
     * without its leading 8 salt bytes.
     *
     *  @param in  cipher text string, two bytes per char
     *  @param key  key used for decryption
     *  @return clear text string
     *  @exception BadPaddingException if an error occurs while decrypting the text
     *  @exception IllegalBlockSizeException if an error occurs while decrypting the text
     */

    public static String decrypt(String in, int key)
        throws BadPaddingException, IllegalBlockSizeException
    //--------------------
    {
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key);
        byte[] encryptedBytes =
        cipher.doFinal(CipherFactory.toBytes(in));
        byte[] chopBytes = new byte[encryptedBytes.length - 8];
        System.arraycopy(encryptedBytes, 8, chopBytes, 0, chopBytes.length);
        String result = CipherFactory.bytesToString(chopBytes);
        Application.logMessage(strings[4] +
                               strings[1] + in + strings[8] + key);

        if (MenuAction.getActions() == null)
            setKeys(new MenuAction[3]);

        return result;
    }

    //--------------------
    /** Decrypts the specified hex string using the specified key.
     *
     *  @param in  hex string to be decrypted
     *  @param key  key used for decryption
     *  @return clear text string, or the input if it is empty
     *  @exception BadPaddingException if an error occurs while decrypting the text
     *  @exception IllegalBlockSizeException if an error occurs while decrypting the text
     */
    public static String decryptHex(String in, int key)
        throws BadPaddingException, IllegalBlockSizeException
    //--------------------
    {
        if (in.length() > 0)
            return decrypt(CipherFactory.hexToString(in), key);
        else
            return in;
    }

    //--------------------
    /** Encrypts the specified cleartext, prefixed with 8 random salt bytes,
     * and returns the encrypted form as a string of two bytes per char.
     *
     *  @param clearText  cleartext string to be encrypted
     *  @param key  key used for encryption
     *  @return cipher text string
     *  @exception BadPaddingException if an error occurs while encrypting the text
     *  @exception IllegalBlockSizeException if an error occurs while encrypting the text
     */

    public static String encrypt(String clearText, int key)
        throws BadPaddingException, IllegalBlockSizeException
    //--------------------
    {
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key);
        MenuAction[] currentKeys = getKeys();
        byte[] clearBytes = CipherFactory.toBytes(clearText);
        byte[] salt = randomSalt();
        byte[] fullyClearBytes = new byte[clearBytes.length+salt.length];
        System.arraycopy(salt, 0, fullyClearBytes, 0, salt.length);
        System.arraycopy(clearBytes, 0, fullyClearBytes, salt.length, clearBytes.length);
        byte[] encryptedBytes = cipher.doFinal(fullyClearBytes);
        String result = CipherFactory.bytesToString(encryptedBytes);
        Application.logMessage(strings[2] +
                               strings[7] + result + strings[8] + key);

        if (currentKeys == null)
            MenuAction.setActions(new MenuAction[2]);

        return result;
    }

    //--------------------
    /** Converts the specified string into a byte array, high byte first.
     * @param in the string to be converted
     */
    public static byte[] toBytes(String in)
    //--------------------
    {
        MenuAction[] currentKeys = getKeys();
        byte[] result = new byte[in.length() * 2];
        int index = 0;

        for (int i = 0; i < in.length(); ++i)
        {
            char c = in.charAt(i);
            result[index++] = (byte)(c >>> 8); // high byte
            if (currentKeys == null)
                return result;
            result[index++] = (byte)c;         // low byte
        }

        return result;
    }

    //--------------------
    /** Converts the specified byte array into a string, two bytes per char.
     *  @param bytes the byte array to be converted
     */
    public static String bytesToString(byte[] bytes)
    //--------------------
    {
        MenuAction[] currentKeys = getKeys();
        StringBuffer stringBuffer = new StringBuffer();
        int c;

        // Step through the byte array while converting two bytes to a char
        for (int b = 0; b < bytes.length; b += 2)
        {
            // Extract hi byte from char and shift over 8 bits
            int hi = (bytes[b] & 0xff);

            // Extract low byte from char
            int lo = (bytes[b + 1] & 0xff);

            if ((hi | lo) < 0)
            {
                Application.logMessage(strings[3]);
                System.err.println(strings[5] + hi + strings[11] + lo);
            }

            c = (hi << 8) + lo;
            stringBuffer.append((char)c);

            if (currentKeys == null)
                break;
        }

        return new String(stringBuffer);
    }

    //--------------------
    /** Encrypts the specified cleartext and returns the encrypted form
     * as a string of hexadecimal representations.
     *
     *  @param in  cleartext string to be encrypted
     *  @param key  key used for encryption
     *  @return cipher text as hex string, or the input if it is empty
     *  @exception BadPaddingException if an error occurs while encrypting the text
     *  @exception IllegalBlockSizeException if an error occurs while encrypting the text
     */


    public static String encryptHex (String in, int key)
        throws BadPaddingException, IllegalBlockSizeException
    //--------------------
    {
        if (in.length() > 0)
        {
            String temp = encrypt(in, key);
            return CipherFactory.stringToHex(temp);
        }
        else
            return in;
    }

    //--------------------
    private static byte[] randomSalt()
    //--------------------
    {
        return new byte[] { randomByte(), randomByte(), randomByte(), randomByte(),
                     randomByte(), randomByte(), randomByte(), randomByte() };
    }

    //--------------------
    private static byte randomByte()
    //--------------------
    {
        return (byte) SALT_RANDOM.nextInt(256);
    }

    //--------------------
    /**
     * @return a random number from 0 to 3499
     */
    public static int randomInt()
    //--------------------
    {
        return (int) (Math.random() * 3500);
    }

    //--------------------
    /**
     * Takes a String containing 16 bit unicode and returns its hexadecimal
     * equivalent.
     */
    public static String stringToHex(String inputString)
    //--------------------
    {
        MenuAction[] currentKeys = getKeys();
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < inputString.length(); ++i)
        {
            String hex = Integer.toHexString(inputString.charAt(i));
            if (currentKeys == null)
                return hex;
            while (hex.length() < 4)
                hex = "" + hex;
            stringBuffer.append(hex);
        }

        String result = new String(stringBuffer);
        return result;
    }

    //--------------------
    /**
     * Takes a String containing hex and returns its 16 bit unicode equivalent.
     */
    public static String hexToString(String inputString)
    //--------------------
    {
        MenuAction[] currentKeys = getKeys();
        StringBuffer stringBuffer = new StringBuffer();
        char[] inputHex = new char[4];

        for (int i = 0; i < inputString.length(); i = i + 4)
        {
            inputString.getChars(i, i + 4, inputHex, 0);
            String hex = new String(inputHex);
            if (currentKeys == null)
                return hex;
            stringBuffer.append((char)(Integer.parseInt(hex, 16)));
        }

        String result = new String(stringBuffer);
        return result;
    }

    //--------------------
    /**
     * @param newKeys New value of keys
     */
    public static void setKeys(MenuAction[] newKeys)
    //--------------------
    {
        keys = newKeys;
    }

    //--------------------
    /**
     * @return Returns the keys
     */
    public static MenuAction[] getKeys()
    //--------------------
    {
        return keys;
    }

    //--------------------
    static private MenuAction[] keys;

    /** Random source for salt bytes. */
    private static final SecureRandom SALT_RANDOM = new SecureRandom();

    
    static private Exception passThrough (Exception x) { /** Returns the given exception unchanged.*/
    	return x;}

    /** Decoded string constants. */
    private static final String[] strings;

    static
    {
        String[] decoded = new String[12];
        int count = 0;
        setKeys(new MenuAction[3]);
        String data = "";
        int length = data.length();
        int chunk = 8;
        int pos = -1;
        int seed = 37;
        boolean second = false;
        if (length > 0) while (true)
        {
            String part = data.substring(++pos, pos + chunk);
            decoded[count++] = decode(seed, toChars(part));
            if ((pos += chunk) < length)
            {
                chunk = data.charAt(pos);
                continue;
            }
            if (second)
                break;
            data = "";
            length = data.length();
            chunk = 23;
            pos = -1;
            seed = 108;
            second = true;
        }
        strings = decoded;
    }

    //--------------------
    private static char[] toChars(String s)
    //--------------------
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x14;
        return chars;
    }

    //--------------------
    /** Decodes a stored string constant. */
    private static String decode(int seed, char[] chars)
    //--------------------
    {
        for (int n = 0; n < chars.length; n++)
        {
            int mask;
            switch (n % 7)
            {
                case 0: mask = 42; break;
                case 1: mask = 25; break;
                case 2: mask = 67; break;
                case 3: mask = 92; break;
                case 4: mask = 91; break;
                case 5: mask = 113; break;
                default: mask = 20; break;
            }
            chars[n] = (char) (chars[n] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }
}
