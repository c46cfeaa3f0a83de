/*
 * Builds a bordered panel with an arrow button above a content panel that subclasses fill. The
 * constructor calls buildContent to collect components into the components vector, then lays them
 * out in one column and adds the content panel. The arrow points south when expanded and east when
 * collapsed; isExpanded reads that direction, and showContent and hideContent add or remove the
 * content panel. The starting direction and tooltip come from a boolean in the application
 * settings, which defaults to expanded.
 */
package seq.utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

import seq.app.AlignIRApp;

/**
 * Abstract base for collapsible panels with arrow toggle button.
 */
public abstract class CollapsiblePanel extends JPanel {

    /**
     * Filled by buildContent. The layout pass runs once in the constructor, so only components
     * present by then reach the content panel.
     */
    protected Vector<Component> components = new Vector<>(10);
    BasicArrowButton arrowButton;
    private JPanel contentPanel;
    /**
     * Read by index in the constructor: entry 2 is the settings key for the expanded state, entry
     * 1 the tooltip when expanded, entry 0 the tooltip when collapsed.
     */
    private static final String[] strings;

    static {
        String[] table = new String[3];
        int index = 0;
        String encoded = "";
        int len = "".length();
        char chunkLen = '\f';
        int offset = -1;
        if (len > 0) while (true) {
            offset++;
            table[index++] = decode(88, toKeyedChars(encoded.substring(offset, offset + chunkLen)));
            if ((offset += chunkLen) >= len) {
                break;
            }
            chunkLen = encoded.charAt(offset);
        }
        strings = table;
    }

    /**
     * buildContent runs from this superclass constructor, before a subclass's own field
     * initializers, so it must not depend on them.
     */
    public CollapsiblePanel() {
        super(new GridBagLayout());

        Color borderColor;
        Color defaultColor = this.getBackground();

        // Darkens each channel to 90 percent with truncation and keeps alpha, e.g. a grey channel
        // of 238 gives (int)214.2 = 214.
        borderColor = new Color(Math.max((int)(defaultColor.getRed() * 0.9), 0),
                Math.max((int)(defaultColor.getGreen() * 0.9), 0),
                Math.max((int)(defaultColor.getBlue() * 0.9), 0),
                defaultColor.getAlpha());

        this.setBorder(BorderFactory.createLineBorder( borderColor));

        final boolean isExpanded = AlignIRApp.getSettings().getBoolean(strings[2], true);
        int arrowDirection = isExpanded ? SwingConstants.SOUTH : SwingConstants.EAST;

        arrowButton = new FixedArrowButton( this, arrowDirection);
        String tooltip = isExpanded ? strings[1] : strings[0];
        arrowButton.setToolTipText(tooltip);
        ActionListener toggleListener = new DirectionToggleListener( this, null);
        arrowButton.addActionListener(toggleListener);
        arrowButton.setBorder(BorderFactory.createEmptyBorder());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        add( arrowButton, gridBagConstraints);

        contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
        contentPanel.setMinimumSize(new Dimension(38, 40));

        // let the subclass fill the components vector, then lay it out
        buildContent();
        addComponentsToContent();

        // add anchor label to push up contents
        gridBagConstraints.weighty = 1.0;
        // Row 2 takes all the extra vertical weight, so spare height collects below the content
        // and the arrow stays at the top.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        JLabel anchorLabel = new JLabel( "");
        add(anchorLabel, gridBagConstraints);
        // Content is added here whatever the saved setting says; at this point only the arrow
        // direction and tooltip reflect it.
        showContent();
    }

    final void showContent() {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Row 1 puts the content under the arrow, which took row 0 as the first component added.
        add( contentPanel, gridBagConstraints);
        this.revalidate();
        this.repaint();
    }

    final void hideContent() {
        // Both methods revalidate and repaint so the visible panel lays out again after the child
        // is added or removed.
        remove( contentPanel);
        this.revalidate();
        this.repaint();
    }

    /**
     * Subclasses use this to add components to contents panel (components vector)
     */
    public abstract void buildContent();

    private void addComponentsToContent() {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.gridx = 0;
        // RELATIVE stacks each component below the previous one in column 0, in vector order, with
        // 2-pixel top and bottom and 3-pixel side insets.
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.insets = new Insets( 2,3,2,3);
        for(Component c : components) {
            contentPanel.add( c, gridBagConstraints);
        }
    }


    public boolean isExpanded() {
        // Expanded state comes from the arrow direction, so anything that toggles the panel must
        // also turn the arrow.
        return (arrowButton.getDirection() == SwingConstants.SOUTH);
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    /**
     * XORs each char with the seed combined with a key picked by its position modulo 7, then
     * interns the result.
     */
    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 117;
                    break;
                case 4:
                    key = 119;
                    break;
                case 5:
                    key = 117;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

}
