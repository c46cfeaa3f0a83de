/*
 * Closes the owning ColorChooserDialog, then opens a modal JColorChooser over that dialog's owner,
 * starting from the dialog's initialColor, and writes the result into the dialog's selectedColor
 * field, which JColorChooser leaves null when the user cancels.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JColorChooser;

//Closes the owning dialog and lets the user pick a color.
class ColorPickAction extends AbstractAction
{
   ColorPickAction(ColorChooserDialog dialog)
   {
      super();
      owner = dialog;
   }
   
   //-------------------------------------------
   //actionPerformed
   //-------------------------------------------
   @Override
   public void actionPerformed(ActionEvent event)
   {
      ColorChooserDialog parent = this.owner;
      // The dialog is disposed before the chooser opens, so the chooser is parented to the
      // dialog's owner rather than to the closed dialog.
      parent.dispose();
      parent.selectedColor = JColorChooser.showDialog(parent.getOwner(),
                                                      ColorPickAction.title,
                                                      parent.initialColor);
   }
   
   //Package private.
   final ColorChooserDialog owner;
   
private static final String title=decodeString(12,prepareKey(""));
private static char[] prepareKey(String keyStr){char[]keyChars=keyStr.toCharArray();
if(keyChars.length==1){keyChars[0]^=0x52;}return keyChars;}
/**
 * Each char is XORed with key XOR a mask picked by position modulo seven, written back in place,
 * and the resulting string is interned.
 */
private static String decodeString(int key,char[]chars){int len=chars.length;
int code=key;int i=0;while(len>i){char c=chars[i];int mask;
switch(i%7){case 0:mask=75;break;case 1:mask=95;break;case 2:mask=97;break;
case 3:mask=43;break;case 4:mask=53;break;case 5:mask=77;break;
default:mask=82;break;}c=(char)(c^(code^mask));chars[i]=c;i++;}
String result=new String(chars);return result.intern();}}
