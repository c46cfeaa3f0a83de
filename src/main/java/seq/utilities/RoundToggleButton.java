/*
 * JButton that paints its own rounded background from its model state. Pressed is drawn darkest,
 * then selected, then a rollover outline, then a plain fill. With an Action and isIconButton
 * false, each action flips the selected flag so the button acts as a toggle; the icon forms leave
 * the selected flag to their owner.
 */
package seq.utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Custom toggle button with rounded rectangle styling.
 * Supports pressed, selected, and rollover visual states.
 * Can be constructed with an Action or an Icon.
 */
public class RoundToggleButton extends JButton {
    /**
     * Creates a toggle button with an Action.
     * @param action the action to bind
     * @param isIconButton if true, sets preferred size to 20x32 (icon-sized)
     */
    public RoundToggleButton(Action action, boolean isIconButton) {
        super(action);
        initButtonStyle();
        if (isIconButton) {
            super.setPreferredSize(new Dimension(20, 32));
        } else {
            super.setPreferredSize(new Dimension( 32, 32));
            // Each click flips the selected flag, which paintComponent then draws as the darker
            // filled state.
            this.addActionListener(e -> {
                this.setSelected(!isSelected() );
            });
        }
    }
    /**
     * Creates a toggle button with an Icon (smaller than standard buttons).
     */
    public RoundToggleButton(Icon icon) {
        super(icon);
        initButtonStyle();
        super.setPreferredSize(new Dimension( 12, 32));  // smaller than standard buttons
    }
    private void initButtonStyle() {
        // With the default fill and border turned off, paintComponent alone paints the background.
        // setText(null) drops any name text taken from an Action, so only the icon shows.
        super.setContentAreaFilled(false);
        super.setBorderPainted(false);
        super.setRolloverEnabled(true);
        super.setText(null);
    }
    @Override
    protected void paintComponent(Graphics g) {
        ButtonModel model = this.getModel();
        if( model != null ) {
            Color activeColor = this.getBackground();
            // Each channel is scaled and truncated: a background channel of 200 gives 160 for
            // selected or rollover and 140 for pressed.
            Color darkerColor = new Color(Math.max((int)(activeColor.getRed() * 0.8), 0),
                    Math.max((int)(activeColor.getGreen() * 0.8), 0),
                    Math.max((int)(activeColor.getBlue() * 0.8), 0),
                    activeColor.getAlpha());
            Color pressedColor = new Color(Math.max((int)(activeColor.getRed() * 0.7), 0),
                    Math.max((int)(activeColor.getGreen() * 0.7), 0),
                    Math.max((int)(activeColor.getBlue() * 0.7), 0),
                    activeColor.getAlpha());
            int width = this.getWidth();
            int height = this.getHeight();
            int roundRadius = 10;

            // Pressed is checked before selected. Both fill the whole rounded rectangle and return
            // after the superclass paints the icon on top.
            if( model.isPressed() ) {
                g.setColor(pressedColor);
                g.fillRoundRect(0, 0, width, height, roundRadius, roundRadius);
                g.setColor(activeColor);
                g.drawRoundRect(0, 0, width, height, roundRadius, roundRadius);
                super.paintComponent(g);
                return;
            }
            if( model.isSelected() ) {
                g.setColor(darkerColor);
                g.fillRoundRect(0, 0, width, height, roundRadius, roundRadius);
                g.setColor(activeColor);
                g.drawRoundRect(0, 0, width, height, roundRadius, roundRadius);
                super.paintComponent(g);
                return;
            }
            // Rollover only draws an outline, inset by one pixel so it stays inside the bounds;
            // the idle state fills a plain rectangle with the background.
            if( model.isRollover() ) {
                g.setColor(darkerColor);
                g.drawRoundRect(1, 1, width-2, height-2, roundRadius, roundRadius);
            } else {
                g.setColor(activeColor);
                g.fillRect(0, 0, width, height);
            }
        }
        super.paintComponent(g);
    }

}
