/*
 * Turns a quick press and release with a small pointer move into a synthetic click on the source
 * component. A press records its time and position and clears the drag flags. Left-button drags
 * update those flags. On release, the elapsed time and per-axis movement are checked against the
 * configured timeout and tolerance. Settings are read once per instance, while the debug flag and
 * the tag are static and shared by every instance.
 */
package seq;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

import seq.app.Application;

public class ClickDetector extends MouseInputAdapter {
	private long pressTime;
	private int pressX, pressY;
	
	/**
	 * Set to true when a click is re-dispatched, and cleared on releases that do not qualify.
	 */
	private boolean replaying = false;
	boolean dragging = false;
	private boolean moved = false;
	
	private int tolerance;
	private long clickTimeout;

	private static boolean debug;

	private static final String[] messages;

	static {
		// Splits packed text into chunks, each chunk after the first preceded by a char holding
		// its length. Each chunk is decoded into the next messages slot.
		String[] decoded = new String[10];
		int count = 0;
		setTag("");
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0010';
		int pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = decode(29, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		packed = "";
		length = "".length();
		chunkLength = '\u0018';
		pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = decode(12, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		messages = decoded;
		debug = false;
	}
	
	private static String tag;
	
	public ClickDetector() {
		final ConfigSettings settings;
		
		// On any failure the fields keep their earlier values: zero for the instance fields, and
		// whatever value the static debug flag already had.
		try {
			settings = Application.getSequenceDoc();
			
			debug = settings.getBooleanWithDefault(messages[0], false);
			
			// When the keys are absent, the timeout defaults to 2000 ms and the tolerance to 5
			// pixels.
			clickTimeout =  settings.getLong(messages[1], 2000L);
			tolerance = settings.getInt(messages[9], 5);
		} catch (Throwable e) {
			// ignored errors, use previous setup
		}
	}
	
	public boolean isReplaying() {
		return replaying;
	}
	
	@Override
	public void mousePressed(final MouseEvent event) {
		recordPress(event);
	}
	
	public void recordPress(final MouseEvent event) {
		this.pressTime = System.currentTimeMillis();
		pressX = event.getX();
		pressY = event.getY();
		dragging = false;
		moved = false;
		
		if ( debug ) {
			System.err.println("\n" + System.currentTimeMillis() +  messages[3] + event);
		}
	}
	
	@Override
	public void mouseReleased(final MouseEvent event) {
		handleRelease(event);
	}
	
	protected void handleRelease(final MouseEvent event) {
		long elapsed = System.currentTimeMillis() - pressTime;
		String t = getTag();
		boolean replay = false;
		boolean drag = false;
		int deltaX = Math.abs(event.getX() - pressX);
		String tag = t;
		int deltaY = Math.abs(event.getY() - pressY);
		
		if ( debug ) {			
			System.err.println(System.currentTimeMillis() + messages[5] + event);
		}
		
		if ( debug ) {
			System.err.println(messages[4] + elapsed + messages[6] + deltaX + messages[2] + deltaY);
		}
		
		// A replay needs the release within clickTimeout of the press, plus a nonzero move no
		// larger than tolerance on either axis. For example, with a press at (10,10) and tolerance
		// 5, a release at (13,12) gives deltas 3 and 2 and qualifies. A release at (10,10) does
		// not.
		if ( ! ( elapsed > clickTimeout )) {
			replay = ( deltaX + deltaY > 0 ) && ( ( deltaX <= tolerance ) && ( deltaY <= tolerance ));
		}
		
		drag = isDragging();
		
		if ( replay || drag ) {
			replaying = true;
			
			if ( debug ) {
				System.err.println(messages[8]);
			}
			
			final Component c = (Component) event.getSource();
			
			// Id 500 is MouseEvent.MOUSE_CLICKED. The new event reuses the release's time,
			// modifiers, position, click count and button, and is not marked as a popup trigger.
			c.dispatchEvent(new MouseEvent(c, 500, event.getWhen(), event.getModifiers(), event.getX(), event.getY(), event.getClickCount(), false, event.getButton()));
			
			// While a tag is set, replaying stays true after the dispatch.
			if ( tag != null ) {
				return;
			}
		}
		replaying = false;
	}
	
	@Override
	public void mouseClicked(final MouseEvent event) {
		if ( debug ) {
			System.err.println(System.currentTimeMillis() + messages[7] + event);
		}
	}
	
	@Override
	public void mouseDragged(final MouseEvent event) {
		handleDrag(event);
	}
	
	protected void handleDrag(final MouseEvent event) {
		String t = getTag();		
		// Only drags with button 1 alone and no modifier keys are counted.
		if ( event.getModifiers() != InputEvent.BUTTON1_MASK ) {
			return;
		}
		
		// Dragging is set only while the pointer is still at the press point. The first real move
		// sets moved, which keeps hasMoved true until the next press.
		if ( ! hasMoved(event) ) {
			dragging = true;
			
			if ( t != null ) {
				return;
			}
		}
		
		moved = true;
		dragging = false;
	}
	
	private boolean hasMoved(final MouseEvent event) {
		return ( moved || ( event.getX() != pressX ) || ( event.getY() != pressY ));
	}
	
	public boolean isWithin(final MouseEvent event, final int range) {
		// Uses Manhattan distance and requires it to be strictly below range.
		return ( Math.abs(event.getX() - pressX) + Math.abs(event.getY() - pressY) ) < range;
	}
	
	public boolean isDragging() {
		return dragging;
	}
	
	static public void setTag(final String tag) {
		ClickDetector.tag = tag;
	}
	
	static public String getTag() {
		return tag;
	}

private static char[] toChars(String s){int ml=s.length();char[] cs=s.toCharArray();if(ml<2){cs[0]^=0x2a;}return cs;}
/**
 * XORs each char with k and with a value that repeats every seven positions, then interns the
 * result.
 */
private static String decode(int k,char[] chars){int l=0;while(l<chars.length){char c;switch(l%7){case 0:c=67;break;case 1:c=24;break;case 2:c=67;break;case 3:c=15;break;case 4:c=87;break;case 5:c=38;break;default:c=42;}chars[l]^=k^c;l++;}String string=new String(chars).intern();return string;}
}
