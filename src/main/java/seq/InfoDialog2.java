package seq;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import seq.app.AlignIRApp;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.FileUtils;

public class InfoDialog2 extends ShortcutDialog{
boolean confirmed;
boolean ready;
boolean sizeAdjusted;
ButtonPanel buttonBar;
JPanel headerPanel;
JLabel titleLabel;
JPanel detailsPanel;
JPanel gridPanel;
JLabel thirdLabel;
JTextField thirdField;
JLabel fourthLabel;
JTextField fourthField;
JLabel firstLabel;
JTextField firstField;
JLabel secondLabel;
JTextField secondField;
JPanel textPanel;
JTextField headerField;
JScrollPane scrollPane;
JTextArea textArea;
private String titleText;
private String thirdText;
private String fourthText;
private String firstText;
private String secondText;
private String okText;
private String cancelText;
private String yesText;
private String closeText;
ActionListener escapeAction;
private static final String[] strings;

	private void initButtons(boolean flag, boolean flag1) {
	    if (Platform.useCancelButton() && flag) {
	        buttonBar = new ButtonPanel(getRootPane(), new ConfirmAction6(this), new CloseActionListener(this), okText,
	                cancelText);
	    } else {
	        String s = flag1 ? cancelText : yesText;
	        buttonBar = new ButtonPanel(getRootPane(), new ConfirmAction6(this), new CloseActionListener(this), okText,
	                s);
	    }
	    JPanel jpanel = new JPanel(new BorderLayout(0, 0));
	    jpanel.add(ButtonPanel.getHelpLabel(), buttonBar);
	    getContentPane().add(strings[10], jpanel);
	}

	public InfoDialog2(Frame frame, boolean flag, boolean flag1) {
        super(frame, true);
		confirmed = false;
		ready = true;
		sizeAdjusted = false;
		headerPanel = new JPanel();
		titleLabel = new JLabel();
		detailsPanel = new JPanel();
		gridPanel = new JPanel();
		thirdLabel = new JLabel();
		thirdField = new JTextField();
		fourthLabel = new JLabel();
		fourthField = new JTextField();
		firstLabel = new JLabel();
		firstField = new JTextField();
		secondLabel = new JLabel();
		secondField = new JTextField();
		textPanel = new JPanel();
		headerField = new JTextField();
        scrollPane = new JScrollPane();
		textArea = new JTextArea();
		titleText = strings[5];
		thirdText = strings[12];
		fourthText = strings[31];
		firstText = strings[16];
		secondText = strings[7];
		okText = strings[23];
		cancelText = strings[27];
		yesText = strings[20];
		closeText = strings[17];
		if (flag)
			titleText = Platform.getText(strings[21]);
		else
			titleText = Platform.getText(strings[15]);
		thirdText = Platform.getText(strings[2]);
		fourthText = Platform.getText(strings[8]);
		firstText = Platform.getText(strings[28]);
		secondText = Platform.getText(strings[26]);
		okText = Platform.getText(strings[29]);
		cancelText = Platform.getText(strings[11]);
		closeText = Platform.getText(strings[0]);
		setVisible(false);
		getContentPane().setLayout(new BorderLayout(0, 0));
		initButtons(flag, flag1);
        headerPanel.setLayout(new GridBagLayout());
        getContentPane().add(strings[4], headerPanel);
        titleLabel.setText(titleText);
        try {
            titleLabel.setIcon(FileUtils.loadImageIcon(strings[19]));
        } catch (Exception ignored) {
        }
        headerPanel.add(titleLabel,
		    new java.awt.GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(16, 16, 8, 16), 0, 0));
        titleLabel.setFont(new Font(strings[18], 1, 24));
        detailsPanel.setLayout(new BorderLayout(0, 0));
        getContentPane().add(strings[9], detailsPanel);
        gridPanel.setLayout(new GridBagLayout());
        detailsPanel.add(strings[4], gridPanel);
        firstLabel.setHorizontalAlignment(4);
        firstLabel.setText(firstText);
        gridPanel.add(firstLabel,
		    new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(6, 16, 0, 8), 8, 0));
        firstField.setRequestFocusEnabled(false);
        firstField.setText(strings[32]);
        firstField.setEditable(false);
        gridPanel.add(firstField,
                new java.awt.GridBagConstraints(1, 0, 3, 1, 1.0D, 1.0D, 10, 2, new Insets(6, 0, 0, 16), 12, 4));
        firstField.setFont(new Font(strings[18], 0, 12));
        secondLabel.setHorizontalAlignment(4);
        secondLabel.setText(secondText);
        gridPanel.add(secondLabel,
        	new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(6, 16, 0, 8), 8, 0));
        secondField.setRequestFocusEnabled(false);
        secondField.setText(strings[13]);
        secondField.setEditable(false);
        gridPanel.add(secondField,
                new java.awt.GridBagConstraints(1, 1, 3, 1, 1.0D, 1.0D, 10, 2, new Insets(6, 0, 0, 16), 12, 4));
        secondField.setFont(new Font(strings[18], 0, 12));
        thirdLabel.setHorizontalAlignment(4);
        thirdLabel.setText(thirdText);
        gridPanel.add(thirdLabel,
        	new java.awt.GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(6, 16, 16, 8), 8, 0));
        thirdField.setRequestFocusEnabled(false);
        thirdField.setText(strings[1]);
        thirdField.setEditable(false);
        gridPanel.add(thirdField,
                new java.awt.GridBagConstraints(1, 2, 1, 1, 1.0D, 1.0D, 17, 2, new Insets(6, 0, 16, 8), 12, 4));
        thirdField.setFont(new Font(strings[18], 0, 12));
        fourthLabel.setHorizontalAlignment(4);
        fourthLabel.setText(fourthText);
        gridPanel.add(fourthLabel,
        	new java.awt.GridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(6, 16, 16, 8), 12, 0));
        fourthField.setRequestFocusEnabled(false);
        fourthField.setText(strings[14]);
        fourthField.setEditable(false);
        gridPanel.add(fourthField,
                new java.awt.GridBagConstraints(3, 2, 1, 1, 1.0D, 1.0D, 10, 2, new Insets(6, 0, 16, 16), 12, 4));
        fourthField.setFont(new Font(strings[18], 0, 12));
        textPanel.setLayout(new GridBagLayout());
        detailsPanel.add(strings[9], textPanel);
        headerField.setRequestFocusEnabled(false);
        headerField.setText(strings[24]);
        headerField.setEditable(false);
        textPanel.add(headerField,
		    new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 16, 0, 16), 0, 4));
        headerField.setBackground(Color.gray);
        headerField.setForeground(Color.white);
        headerField.setFont(new Font(strings[22], 0, 12));
        scrollPane.setRequestFocusEnabled(false);
        scrollPane.setHorizontalScrollBarPolicy(31);
        scrollPane.setOpaque(true);
        scrollPane.setDoubleBuffered(true);
        textPanel.add(scrollPane,
		    new java.awt.GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 16, 0, 16), 0, 0));
		textArea.setRows(6);
		textArea.setRequestFocusEnabled(false);
		textArea.setEditable(false);
		scrollPane.getViewport().add(textArea);
		textArea.setFont(new Font(strings[22], 0, 12));
		WindowEventHandler windowadapter = new WindowEventHandler(this);
		addWindowListener(windowadapter);
		setResizable(false);
		if (flag)
			HelpManager.showHelp(this, strings[3]);
		if (MenuAction.getActions() == null)
            Platform.setFlags(new int[5]);
    }

public InfoDialog2(boolean flag, boolean flag1) {
		this(AlignIRApp.getMainFrame(), flag, flag1);
	}

	public void showCentered() {
		pack();
		Dimension dimension = getSize();
		setSize(dimension.width + 8, dimension.height);
		Dimension dimension1 = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((dimension1.width - getSize().width) / 2,
				(int) ((dimension1.height - getSize().height) / 2.5D));
		ready = true;
		setVisible(true);
	}

	@Override
	protected JRootPane createRootPane() {
        escapeAction = new EscapeKeyAction(this);
        JRootPane jrootpane = new JRootPane();
        KeyStroke keystroke = KeyStroke.getKeyStroke(27, 0);
        jrootpane.registerKeyboardAction(escapeAction, keystroke, 2);
        return jrootpane;
    }

	@Override
	public void addNotify() {
	    Dimension size = getSize();
		super.addNotify();
		if (sizeAdjusted)
			return;
		sizeAdjusted = true;
		Insets in = getInsets();
		setSize(in.left + in.right + size.width, in.top + in.bottom + size.height);
	}

	public void setThirdValue(String s) {
		thirdField.setText(s);
	}

	public void setFourthValue(String s) {
		fourthField.setText(s);
	}

	public void setFirstValue(String s) {
		firstField.setText(s);
	}

	public void setSecondValue(String s) {
		secondField.setText(s);
	}

	public void setTable(String[] labels, String[] descs, String[] fields) {
        // Flow flags from Platform; null in normal operation
        int[] flags = Platform.getFlags();
        int labelSize = labels.length;
        if (labelSize > descs.length)
            labelSize = descs.length;
        if (labelSize > fields.length)
            labelSize = fields.length;
        String listHeaderLabels[] = new String[3];
        listHeaderLabels[0] = Platform.getText(strings[6]);
        listHeaderLabels[1] = Platform.getText(strings[25]);
        listHeaderLabels[2] = Platform.getText(strings[30]);
        int labelFieldSize = listHeaderLabels[0].length();
        int descFieldSize = listHeaderLabels[1].length();
        for (int element = 0; element < labelSize; element++) {
            if (labelFieldSize < labels[element].length())
                labelFieldSize = labels[element].length();
            if (descFieldSize < descs[element].length())
                descFieldSize = descs[element].length();
            if (flags != null)
                break;
        }
        String blanks = strings[33];
        String firstLine = blanks.substring(0, 1) + listHeaderLabels[0] + blanks
            .substring(0, labelFieldSize - listHeaderLabels[0].length()) + blanks.substring(0, 3) +
            listHeaderLabels[1] + blanks
            .substring(0, descFieldSize - listHeaderLabels[1].length()) + blanks.substring(0, 3) +
            listHeaderLabels[2];
        headerField.setText(firstLine);
        String allLines = "";
        for (int element = 0; element < labelSize; element++) {
            String line = blanks.substring(0, 1) + labels[element] + blanks
                .substring(0, labelFieldSize - labels[element].length()) + blanks.substring(0, 3) + descs[element] +
                blanks.substring(0, descFieldSize - descs[element]
                    .length()) + blanks.substring(0, 3) + fields[element];
            allLines = allLines + line;
            if (flags != null)
                return;
            if (element < labelSize - 1)
                allLines = allLines + "\n";
            if (flags != null)
                break;
        }
        textArea.setText(allLines);
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	void onWindowClosing(WindowEvent windowevent) {
	}

	void onWindowClosed(WindowEvent windowevent) {
	}

static {
    // Decodes two packed segments of length-prefixed chunks, each segment with its own key
    String[] decoded = new String[34];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0015';
    int pos = -1;
    if (packedLength > 0) segments: while (true) {
        int key = 72;
        pos++;
        String chunk = packed.substring(pos, pos + chunkLength);
        int segment = -1;
        while (true) {
            String text = decode(key, toChars(chunk));
            switch (segment) {
            case 0:
                decoded[count++] = text;
                if ((pos += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(pos);
                    break;
                }
                break segments;
            default:
                decoded[count++] = text;
                if ((pos += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(pos);
                    continue segments;
                }
                packed = "";
                packedLength = "".length();
                chunkLength = '\u000f';
                pos = -1;
                break;
            }
            key = 125;
            pos++;
            chunk = packed.substring(pos, pos + chunkLength);
            segment = 0;
        }
    }
    strings = decoded;
}

	private static char[] toChars(String s) {
		char[] ac = s.toCharArray();
		if (ac.length < 2)
			ac[0] ^= 0x1d;
		return ac;
	}

	private static String decode(int key, char ac[]) {
		int length = ac.length;
		int index = 0;
		while (length > index) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 118;
				break;

			case 1:
				mask = 61;
				break;

			case 2:
				mask = 28;
				break;

			case 3:
				mask = 42;
				break;

			case 4:
				mask = 67;
				break;

			case 5:
				mask = 21;
				break;

			default:
				mask = 29;
				break;
			}
			ac[index] = (char) (ac[index] ^ (key ^ mask));
			index++;
		}
		return new String(ac).intern();
	}
}
