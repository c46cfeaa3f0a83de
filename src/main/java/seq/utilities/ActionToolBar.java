/*
 * Builds a non-floating Swing toolbar whose buttons come from the ResourceLookup entries a
 * subclass places in items during populate(), and rebuild() turns each visible entry into a
 * button, with separators between visible groups. The display flags showText, showIcons and
 * showShortcuts are static and read from the app settings in the constructor (the first two again
 * in refresh), so every toolbar shares them. Every toolbar also shares the one mouse handler and
 * hover listener made by the first toolbar built. The constructor loads the font, fills items and
 * rebuilds, in that order, and refresh() clears and rebuilds the buttons from the same items.
 */
package seq.utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import seq.AppAction;
import seq.ConfigSettings;
import seq.app.AlignIRApp;
import seq.viewlisteners.HoverListener;

public abstract class ActionToolBar extends JToolBar {

    /**
     * Holds ResourceLookup entries filled by populate(); empty entries mark where a separator may
     * go. Starts with capacity 10 and grows by 10.
     */
    protected Vector items = new Vector(10, 10);

    protected static final String label = null;
    private static Insets noMargin = new Insets(0, 0, 0, 0);
    private Font font = null;

    /**
     * Static, so the last constructor or refresh() call sets this for every toolbar and for
     * isShowText/isShowIcons.
     */
    private static boolean showText;
    private static boolean showIcons;
    private static boolean showShortcuts;
    /**
     * Number of buttons added by the last rebuild, not counting separators.
     */
    private int itemCount;
    /**
     * Created only while still null, so every later toolbar reuses the one built for the first
     * toolbar, which the handler was given.
     */
    private static ButtonMouseHandler buttonMouseHandler;
    private static HoverListener hoverListener;

    public ActionToolBar(String name) {
        super();
        ConfigSettings settings = AlignIRApp.getSettings();
        showIcons = settings.isHighlightSyntax();
        showText = settings.isUseTabs();
        showShortcuts = settings.getBooleanWithDefault(strings[0x4],
                true);
        if (buttonMouseHandler == null) {
            buttonMouseHandler = new ButtonMouseHandler(this);
        }
        if (hoverListener == null) {
            hoverListener = new HoverListener();
        }

        setName(name);
        setFloatable(false);
        // Must run before rebuild so configureButton can apply the font to each new button.
        applyFont();

        // populate() must fill items before rebuild(), which only reads that vector.
        populate();
        rebuild();

        setRollover(true);

        // Fixes the preferred width at 50 while keeping the height computed after the rebuild.
        limitWidth();

        setBorder(new LineBorder(Color.darkGray));
        addMouseListener(hoverListener);
    }

    /**
     * Re-reads showIcons and showText (showShortcuts is left as set at construction), removes
     * every component and rebuilds from items. The bar is hidden meanwhile and shown again if it
     * was visible before or now has visible items.
     */
    public void refresh() {
        ConfigSettings settings = AlignIRApp.getSettings();
        boolean changed = true;
        if (changed) {
            showIcons = settings.isHighlightSyntax();
            showText = settings.isUseTabs();
            boolean wasVisible = isVisible();
            setVisible(false);
            removeAll();
            rebuild();
            adjustPreferredSize();

            if (wasVisible || hasVisibleItems()) {
                setVisible(true);
            }
        }
    }

    /**
     * Keeps the preferred width but lowers the preferred height to the minimum height; does
     * nothing when hasVisibleItems() is false. A hidden bar with items is shown for the
     * measurement and then hidden again, so its visibility is unchanged.
     */
    private void adjustPreferredSize() {
        if (!hasVisibleItems()) {
            return;
        }
        boolean needsShow = !isVisible() && hasVisibleItems();
        if (needsShow) {
            setVisible(true);
        }
        Dimension dim = getPreferredSize();
        dim.height = getMinimumSize().height;
        setPreferredSize(dim);
        if (needsShow) {
            setVisible(false);
        }
    }

    /**
     * True only when the isShowLineNumbers setting is on and the last rebuild added at least one
     * button.
     */
    public boolean hasVisibleItems() {
        return AlignIRApp.getSettings().isShowLineNumbers() && getItemCount() > 0;
    }

    protected abstract void populate();

    /**
     * Uses the UIManager font under a table key, falling back to the component's own font; on Mac
     * it is 2 points smaller, e.g. 13 becomes 11. Any Throwable leaves font as far as it got,
     * possibly null, and then buttons keep their default font.
     */
    private void applyFont() {
        try {
            font = UIManager.getFont(strings[0x7]);
            if (font == null) {
                font = getFont();
            }
            if (font != null) {
                if (Platform.isMac()) {
                    font = FontManager.deriveFont(font, Font.PLAIN,
                            font.getSize() - 2);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public static boolean isShowText() {
        return showText;
    }

    public static boolean isShowIcons() {
        return showIcons;
    }

    public abstract String getId();

    /**
     * Adds the action through JToolBar.add and takes its tooltip from an action value; with
     * showShortcuts on, a table separator and the shortcut text are appended when a shortcut
     * exists.
     */
    private JButton addAction(Action a) {
        JButton button = add(a);
        String tooltip = (String) a.getValue(strings[0x1]);
        if (showShortcuts) {
            String shortcut = getShortcutText(a);
            if (shortcut != null && shortcut.length() > 0) {
                tooltip += strings[0x6]
                        + shortcut + ""; //$NON-NLS-1$
            }
        }
        configureButton(button, tooltip);
        return button;
    }

    /**
     * Builds the text from the action's KeyStroke value as modifier text, a space and key text,
     * e.g. Ctrl with S gives "Ctrl S", then rewrites the first match of two table patterns.
     * Returns null when there is no keystroke or the value is not a KeyStroke; if a rewrite
     * throws, the text built so far is returned.
     */
    private String getShortcutText(Action a) {
        String shortcut = null;
        try {
            Object keyStrokeVal = a.getValue(strings[0x3]);
            if (keyStrokeVal != null) {
                KeyStroke stroke = (KeyStroke) keyStrokeVal;
                shortcut = KeyEvent.getKeyModifiersText(stroke
                        .getModifiers())
                        + " " + KeyEvent.getKeyText(stroke.getKeyCode()); //$NON-NLS-1$
                // replaceFirst treats its first argument as a regular expression.
                shortcut = shortcut.replaceFirst(strings[0xa],
                        strings[0x2]);
                shortcut = shortcut.replaceFirst(strings[0x0],
                        strings[0x9]);
            }
        } catch (Exception ignored) {
        }
        return shortcut;
    }

    /**
     * On Windows the button paints no border, is not opaque and gets the shared button handler;
     * elsewhere its margin is zeroed. Every button gets the tooltip and the shared hover listener,
     * which the toolbar itself also has.
     */
    private void configureButton(JButton button, String tooltip) {
        if (font != null) {
            button.setFont(font);
        }

        if (Platform.isWindows()) {
            button.setBorderPainted(false);
            button.setOpaque(false);
            button.addMouseListener(buttonMouseHandler);
        } else {
            button.setMargin(noMargin);
        }

        button.setToolTipText(tooltip);
        button.addMouseListener(hoverListener);
    }

    /**
     * Reads a stored flag under the entry's qualified name; its default comes from the entry's
     * index through resolveFlag, with hideByDefault set to the negation of isUseTabs.
     */
    public static boolean isVisibleFor(ResourceLookup l) {
        String key = l.qualifiedName();
        int defaultSetting = l.index();
        boolean hideByDefault = !AlignIRApp.getSettings().isUseTabs();
        boolean defval = resolveFlag(defaultSetting, hideByDefault);
        return AlignIRApp.getSettings().readFlag(key, defval);
    }

    /**
     * 0 gives true, 1 gives false and any other value returns hideByDefault unchanged, e.g.
     * resolveFlag(2, true) is true.
     */
    public static boolean resolveFlag(int defaultSetting,
            boolean hideByDefault) {
        return defaultSetting == 0 ? true : (defaultSetting == 1 ? false
                : hideByDefault);
    }

    /**
     * The button is already on the bar, so a Throwable from setting text or icon leaves it there
     * with whatever had been applied.
     */
    protected void addItem(AppAction abstractAction, String tooltip) {
        JButton button = addAction(abstractAction);
        try {
            setTextFor(abstractAction, button, tooltip);
            setIconFor(abstractAction, button);

        } catch (Throwable t) {
        }
    }

    /**
     * With text off, icons are forced on, and the static flag changes for every toolbar, so a
     * button never ends up with neither text nor icon.
     */
    protected void setIconFor(AppAction abstractAction, JButton button) {
        if (!showText) {
            showIcons = true;
        }
        if (showIcons) {
            button.setIcon(getIcon(abstractAction));
        } else {
            button.setIcon(null);
        }
    }

    /**
     * Falls back to an icon loaded by a table name when the action has none or its image equals
     * the blank icon's image.
     */
    private ImageIcon getIcon(AppAction abstractAction) {
        ImageIcon blank = FileUtils.getBlankIcon();
        ImageIcon icon = (ImageIcon) abstractAction
                .getValue(strings[0x8]);
        if (icon == null || icon.getImage().equals(blank.getImage())) {
            icon = FileUtils.loadIcon(strings[0x5]);
        }
        return icon;
    }

    /**
     * With text on, the tooltip becomes the label only when non-null, otherwise the existing text
     * stays; with text off the label is cleared.
     */
    protected void setTextFor(AppAction abstractAction, JButton button,
            String tooltip) {
        if (showText && tooltip != null) {
            button.setText(tooltip);
        } else if (!showText) {
            button.setText(null);
        }
    }

    /**
     * A separator goes in only before the next visible button and only after at least one button,
     * so the bar never starts, ends or doubles up on separators. E.g. [A, empty, empty, hidden B,
     * C] with A and C visible gives A, separator, C.
     */
    private void rebuild() {
        int visibles = 0;
        boolean nextSep = false;
        for (Enumeration it = items.elements(); it.hasMoreElements();) {
            ResourceLookup l = (ResourceLookup) it
                    .nextElement();
            if (l.isEmpty()) {
                // a trailing separator entry is dropped
                if (it.hasMoreElements()) {
                    nextSep = true;
                }
                continue;
            }
            boolean include = isVisibleFor(l);
            if (!include) {
                continue;
            }
            if (nextSep && visibles > 0) {
                addSeparator();
                nextSep = false;
            }
            AppAction a = l.source();
            addItem(a, l.value());
            visibles++;
        }
        itemCount = visibles;
    }

    /**
     * Returns the live vector, so changes to it show up at the next rebuild.
     */
    public Vector getItems() {
        return items;
    }

    private void limitWidth() {
        Dimension dim = getPreferredSize();
        dim.width = 50;
        setPreferredSize(dim);
    }

    public int getItemCount() {
        return itemCount;
    }

    /**
     * Keys and texts used above, picked by hex index and filled once when the class loads.
     */
    private final static String[] strings;
    static {
        String[] values = new String[0xb];
        {
            int i = 0;
            String source = "";
            int available = source
                    .length(), partLength = 0x7, from = -1, until = 0x18;
            boolean secondSource = false;
            // Each pass XORs a segment's chars with the current key combined with a value that
            // cycles every seven positions and stores the interned result. The char after a
            // segment gives the next segment's length, and when the first block runs out the loop
            // moves once to a second block with its own length and key.
            if (available > 0) while (true) {
                from++;
                final String part = source.substring(from, from
                        + partLength);
                final char[] array = part.toCharArray();
                if (array.length < 2)
                    array[0] = (char) (array[0] ^ 0x2d);
                for (int j = 0; j < array.length; j++)
                    array[j] = (char) (array[j] ^ (until ^ (j % 7 == 0 ? 0x27
                            : (j % 7 == 1 ? 0x7
                                    : (j % 7 == 2 ? 0x7c
                                            : (j % 7 == 3 ? 0x4d
                                                    : (j % 7 == 4 ? 0x43
                                                            : (j % 7 == 5 ? 0x6d
                                                                    : 0x2d))))))));
                values[i++] = new String(array).intern();
                from += partLength;
                if (from < available) {
                    partLength = source.charAt(from);
                    continue;
                }
                if (secondSource)
                    break;
                // the remaining entries come from a second encoded block
                source = "";
                available = source.length();
                partLength = 0x4;
                from = -1;
                until = 0x5;
                secondSource = true;
            }
        }
        strings = values;
    }
}
