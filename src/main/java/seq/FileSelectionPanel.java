/*
 * A settings page that holds one feature-type format of a SearchOptions preset. The four radio
 * buttons stand for none, all, the known types or a custom list. buildUi reads the format and item
 * list from the context's preset. bindData shows that format. validate2 and apply write the chosen
 * format back into the preset and hand it to the context.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import seq.utilities.SearchOptions;

/**
 * The settings page that chooses which feature types the preset takes: none,
 * all, the known ones or a list of one's own, picked in a selection dialog.
 */
public class FileSelectionPanel extends SettingsPanelBase {
    /** Format of the preset for none, all, a list of one's own and the known types. */
    private static final int NONE = 0;
    private static final int ALL = 1;
    private static final int CUSTOM = 2;
    private static final int PRESET = 3;

    /**
     * Index 0 is the page title and summary, indices 1 to 4 are the radio texts in the order none,
     * all, known, custom, and index 5 labels the choose button.
     */
    private static final String[] labels = new String[6];

    String[] selection;
    JRadioButton noneRadio;
    JRadioButton allRadio;
    JRadioButton presetRadio;
    JRadioButton customRadio;
    private JButton chooseButton;
    private int format;

    public FileSelectionPanel() {
        super();
        // The order matters: initComponents creates the radios before bindData selects one, and
        // buildUi must set the format before bindData reads it.
        label = labels[0];
        summary = labels[0];
        initComponents();
        buildUi();
        bindData();
    }

    private void initComponents() {
        noneRadio = new JRadioButton(labels[1]);
        allRadio = new JRadioButton(labels[2]);
        presetRadio = new JRadioButton(labels[3]);
        customRadio = new JRadioButton(labels[4]);
        chooseButton = new JButton(labels[5]);
        chooseButton.addActionListener(new FileChooserListener(this));
        // The group makes the four radios exclusive, so bindData and apply can rely on exactly one
        // being selected.
        ButtonGroup group = new ButtonGroup();
        group.add(noneRadio);
        group.add(allRadio);
        group.add(presetRadio);
        group.add(customRadio);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(border, labels[0]));
        GridBagConstraints constraints = createConstraints();
        panel.add(noneRadio, constraints);
        panel.add(allRadio, constraints);
        panel.add(presetRadio, constraints);
        panel.add(customRadio, constraints);
        // The constraints object is shared, so fill is changed only after the radios are added;
        // the button alone keeps its preferred width.
        constraints.fill = GridBagConstraints.NONE;
        panel.add(chooseButton, constraints);
        add(panel, createConstraints());
        noneRadio.addFocusListener(helper);
        allRadio.addFocusListener(helper);
        presetRadio.addFocusListener(helper);
        customRadio.addFocusListener(helper);
    }

    @Override
    protected void buildUi() {
        // With no context or no preset, the page starts at NONE with no list.
        SearchOptions preset = context == null ? null : context.getPreset();
        format = preset == null ? NONE : preset.getFormat();
        selection = preset == null ? null : preset.resolveItems();
    }

    @Override
    protected void bindData() {
        // Any format value outside 1 to 3, such as one saved by another page, selects the none
        // radio.
        switch (format) {
        case ALL:
            allRadio.setSelected(true);
            break;
        case CUSTOM:
            customRadio.setSelected(true);
            break;
        case PRESET:
            presetRadio.setSelected(true);
            break;
        default:
            noneRadio.setSelected(true);
        }
    }

    @Override
    public void validate2() throws ReportedException {
        // A custom choice with an empty or missing list, for example a selection of length 0, is
        // quietly turned into none rather than rejected.
        if (customRadio.isSelected() && (selection == null || selection.length < 1))
            noneRadio.setSelected(true);
    }

    @Override
    public void apply() throws ReportedException {
        // Unlike buildUi, this needs a non-null context. A missing preset is replaced by a fresh
        // SearchOptions.
        SearchOptions preset = context.getPreset();
        if (preset == null)
            preset = new SearchOptions();
        if (allRadio.isSelected()) {
            preset.setFormat(ALL);
        } else if (presetRadio.isSelected()) {
            preset.setFormat(PRESET);
        } else if (customRadio.isSelected()) {
            preset.setFormat(CUSTOM);
            // Only the custom format stores the list. The other formats leave whatever items the
            // preset already held.
            preset.setItems(selection);
        } else {
            preset.setFormat(NONE);
        }
        context.applyPreset(preset);
    }
}
