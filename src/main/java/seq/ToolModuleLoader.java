package seq;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import seq.app.Application;
import seq.utilities.StatusMessageInterface;

public class ToolModuleLoader extends ModuleLoader {

  public static String displayName;
  public static String version;
  
  private static ToolModuleLoader instance;
  
  protected ToolModuleLoader() {

    addDefaultPlugins();
  }
  
  protected void addDefaultPlugins() {
    
    addPlugin(0, createNativeLoader());

    addPlugin(0, new SecondaryTask(getAppId()));
    
  }
  
  @Override
  public AppAction[] getPlugins() {

    if (plugins == null)
      return null;

    AppAction result[] = new AppAction[plugins.size()];
    plugins.copyInto(result);
    return result;
  }
  
  private TaskBase createNativeLoader() {

    try {
      return new BenchmarkAction(getAppId());
    }
    catch (NoClassDefFoundError e) {
      Application.logError(e, messages3[2], null);
      return null;
    }
    catch (BootstrapMethodError f) {
      Application.logError(f, messages3[2], null);
      return null;
    }
  }

  void addPlugin(int location, AppAction action) {
    if (action != null)
      plugins.add(location, action);
  }

  public static ToolModuleLoader getInstance() {

    return instance;
  }

  protected String getHomeFolderName() {

    return messages3[3];
  }
  
  @Override
  protected AppAction loadPlugin(File f) {

    FileAction a = null;
    
    try {
      a = new FileAction(getAppId(), f, getSettingsFile());

      a.setSourcePath(getDisplayName());
      a.setOutputPath(getVersion());
    
    } catch (Exception e) {
      
      String message = messages3[7] + f + "";  
      Application.logError(e, message, null);
      
      StatusMessageInterface statusInterf = Application.getStatusMessageInterface();
      if (statusInterf != null)
        statusInterf.showMessage(message, 4);
    }
    
    return a;
  }
  private File getBaseFolder() {

    File baseDir = getHomeFolderName() == null ? new File(ConfigSettings.getDataRoot()) : new File(ConfigSettings.getDataRoot(), getHomeFolderName());
    
    return baseDir;
  }
  private File getSettingsFile() {

    File settingsFile = new File(getBaseFolder(), getHomeFolderName() + messages3[5]);
    
    return settingsFile;
  }
  @Override
  List<File> listSourceFiles() {

    File baseDir = getBaseFolder();
    List<File> files = null;
    
    if(baseDir.exists()){ 
      files = Arrays.asList(baseDir.listFiles(new DirectoryFilter(this)));                   
    }   

    return files;
  }
  
  private static final String[] messages3;

  static {
    // decodes the message table, then sets up the shared instance
    String[] table = new String[8];
    int count = 0;
    String data = "";
    int length = "".length();
    char partLength = '\u000e';
    int pos = -1;
    if (length > 0) while (true) {
      pos++;
      table[count++] = decode(114, prepare(data.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length)
        break;
      partLength = data.charAt(pos);
    }
    data = "";
    length = "".length();
    partLength = '\b';
    pos = -1;
    if (length > 0) while (true) {
      pos++;
      table[count++] = decode(41, prepare(data.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length)
        break;
      partLength = data.charAt(pos);
    }
    messages3 = table;
    displayName = messages3[4];
    version = messages3[6];
    instance = new ToolModuleLoader();
  }
  
  @Override
  String getKindName() {

    return messages3[0];
  }

  @Override
  String getFolderName() {

    return messages3[1];
  }

  public String getDisplayName() {
    return displayName;
   }
   
   public String getVersion() {
     return version;
   }
   
   protected String getAppId() { 
     return ActionIds.TOOLS;
   }

  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x24;
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 34;
        break;
      case 1:
        mask = 58;
        break;
      case 2:
        mask = 31;
        break;
      case 3:
        mask = 26;
        break;
      case 4:
        mask = 72;
        break;
      case 5:
        mask = 118;
        break;
      default:
        mask = 36;
        break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
