/*
 * Draws one track of the owning alignment panel as a grid of cells, sized by the primary and
 * secondary lengths of the track's sequence block. Painting works only on the visible rectangle:
 * paintComponent clears it to white, then draws tick grid lines, the cells from the block's
 * position index, the selected column and row, and a warning string when the owner is inactive.
 * The selection is a column and row pair, each -1 when unset, written by the setters and static
 * helpers and read by paintSelection. The owner's scale converts cell indices to pixels
 * throughout.
 */
package seq;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntObjectHashMap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Paints one block of the alignment: grid, cells and the selected column and row.
 */
@SuppressWarnings("serial")
class GridPanel2 
    extends JPanel
{
    /**
     * The key listener and a single mouse listener are both created with the owner, and the same
     * mouse listener object receives both button and motion events.
     */
    public GridPanel2( AlignmentPanel owner, int track )
    {
        this.owner = owner;
        this.index = track;
        addKeyListener( new KeyNavigationListener( owner, null ) );
        var listener = new GridMouseListener( owner, null );
        addMouseListener( listener );
        addMouseMotionListener( listener );
        setBackground( Color.WHITE );
    }

    /**
     * Width of the track in cells, not pixels; multiply by owner.scale for pixels.
     */
    int getTrackWidth()
    {
        return owner.alignment.getItem( index ).getPrimaryLength();
    }

    /**
     * Height of the track in cells, taken from the secondary length of the same block.
     */
    int getTrackHeight()
    {
        return owner.alignment.getItem( index ).getSecondaryLength();
    }
    
    int getIndex()
    {
        return index;
    }

    public void setSelectedColumn( int x )
    {
        selectedColumn = x;
    }

    public void setSelectedRow( int y )
    {
        selectedRow = y;
    }

    int getSelectedColumn()
    {
        return selectedColumn;
    }

    int getSelectedRow()
    {
        return selectedRow;
    }

    /**
     * Order matters: the grid goes first so cells and selection paint over it, and the colour is
     * reset to black before the cells because paintGrid leaves it light grey. The inactive-owner
     * text is drawn last, in bold red near the top-left of the visible area, and the previous
     * colour and font are restored afterwards.
     */
    @Override
    public void paintComponent( Graphics page ) 
    {
        Graphics2D g2 = (Graphics2D)page;
        g2.setFont( owner.getBaseFont() );
        g2.setColor( Color.WHITE );
        g2.fillRect( 0, 0, getWidth(), getHeight() );
        Rectangle r = getVisibleRect();
        paintGrid( g2, r );
        g2.setColor( Color.black );
        paintCells( g2, r );
        paintSelection( g2, r );
        if( !owner.active )
        {
            final Color oldColor = g2.getColor();
            final Font font = g2.getFont();
            g2.setFont( font.deriveFont( Font.BOLD ) );
            g2.setColor( Color.RED );
            g2.drawString( watermark, r.x + 10, r.y + 10 );
            g2.setColor( oldColor );
            g2.setFont( font );
        }
    }
    
    /**
     * When scale times the window truncates to zero pixels the stroke is widened to 2 so marks
     * stay visible; e.g. scale 0.1 and window 5 gives (int)0.5 = 0. Forward entries are always
     * drawn with the filled procedure, while reverse entries are drawn with the outlined one only
     * when the alignment is optimized.
     */
    private void paintCells( Graphics2D g2, Rectangle r )
    {
        int lw = owner.alignment.getWindow();
        if( (int)(owner.scale * lw) == 0 )
            g2.setStroke( new BasicStroke( 2 ) );
        PositionIndex xref = owner.alignment.getItem( index ).getOwner();
        paintFilled( xref.getForwardIndex(), g2, r, lw );
        if( owner.alignment.isOptimized() )
            paintOutlined( xref.getReverseIndex(), g2, r, lw );
    }

    /**
     * Hands the visible rectangle, truncated to ints, and the window to a procedure that is run on
     * every entry of the map.
     */
    private void paintFilled( 
        TIntObjectHashMap<TIntArrayList> map, 
        Graphics2D g2, Rectangle r, int lw )
    {
        int x0 = (int) r.getX();
        int y0 = (int) r.getY();
        int w = (int) r.getWidth();
        int h = (int) r.getHeight();
        map.forEachEntry( new ShiftRightLineProc( this, lw, x0, w, y0, h, g2 ) );
    }

    private void paintOutlined( 
        TIntObjectHashMap<TIntArrayList> map, 
        Graphics2D g2, Rectangle r, int lw )
    {
        int x0 = (int) r.getX();
        int y0 = (int) r.getY();
        int w = (int) r.getWidth();
        int h = (int) r.getHeight();
        map.forEachEntry( new ShiftLeftLineProc( this, lw, x0, w, y0, h, g2 ) );
    }
    
    /**
     * Nothing is drawn unless both a column and a row are set. The column bar starts at
     * selectedColumn*scale and runs down from the top of the visible area, clipped to the track
     * height. The row bar starts at selectedRow*scale and runs across the visible width, clipped
     * to the track width. Bars are at least 1 pixel thick, so scale 0.5 gives max(0,1) = 1.
     */
    private void paintSelection( Graphics2D g2, Rectangle visible )
    {
        if ( selectedColumn < 0 || selectedRow < 0 )
            return;

        SequenceBlock s = owner.alignment.getItem( index );

        int cw = Math.max( (int)owner.scale, 1);
        g2.setColor( AlignmentPanel.highlightColor );
        
        int tw = s.getPrimaryLength();
        int th = s.getSecondaryLength();
        
        int sy = visible.y;
        int sx = (int)(selectedColumn * owner.scale);
        int sx2 = (int)(selectedRow * owner.scale);

        g2.fillRect( sx, sy, cw, Math.min( (int)( th * owner.scale ), visible.height ) );
        int x = visible.x;
        g2.fillRect( x, sx2, Math.min( (int)( tw * owner.scale ), visible.width ), cw );

        g2.setStroke( new BasicStroke( 1 ) );
        
        int charH = (int)Math.max( 1.0, owner.scale );

        // Labels are 1-based, so selected column 0 is shown as 1.
        String s1 = String.valueOf(selectedColumn + 1);
        String s2 = String.valueOf(selectedRow + 1);
        
        g2.drawString( s1, sx + charH, sy + 20 );
        g2.drawString( s2, x + 10, sx2 - charH );
    }

    /**
     * Draws light grey vertical lines at multiples of owner.tickInterval up to the track width,
     * and horizontal lines at multiples up to the secondary length, keeping only those within the
     * visible columns or rows. A line at index p sits at p*scale - scale/2 - 1 pixels; with scale
     * 10 and p 5 that is 50 - 5 - 1 = 44.
     */
    private void paintGrid( Graphics2D g2, Rectangle r )
    {
        g2.setColor( Color.lightGray );
        int x0 = (int) r.getX();
        int y0 = (int) r.getY();
        int w = (int) r.getWidth();
        int h = (int) r.getHeight();
        SequenceBlock s = owner.alignment.getItem( index );
        int tw = s.getPrimaryLength();
        // Visible range in cells: x0 400 and width 200 at scale 10 gives columns 40 to 60.
        int visibleColumns = (int)( w / owner.scale );
        int firstColumn = (int)( x0 / owner.scale );
        int[] marker = AlignmentPanel.getSentinelArray();
        // vertical lines every gridSpacing columns, then the row limit for the horizontal ones
        int pos = owner.tickInterval;
        int span;
        while( true )
        {
            if( pos <= tw )
            {
                span = pos;
                if( marker == null )
                    break;
                if( span >= firstColumn && pos <= firstColumn + visibleColumns )
                {
                    int px = (int)( pos * owner.scale - owner.scale / 2.0 - 1.0 );
                    g2.drawLine( px, y0, px, y0 + h );
                }
                pos += owner.tickInterval;
                if( marker != null )
                    continue;
            }
            pos = s.getSecondaryLength();
            span = (int)( h / owner.scale );
            break;
        }
        int visibleRows = span;
        int firstRow = (int)( y0 / owner.scale );
        int row = owner.tickInterval;
        while( row <= pos )
        {
            if( row >= firstRow && row <= firstRow + visibleRows )
            {
                int py = (int)( row * owner.scale - owner.scale / 2.0 - 1.0 );
                g2.drawLine( x0, py, x0 + w, py );
            }
            row += owner.tickInterval;
            if( marker == null )
                break;
        }
    }

    private void clearSelection()
    {
        selectedColumn = -1;
        selectedRow = -1;
    }

    /**
     * These static helpers let other classes in the package clear or read the selection of a given
     * panel.
     */
    static void resetSelection( GridPanel2 t )
    {
        t.clearSelection();
    }

    static int selectedColumnOf( GridPanel2 t )
    {
        return t.selectedColumn;
    }

    static int selectedRowOf( GridPanel2 t )
    {
        return t.selectedRow;
    }

    /**
     * Position of this panel's sequence block in owner.alignment.
     */
    private int index;
    
    /**
     * The selected column, or -1 if none.
     */
    private int selectedColumn = -1;

    /**
     * The selected row, or -1 if none.
     */
    private int selectedRow = -1;
    
    /**
     * Source of the alignment, scale, tick interval, base font and active flag, all read on every
     * paint.
     */
    final AlignmentPanel owner;

    /**
     * Text drawn by paintComponent while the owner is inactive; it is built once, when the class
     * is loaded.
     */
    static final private String watermark =
        GridPanel2.decrypt( 47, GridPanel2.toXorChars("") );
    
    private static char[] toXorChars(String toConv) {
        final char[] ca = toConv.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 'K';
        }
        return ca;
    }

    /**
     * XORs each character with the key combined with one of seven constants chosen by the index
     * modulo 7, then returns the interned string.
     */
    @SuppressWarnings("fallthrough")
    private static String decrypt(int enKey, char[] ca) {
        for (int i = 0, cl = ca.length; i < cl; i++) {
            switch (i % 7) {
            case 0:
                ca[i] ^= enKey ^ 122;
                break;
            case 1:
                ca[i] ^= enKey ^ 97;
                break;
            case 2:
                ca[i] ^= enKey ^ 41;
                break;
            case 3:
                ca[i] ^= enKey ^ 19;
                break;
            case 4:
                ca[i] ^= enKey ^ 43;
                break;
            case 5:
                ca[i] ^= enKey ^ 26;
                break;
            default:
                ca[i] ^= enKey ^ 75;
            }
        }
        return new String(ca).intern();
    }
}
