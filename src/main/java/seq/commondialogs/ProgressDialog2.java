package seq.commondialogs;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import seq.app.AlignIRApp;
import seq.ProgressItem;
import seq.ScanSettings;
import seq.utilities.FileUtils;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

public class ProgressDialog2
    extends ShortcutDialog
    implements ProgressSink
{
    private int maximum = 100;
    private volatile int progress = 0;
    private volatile int lastProgress = 0;
    private volatile boolean running = true;
    private String title = strings[4];
    private String message;

    private JProgressBar progressBar;
    boolean cancelled = false;

    Vector<ScanSettings> items;
    int index;
    private ProgressItem current;

    private JLabel[] iconLabels;
    private JLabel[] textLabels;
    private JLabel statusLabel;

    private static ImageIcon icon;
    private static ImageIcon disabledIcon;

    private static final String[] strings;

    // Decode the string table (two parts with different keys), then load the icons
    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0006';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = decodeString(107, decodeChars(encoded.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) break;
            chunkLength = encoded.charAt(pos);
        }
        encoded = "";
        length = encoded.length();
        chunkLength = '\u000e';
        pos = -1;
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = decodeString(90, decodeChars(encoded.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) break;
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;
        icon = FileUtils.loadImageIcon(strings[6]);
        disabledIcon = FileUtils.loadImageIcon(strings[10]);
    }

    public ProgressDialog2(String title, String runningMessage, Vector<ScanSettings> toScan)
    {
        super(AlignIRApp.getMainFrame(), title, false);
        try
        {
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

            // save info
            this.title = title;
            this.items = toScan; // arguments
            this.message = runningMessage;

            // Establish window
            buildLayout();

            // display window
            pack();
            setResizable(false);
            WindowUtils.placeWindow(this);

            // initialize
            index = -1;

            // go
            advance();

            show();
        }
        catch(Throwable ex)
        {
            ex.printStackTrace();
        }
    }


    private void buildLayout()
    {
        Container cp = this.getContentPane();
        cp.setLayout(new GridBagLayout());

        JPanel body = new JPanel();
        JPanel bodyPanel = new JPanel();

        // container
        body.setLayout(new GridBagLayout());
        int[] _t = ShortcutDialog.getSharedState();
        body.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
            message+strings[1]));

        // get items to scan and build panels
        int count = items.size();
        iconLabels = new JLabel[count];
        textLabels = new JLabel[count];
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2,2,2,2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 0;
        c.weighty = 0;
        c.gridy = 0;

        progressSection:
        {
            for ( int i = 0; i < count; i++) {
                ProgressItem si = items.elementAt(i);
                JLabel icon = new JLabel(ProgressDialog2.icon);
                icon.setDisabledIcon(disabledIcon);
                iconLabels[i] = icon;

                c.gridx = 0;
                body.add(icon, c);

                JLabel text = new JLabel(si.getName());
                text.setFont(new Font(strings[0], Font.PLAIN, 12));
                textLabels[i] = text;
                text.setToolTipText(si.getDescription());

                c.gridx = 1;
                body.add(text, c);

                c.gridy++;
                // without shared state the progress section is skipped
                if ( _t == null ) break progressSection;
            }


            progressBar = new JProgressBar();
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setValue(0);
            c.gridx = 0;
            c.gridwidth=2;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(5,5,5,5);
            body.add(progressBar, c);

            statusLabel = new JLabel(message+strings[5]);
            statusLabel.setFont(new Font(strings[0], Font.ITALIC, 11));
            c.gridy = GridBagConstraints.RELATIVE;
            body.add(statusLabel, c);

            // set up body panel
            c.weighty = 1;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.insets = new Insets(2,2,2,2);
            cp.add(body, c);
        }
        cp = bodyPanel;

        // set up button panel

        Dimension buttonDim = new Dimension(75, 25);
        JButton cancelButton = SwingFactory.createSizedButton(strings[2], 'C', "", buttonDim);
        cancelButton.addActionListener(new CancelButtonListener(this));

        cp.add(cancelButton);

        c.gridheight = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        this.getContentPane().add(cp, c);

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

    }

    public void advance() {
        // deactivate current
        if( index >= 0 && items != null && index < items.size() ) {
            ProgressItem item = items.elementAt(index);
            textLabels[index].setText(item.getName());
            textLabels[index].setFont(
                    new Font(strings[0], Font.PLAIN, 12));
            iconLabels[index].setEnabled(false);
        }

        // activate new current
        index++;
        if( index < items.size()) {
            current = items.elementAt(index);
            textLabels[index].setText(current.getName()+strings[3]);
            textLabels[index].setFont(
                    new Font(strings[0], Font.BOLD, 12));
            progressBar.setValue(0);
            lastProgress = 0;
            resetProgress(0);
            ensureAvailable(100);
            statusLabel.setText("");
        }
    }

	@Override
	public void ensureAvailable(int amount)
	{
		this.maximum = amount;
		progressBar.setMaximum(amount);
	}

	@Override
	public void allocatePage()
	{
        try {
            if( progress == lastProgress ) {
                return;
            }
            lastProgress = progress;
            progressBar.setValue(progress);
            refreshStatus();
        }
        catch(Throwable ex) {
            return;
        }
	}

    private void refreshStatus() {

        try {
            if( progressBar.isIndeterminate() ) return;

            int percentComplete =
                    java.lang.Math.min((int)(progress * 100) / maximum, 100);
            String text = current.getName() + strings[8] + percentComplete
                    + strings[7];
            statusLabel.setText(text);
        }
        catch( Throwable ex ) {}
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

	@Override
	public void setIndeterminate(boolean mode)
	{
		try
		{
            UIManager.put(strings[11], new Integer(100));
			progressBar.getClass().getMethod(strings[9], new Class[] { Boolean.TYPE }).invoke(progressBar, new Object[] { new Boolean(mode) });
		} catch(Throwable ex) { }
	}

	@Override
	public void addProgress(int amount)
	{
		progress += amount;
	}
	@Override
	public void resetProgress(int amount)
	{
		progress = amount;
	}
	@Override
	public void flushPage()
	{
        this.dispose();

        this.items = null;
        this.iconLabels = null;
        this.textLabels = null;
	}

	@Override
	public boolean currentOffset()
	{
		return cancelled;
	}

	@Override
	public void reset()
	{
		cancelled = true;
	}

    @Override
    public void show() {
        super.show();
        this.toFront();
        this.requestFocus();
    }

    @Override
    public void setStatus(String status) { statusLabel.setText(status); }

    private static char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    private static String decodeString(int salt, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch(i % 7)
            {
                case 0: chars[i] ^= 86^salt; break;
                case 1: chars[i] ^= 74^salt; break;
                case 2: chars[i] ^= 72^salt; break;
                case 3: chars[i] ^= 103^salt; break;
                case 4: chars[i] ^= 80^salt; break;
                case 5: chars[i] ^= 79^salt; break;
                default: chars[i] ^= 29^salt; break;
            }
        }
        return new String(chars).intern();
    }
}
