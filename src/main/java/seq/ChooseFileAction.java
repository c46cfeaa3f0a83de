/*
 * Handles saving an OutputSettingsPanel. It asks the panel whether to overwrite, then shows a save
 * dialog on the main frame. When a file is chosen, it writes the panel's collected settings there,
 * with the running flag set to the opposite of the panel's answer.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.commondialogs.FileChooser;

/**
 * Saves the settings of an OutputSettingsPanel to a file chosen by the user.
 */
class ChooseFileAction extends AbstractAction {

  final OutputSettingsPanel owner;

/**
 * Decoded once at class load with key 0x30 and reused for every dialog.
 */
private static final String dialogTitle = 
   decode(0x30,toXorChars(""));

ChooseFileAction(OutputSettingsPanel owner) {
  this.owner = owner;
}

@Override
public void actionPerformed(ActionEvent e) {
    // Asked before the dialog opens, so it runs even if no file is then chosen.
    boolean modified = owner.confirmOverwrite();
    JFrame frame = AlignIRApp.getMainFrame();
    String title = dialogTitle;
    String default_name = ConfigSettings.getDataRoot();
    ConfigSettings s = owner.context;
    File result = FileChooser.saveFile(frame, title, 0, default_name, ConfigSettings.getPrimaryFileName());
    // On a null result nothing is collected or saved.
    if (result != null) {
      ConfigSettings settings = owner.collectPeerSettings();
      settings.setRunning(! modified);
      settings.saveTo(result);
    }
  }
private static char[] toXorChars(String s) {
    char[] cs = s.toCharArray();
    int len = cs.length;
    
    if(len==1) cs[0]^='l';
    return cs;
  }
  
// XOR-decodes a string-table entry
private static  String decode(int key, char[] cs) {
    int i;
    for(i=0;i<cs.length;i++) {
      char c = cs[i];
      int c1=c;
      switch(i%7) {
      case(0):c1^=key^'a';break;
      case(1):c1^=key^'"';break;
      case(2):c1^=key^'8';break;
      case(3):c1^=key^'Z';break;
      case(4):c1^=key^'E';break;
      case(5):c1^=key^'2';break;
      default:c1^=key^'l';break;
      }
      cs[i]=(char) c1;
    }
    return new String(cs).intern();
  }
}
