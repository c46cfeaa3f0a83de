/*
 * Paints a fixed-width scroll bar, taking its track colour from the application preferences. Along
 * the track it paints the view model's entry with no offset. Preferred and minimum sizes are both
 * 10 pixels wide by the content height. A rebuild is requested whenever the component's size
 * differs from the cached size or no cache exists.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JScrollBar;

import seq.app.AlignIRApp;

class ScrollBarPainter extends BaseScrollBarPainter {  

    @Override
    Color getTrackColor() {
        return AlignIRApp.getPreferences().getScrollTrackColor();
    }
    
    public ScrollBarPainter(JScrollBar a) {
        super(a);
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension result=new Dimension();		
        result.height=getContentHeight();
        result.width=10;
        return (result);
    }

    @Override
    boolean needsRebuild() {
        // Width and height are checked separately against the cached values. A change in either
        // one, or a null cache, forces a rebuild.
        int currentWidth=getSize().width;
        int currentLength=getSize().height;
        if (cachedWidth!=currentWidth) return true;
        if (cachedHeight!=currentLength) return true;
        if (cache==null) return true;
        return false;
    }
    
    @Override
    void paintTrack(int i,Graphics g,ConfigSettings config,int scrollStart,int scrollEnd,
            int length,FontMetrics fm,int offset) {
        // The entry is looked up by the inherited index field, not by the i parameter, which is
        // passed on as a separate argument.
        paintEntries(g,AlignIRApp.getViewModel().getEntry(index),
        		config,0,scrollStart,scrollEnd,length,
                i,fm,index,offset);
    }
    
    @Override
    int computeOffset(int i,int scrollStart,int scrollEnd) {
        // Always zero, so every track is painted from its start whatever the scroll range.
        return 0;
    }

}
