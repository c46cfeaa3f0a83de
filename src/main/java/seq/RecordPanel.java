/*
 * Builds a one-row heading for a track: a name label, a range label and an index label, separated
 * by spacers that take up spare width. The name is set by setRecord, the range and index by
 * setPositions, and updateFont applies the FontManager font to all three. resizeLabel narrows the
 * name label's minimum width to the space left beside the other two labels, and it runs once after
 * the first layout.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import seq.utilities.FontManager;

/*
 * Heading panel above each track: the sequence name, a position range and a
 * track index.
 */
public class RecordPanel extends JPanel
{

    private JLabel label;

    private RangeLabel rulerPanel;

    private IndexLabel trackPanel;

    Font font;

    Sequence info;

    boolean showLabel = true;
    
    /**
     * Prefix that setRecord places before the names of reverse sequences; it is decoded once, when
     * the class is loaded.
     */
    private static final String labelPrefix = RecordPanel.decrypt(85, RecordPanel.toXorChars(""));

    /**
     * @param si
     *            a sequence to display
     */
    public RecordPanel( Sequence si )
    {
        this( si, true );
    }

    /**
     * updateFont runs before any label exists, which is why it checks each one for null. setRecord
     * has to come after label is created because it writes to it.
     */
    public RecordPanel( Sequence si, boolean showLabel )
    {
        this.showLabel = showLabel;

        updateFont();

        info = si;

        label = new JLabel();
        label.setFont( font );
        setRecord( si );

        rulerPanel = new RangeLabel( this, si.getStartIndex(), si.getEnd() );

        this.setLayout( new GridBagLayout() );

        // Labels keep their natural width (weight 0), while the spacers take all spare width,
        // pushing the range and index labels to the right.
        final GridBagConstraints labelConstraints = createConstraints();
        labelConstraints.weightx = 0;
        labelConstraints.fill = GridBagConstraints.NONE;

        GridBagConstraints fillConstraints = createConstraints();
        fillConstraints.weightx = 1;
        fillConstraints.fill = GridBagConstraints.HORIZONTAL;
        fillConstraints.insets = new Insets( 0, 0, 0, 0 );

        add( label, labelConstraints );
        add( createSpacer(), fillConstraints );
        add( rulerPanel, labelConstraints );

        trackPanel = new IndexLabel( this, si.toPrimaryPosition( si.getStartIndex() ) );
        add( createSpacer(), fillConstraints );
        add( trackPanel, labelConstraints );

        rulerPanel.addComponentListener( new ViewResizeListener( this, null ) );
        addComponentListener( new ViewResizeListener( this, null ) );

        // Deferred through the event queue so the panel has a width by the time it runs; before
        // layout getWidth is 0 and resizeLabel would return without any change.
        SwingUtilities.invokeLater( () -> {
            resizeLabel();
            revalidate();
        } );
    }

    /**
     * A 1x1 label used only as a stretchable gap between the labels.
     */
    private JComponent createSpacer()
    {
        final Dimension size = new Dimension( 1, 1 );
        JComponent c = new JLabel();
        c.setMinimumSize( size );
        c.setPreferredSize( size );
        return c;
    }

    /**
     * RELATIVE gridx places each added component to the right of the previous one on row 0. The
     * insets give 5 pixels on the left and right, which the spacers' constraints set to zero.
     */
    private GridBagConstraints createConstraints()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;

        c.insets = new Insets( 0, 5, 0, 5 );
        return c;
    }

    /**
     * Shows the name of the given sequence.
     * 
     * @param info
     */
    public void setRecord( Sequence info )
    {
        this.info = info;

        int[] origin = SequenceViewPanel2.getMarker();

        String name = info.getName();

        // Reverse sequences get labelPrefix before the name and red text, while others show the
        // plain name in black. The colour is set in every branch so a label reused for another
        // sequence does not keep its old colour.
        String labelText;
        if( info.isReverse() )
        {
            labelText = RecordPanel.labelPrefix + name;

            // highlight reverse complement
            label.setForeground( Color.red );

            if( origin != null )
            {
                labelText = name;
                label.setForeground( Color.black );
            }
        }
        else
        {
            labelText = name;
            label.setForeground( Color.black );
        }

        label.setText( labelText );
    }

    protected void updateFont()
    {
        font = FontManager.fontForKind( 4 );

        if( trackPanel != null )
            trackPanel.setFont( font );
        if( rulerPanel != null )
            rulerPanel.setFont( font );
        if( label != null )
            label.setFont( font );
    }

    /**
     * @param primaryPosition
     *            track
     * 
     * @param start
     * @param end
     */
    public void setPositions( int primaryPosition, int start, int end )
    {
        trackPanel.updateText( primaryPosition );
        rulerPanel.updateText( start, end );
    }

    /**
     * Computes the width left for the name as the panel width minus 30, minus the current widths
     * of the range and index labels. The minimum width becomes the smaller of that and the
     * preferred width: with panel 400, range 100 and index 50, 220 is left, so a label preferring
     * 300 gets minimum 220 and one preferring 150 gets 150. The new minimum is written only when
     * it differs from the current one.
     */
    void resizeLabel()
    {
        final int panelWidth = getWidth();

        if( label == null || panelWidth == 0 )
            return;

        final int LABEL_INSETS = 30;

        int availableLabelWidth = panelWidth - LABEL_INSETS;

        int minimumSize = label.getMinimumSize().width;
        int preferredSize = label.getPreferredSize().width;

        if( rulerPanel != null )
            availableLabelWidth -= rulerPanel.getWidth();
        if( trackPanel != null )
            availableLabelWidth -= trackPanel.getWidth();

        final int reducedLength = Math.min( preferredSize,
                availableLabelWidth );

        boolean widthHasChanged = reducedLength != minimumSize;

        if( widthHasChanged )
        {
            Dimension d = label.getMinimumSize();
            d.width = reducedLength;
            label.setMinimumSize( d );
        }
    }

    public void release()
    {

        // Drops the sequence reference; the labels keep their text.
        info = null;
    }
    
    private static char[] toXorChars(String toConv) {
        final char[] ca = toConv.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= ':';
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
                ca[i] ^= enKey ^ 117;
                break;
            case 1:
                ca[i] ^= enKey ^ 5;
                break;
            case 2:
                ca[i] ^= enKey ^ 127;
                break;
            case 3:
                ca[i] ^= enKey ^ 13;
                break;
            case 4:
                ca[i] ^= enKey ^ 48;
                break;
            case 5:
                ca[i] ^= enKey ^ 44;
                break;
            default:
                ca[i] ^= enKey ^ 58;
            }
        }
        return new String(ca).intern();
    }
}
