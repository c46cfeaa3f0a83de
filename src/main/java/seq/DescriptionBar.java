package seq;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/** The line under the pages of the preferences that describes the page shown. */
class DescriptionBar extends JLabel {

    final AlignDialog owner;

    DescriptionBar(AlignDialog owner) {
        this.owner = owner;
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }

    void setDescription(String description) {
        setText(description == null ? "" : description);
    }
}
