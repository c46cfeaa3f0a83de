/*
 * Builds a Swing settings form from a group's list of item descriptors, one labelled row per item,
 * and moves values between those widgets and the group. The constructor calls buildUi, where a
 * subclass supplies group and items, then creates a titled grid-bag panel, adds a row per item and
 * an optional button, and shows the items' current values. The components vector is filled in step
 * with items, with null for spacer rows, so index i in both refers to the same item as long as
 * every item is a spacer or one of the six handled types. bindData and loadValues push values into
 * widgets, validate2 copies widget values back into the group, and apply commits editable widgets
 * and turns validation failures into ConfigException.
 */
package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import seq.commondialogs.FileListPanel;
import seq.utilities.EditableValue;
import seq.utilities.SpinnerField;
import seq.utilities.SwingFactory;
import seq.utilities.ValidatingComboBox;
import seq.utilities.ValidationException;

/**
 * A class for creating configurable form-based panels.
 *
 */
abstract public class FormPanel extends SettingsPanelBase {
    /**
     * Source and sink of the form's values; buildLayout reads its name and path for the panel
     * title and tooltip, so it must be set before then, by the two-argument constructor or by
     * buildUi.
     */
    protected ItemGroup group;
    /**
     * Field descriptors, supplied in buildUi and read by index in step with components.
     */
    protected Vector<Environment2> items;

    /**
     * One entry per added item, null for a spacer, in the same order as items.
     */
    protected Vector<Component> components = new Vector<Component>();
    /**
     * Column width handed to every SpinnerField.
     */
    protected final int columns = 5;
    /**
     * Controls whether addFields appends the button row; the no-argument constructor leaves it
     * true.
     */
    protected boolean showButton = true;
    protected JPanel panel;

    // Strings, stored encoded and decoded once at class load
    private final static String[] labels;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\b';
        int pos = -1;
        // Each pass takes chunk characters after pos, unmasks and decodes them with key 52 into
        // the next slot, then reads the next chunk's length from the character just past them; the
        // loop runs only when length is positive, and unfilled slots stay null.
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = decode(52, unmask(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        labels = decoded;
    }

    /**
     * <code> FormPanel </code> is the constructor. It builds the
     * layout.
     */
    public FormPanel() {
        // Here group and items come only from what buildUi sets, since nothing else assigns them.
        buildLayout();
    }

    /**
     * <code> FormPanel </code> is the constructor. It builds the
     * layout for the given group.
     */
    public FormPanel(ItemGroup group, boolean showButton) {
        this.showButton = showButton;
        this.group = group;
        buildLayout();
    }

    /**
     * Order matters: buildUi must run first so group and items exist, and bindData must come after
     * addFields because it reads the components those calls create.
     */
    private void buildLayout() {
        buildUi();
        panel = createPanel(group.getName(), group.getPath());
        GridBagConstraints constraints = newConstraints();
        constraints.weightx = 1;
        constraints.fill = constraints.HORIZONTAL;
        constraints.anchor = constraints.NORTHWEST;
        add(panel, constraints);
        addFields(panel, items);
        bindData();
    }

    /**
     * Allows subclasses to override the panel title for their specifc purpose.
     * @param title the new title
     * @param path the tool tip of the panel
     */
    protected JPanel createPanel(String title, String path) {
        // Subclasses may override this; the default uses the inherited border with the given title
        // and shows path as the tooltip.
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(new TitledBorder(border, title));
        p.setToolTipText(path);
        return p;
    }

    @Override
    protected abstract void buildUi();

    /**
     * <code> addFields </code> adds a set of fields to
     * the FormPanel.
     * @param items The set of fields which are to be added
     *   to the FormPanel.
     */
    private void addFields(JPanel panel, Vector items) {
        boolean flag = isActive();
        for (int i = 0; i < items.size(); i++) {
            addField(panel, (Environment2) items.elementAt(i), i);
            if (flag) return;
        }
        // The button row is added after the field rows and only when showButton is true.
        if (showButton)
            addButton(panel);
    }

    private void addButton(JPanel panel) {
        JButton button =
                SwingFactory.createButton(labels[0], 'D', labels[2]);
        // The listener is given this panel so it can act on the form.
        button.addActionListener(new FormButtonListener(this));
        GridBagConstraints constraints = newConstraints();
        constraints.insets.top = 10;
        // -1 equals GridBagConstraints.RELATIVE, so the row is placed relative to the previously
        // added component instead of a fixed row number.
        constraints.gridy = -1; // last row
        panel.add(button, constraints);
    }

    /**
     * Loads the group's current values into the components.
     */
    final void loadValues() {
        boolean flag = isSuspended();
        for (int i = 0; i < components.size(); i++) {
            // The widget cast is chosen by the runtime class of the group's value: Integer and
            // Float go to a SpinnerField, Boolean to a JCheckBox, String to a JComboBox, and any
            // other value of a type 5 item is treated as the file list; for example a Float of 2.5
            // calls setFloatValue(2.5f).
            Environment2 item = items.elementAt(i);
            Component component = (Component) components.elementAt(i);
            Object val = group.getValue(item);
            if (val instanceof Integer)
                ((SpinnerField) component).setIntValue(((Integer) val).intValue());
            else if (val instanceof Float)
                ((SpinnerField) component).setFloatValue((Float) val);
            else if (val instanceof Boolean)
                ((JCheckBox) component).setSelected(((Boolean) val).booleanValue());
            else if (val instanceof String)
                ((JComboBox) component).setSelectedItem(val);
            else if (item.getType() == 5)
                // val holds the list of selected files
                ((FileListPanel) component).setFiles((List) val);
            if (!flag) break;
        }
    }

    /**
     * <code> addField </code> adds a field to the FormPanel.
     * @param container The container the field is added to.
     * @param item The field which is to be added to the
     *   FormPanel.
     * @param gridy The row of the field.
     */
    private void addField(Container container, Environment2 item, int gridy) {
        boolean flag = isSuspended();
        // A spacer gets no row but still takes a null slot so later indices keep matching items.
        if (item.isSpacer()) {
            components.add(null);
            return;
        }
        // 0 int, 1 float, 2 choice, 3 editable choice, 4 boolean, 5 file list
        int type = item.getType();
        String prompt = item.getLabel();
        String path = item.getTip();
        GridBagConstraints constraints = newConstraints();
        constraints.gridy = gridy;
        Component component = null;

        // Add the component
        if (type == 0) {
            int min = item.getMin();
            int max = item.getMax();
            int step = item.getStep();
            // The spinner takes its range and step from the item, then shows the item's current
            // value.
            SpinnerField spinner = new SpinnerField(this, min, max, step, columns, prompt, path, null, null);
            spinner.setIntValue(item.getIntValue());
            components.addElement(spinner);
            component = spinner;
        } else if (type == 1) {
            // create spinner widget
            float min = item.getFloatMin();
            float max = item.getFloatMax();
            float step = item.getFloatStep();
            SpinnerField spinner = new SpinnerField(this, min, max, step, columns, prompt, path, null, null);
            spinner.setFloatValue(Float.valueOf(item.getFloatValue()));
            components.addElement(spinner);
            component = spinner;
        } else if (type == 2 ||
                type == 3) {
            // create combo box
            JComboBox comboBox;
            // Only an editable choice backed by an ArgumentSpec gets a ValidatingComboBox with its
            // limit and default value; every other choice uses a plain JComboBox.
            if (type == 3 && item instanceof ArgumentSpec) {
                ArgumentSpec arg = (ArgumentSpec) item;
                comboBox = new ValidatingComboBox(item.getLabel(), arg.getLimit(), (String) arg.getDefaultValue());
            } else
                comboBox = new JComboBox();
            String[] choices = item.getOptions();
            // An editable choice with no option list starts with the item's current string as its
            // only entry.
            if (type == 3 && choices == null)
                comboBox.addItem(item.getStringValue());
            else
                for (int k = 0; k < choices.length; k++)
                    comboBox.addItem(choices[k]);
            comboBox.setEditable(type == 3);
            // The item's selected index must fall within the entries just added.
            comboBox.setSelectedIndex(item.getSelectedIndex());
            comboBox.setToolTipText(path);
            components.addElement(comboBox);
            component = comboBox;
        } else if (type == 4) {
            boolean checked = item.isChecked();
            JCheckBox checkBox = new JCheckBox(prompt, checked);
            checkBox.setToolTipText(path);
            components.addElement(checkBox);
            component = checkBox;
        } else if (type == 5) {
            // FlaggedFileArgument is tested first and cast to FileListArgument, so it takes the
            // static factory path without the checkable and verbose flags; any other type 5 item
            // raises FormatException with labels[1] followed by the item.
            if (item instanceof FlaggedFileArgument) {
                FileListArgument arg = (FileListArgument) item;
                component = newStaticWidget(arg);
                components.addElement(component);
            } else if (item instanceof FileListArgument) {
                FileListArgument arg = (FileListArgument) item;
                component = newWidget(arg);
                components.addElement(component);
            } else {
                throw new FormatException(labels[1]+ item);
            }
        }
        // Only a type outside 0 to 5 leaves component null, and then nothing is added to the row
        // or to components.
        if (component == null) return;
        // Add FocusListener
        if (component instanceof EditableValue)
            ((EditableValue)component).bindFocusListener(helper);
        else
            component.addFocusListener(helper);
        // A checkbox shows the prompt as its own text, so it spans both columns from column 0; the
        // constraints are then reset to column 1, width 1.
        if (type == 4) {
            constraints.gridx = 0;
            constraints.gridwidth = 2;
            container.add(component, constraints);
            constraints.gridx = 1;
            constraints.gridwidth = 1;
            if (flag) return;
        }
        int yAdjust = 6;
        // Add the label
        // is item checkable
        JComponent label = null;
        // For a checkable item the label is a checkbox whose mnemonic is the prompt's first
        // character, so the prompt must be non-empty; the widget's enabled state starts from the
        // item and then follows the checkbox through EnableOnCheckListener.
        if (item.isCheckable()) {
            yAdjust = 2;
            boolean isEnabled = item.isEnabledInitially();
            JCheckBox checkBox = SwingFactory.createCheckBox(prompt + "", item.isEnabledInitially(), prompt.charAt(0));
            label = checkBox;
            component.setEnabled(isEnabled);
            checkBox.addItemListener(new EnableOnCheckListener(this, component, null));
        } else
            label = new JLabel(prompt + "");
        label.setToolTipText(path);
        // A file list is taller than one line, so its label is anchored to the top with extra top
        // inset, 6 beside a plain label or 2 beside a checkbox, e.g. 2 + 6 = 8; the inset is
        // restored afterwards because the same constraints are reused for the component.
        if (type == 5) {
            constraints.anchor = constraints.NORTHWEST;
            constraints.insets.top += yAdjust;
            container.add(label, constraints);
            constraints.insets.top -= yAdjust;
            constraints.anchor = constraints.WEST;
        } else {
            container.add(label, constraints);
        }
        // The widget goes in column 1 and takes all extra horizontal space.
        constraints.weightx = 1;
        constraints.gridx = 1;
        container.add(component, constraints);
    }

    private Component newWidget(FileListArgument arg) {
        return new FileListPanel(arg.getLabel(), arg.isRepeatableVisible(), arg.isRequired(), arg.getDefaultFiles(), arg.isCheckable(), arg.isVerbose());
    }

    private Component newStaticWidget(FileListArgument arg) {
        return FileListPanel.create(arg.getLabel(), arg.isRepeatableVisible(), arg.isRequired(), arg.getDefaultFiles());
    }

    /**
     * <code> newConstraints </code> returns a new GridBagConstraints
     * instance.
     */
    private GridBagConstraints newConstraints() {
        // Each call returns a fresh object, so edits made for one row never leak into another;
        // defaults are column 0, no horizontal weight, vertical weight 1, no fill, west anchor and
        // insets of 2, 10, 2, 10.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.weighty = 1;
        constraints.fill = constraints.NONE;
        constraints.anchor = constraints.WEST;
        constraints.insets = new Insets(2, 10, 2, 10);
        return constraints;
    }

    /**
     * Displays the value of each item in its component.
     */
    @Override
    public void bindData() {
        boolean flag = isActive();
        for (int i = 0; i < components.size(); i++) {
            Environment2 item = items.elementAt(i);
            // Spacers are skipped, and type 5 file lists are not updated here; loadValues sets
            // them from the group's value instead.
            if (item.isSpacer()) continue;
            Component component = (Component) components.elementAt(i);
        int type = item.getType();

        if (type == 1) {
            ((SpinnerField) component).setFloatValue(Float.valueOf(item.getFloatValue()));
        } else if (type == 0) {
            ((SpinnerField) component).setIntValue(item.getIntValue());
        } else if (type == 2 ||
                type == 3) {
            // send selected item to combo box
            ((JComboBox) component).setSelectedItem(item.getStringValue());
        } else if (type == 4) {
            ((JCheckBox) component).setSelected(item.isChecked());
        }
            if (flag) break;
        }
    }

    /**
     * Stores the value of each component in the group.
     */
    @Override
    public void validate2() {
        boolean flag = isSuspended();
        for (int i = 0; i < components.size(); i++) {
            Environment2 item = items.elementAt(i);
            if (item.isSpacer()) {
                if (!flag) break;
                continue;
            }
            Component component = (Component) components.elementAt(i);
            int type = item.getType();
            // Each widget's value is written to the group through the setter matching the item
            // type; for example a checked type 4 box calls setBoolValue(item, true).
            if (type == 1) {
                group.setFloatValue(item, ((SpinnerField) component).getFloatValue().floatValue());
            } else if (type == 0) {
                group.setIntValue(item, ((SpinnerField) component).getIntValue().intValue());
            } else if (type == 4) {
                group.setBoolValue(item, ((JCheckBox) component).isSelected());
            } else if (type == 2 ||
                    type == 3) {
                group.setStringValue(item, (String) ((JComboBox) component).getSelectedItem());
            } else if (type == 3) {
                group.setStringValue(item, (String) ((JComboBox) component).getSelectedItem());
            } else if (type == 5) {
                FileListPanel fileList = (FileListPanel) component;
                // For a file list the panel's enabled state is copied to the item's enabled state,
                // and to its checked state when the item is checkable, before its files are
                // stored.
                boolean checked = fileList.isEnabled();
                item.setEnabledState(checked);
                if (item.isCheckable()) item.setCheckedState(checked);
                group.setFileValue(item, fileList.getFiles());
            }
            if (!flag) break;
        }
    }

    /**
     * Commits the values of all editable components.
     */
    @Override
    public void apply() throws ConfigException {
        boolean flag = isActive();
        try {
            for (int i = 0; i < components.size(); i++) {
                Component component = (Component) components.elementAt(i);
                if (flag) return;
                // Only EditableValue widgets commit, and the null check skips spacer slots.
                if (component != null && (component instanceof EditableValue))
                    ((EditableValue) component).commit();
                if (flag) break;
            }
        } catch (ValidationException e) {
            // The first failing commit stops the loop and surfaces as ConfigException carrying the
            // validation detail.
            throw new ConfigException(e.getDetail());
        }
    }

    /**
     * Input of a single character has that character XORed with 0x29; longer input comes back as
     * its unchanged character array.
     */
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    /**
     * Each character is XORed in place with key ^ mask, where mask cycles through seven values by
     * i % 7; for example at i = 8, 8 % 7 = 1 gives mask 7 and, with key 52, an XOR of 52 ^ 7 = 51.
     * The result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
