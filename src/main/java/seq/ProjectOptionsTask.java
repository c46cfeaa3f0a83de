/*
 * Command that edits layout settings through a copy. The constructor gives the base a copy of the
 * document's current settings as arguments and keeps the current settings in previousState.
 * perform applies the arguments, sets previousState back as the document's layout settings, and
 * then clears it, so it expects one perform per instance.
 */
package seq;

import seq.app.Application;

public class ProjectOptionsTask extends CommandBase {
	/**
	 * Decoded once, when the class loads.
	 */
	private static final String title = decodeString(68, toCharKey(""));      
	
	private ConfigItems previousState;
	
	public ProjectOptionsTask(String instruction) {
 		super(title, instruction, Application.getSequenceDoc().getLayoutSettings().copy());
 		previousState = Application.getSequenceDoc().getLayoutSettings();
		}

	@Override
	public boolean perform() {
		arguments.apply();
		Application.getSequenceDoc().setLayoutSettings(previousState);
		previousState = null;
		return true;
		}
	
	@Override
	protected void validate() throws LoadException {
		// Puts the arguments back to their reset state in mode 1 before the command runs.
		arguments.reset();
		arguments.setMode(1);	
	  }

	private static char[] toCharKey(String s) {
		char[] cs = s.toCharArray();
		// Only one-char strings get the extra XOR.
		if(cs.length == 1)
			cs[0] ^= 0x1d;
		return cs;
		}

	/**
	 * Same position-cycled XOR as elsewhere, with this class's seven masks.
	 */
	private static String decodeString(int key, char[] cs) {
		for(int i = 0; i < cs.length; i++) {
			int mask;
			switch(i % 7) {
				case 0: mask = 66; break;
				case 1: mask = 105; break;
				case 2: mask = 102; break;
				case 3: mask = 92; break;
				case 4: mask = 54; break;
				case 5: mask = 50; break;
				default: mask = 29; break;
				}
			cs[i] = (char)(cs[i] ^ (key ^ mask));
			}
		return new String(cs).intern();
		}
	
}
