/*
 * Chooses the position and size of a component about to be shown on a WorkspaceDesktop, using a
 * mode number and preferences from Application.getSequenceDoc(). The component goes beside an
 * existing frame, into a corner, at a preferred point clear of other frames, or into a cascade
 * from the top-left. Every strategy ends in setBoundsAt, which fits the size to the usable area
 * and clamps the position. nextPoint spreads repeated placements along a line or diagonal by a
 * count.
 */
package seq;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.DesktopManager;
import javax.swing.JComponent;

import seq.app.AlignIRApp;
import seq.app.Application;

public class WindowPlacer {

	/**
	 * Cascade step in pixels for placeFallback and placeAvoiding, and also the tolerance overlaps
	 * uses when it compares frame origins.
	 */
	private int gapX = 24;
	private int gapY = 24;
	/**
	 * Top-left of the usable area; originY is toolbarHeight when a toolbar is present, so frames
	 * start below it.
	 */
	private int originX;
	private int originY;
	private final int zeroStep = 0;
	private final int toolbarHeight = 20;
	/**
	 * setBoundsAt keeps x and y at least this far short of the area's right and bottom limits, so
	 * part of the frame stays inside the area.
	 */
	private final int edgeMargin = 10;
	private final int maxWidth = 3000;
	private final int maxHeight = 2000;
	private WorkspaceDesktop desktop;
	private boolean hasToolbar;

	public WindowPlacer(WorkspaceDesktop paramDesktop, boolean paramToolbar) {
		desktop = paramDesktop;
		hasToolbar = paramToolbar;
		originX = 0;
		originY = paramToolbar ? toolbarHeight : 0;
	}

	protected void placeByMode(Component paramComp, int mode, Object paramItem) {

		MenuAction[] menuActns = Config.getMenuActions();

		// Mode 5 or 6 places beside a reference frame, 1 uses a corner or anchor, 2 places by the
		// Sequence2 item, 0 uses the stored origin, and any other value cascades. Each case
		// returns only while Config.getMenuActions() is non-null; with null, control falls into
		// the following cases.
		switch (mode) {
			case 5:
			case 6:
				placeForNew(paramComp, paramItem);
				if (menuActns != null)
					return;
			case 1:
				placeCascade(paramComp);
				if (menuActns != null)
					return;
			case 2:
				placeByTarget(paramComp, paramItem);
				if (menuActns != null)
					return;
			case 0:
				placeDefault(paramComp);
				if (menuActns != null)
					return;
			default:
				placeFallback(paramComp);
				return;
		}

	}

	private void placeDefault(Component c) {
		ConfigSettings prefs = Application.getSequenceDoc();
		// With no frames to avoid, placeAvoiding puts the component at the stored origin, raised
		// to the area origin if needed.
		placeAvoiding(c, new AbstractDataPanel[0], prefs.getOrigin());
	}

	private void placeByTarget(Component c, Object item) {
		MenuAction[] events = Config.getMenuActions();
		ConfigSettings p = Application.getSequenceDoc();

		MenuAction[] localEvents = events;
		if (item instanceof Sequence2) {
			Sequence2 cur = (Sequence2) item;

			AbstractDataPanel frame = desktop.findFrame(1, cur);
			int mode = p.getPlacementMode();
			if (mode == 0) {
				placeAtAnchor(c);
				if (localEvents != null)
					return;
			}

			if (frame != null) {
				// Count 0 gives the first slot beside the frame, with no stepping.
				placeRelative(mode, 
						      desktop.getFrameBounds(frame), c, 0);
				if (localEvents != null)
					return;
			}

			Sequence2 sibling = (cur == null) ? null : 
				AlignIRApp.getSequenceSource().findSequence(cur);

			// Only an aligned sibling serves as a reference; otherwise the anchor point is the
			// last resort.
			if ((sibling != null) && sibling.isAligned()) {
				placeNear(c, sibling, mode);
				if (localEvents != null)
					return;
			}

			placeAtAnchor(c);
		}
	}

	private void placeAtAnchor(Component c) {
		AbstractDataPanel[] vis = desktop.framesWithFlag(2);
		placeAvoiding(c, vis, Application.getSequenceDoc().getAvoidAnchor());
	}

	private void placeNear(Component c, Sequence2 alignedTo, int mode) {
		AbstractDataPanel frame = desktop.findFrame(1, alignedTo);
		MenuAction[] ev = Config.getMenuActions();
		if (frame == null) {
			placeAtAnchor(c);
			if (ev != null)
				return;
		}

		AbstractDataPanel[] nFrames = desktop.framesWithFlag(2);
		// The number of such frames is the step count, so each further frame shifts one more step
		// along the reference edge; null counts as zero.
		int nPanels = (nFrames == null) ? 0 : nFrames.length;
		placeRelative(mode, desktop.getFrameBounds(frame), 
				c, nPanels);
	}

	private void placeCascade(Component c) {
		MenuAction[] diff = Config.getMenuActions();
		ConfigSettings p = Application.getSequenceDoc();

		MenuAction[] placeStart = diff;
		// Target modes 5 to 8 pin the component to the top-left, top-right, bottom-left or
		// bottom-right corner; other values use the stored anchor and avoid framesWithFlag(1).
		switch (p.getTargetMode()) {
		case 5:
			placeTopLeft(c);
			if (placeStart != null)
				return;
		case 6:
			placeTopRight(c);
			if (placeStart != null)
				return;
		case 7:
			placeBottomLeft(c);
			if (placeStart != null)
				return;
		case 8:
			placeBottomRight(c);
			if (placeStart != null)
				return;
		default:
			placeAvoiding(c, desktop.framesWithFlag(1), p.getAnchor());
		}
	}

	private void placeForNew(Component c, Object item) {
		MenuAction[] dx = Config.getMenuActions();
		try
		{
			ConfigSettings prefs = Application.getSequenceDoc();
			int relativeTo = prefs.getForNewMode();

			AbstractDataPanel frame = null;
			int which = prefs.getForNewKind();
			// Kind 1 needs the item to be a Sequence2 that has a frame on the desktop; any other
			// kind uses the active view.
			if (which == 1) {
				Sequence2 target = item instanceof Sequence2 ? 
						(Sequence2)item : 
							null;
						if (target == null)
							throw new PlacementException(WindowPlacer.this);
						frame = desktop.findFrame(1, target);
			} else {
				frame = AlignIRApp.getActiveView();
			}
			if (frame == null)
				throw new PlacementException(this);
			placeRelative(relativeTo, desktop.getFrameBounds(frame), 
					c, getSettingValue(5));
		} catch (PlacementException pe) {
			placeFallback(c);
		}
	}

	private int getSettingValue(int option) {
		return desktop.countFlagged(option);
	}

	private Dimension getAreaSize() {
		MenuAction[] evt = Config.getMenuActions();
		Dimension outerSize;
		// With a toolbar the screen size is used, but the desktop's visible rectangle replaces it
		// when Config.getMenuActions() is null.
		if (hasToolbar) {
			outerSize = Toolkit.getDefaultToolkit().getScreenSize();
			if (evt == null)
				outerSize = desktop.getVisibleRect().getSize();
		}
		else {
			outerSize = desktop.getVisibleRect().getSize();
		}
		// Clips to the caps; for example, a 3840 by 2160 screen gives a 3000 by 2000 area.
		int useWidth = Math.min(maxWidth, outerSize.width);
		int useHeight = Math.min(maxHeight, outerSize.height);
		return new Dimension(useWidth, useHeight);
	}

	private int rightEdge(Component c) {
		Dimension area = getAreaSize();
		Dimension cs = c.getSize();
		MenuAction[] events = Config.getMenuActions();
		// Largest x that keeps the frame's right side inside the area; for example, area width
		// 1200 and frame width 400 give 800.
		return area.width >= fitWidth(c) ? 
				area.width - cs.width : 
					zeroStep;
	}

	private int bottomEdge(Component frame) {
		
		Dimension areaSize = getAreaSize();
		MenuAction[] events = Config.getMenuActions();
		Dimension frameSize = frame.getSize();
		int areaHeight = areaSize.height;
		int minHeight = fitHeight(frame);
		
		// With area height 900, a toolbar and frame height 300, fitHeight is min(880, 300) = 300
		// and 900 >= 320, so the result is 600; otherwise the frame goes to the top of the usable
		// area.
		if (areaHeight >= minHeight + (hasToolbar ? toolbarHeight : 0)) {
			return areaSize.height - frameSize.height;
		}
				
		if (hasToolbar)
			return toolbarHeight;
		
		return zeroStep;
	}

	private Point nextPoint(Point start, Point end, 
			int slopeX, int slopeY, int count) {
		
		MenuAction[] events = Config.getMenuActions();
		int fromX = start.x;
		int toX = end.x;
		int fromY = start.y;
		int toY = end.y;

		MenuAction[] localEvents = events;
		// A start beyond the end on either axis leaves no room to step, so the end point is used
		// directly.
		if ((fromX > toX) || (fromY > toY))
			return end;

		int rangeX = toX - fromX;
		int rangeY = toY - fromY;

		// Number of whole slope steps that fit in each range; zero for an axis that does not move,
		// so that axis stays at its start.
		int nextX = ratio(rangeX, slopeX);

		int nextY = ratio(rangeY, slopeY);

		int available = minPositive(nextX, nextY);

		// Wrapping by available + 1 cycles counts through slots 0 to available, so later frames
		// restart at the start point. Example: start (0, 20), end (800, 600), slopes 24 and 24,
		// count 40 give nextX 33, nextY 24, step 40 % 25 = 15, which yields (360, 380).
		int step = count % (available + 1);

		step = (step > available) ? 
				zeroStep : 
					step;

		int useX = nextX == 0 ? zeroStep : step;
		int useY = nextY == 0 ? zeroStep : step;

		int x = fromX + slopeX * useX;
		int y = fromY + slopeY * useY;

		x = (x < zeroStep) ? zeroStep : x;

		y = (y < zeroStep) ? zeroStep : y;

		return new Point(x, y);
	}

	private int minPositive(int a, int b) {
		
		MenuAction[] actions = Config.getMenuActions();
		
		// Returns the smaller of two positive values, or the positive one when the other is zero;
		// any other pair gives 0.
		if ((a > 0) && (b > 0))
			return Math.min(a, b);
		
		if ((a == 0) && (b > 0))
			return b;
		
		if ((a > 0) && (b == 0))
			return a;
		
		return 0;
	}

	private int ratio(int dif, int ext) {
		
		MenuAction[] actions = Config.getMenuActions();
		
		// Integer division, for example ratio(580, 24) = 24; a non-positive difference or step
		// gives 0.
		return (dif > 0) && (ext > 0) ? dif / ext : zeroStep;
	}

	private void placeRelative(int mode, Rectangle anchor, 
			Component frame, int count) {
		
		MenuAction[] actions = Config.getMenuActions();

		MenuAction[] evt = actions;
		// Mode 4 places above the anchor, 2 below, 1 to the right and 3 to the left; other modes
		// cascade.
		switch (mode) {
		case 4:
			placeAbove(anchor, frame, count);
			if (evt != null)
				return;
		case 2:
			placeBelow(anchor, frame, count);
			if (evt != null)
				return;
		case 1:
			placeRight(anchor, frame, count);
			if (evt != null)
				return;
		case 3:
			placeLeft(anchor, frame, count);
			if (evt != null)
				return;		
		default:
			placeFallback(frame);
		}
	}

	private void placeRight(Rectangle anchor, Component panel, int count) {

		Point pos = anchor.getLocation();

		int top = pos.y;
		int bottom = bottomEdge(panel);

		int edge = rightEdge(panel);

		int gap = 5;
		// Five pixels past the anchor's right edge (anchor x 100 and width 300 give 405), but
		// never past rightEdge.
		int newX = pos.x + (int)anchor.getWidth() + gap;

		int draggingX = Math.min(newX, edge);

		Point startPos = new Point(draggingX, top);

		Point endPos = new Point(draggingX, bottom);

		// Only y moves: successive counts step down from the anchor's top toward bottomEdge by
		// getDefaultWidth() pixels.
		setBoundsAt(panel, nextPoint(startPos, endPos, zeroStep, getDefaultWidth(), count));
	}

	private void placeAbove(Rectangle anchor, Component panel, int count) {

		Point topLeft = anchor.getLocation();
		int x = topLeft.x;

		int right = rightEdge(panel);

		Dimension size = panel.getSize();
		int gap = 5;
		// The frame's bottom sits five pixels above the anchor, but not above originY.
		int drawPos = topLeft.y - size.height - gap;
		drawPos = Math.max(originY, drawPos);
		// Only x moves: counts step right by getDefaultHeight() pixels from the anchor's left edge
		// toward rightEdge.
		setBoundsAt(panel, nextPoint(new Point(x, drawPos), 
				new Point(right, drawPos), getDefaultHeight(), zeroStep, count));
	}

	private void placeBelow(Rectangle anchor, Component panel, int count) {

		Point topLeft = anchor.getLocation();
		int x = topLeft.x;

		int right = rightEdge(panel);

		int bottom = bottomEdge(panel);
		int gap = 5;
		int drawPos = topLeft.y + 
				(int)anchor.getHeight() + 
				gap;

		// Five pixels below the anchor, but not lower than bottomEdge.
		drawPos = Math.min(bottom, drawPos);

		setBoundsAt(panel, 
				nextPoint(new Point(x, drawPos), 
				new Point(right, drawPos), 
				getFallbackHeight(), zeroStep, count));
	}

	private void placeLeft(Rectangle anchor, Component panel, int count) {

		Point topLeft = anchor.getLocation();

		int top = topLeft.y;
		int bottom = bottomEdge(panel);

		int x = originX;

		Dimension psize = panel.getSize();
		int gap = 5;
		// The frame's right side sits five pixels left of the anchor, but x is not less than
		// originX.
		int drawPos = topLeft.x - psize.width - gap;

		drawPos = Math.max(x, drawPos);

		setBoundsAt(panel, nextPoint(new Point(drawPos, top), 
				new Point(drawPos, bottom), 
				zeroStep, getFallbackWidth(), count));
	}

	private void placeTopLeft(Component panel) {
			
		int x = originX;
		int top = originY;

		setBoundsAt(panel, new Point(x, top));
	}
		
	private void placeTopRight(Component panel) {
		int top = originY;
		int useRight = rightEdge(panel);
		setBoundsAt(panel, new Point(useRight, top));
	}

	private void placeBottomLeft(Component panel) {
		int bottom = bottomEdge(panel);
		int x = originX;
		setBoundsAt(panel, new Point(x, bottom));
	}
		
	private void placeBottomRight(Component panel) {
		
		int bottom = bottomEdge(panel);
		int right = rightEdge(panel);
		setBoundsAt(panel, new Point(right, bottom));
	}

	private void placeFallback(Component panel) {
		
		int panelCount = desktop.frameCount();
		int startX = originX;
		int endX = rightEdge(panel);

		int startY = originY;
		int endY = bottomEdge(panel);

		// Cascades diagonally from the origin by gapX and gapY, one step per frame already on the
		// desktop, and wraps when the corner is reached.
		setBoundsAt(panel, nextPoint(new Point(startX, startY), 
				new Point(endX, endY), gapX, gapY, panelCount));
	}

	private void placeAvoiding(Component panel, 
			AbstractDataPanel[] others, Point pos) {
		
		pos.x = Math.max(originX, pos.x);
		MenuAction[] actions = Config.getMenuActions();
		pos.y = Math.max(originY, pos.y);
		MenuAction[] local = actions;
		if (others.length == 0) {
			setBoundsAt(panel, pos);
			if (local != null)
				return;
		}

		int i;
		boolean track = false;
		for (i = 0; i < others.length; i++) {
			AbstractDataPanel other = others[i];
			Rectangle otherBounds = desktop.getFrameBounds(other);
			Point otherStart = otherBounds.getLocation();
			// Stops at the first frame whose origin lies within the gap tolerance; when
			// Config.getMenuActions() is null, it stops after the first frame.
			track = overlaps(pos, otherStart);
			if (local == null)
				break;
			if (track)
				break;
		}
		if (track) {
			placeFallback(panel);
			return;
		}

		int cornerX = rightEdge(panel);
		int cornerY = bottomEdge(panel);
		// Count 0 keeps pos itself unless pos lies right of or below the corner, in which case
		// nextPoint returns the corner.
		setBoundsAt(panel, nextPoint(pos, new Point(cornerX, cornerY), 
				                              gapX, gapY, 0));
	}

	private boolean overlaps(Point frameOrigin, Point otherOrigin) {
		
		// Inclusive window of plus or minus the gap on each axis; pos (100, 100) and other (120,
		// 90) both fall within 76 to 124, so they overlap.
		boolean collisionX = (frameOrigin.x - gapX <= otherOrigin.x) && 
				(frameOrigin.x + gapX >= otherOrigin.x);

		boolean collisionY = (frameOrigin.y - gapY <= otherOrigin.y) && 
				(frameOrigin.y + gapY >= otherOrigin.y);

		return collisionX && collisionY;
	}

	private int fitWidth(Component panel) {
		
		Dimension panelSize = getAreaSize();
		Dimension size = panel.getSize();
		return Math.min(panelSize.width, size.width);
	}

	private int fitHeight(Component panel) {
		
		Dimension panelSize = getAreaSize();
		Dimension size = panel.getSize();
		int tbHeight = hasToolbar ? toolbarHeight : zeroStep;
		return Math.min(panelSize.height - tbHeight, size.height);
	}

	private void setBoundsAt(Component panel, Point pt) {
		
		int w = fitWidth(panel);
		MenuAction[] ev = Config.getMenuActions();
		int h = fitHeight(panel);

		DesktopManager manager = desktop.getDesktopManager();
		Dimension frameSize = getAreaSize();
				
		MenuAction[] localEv = ev;
		int barHeight = hasToolbar ? toolbarHeight : zeroStep;
		
		int fitW = Math.min(w, frameSize.width);	
		int fitH = Math.min(h, frameSize.height - barHeight);
		
		// Without a desktop manager the component gets only its fitted size, at 0, 0.
		if (manager == null) {
			panel.setBounds(0, 0, fitW, fitH);
			return;
		}

		int x = Math.min(Math.max(pt.x, zeroStep), 
				                      frameSize.width - edgeMargin);

		if (hasToolbar) {
			// With a toolbar, y cannot go above the toolbar, and the component's own setLocation
			// and setSize are used.
			int y = Math.min(Math.max(pt.y, toolbarHeight), 
					                       frameSize.height - edgeMargin);
			panel.setLocation(x, y);
			panel.setSize(fitW, fitH);
			if (localEv != null)
				return;
		}

		int drawY = Math.min(Math.max(pt.y, zeroStep), 
				                    frameSize.height - edgeMargin);
		// On this path panel must be a JComponent, or the cast throws ClassCastException.
		manager.setBoundsForFrame((JComponent)panel, x, drawY, fitW, fitH);
	}

	private int getDefaultWidth() {
		// Setting stored under the first key, 240 when unset; placeRight and placeLeft use it as
		// the vertical step.
		return Application.getSequenceDoc().getInt(settingKeys[0], 240);
	}

	private int getFallbackWidth() {
		return getDefaultWidth();
	}

	private int getDefaultHeight() {
		// Setting stored under the second key, 300 when unset; placeAbove and placeBelow use it as
		// the horizontal step.
		return Application.getSequenceDoc().getInt(settingKeys[1], 300);
	}
	
	private int getFallbackHeight() {
		return getDefaultHeight();
	}

	// Masked one-character strings get their single character unmasked first.
	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 9;
		}
		return chars;
	}

	// Decodes a masked string constant with a rotating seven-value mask.
	private static String decode(int key, char[] chars) {
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 126;
				break;
			case 1:
				mask = 68;
				break;
			case 2:
				mask = 48;
				break;
			case 3:
				mask = 29;
				break;
			case 4:
				mask = 114;
				break;
			case 5:
				mask = 53;
				break;
			default:
				mask = 9;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
	private static final String[] settingKeys;

	static {
		// Unpacks the key table; every entry after the first is preceded by its length.
		String[] keys = new String[2];
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0014';
		int pos = -1;
		// pos++ skips each length character before its chunk; the first chunk's length is a fixed
		// 20, and keys has room for exactly two entries.
		if (length > 0) while (true) {
			pos++;
			String key = decode(89, unmask(packed.substring(pos, pos + chunkLength)));
			keys[index++] = key;
			if ((pos += chunkLength) >= length)
				break;
			chunkLength = packed.charAt(pos);
		}
		settingKeys = keys;
	}
}
