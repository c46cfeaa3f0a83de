package seq;

import java.io.File;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import seq.app.Application;
import seq.utilities.Platform;

// This class maintains a property store in memory, and provides methods for
// setting/getting its values.
public class ConfigStore2
{
    private DataLink store;
    private final String emptyValue = decodedStrings[1];
    public static final String storeFileName;
    private static final String defaultFileName;
    private static final String dataDir;

    private static final String[] decodedStrings;
    static
    {
        String[] strArray = new String[34];
        int objectCounter = 0;
        String runtimeString = "";
        int packedLength = "".length();
        char formatValue = '\u001e';
        int iState3 = -1;
        if (packedLength > 0) outer:
        while (true)
        {
            int keyValue = 72;
            iState3++;
            String decodedValue = runtimeString.substring(iState3, iState3 + formatValue);
            int stringState = -1;
            while (true)
            {
                String keyBlock = decodeString(keyValue, decodeKeyChars(decodedValue));
                switch (stringState)
                {
                case 0:
                    strArray[objectCounter++] = keyBlock;
                    if ((iState3 += formatValue) < packedLength)
                    {
                        formatValue = runtimeString.charAt(iState3);
                        break;
                    }
                    break outer;
                default:
                    strArray[objectCounter++] = keyBlock;
                    if ((iState3 += formatValue) < packedLength)
                    {
                        formatValue = runtimeString.charAt(iState3);
                        continue outer;
                    }
                    runtimeString = "";
                    packedLength = "".length();
                    formatValue = '\u000b';
                    iState3 = -1;
                    break;
                }
                keyValue = 108;
                iState3++;
                decodedValue = runtimeString.substring(iState3, iState3 + formatValue);
                stringState = 0;
            }
        }
        decodedStrings = strArray;

        String s1 = File.separator + decodedStrings[19] +
                    File.separator + decodedStrings[32] +
                    File.separator + Application.getWorkDir() + decodedStrings[5];

        String anInt1 = decodedStrings[11];

        String s11 = anInt1 + File.separator + Application.getWorkDir();

        String anInt2 = decodedStrings[23];

        String s2 = Application.getUserName() + anInt2;
        dataDir = s1;
        defaultFileName = s11;
        storeFileName = s2;
    }


   ////////////////////////////////////////////////////////////////////////////////
   // Constructor loads the store from the data directory
   public ConfigStore2()
   {
     File dir = new File(getDataDirectory());
     if (!dir.exists())
         dir.mkdirs();
     store = new DataLink(storeFileName, getDataDirectory());
     if (store.values().size() == 0)
           migrateLegacyFile();
   }

   // Imports the entries of the legacy store and moves its file to the current location
   private void migrateLegacyFile()
   {
     String currentDir = getDataDirectory();
     String legacyDir = this.replacePlaceholder(currentDir,decodedStrings[3]);

     String currentName = storeFileName;

     String legacyName = this.replacePlaceholder(currentName,decodedStrings[18]);
     File currentFile = new File(currentDir,currentName);
     File legacyFile = new File(legacyDir,legacyName);
     if (!legacyFile.exists())
     {
       Application.logMessage(decodedStrings[27]);
       return;
     }
     Application.logMessage(decodedStrings[13]);

     copyEntries(legacyName,legacyDir);

     try
     {
       legacyFile.renameTo(currentFile);
     }
     catch (Throwable ex)
     {
       Application.logException(decodedStrings[31],ex);
     }

   }

   private void copyEntries(String legacyName, String parent)
   {
     int k[] = TimedRecord.getGuards();


     // import from old store
     DataLink oldStore = new DataLink(legacyName, parent);
     Enumeration e = oldStore.keys();
     while( e.hasMoreElements() )
    {
       Object key = e.nextElement();
       Object value = oldStore.get(key);
       store.put(key,value);

       Application.logMessage(decodedStrings[6]+key+decodedStrings[30]+value+"");
       if (k != null)
            break;
        }
   }

   private String replacePlaceholder(String src, String insert)
   {
       StringBuffer b = new StringBuffer(src);

         final String insertToken  = decodedStrings[22];

         int iLoc = b.indexOf(insertToken);
       b.replace(iLoc,iLoc+insertToken.length(),insert);
       return new String(b);
   }


   // This method gets a boolean value from the property list.
   public boolean getBoolean(String key, boolean defaultValue)
   {
       return this.store.getBoolean(key,defaultValue);
   }


   // This method sets a boolean value in the property list
   public void setBoolean(String key, boolean value)
   {
       this.store.setBoolean(key,value);
   }

    // This method gets a String value from the property list.
    public String getString(String key, String defaultValue)
    {
        return this.store.getString(key,defaultValue);
    }

    // This method sets a String value from the property list
    public void setString(String key, String value)
    {
      this.store.setString(key,value);

    }

    // This method gets an int value from the property list.
    public int getInt(String key, int defaultValue)
    {
        return this.store.getInt(key,defaultValue);
    }

    // This method sets an int value from the property list
    public void setInt(String key, int value)
    {
       this.store.setInt(key,value);
    }

    // This method gets a PairList value from the property list
    public PairList getStringArray(String key, PairList pairList)
    {
        String[] stringValues = store.getStringArray(key,
          pairList.flatten());
        return new PairList(stringValues);
    }

    // This method sets an PairList value from the property list
    public void setStringArray(String key, PairList pairList)
    {
      this.store.setStringArray(key,pairList.flatten());
    }

    // This method writes the property list to its file
    public void save()
    {
      this.store.save();
    }

    public boolean isEmpty()
    {
       return this.store.isStoreEmpty();
    }


    // This returns the directory where the data files will be saved.
    public String getDataDirectory()
    {
       if (Platform.isWindows())
       {
			return dataDir;
       }
       else
       {
          return resolveEnvDirectory();
       }

    }

    private static String resolveEnvDirectory()
    {
        int k[] = TimedRecord.getGuards();
        String sValueRaw = null;

        try
        {
            final String envVar = decodedStrings[15];

            sValueRaw = System.getenv(envVar);
        }
        catch (Throwable t0)
        {
            final String errCtx = decodedStrings[24];
            Application.logException(errCtx,t0);
        }

        String resultDir;
        if (sValueRaw != null && new File(sValueRaw).exists())
        {
            resultDir = sValueRaw+File.separator+defaultFileName;
            if (k == null)
                return resultDir;
        }

        resultDir = resolveDefaultDirectory();

        final String warnPrefix = decodedStrings[7];
        final String warnSuffix = decodedStrings[12];
        String sWarn = warnPrefix+sValueRaw+warnSuffix;
        Application.logMessage(sWarn);
        return resultDir;
    }

    private static String resolveDefaultDirectory()
    {
        final String appWorkDir = Application.getWorkDir();
        final String appWorkSuffix = decodedStrings[5];
        String workDir = appWorkDir +appWorkSuffix;

        final String userHomeKey = decodedStrings[28];
        final String sUserHome = System.getProperty(userHomeKey);
        int k[] = TimedRecord.getGuards();

         String sDir = sUserHome;

        final String lowerCaseString = sDir.toLowerCase();
        final String sLowerCase = lowerCaseString;

        final String sDirName = sUserHome;

        final String localAppDataSuffix = decodedStrings[14];
        final String localAppDataSuffix2 = decodedStrings[17];
        int appDataIndex = sLowerCase.indexOf(localAppDataSuffix);

        boolean bIsWin7Dir = appDataIndex >0;
        int appDataIndex2 = sLowerCase.indexOf(localAppDataSuffix2);
        boolean bIsWin7Dir2 = appDataIndex2>0;

        String sOSDir;
        if (bIsWin7Dir || !bIsWin7Dir2)
        {
            final String userDirName = sDirName;
            File filterA = new File(userDirName);
            String userDirParent = filterA.getParent();

            final String legacyDirName = decodedStrings[4];
            final String sOSDirTemp;
            sOSDirTemp = userDirParent + File.separator + legacyDirName;
            sOSDir = sOSDirTemp+File.separator+defaultFileName;
            if (k == null)
                return sOSDir;
        }

        final String romPrefix = decodedStrings[2];
        File romStoreDir = new File(romPrefix);

        boolean bROMExists = romStoreDir.exists();

        if (!bROMExists)
        {
            final String ramPrefix = decodedStrings[16];
            romStoreDir = new File(ramPrefix);

            bROMExists = romStoreDir.exists();
        }
        if(bROMExists)
        {

            sOSDir = romStoreDir+File.separator+defaultFileName;
            if (k == null)
                return sOSDir;
        }

        final String userDirSuffix = decodedStrings[8];
        final String sOSDirTmp2;
        sOSDirTmp2 = System.getProperty(userDirSuffix);

        sOSDir = sOSDirTmp2+File.separator + workDir;
        return sOSDir;
    }

    public void setLong(String key, long value)
    {
      this.putEncrypted(key, Long.toString(value));
    }

    public long getLong(String key, long defaultValue)
    {
      String res = this.getDecrypted(key, Long.toString(defaultValue));
      if (res.length() == 0)
        return defaultValue;
      return Long.parseLong(res);
    }

    public void putEncrypted(String key, String rawValue)
    {
      String encryptedValue = "";
      try
      {
        encryptedValue = CipherFactory.encryptHex(rawValue,
          45);
      }
      catch (BadPaddingException ex)
      {
        final String errCtx = decodedStrings[9];
        Application.logException(errCtx, ex);
      }
      catch (IllegalBlockSizeException ex)
      {
        final String errCtx2 = decodedStrings[9];
        Application.logException(errCtx2, ex);
      }
      final String logPrefix = decodedStrings[21];
      Application.logMessage(logPrefix+ key+
                             decodedStrings[26] + rawValue +decodedStrings[29]+ encryptedValue+"");
      this.store.setString(key, encryptedValue);
    }

    public String getDecrypted(String key, String defaulValue)
    {
      String result = defaulValue;
      String encryptedValue = this.store.getString(key,  decodedStrings[1]);
      if (encryptedValue.equals(decodedStrings[1]))
      {
        Application.logMessage(
          decodedStrings[33]+key +decodedStrings[25]);
        return defaulValue;
      }
      try
      {
        result = CipherFactory.decryptHex(encryptedValue, 45);
      }
      catch (BadPaddingException ex)
      {
        final String errCtx = decodedStrings[0];
        Application.logException(errCtx, ex);
      }
      catch (IllegalBlockSizeException ex)
      {
        final String errCtx2 = decodedStrings[0];
        Application.logException(errCtx2, ex);
      }
      final String logPrefix = decodedStrings[33];
      Application.logMessage(
        logPrefix+key+decodedStrings[20]+encryptedValue+decodedStrings[10]+result+"");
      return result;
    }

    private static char[] decodeKeyChars(String pKeyStr)
    {
        char[] offset;
        offset = pKeyStr.toCharArray();
        if (offset.length<2) offset[0] ^= 121;
        return offset;
    }

    private static String decodeString(int pKeyValue, char[] pStrSrc)
    {
        for (int i = 0; i < pStrSrc.length; i++)
        {
            int prime;
            switch (i % 7)
            {
                case 0:prime = 43;break;
                case 1:prime = 126;break;
                case 2:prime = 49;break;
                case 3:prime = 14;break;
                case 4:prime = 61;break;
                case 5:prime = 72;break;
                default:prime = 121;
            }
            pStrSrc[i] = (char) (pStrSrc[i] ^ (pKeyValue ^ prime));
        }
        return new String(pStrSrc).intern();
    }
}
