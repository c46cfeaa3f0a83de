package seq;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import seq.app.Application;

public abstract class ModuleLoader {

  protected Vector<AppAction> plugins = new Vector<AppAction>();
  
  protected ModuleLoader() {

    List<File> fileList = collectFiles(listSourceFiles());

    if (fileList != null) {

	      for (File f : fileList) {

	        try {
	        
	          AppAction a = loadPlugin(f);
	            
	          if (a != null)
	            plugins.add(a);
	        } catch (Exception e) {

	          Application
	          .logError(e, messages[4] + getKindName() +
	                            messages[0], null);
	        }
	      }
	  }
  }
  
  public void setAllEnabled(boolean enabled) {

	    if (plugins != null) {
	
	      for (int i = 0, n = plugins.size(); i < n; i++) {
	        plugins.elementAt(i).setEnabled(enabled);
	      }
	    }
  }
  
  public AppAction[] getPlugins() {

    if (plugins == null)
      return null;

    AppAction result[] = new AppAction[plugins.size()];
    plugins.copyInto(result);
    Arrays.sort(result);
    return result;
  }
	  
  
  abstract String getKindName();
  
  abstract String getFolderName();
  
  abstract List<File> listSourceFiles();
  
  protected Vector<File> collectFiles(List<File> sources) {

    Vector<File> result = new Vector<File>();

    try {
      if (sources != null) {
        for (File d : sources) {
          scanDirectory(d, result);
        }
      }
    } catch (Exception e) {        
      Application.logError(e, messages[5], null);
    }
    
    return result;
  }
  
  protected void scanDirectory(File dir, Vector<File> results) {

    try {
      if (!dir.exists()) {
        return;
      }
      
      if (!dir.isDirectory()) { 
        Application.printLine(messages[1] + getKindName() +
                          messages[7] + dir + messages[3]);
        return;
      }


      Collections.addAll(results, dir.listFiles(new ExtensionFilter(this, null)));
   

    } catch (Exception e) {        
      Application.logError(e, messages[2] + getKindName() +
                        messages[6], null);
    }
  }

  protected abstract AppAction loadPlugin(File f);

  private static final String[] messages;

  static {
    // decodes the message table
    String[] table = new String[8];
    int count = 0;
    String data = "";
    int length = "".length();
    char partLength = '\u0007';
    int pos = -1;
    if (length > 0) while (true) {
      pos++;
      table[count++] = decode(2, prepare(data.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length)
        break;
      partLength = data.charAt(pos);
    }
    data = "";
    length = "".length();
    partLength = '\u0006';
    pos = -1;
    if (length > 0) while (true) {
      pos++;
      table[count++] = decode(19, prepare(data.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length)
        break;
      partLength = data.charAt(pos);
    }
    messages = table;
  }

  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x39;
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 30;
        break;
      case 1:
        mask = 17;
        break;
      case 2:
        mask = 67;
        break;
      case 3:
        mask = 55;
        break;
      case 4:
        mask = 31;
        break;
      case 5:
        mask = 83;
        break;
      default:
        mask = 57;
        break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
