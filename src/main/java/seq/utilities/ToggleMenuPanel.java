package seq.utilities;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.function.BooleanSupplier;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import seq.app.Application;
import seq.ChangeEvent2;

/**
 * Panel combining a round toggle button with an optional dropdown menu button.
 * Subscribes to document state changes to sync toggle state.
 */
public class ToggleMenuPanel extends JPanel implements Callback {
    private RoundToggleButton primaryToggle;
    private RoundToggleButton secondaryToggle;
    private JPopupMenu popupMenu;
    private BooleanSupplier stateSupplier;

    public ToggleMenuPanel(Action action, JPopupMenu popupMenu, BooleanSupplier stateSupplier, String tooltip) {
        this.popupMenu = popupMenu;
        this.stateSupplier = stateSupplier;
        this.setLayout(new BorderLayout());

        primaryToggle = new RoundToggleButton(action, true);
        primaryToggle.setSelected(stateSupplier.getAsBoolean());
        primaryToggle.setMargin(new Insets(1, 0, 1, 0));
        this.add(strings[0], primaryToggle);

        ImageIcon ddIcon = FileUtils.loadImageIcon(strings[3]);
        secondaryToggle = new RoundToggleButton(ddIcon);
        secondaryToggle.setMargin(new Insets(1, 0, 1, 0));
        secondaryToggle.setToolTipText(tooltip);
        secondaryToggle.setSelected(stateSupplier.getAsBoolean());
        this.add(strings[2], secondaryToggle);

        // after added to panel
        ButtonModel menuModel = secondaryToggle.getModel();
        ButtonModel toggleModel = primaryToggle.getModel();

        primaryToggle.addMouseListener(new ButtonMouseListener( this,  menuModel));
        secondaryToggle.addMouseListener(new ButtonMouseListener(this, toggleModel));
        secondaryToggle.addActionListener(e -> this.popupMenu.show(secondaryToggle, 0, secondaryToggle.getSize().height));

        primaryToggle.addActionListener(e -> {
            toggleBoth();
        });

        addAncestorListener(new PanelAncestorListener(this, null));
        Application.getSequenceDoc().addObserver(this);
    }
    @Override
    public void update(ObservableSubject source, Object newValue) {
        if (newValue instanceof ChangeEvent2) {
            ChangeEvent2 event = (ChangeEvent2) newValue;
            if (event.tag == 110 ||
                event.tag == 118) {
                syncFromSupplier();
            }
        }
    }
    private void toggleBoth() {
        boolean currentState = primaryToggle.isSelected();
        primaryToggle.setSelected(!currentState);
        secondaryToggle.setSelected(!currentState);
    }
    private void syncFromSupplier() {
        try {
            boolean selected = stateSupplier.getAsBoolean();
            primaryToggle.setSelected(selected);
            secondaryToggle.setSelected(selected);
        } catch (Exception ex) {
            Application.logError(ex, strings[1], null);
        }
    }

    private static final String[] strings;
    static {
        String[] table = new String[4];
        int index = 0;
        String encoded = "";
        int len = "".length();
        char chunkLen = '\u0006';
        int offset = -1;
        if (len > 0) while (true) {
            offset++;
            table[index++] = decode(20, toKeyedChars(encoded.substring(offset, offset + chunkLen)));
            if ((offset += chunkLen) >= len) {
                break;
            }
            chunkLen = encoded.charAt(offset);
        }
        // second encoded block, other seed
        encoded = "";
        len = "".length();
        chunkLen = '\u0004';
        offset = -1;
        if (len > 0) while (true) {
            offset++;
            table[index++] = decode(125, toKeyedChars(encoded.substring(offset, offset + chunkLen)));
            if ((offset += chunkLen) >= len) {
                break;
            }
            chunkLen = encoded.charAt(offset);
        }
        strings = table;
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 105;
                    break;
                case 4:
                    key = 22;
                    break;
                case 5:
                    key = 33;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

}
