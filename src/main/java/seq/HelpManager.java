package seq;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JDialog;

import seq.app.AlignIRApp;
import seq.app.Application;

/**
 * Provides a means to get context-sensitive help into the various GUIs by
 * invoking the JavaHelp system.
 */

public class HelpManager {

   /**  Help set for the running application.  **/
   
   static private HelpSet helpSet_;

   /**  Help broker for obtaining help pages.  **/
   
   static private DefaultHelpBroker helpBroker_;

   /**  Initial help window size.  **/
   
   static private Dimension windowSize_;

   /**  Borders lost to screen margins, decorations, etc.  **/
   
   static private int margin_;
   
   /** Registered help menu listeners **/
   
   static private MenuAction[] helpListeners_;

   //  Message strings:

   static private final String msgs_[];

   //  Initialize the static fields and decode the message strings:

   static {
      String[] decoded = new String[4];
      int count = 0;
      setHelpListeners((MenuAction[]) null);
      String encoded = "";
      int length = ""
            .length();
      char chunkLength = '2';
      int pos = -1;
      if (length > 0) outer: while (true) {
         int key = 110;
         pos++;
         String chunk = encoded.substring(pos, pos + chunkLength);
         int stage = -1;
         while (true) {
            String value = decodeString(key, toXorChars(chunk));
            switch (stage) {
               case 0:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < length) {
                     chunkLength = encoded.charAt(pos);
                     break;
                  }
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < length) {
                     chunkLength = encoded.charAt(pos);
                     continue outer;
                  }
                  encoded = "";
                  length = ""
                        .length();
                  chunkLength = '\n';
                  pos = -1;
                  break;
            }
            key = 28;
            pos++;
            chunk = encoded.substring(pos, pos + chunkLength);
            stage = 0;
         }
      }
      msgs_ = decoded;
      windowSize_ = new Dimension(850, 600);
      margin_ = 30;
   }  //  End block

   /**
    *  Locates a help set and instantiates a help broker with it.
    *
    * @param  helpSet  Name of the help set to load.
    *
    * @return Whether the help set was found and loaded.
    */

   static public boolean loadHelpSet(String helpSet) {
      boolean found = false;
      helpSet_ = createHelpSet(helpSet);
      if (helpSet_ != null) {
         found = true;
      }
      if (found) {
         helpBroker_ = new DefaultHelpBroker(helpSet_);
      }
      return found;
   }


   /**
    *  Resets the help screen size as a function of the host platform screen
    *  size.
    *
    * @param  broker  Help broker to resize.
    */

   static public void fitBrokerToScreen(HelpBroker broker) {
      if (broker != null) {
         Dimension helpSize = windowSize_;
         Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
         screenSize.width = Math.max(screenSize.width, 400);
         screenSize.height = Math.max(screenSize.height, 400);
         helpSize.width = Math.min(screenSize.width - margin_, helpSize.width);
         helpSize.height =
            Math.min(screenSize.height - margin_, helpSize.height);
         broker.setSize(helpSize);
      }
   }

   /**
    *  Returns the help set that is in use.
    *
    * @return  Help set in use.
    */

   static public HelpSet getHelpSet() {
      return helpSet_;
   }

   /**
    *  Returns the help broker that is in use.
    *
    * @return  Help broker in use.
    */

   static public HelpBroker getHelpBroker() {
      return helpBroker_;
   }

   /**
    *  Enables context-sensitive help for a component.
    *
    * @param  component  Component that will support help.
    * @param  id         Identifier for a help topic in {@link #helpSet_}.
    */

   static public void enableContextHelp(Component component, String id) {
      if (helpBroker_ != null) {
         helpBroker_.enableHelpKey(component, id, helpSet_);
      }
   }

   /**
    *  Attempts to show the specified help ID in a separate window.
    *
    * @param  parent  Parent help window.
    * @param  id      Identifier for a help topic in {@link #helpSet_}.
    */

   static public void showHelp(Window parent, String id) {
      if (helpBroker_ != null) {
         helpBroker_.setActivationWindow(parent);
         try {
            setCurrentHelpId(id);
            helpBroker_.setDisplayed(true);
         }
         catch (javax.help.BadIDException e) {
            //  No such ID -- error message already reported by
            //  setCurrentHelpId, so there's nothing to do.
         }
      }
   }

   /**
    *  Attempts to set the specified help ID within the current help window.
    *
    * @param  id     Identifier for a help topic in {@link #helpSet_}.
    * @exception  javax.help.BadIDException  Thrown if help set doesn't contain
    *            the specified ID.
    */

   static public void setCurrentHelpId(String id)
    throws javax.help.BadIDException {
      try {
         helpBroker_.setCurrentID(id);
      }
      catch (javax.help.BadIDException ex) {
         Application.getStatusMessageInterface().showMessageType(
          msgs_[3] + id + msgs_[1],
          4);
         throw ex;
      }
      catch (NullPointerException ex) {
         //  Help broker has not been created.
         Application.getStatusMessageInterface().showMessageWithFlag(
          msgs_[3] + id + msgs_[1],
          4, false);
      }
   }

   /**
    *  Locates and loads a help set.
    *
    * @param  helpSetName  Name of the help set to load.
    *
    * @return  Help set instance if the help set was found, null otherwise.
    */

   static private HelpSet createHelpSet(String helpSetName) {
      HelpSet helpSet = null;
      try {
         ClassLoader loader = AlignIRApp.class.getClassLoader();
         URL fileUrl = HelpSet.findHelpSet(loader, helpSetName);

         if (fileUrl != null) {
            helpSet = new HelpSet(loader, fileUrl);
         }
         else {
            logHelpError(null);
         }
      }
      catch (Exception ex) {
         logHelpError(ex);
      }

      return helpSet;
   }

   /**
    *  Reports an error encountered while loading the help set.
    *
    * @param  ex  Error encountered, or null.
    */

   static private void logHelpError(Exception ex) {
      String mesg = msgs_[0];
      Application.showError(mesg, msgs_[2]);
      Application.printLine(mesg);
      if (ex != null) {
         Application.printLine(ex.toString());
      }
   }

   /**
    *  Creates a help action for a dialog.
    *
    * @param  dialog    Dialog the action belongs to.
    * @param  helpText  Help text for the action.
    *
    * @return           The new help action.
    */

   static public HelpAction4 createHelpDialog(
    JDialog dialog,
    String helpText) {

      return new HelpAction4(dialog, helpText);
   }

   /**
    *  Register the help menu listeners.
    *
    * @param listeners Menu listeners.
    */

   public static void setHelpListeners(MenuAction[] listeners) {
      helpListeners_ = listeners;
   }

   /**
    * Retrieve the help menu listeners
    *
    * @return Registered help menu listeners.
    */

   public static MenuAction[] getHelpListeners() {
      return helpListeners_;
   } 

   //  Flips the low bit of a single-character chunk.

   static private char[] toXorChars(String s) {
      char[] c = s.toCharArray();
      if (c.length < 2) {
         c[0] ^= 1;
      }
      return c;
   }

   //  Decodes a string with the given xor key.

   static private String decodeString(int xor, char[] c) {
      int c_count = c.length;
      for (int c_i = 0; c_i < c_count; ++c_i) {
         int byte_value = xor ^ c[c_i];
         int key_byte;
         switch (c_i % 7) {
            case 0:
               key_byte = 40;
               break;
            case 1:
               key_byte = 1;
               break;
            case 2:
               key_byte = 127;
               break;
            case 3:
               key_byte = 27;
               break;
            case 4:
               key_byte = 28;
               break;
            case 5:
               key_byte = 116;
               break;
            default:
               key_byte = 1;
               break;
         }
         c[c_i] = (char) (byte_value ^ key_byte);
      }
      return new String(c).intern();
   }

}  //  End HelpManager class
