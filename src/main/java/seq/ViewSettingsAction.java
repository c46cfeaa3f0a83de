/*
 * Opens an options panel in a confirmation dialog with a scale preset already chosen. The preset
 * comes from the view manager for a null event, or otherwise from a ScaleMenu found as the event
 * source or its parent. HelpAction3.isActive2 decides which of these is used. The dialog title is
 * computed once at class load, and the single instance, enabled from construction, is made in the
 * static initializer.
 */
package seq;

import java.awt.Component;
import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.commondialogs.ConfirmDialog;

public class ViewSettingsAction extends ActionCommand2 {
   private static ViewSettingsAction instance;
   private static final String title = decrypt(108, toXorChars(""));

   private ViewSettingsAction() {
      super(ActionIds.VIEW_SETTINGS);
      this.setEnabled(true);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      OptionsPanel2 panel = new OptionsPanel2();
      boolean active = HelpAction3.isActive2();
      int scale = 0;
      // With a null event and HelpAction3 inactive, the view manager's current scale is chosen and
      // the method returns early.
      if (e == null) {
         scale = AlignIRApp.getViewManager().getScale();
         if (!active) {
            panel.selectPreset(scale);
            ConfirmDialog.confirm(panel, title);
            return;
         }
      }

      Object src = e.getSource();

      // Failures while finding the ScaleMenu, such as a source that is not a Component, are
      // ignored, and the scale then stays 0.
      try {
         Object owner;
         // A ScaleMenu source is used directly unless HelpAction3 is active, in which case its
         // parent is checked; any other source is checked by its parent.
         if (src instanceof ScaleMenu) {
            owner = src;
            if (active) {
               owner = ((Component)src).getParent();
            }
         } else {
            owner = ((Component)src).getParent();
         }

         if (owner instanceof ScaleMenu) {
            scale = ((ScaleMenu)owner).getScale();
         }
      } catch (Exception ex) {
      }

      // With no ScaleMenu found, preset 0 is chosen.
      panel.selectPreset(scale);
      ConfirmDialog.confirm(panel, title);
   }

   public static ViewSettingsAction getInstance() {
      return instance;
   }

   private static char[] toXorChars(String var0) {
      char[] var1 = var0.toCharArray();
      // Only a one-character input has that character XORed with 111; other lengths come back
      // unchanged.
      if (var1.length != 1) {
         return var1;
      } else {
         var1[0] = (char)(var1[0] ^ 111);
         return var1;
      }
   }

   /**
    * Each char is XORed with seed and with a key picked by its position modulo 7, and the result
    * is interned.
    */
   private static String decrypt(int seed, char[] chars) {
      for(int i = 0; i < chars.length; i++) {
         int key;
         switch(i % 7) {
         case 0:
            key = 105;
            break;
         case 1:
            key = 93;
            break;
         case 2:
            key = 28;
            break;
         case 3:
            key = 36;
            break;
         case 4:
            key = 12;
            break;
         case 5:
            key = 38;
            break;
         default:
            key = 111;
         }

         chars[i] = (char)(chars[i] ^ seed ^ key);
      }

      return (new String(chars)).intern();
   }

   static {
      // Static initializers run in text order, so title is already set when the instance is built.
      instance = new ViewSettingsAction();
   }
}
