/*
 * An undoable edit whose undo does nothing and whose redo runs one of two singleton actions,
 * chosen by the flag given to the constructor. Its presentation name is computed once, when the
 * class loads.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import seq.app.Application;

public class ActionEdit extends BaseUndoableEdit {
		
	private boolean useAltAction;		
		
	private static final String
	  presentationName = decrypt(0x13, 
	    toXoredChars((String)""));	
	
	public ActionEdit(Sequence sequence, 
	  boolean useAltAction) 
	{
		super(presentationName);
		undoable = redoable = true;
		this.useAltAction = 
		  useAltAction;									
	}	
	@Override
	public void undo() 
	  throws CannotUndoException 
	{	
		// Undoing has no effect.
	}
	@Override
	public void redo() throws CannotRedoException {
		// The current undo group is closed before the action runs, and the finally block opens a
		// new one even if the action throws.
		Application.endUndoGroup();
		try {
			if (useAltAction) 
			 Sentinel2.getInstance().actionPerformed(null);
			else DefaultSettings.getInstance().actionPerformed(null);			
		} finally {
			Application.beginUndoGroup();			
		}		
	}		
	
	private static char [] toXoredChars(String  str) {
		
		char[] chars = str.toCharArray();
		char offset = 0;
		
		if (chars.length == 1) {
			offset = 0x40;
			chars[0] ^= offset;
		}
		return chars;		
	}
	
	private static String decrypt(int key, char[] chars) {
		
		// Each character is XORed with a value picked by its position modulo 7, which is itself
		// XORed with key, and the result is interned.
		for(int i = 0, n = chars.length; i < n; i++)
		 {char x = chars[i];
		  int offset;
		  switch(i % 0x7) {
		   default: offset = 64; break;
		   case 0: offset = 20; break;
		   case 1: offset = 61;  break;
		   case 2: offset = 15;  break;
		   case 3: offset = 96;  break;
		   case 4: offset = 123;  break;
		   case 5: offset = 123;  break;
		  }			 
		  chars[i] = (char)(x ^ (offset ^ key));
		 }		
		return new String(chars).intern();
	}			
}
