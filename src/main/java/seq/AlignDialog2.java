package seq;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

import seq.commondialogs.ButtonPanel;
import seq.commondialogs.TextKeyDialog;
import seq.commondialogs.WarningDlg;
import seq.utilities.WindowUtils;

public class AlignDialog2 extends TextKeyDialog
{

    public AlignDialog2(Frame frame, Sequence sequence, int i, int j, FeatureList featurelist)
    {
        super(frame);
        modified = false;
        selected = null;
        pending = 0;
        updating = false;
        setup(sequence, i, j, featurelist);
    }

    public AlignDialog2(Dialog dialog, Sequence sequence, FeatureList featurelist)
    {
        super(dialog);
        modified = false;
        selected = null;
        pending = 0;
        updating = false;
        setup(sequence, -123456789, -123456789, featurelist);
    }

    private String describeRange(String s, int i, int j)
    {
        boolean flag = SettingsPanelBase.isSuspended();
        String s1 = s;
        if(i >= 0 && j >= 0)
        {
            if(i == j)
            {
                s1 = s1 + strings[3] + (i + 1);
                if(flag)
                    return s1;
            }
            s1 = s1 + strings[5] + (i + 1) + strings[8] + (j + 1);
        }
        return s1;
    }

    private void setup(Sequence sequence, int i, int j, FeatureList featurelist)
    {
        setTitle(describeRange(strings[0] + sequence.getName(), i, j));
        target = sequence;
        initial = featurelist;
        current = (FeatureList)featurelist.clone();
        FeatureList sequencefeaturelist = target.getFeatures();
        draft = new FeatureList();
        draft.addAllFeatures(sequencefeaturelist);
        draft.removeAllFeatures(initial);
        saved = (FeatureList)draft.clone();
        history = new SequenceFormatter(true);
        buildUi();
        PanelView panelview = editor;
        panelview.setFormatter(history);
        HelpManager.showHelp(this, strings[9]);
    }

    private void buildUi()
    {
        Container container = getContentPane();
        addWindowListener(new DialogWindowListener(this));
        container.setLayout(new GridBagLayout());
        JPanel jpanel = new JPanel(new GridBagLayout());
        WindowUtils.addComponent(container, jpanel, 0, 0, 1, 1, 0, 18);
        list = new JList();
        refreshList();
        list.setVisibleRowCount(8);
        list.setSelectionMode(0);
        list.addListSelectionListener(new SelectionHandler3(this));
        Font font = list.getFont();
        list.setFont(new Font(font.getName(), 0, font.getSize() - 1));
        JList jlist = list;
        String s = strings[1];
        jlist.setPrototypeCellValue(s);
        javax.swing.JScrollPane jscrollpane = new JScrollPane(list);
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = 2;
        gridbagconstraints.anchor = 18;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        JLabel jlabel = new JLabel(strings[11]);
        jpanel.add(jlabel, gridbagconstraints);
        gridbagconstraints.gridy = 1;
        jpanel.add(jscrollpane, gridbagconstraints);
        gridbagconstraints.gridy = 2;
        jpanel.add(buildButtonPanel(), gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridheight = 3;
        editor = new PanelView();
        jpanel.add(editor, gridbagconstraints);
        ButtonPanel buttonpanel = new ButtonPanel(getRootPane(), new RunAndCloseAction(this), new CancelAction(this), strings[10], strings[6]);
        buttonpanel.addTo(container);
        buttonpanel.setSecondaryVisible(true);
        list.setSelectedIndex(0);
        selectItem(current.elementAt(0));
        pack();
        setResizable(false);
        WindowUtils.centerWindow(this);
    }

    private JPanel buildButtonPanel()
    {
        JPanel jpanel = new JPanel(new GridBagLayout());
        JButton jbutton = new JButton(strings[4]);
        jbutton.addActionListener(new SelectRowAction(this));
        ButtonPanel.applyButtonStyle(jbutton);
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = -1;
        gridbagconstraints.gridy = 0;
        jpanel.add(jbutton, gridbagconstraints);
        return jpanel;
    }

    final void refreshList()
    {
        boolean flag = SettingsPanelBase.isActive();
        Vector vector = new Vector();
        for(Enumeration enumeration = current.elements(); enumeration.hasMoreElements();)
        {
            vector.add(((SequenceFeature) enumeration.nextElement()).getType());
            if(flag)
                return;
            if(flag)
                break;
        }
        list.setListData(vector);
        list.setSelectedIndex(0);
    }

    protected void onEscape()
    {
    }

    protected JTextComponent getTextComponent(int i)
    {
        boolean flag = i == 0;
        if(!flag)
        {
            flag = i == 1;
            if(!flag)
                flag = i == 3;
        }
        if(flag)
            return editor.getEditorComponent();
        else
            return null;
    }

    final void showWarning(String s, String s1)
    {
        new WarningDlg(this, s, s1, 0, false);
    }

    void applyChanges(boolean flag)
        throws ValueException, Exception
    {
        if(selected == null)
            return;
        FeatureList featurelist = new FeatureList();
        if(flag)
        {
            featurelist.addAllFeatures(current);
            featurelist.addAllFeatures(saved.ofType(strings[7]));
            featurelist.addAllFeatures(saved.ofType(strings[2]));
            featurelist.removeOverlapping(selected);
        }
        if(current.contains(selected))
        {
            boolean flag2 = editor.commitTo(selected);
            if(modified || flag2)
                flag2 = true;
            modified = flag2;
            if(flag)
                selected.setChildren(featurelist);
        }
    }

    void selectItem(SequenceFeature sequencefeature)
    {
        updating = true;
        selected = sequencefeature;
        editor.showFeature(sequencefeature);
        updating = false;
    }

    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x7c;
        return chars;
    }

    private static String decode(int key, char chars[])
    {
        for(int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            switch(pos % 7)
            {
            case 0:
                mask = 5;
                break;
            case 1:
                mask = 67;
                break;
            case 2:
                mask = 19;
                break;
            case 3:
                mask = 49;
                break;
            case 4:
                mask = 20;
                break;
            case 5:
                mask = 59;
                break;
            default:
                mask = 124;
                break;
            }
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    Sequence target;
    FeatureList initial;
    FeatureList current;
    FeatureList draft;
    FeatureList saved;
    private SequenceFormatter history;
    PanelView editor;
    JList list;
    boolean modified;
    SequenceFeature selected;
    private final String title = strings[1];
    int pending;
    public final int x = -123456789;
    private boolean updating;

	private static final String strings[];

	static {
		String decoded[] = new String[12];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunk = '\t';
		int pos = -1;
		if (length > 0) outer:
		while (true) {
			int key = 14;
			pos++;
			String part = packed.substring(pos, pos + chunk);
			int phase = -1;
			while (true) {
				String value = decode(key, toChars(part));
				switch (phase) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunk) < length) {
						chunk = packed.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunk) < length) {
						chunk = packed.charAt(pos);
						continue outer;
					}
					// second block of packed strings
					packed = "";
					length = "".length();
					chunk = '\u0002';
					pos = -1;
					break;
				}
				key = 68;
				pos++;
				part = packed.substring(pos, pos + chunk);
				phase = 0;
			}
		}
		strings = decoded;
	}
}
