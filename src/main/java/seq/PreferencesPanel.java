package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import seq.utilities.Platform;
import seq.utilities.SwingFactory;

public class PreferencesPanel extends SettingsPanelBase {
	JTextField pathField;
	private JTextField valueField;
	private JButton browseButton;
	private String savedPath;
	private String savedValue;

	private static final String[] texts;
	private final String hintText;
	private final String dialogTitle;
	private final int columnCount;
	private final String borderTitle;
	private final String panelTooltip;
	private final String pathLabelText;
	private final String valueLabelText;
	private final String browseButtonText;
	private final String pathTooltip;
	private final String valueTooltip;
	private final String browseTooltip;

	private void buildLayout() {
		this.setLayout(new GridBagLayout());
		Insets insets = new Insets(2, 2, 2, 2);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = insets;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(this.border, borderTitle));
		panel.setToolTipText(panelTooltip);
		this.add(panel, constraints);
		JLabel pathLabel = SwingFactory.createLabel(pathLabelText, 'p');
		insets.top = 10;
		constraints.gridx = 0;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(pathLabel, constraints);
		pathField = new JTextField(columnCount);
		pathField.setToolTipText(pathTooltip);
		insets.top = 2;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		panel.add(pathField, constraints);
		browseButton = new JButton(browseButtonText);
		browseButton.setToolTipText(browseTooltip);
		constraints.gridx = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0D;
		panel.add(browseButton, constraints);
		browseButton.addActionListener(new DelegateAction(this));
		JLabel valueLabel = SwingFactory.createLabel(valueLabelText, 'i');
		insets.top = 10;
		constraints.gridx = 0;
		constraints.gridwidth = 2;
		constraints.gridy = -1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(valueLabel, constraints);
		valueField = new JTextField(columnCount);
		valueField.setToolTipText(valueTooltip);
		valueLabel.setLabelFor(valueField);
		insets.top = 2;
		constraints.gridwidth = 1;
		constraints.weightx = 1.0D;
		panel.add(valueField, constraints);
		this.setTitle(texts[11]);
	}

	@Override
	protected void buildUi() {
		savedPath = Settings.getPath();
		savedValue = Settings.getValue();
	}

	@Override
	protected void bindData() {
		pathField.setText(savedPath);
		valueField.setText(savedValue);
	}

	@Override
	public void validate2() {
		savedPath = pathField.getText();
		savedValue = valueField.getText();
		Settings.setPath(savedPath);
		Settings.setValue(savedValue);
	}

	@Override
	public void apply() throws ConfigException {
	}

	private static String decryptChars(int base, char[] encryptedChars) {
		int length = encryptedChars.length;
		int cipher = base;
		char[] chars = encryptedChars;
		for (int key = 0; length > key; ++key) {
			char roundCipher;
			char c = chars[key];
			switch (key % 7) {
			case 0:
				roundCipher = 80;
				break;
			case 1:
				roundCipher = 'k';
				break;
			case 2:
				roundCipher = ')';
				break;
			case 3:
				roundCipher = 'Z';
				break;
			case 4:
				roundCipher = 'R';
				break;
			case 5:
				roundCipher = 48;
				break;
			default:
				roundCipher = '\u0007';
				break;
			}
			c = (char) (c ^ (cipher ^ roundCipher));
			chars[key] = c;
			cipher = base;
		}
		return new String(encryptedChars).intern();
	}

	private static char[] toKeyedChars(String source) {
		char[] counts = source.toCharArray();
		if (counts.length < 2) {
			counts[0] ^= 7;
		}
		return counts;
	}

	public PreferencesPanel() {
		hintText = texts[1];
		dialogTitle = texts[6];
		columnCount = 20;
		borderTitle = texts[0];
		panelTooltip = texts[3];
		pathLabelText = texts[4];
		valueLabelText = texts[5];
		browseButtonText = Platform.isWindows() ? texts[7] : texts[9];
		pathTooltip = texts[2];
		valueTooltip = texts[10];
		browseTooltip = texts[8];
		this.summary = hintText;
		this.label = dialogTitle;
		buildUi();
		buildLayout();
		bindData();
	}

	static {
		String[] arr = new String[12];
		int idx = 0;
		String source = "";
		int strEnd = source.length();
		int offset = -1;
		char chunkWidth = 16;
		if (strEnd > 0) label21: 
		while (true) {
			int r = 46;
			offset++;
			int end = offset + chunkWidth;
			String chunk = source.substring(offset, end);
			int state = -1;
			while (true) {
				char[] seq = toKeyedChars(chunk);
				String val = decryptChars(r, seq);
				switch (state) {
				case 0:           
					arr[idx++] = val;
					offset += chunkWidth;
					if (offset >= strEnd) {
						break label21;
					}
					chunkWidth = source.charAt(offset);
					break;
				default:
					arr[idx++] = val;
					offset += chunkWidth;
					if (offset < strEnd) {
						chunkWidth = source.charAt(offset);
						continue label21;
					}
					source = "";
					strEnd = source.length();
					offset = -1;
					chunkWidth = 73;
					break;
				}
				r = 127;
				offset++;
				end = offset + chunkWidth;
				chunk = source.substring(offset, end);
				state = 0;
			}
		}
		texts = arr;
	}
}
