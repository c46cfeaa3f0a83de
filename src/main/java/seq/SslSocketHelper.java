/*
 * Opens SSL client and server sockets from the platform's default SSL factories, after
 * ensureConfigured has put a key store file and some system properties in place. loadKeyStore
 * builds the key store in memory from a private key and one certificate held in configStrings.
 * storeToBytes serializes it, and the file on disk is rewritten only when its bytes differ. The
 * static initializer fills configStrings once by splitting encoded text into length-prefixed
 * chunks and XOR-decoding each. When Settings3.customCipherEnabled is set, both kinds of socket
 * get an extra cipher suite placed ahead of the ones already enabled.
 */
package seq;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.sql.SQLException;
import java.util.Properties;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslSocketHelper {

   /**
    * Indexes are fixed positions used across the class; for example [8] is both the key store
    * password and the value given to the property named by [3].
    */
   private static final String[] configStrings;
   public static Socket openSocket(InetAddress address, int port) throws IOException {
      Object socket = null;
      ensureConfigured();
      SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
      // The socket is created unconnected so that connect can apply Settings3.socketTimeout, which
      // createSocket(address, port) gives no way to pass.
      socket = (SSLSocket)factory.createSocket();
      ((Socket)socket).connect(new InetSocketAddress(address, port), Settings3.socketTimeout);
      if (Settings3.customCipherEnabled) {
         ((SSLSocket)socket).setEnabledCipherSuites(prependDefaultCipher(((SSLSocket)socket).getEnabledCipherSuites()));
      }

      return (Socket)socket;
   }

   public static ServerSocket openServerSocket(int port, InetAddress address) throws IOException {
      Object socket = null;
      String bindAddresses = Environment.getBindAddresses();
      ensureConfigured();
      ServerSocketFactory factory = SSLServerSocketFactory.getDefault();
      if(address == null) {
         socket = (SSLServerSocket)factory.createServerSocket(port);
         if(bindAddresses == null) {
            socket = (SSLServerSocket)factory.createServerSocket(port, 0, address);
         }
      } else {
         // Backlog 0 leaves the queue length to the implementation's default.
         socket = (SSLServerSocket)factory.createServerSocket(port, 0, address);
      }
      if (Settings3.customCipherEnabled) {
         ((SSLServerSocket)socket).setEnabledCipherSuites(prependDefaultCipher(((SSLServerSocket)socket).getEnabledCipherSuites()));
      }

      return (ServerSocket)socket;
   }

   private static byte[] toBytes(String string) throws SQLException {
      return ByteCodec.decode(string);
   }

   /**
    * Any failure from KeyStore.store, including a null password, reaches the caller as an
    * IOException from ErrorFactory.
    */
   private static byte[] storeToBytes(KeyStore store, String password) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();

      try {
         store.store(bytes, password.toCharArray());
         return bytes.toByteArray();
      } catch (Exception e) {
         throw ErrorFactory.toIOException((Throwable)e);
      }
   }

   public static KeyStore loadKeyStore(String password) throws IOException {
      try {
         KeyStore factory = KeyStore.getInstance(KeyStore.getDefaultType());
         // Loading from a null stream initialises an empty store; without it setKeyEntry would
         // throw because the store is not initialised.
         factory.load(null, password.toCharArray());
         KeyFactory ex = KeyFactory.getInstance(configStrings[9]);
         factory.load(null, password.toCharArray());
         // The private key comes from PKCS#8 bytes decoded from the string table, using the key
         // algorithm named in configStrings[9].
         PrivateKey privateKey = ex.generatePrivate(new PKCS8EncodedKeySpec(toBytes(configStrings[2])));
         CertificateFactory certFactory = CertificateFactory.getInstance(configStrings[7]);
         Certificate[] chain = new Certificate[1];
         chain[0] = certFactory.generateCertificate(new ByteArrayInputStream(toBytes(configStrings[1])));
         // The same password protects both this key entry and the store, and the chain holds a
         // single certificate.
         factory.setKeyEntry(configStrings[4], privateKey, password.toCharArray(), chain);
         return factory;
      } catch (Exception e) {
         throw ErrorFactory.toIOException((Throwable)e);
      }
   }

   private static void ensureConfigured() throws IOException {
      try {
         Properties prop = System.getProperties();
         // All of the file work runs only while the property named by configStrings[6] is unset,
         // so a value that is already set leaves the disk untouched.
         if(prop.getProperty(configStrings[6]) == null) {
            String byteData = FileUtils2.resolvePath(configStrings[5]);
            KeyStore keyStore = loadKeyStore(configStrings[8]);
            byte[] store = storeToBytes(keyStore, configStrings[8]);
            boolean differ = true;
            // Length is checked first, so content is read and compared only for a file of the same
            // size; a missing file, a null read or any byte difference leaves differ true.
            if(FileUtils2.exists(byteData) && FileUtils2.getLength(byteData) == (long)store.length) {
               byte[] bytes = Base64Codec.readBytes(FileUtils2.openInput(byteData), 0);
               if(bytes != null && ByteCodec.compare(store, bytes) == 0) {
                  differ = false;
               }
            }

            if(differ) {
               try {
                  // false means the file is overwritten rather than appended to.
                  OutputStream otse = FileUtils2.openOutput(byteData, false);
                  otse.write(store);
                  otse.close();
               } catch (SQLException e) {
                  throw ErrorFactory.toIOException((Throwable)e);
               }
            }

            String owner = FileUtils2.readOwner(byteData);
            System.setProperty(configStrings[6], owner);
         }

         if(prop.getProperty(configStrings[3]) == null) {
            System.setProperty(configStrings[3], configStrings[8]);
         }
      } catch (Throwable thrown) {
         // checked exceptions from the helpers propagate unchanged
         throw rethrowUnchecked(thrown);
      }

   }

   private static String[] prependDefaultCipher(String[] enabledCipherSuites) {
      // The array grows by one and the existing suites shift right, so ["A","B"] becomes
      // [configStrings[0],"A","B"].
      String[] newEnabled = new String[enabledCipherSuites.length + 1];
      System.arraycopy(enabledCipherSuites, 0, newEnabled, 1, enabledCipherSuites.length);
      newEnabled[0] = configStrings[0];
      return newEnabled;
   }

   // decodes the encoded string table in chunks, each prefixed by its length
   static {
      String[] strings = new String[10];
      int index = 0;
      String sString = "";
      int iSep = sString.length();
      char chunkLength = 28;
      int position = -1;

      // position starts at -1 so each pass first skips a length character; for example, a first
      // chunk of 28 covers chars 0 to 27, then the char at 28 gives the next length L, and the
      // next chunk covers 29 to 28+L.
      if (iSep > 0) while(true) {
         ++position;
         // The two passes together must yield no more than 10 chunks, the size of the array.
         strings[index++] = (xorDecode(77, decodeChunk(sString.substring(position, position + chunkLength))));
         position += chunkLength;
         if(position >= iSep) {
            break;
         }

         chunkLength = sString.charAt(position);
      }

      sString = "";
      iSep = sString.length();
      chunkLength = 6;
      position = -1;

      if (iSep > 0) while(true) {
         ++position;
         strings[index++] = (xorDecode(57, decodeChunk(sString.substring(position, position + chunkLength))));
         position += chunkLength;
         if(position >= iSep) {
            break;
         }

         chunkLength = sString.charAt(position);
      }

      configStrings = strings;
   }

   private static SQLException passThrough(SQLException exception) {
      return exception;
   }

   private static char[] decodeChunk(String base) {
      char[] strChars = base.toCharArray();
      if(strChars.length < 2) {
         // Only single-character chunks are changed here, by XOR with 35; longer chunks pass
         // through as they are.
         char first = strChars[0];
         byte key = 35;
         strChars[0] = (char)(first ^ key);
      }

      return strChars;
   }

   private static String xorDecode(int mask, char[] strChars) {
      char[] charArray = strChars;
      int rawMaskStart = mask;
      int maskLength = 0;

      for(int length = charArray.length; length > maskLength; ++maskLength) {
         char[] target = charArray;
         int position = maskLength;
         char current = charArray[maskLength];
         byte key;
         // The seven keys cycle by index, so index 7 uses the same key as index 0.
         switch(maskLength % 7) {
            case 0:
               key = 42;
               break;
            case 1:
               key = 2;
               break;
            case 2:
               key = 47;
               break;
            case 3:
               key = 56;
               break;
            case 4:
               key = 42;
               break;
            case 5:
               key = 50;
               break;
            default:
               key = 35;
         }

         // Each char is XORed with the mask combined with its cyclic key; at index 0 with mask 77
         // that is 77 ^ 42 = 103. The array is changed in place.
         target[position] = (char)(current ^ (rawMaskStart ^ key));
      }

      // Interning makes equal decoded strings share one instance.
      return (new String(charArray)).intern();
   }

   /**
    * The cast to T is erased, so any Throwable, checked or not, is thrown without being declared.
    * The RuntimeException return type only lets callers write throw, since the method never
    * returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T{
      throw (T)thrown;
   }
}
