package seq;

import gnu.trove.map.hash.THashMap;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import seq.utilities.ColorIcon;

/**
 * Edits a feature: its type (chosen from the types that have a colour), its
 * text, with or without the marker, and its colour, for the feature alone or
 * for all features of its type.
 */
public class PanelView extends JPanel {

	JComboBox combo;
	JTextField textField;
	JCheckBox prefixCheckBox;
	JButton swatch;

	/** The feature shown; null when there is none. */
	SequenceFeature target;
	/** The working copy of the feature shown. */
	SequenceFeature model;
	/** Colours chosen for whole types, by type key; null until one is chosen. */
	THashMap colorMap;
	/** The colours the changed types had before. */
	private final THashMap<String, Color> originalColors = new THashMap<String, Color>();
	/** Set when the feature was given a colour of its own. */
	boolean dirty;
	/** Set while the colour cannot be changed. */
	boolean locked = true;

	private SequenceFormatter formatter;
	private boolean updating;

	public PanelView() {
		super(new GridBagLayout());
		combo = new JComboBox();
		textField = new JTextField(20);
		prefixCheckBox = new JCheckBox();
		swatch = new JButton(new ColorIcon(Color.white, ""));
		combo.addActionListener(new ComboSelectionListener(this));
		textField.getDocument().addDocumentListener(new TextChangeListener(this));
		prefixCheckBox.addActionListener(new PrefixToggleAction(this));
		swatch.addActionListener(new ColorPickAction(this, null));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		add(combo, c);
		c.gridx = 1;
		add(swatch, c);
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(textField, c);
		c.gridx = 1;
		c.fill = GridBagConstraints.NONE;
		add(prefixCheckBox, c);
	}

	public void setFormatter(SequenceFormatter formatter) {
		this.formatter = formatter;
		refreshView();
	}

	public void setTitle(String title) {
		setBorder(BorderFactory.createTitledBorder(title));
	}

	// *** the feature shown

	public void setFeature(SequenceFeature feature) {
		showFeature(feature);
	}

	public void showFeature(SequenceFeature feature) {
		target = feature;
		model = feature == null ? null : (SequenceFeature) feature.clone();
		locked = feature == null;
		resetState();
		refresh();
	}

	/** Fills the type list and shows the feature in the fields. */
	public void refresh() {
		updating = true;
		try {
			List<String> types = new ArrayList<String>(ThemeColorMap.getInstance().keySet());
			if (model != null && model.getType() != null && !types.contains(model.getType()))
				types.add(model.getType());
			Collections.sort(types);
			combo.removeAllItems();
			for (String type : types)
				combo.addItem(type);
			if (model != null) {
				combo.setSelectedItem(model.getType());
				String text = model.hasText() ? model.getDescription() : "";
				textField.setText(text);
				prefixCheckBox.setSelected(SequenceFeature.containsMarker(text));
				textField.setCaretPosition(0);
			}
		} finally {
			updating = false;
		}
		refreshView();
	}

	/** Shows the colour and the state of the controls for the feature as edited. */
	void refreshView() {
		boolean editable = model != null;
		combo.setEnabled(editable);
		textField.setEnabled(editable);
		prefixCheckBox.setEnabled(editable);
		swatch.setEnabled(editable && !locked);
		if (!editable)
			return;
		if (!dirty)
			swatch.setIcon(new ColorIcon(colorOf(model.getKey()), ""));
		if (formatter != null)
			textField.setToolTipText(formatter.formatRecord(model, model.getType(), model.getStart(), model.getEnd(), ""));
	}

	/** Forgets a colour chosen for the feature alone. */
	void resetState() {
		dirty = false;
	}

	/** Gives the working copy the chosen type. */
	void selectItem(String type) {
		if (updating || model == null || type == null)
			return;
		model.setType(type);
		model.setKey(type);
		refreshView();
	}

	private Color colorOf(String key) {
		Color color = colorMap == null ? null : (Color) colorMap.get(key);
		if (color == null && model != null && target != null && target.getColorHex() != null)
			color = target.getColor();
		return color != null ? color : model.getDefaultColor();
	}

	/** Shows the chosen colour; the colour the type had before is kept for undo. */
	static void applyColor(PanelView panel, Color color) {
		String key = panel.model.getKey();
		if (!panel.originalColors.containsKey(key))
			panel.originalColors.put(key, ThemeColorMap.getInstance().getColor(key));
		panel.swatch.setIcon(new ColorIcon(color, ""));
	}

	// *** results

	/** The chosen feature type. */
	public String getText() {
		return (String) combo.getSelectedItem();
	}

	public String getHelpText() {
		return getText();
	}

	public JTextComponent getEditor() {
		return textField;
	}

	public JTextComponent getEditorComponent() {
		return textField;
	}

	/** Writes the type, text and colour into the feature and the type colours into the colour table. */
	public void commit(SequenceFeature feature) {
		commitTo(feature);
	}

	/** As commit; true when the feature or a type colour changed. */
	public boolean commitTo(SequenceFeature feature) {
		if (model == null || feature == null)
			return false;
		boolean changed = false;
		String type = model.getType();
		if (type != null && !type.equals(feature.getType())) {
			feature.setType(type);
			feature.setKey(model.getKey());
			changed = true;
		}
		String text = textField.getText();
		if (!text.equals(feature.hasText() ? feature.getDescription() : "")) {
			feature.setText(text);
			changed = true;
		}
		if (dirty) {
			feature.setColor(((ColorIcon) swatch.getIcon()).getColor());
			changed = true;
		}
		if (colorMap != null && !colorMap.isEmpty()) {
			for (Object key : colorMap.keySet())
				ThemeColorMap.getInstance().setColor((String) key, (Color) colorMap.get(key));
			changed = true;
		}
		return changed;
	}

	/** The colours chosen for types; null when none was. */
	public THashMap getStyles() {
		return colorMap == null || colorMap.isEmpty() ? null : colorMap;
	}

	public THashMap getModifiedStyles() {
		return getStyles();
	}

	public THashMap getForwardMappings() {
		return getStyles();
	}

	/** The colours the changed types had before; null when none was changed. */
	public THashMap getExpandedStyles() {
		if (getStyles() == null)
			return null;
		THashMap<String, Color> result = new THashMap<String, Color>();
		for (Object key : colorMap.keySet())
			result.put((String) key, originalColors.containsKey(key) ? originalColors.get(key)
					: ThemeColorMap.getInstance().getColor((String) key));
		return result;
	}

	public THashMap getOriginalStyles() {
		return getExpandedStyles();
	}

	public THashMap getReverseMappings() {
		return getExpandedStyles();
	}

	public THashMap getStyleExceptions() {
		return getExpandedStyles();
	}
}
