/*
 * Button that sets the icon and text of its owning panel's textField and passes non-empty messages
 * up to the panel's owner. setContent picks the icon by index and forwards to textField.applyText,
 * which sets the text, can paint at once, and reports the message with the stored iconIndex.
 */
package seq.utilities;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

class IconTextButton extends JButton {
    int iconIndex;
    final StatusPanel owner;

    public IconTextButton(StatusPanel panel, Icon icon) {
        super(icon);
        this.owner = panel;
    }

    public void setContent(String text, int index, String detail, boolean update) {
        int[] trap = ObservableSubject.getTrap();
        this.iconIndex = index;
        ImageIcon icon = StatusPanel.getIcon(this.iconIndex);
        // Empty text shows the idle icon, which is replaced by the indexed icon when no trap is
        // set.
        if (text.equals("")) {
            this.owner.textField.setIcon(StatusPanel.iconIdle);
            if (trap == null) {
                this.owner.textField.setIcon(icon);
            }
        } else {
            this.owner.textField.setIcon(icon);
        }
        // Index -99 also puts the text on this button; with a trap present the call ends here
        // without forwarding.
        if (index == -99) {
            super.setText(text);
            if (trap != null) {
                return;
            }
        }
        this.owner.textField.applyText(text, detail, update);
    }

    public void applyText(String message, String details, boolean repaint) {
        super.setText(message);
        if (repaint) {
            // getGraphics is null while the button is not displayable, so the immediate paint is
            // skipped then.
            Graphics g = this.getGraphics();
            if (g != null) {
                this.paintComponent(g);
            }
        }
        if (this.owner.owner != null && !message.equals("")) {
            this.owner.owner.showMessageTitled(message, this.iconIndex, details);
        }
    }
}
