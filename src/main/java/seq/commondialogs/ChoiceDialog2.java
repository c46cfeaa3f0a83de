/*
 * Abstract modal dialog that lets the user pick one value from a combo box, where the list offered
 * depends on the settings key and on options copied from a project. The constructor reads the
 * stored value for the key from the application settings. It copies the project's count,
 * multi-select and sortable flags when a project is given, then builds the window: the subclass
 * panel from buildPanel, a labelled combo and any extras from layoutFields, and a button panel.
 * refreshItems refills the combo from choices() and keeps the stored selection when it is still
 * offered. Subclasses add controls through addExtras and read the outcome through getSelectedValue
 * and isOk.
 */
package seq.commondialogs;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;

import seq.app.AlignIRApp;
import seq.HelpManager;
import seq.ConfigSettings;
import seq.Project2;
import seq.utilities.FieldGroups;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

public abstract class ChoiceDialog2 extends ShortcutDialog {
	JRadioButton firstRadio, secondRadio;
	ButtonPanel buttons;
	ConfigSettings settings;
	
	
	
	private FieldGroups choiceSource;
	/**
	 * isOk returns the inverse of this flag; it starts false, so the dialog counts as accepted
	 * until something sets it.
	 */
	boolean cancelled=false;
	
	
	StateTracker stateTracker=new StateTracker(this);
	private final String labelText=strings[10];
	/**
	 * Starts as the value stored in the settings under key; refreshItems reselects it after a
	 * refill and takes the current combo item when it is null.
	 */
	Object selection;
	
	/**
	 * Set by readOptions to multiSelect and not multiple; choices() then offers extended keys
	 * unless exclusive is set.
	 */
	private boolean filterOnly=false;
	boolean multiSelect=false;
	boolean sortable=false;
	boolean exclusive=false;
	/**
	 * True when the project holds more than one item; for the key at table index 3 it switches the
	 * list from read keys to write keys.
	 */
	boolean multiple=false;
	String key;
	private ComboListener comboListener;
	
	private static final String[] strings;
	/**
	 * Called from buildDialog inside the superclass constructor, so an override runs before the
	 * subclass's own field initializers.
	 */
	abstract JPanel buildPanel();
	
	
	
	/**
	 * Null until layoutFields creates it; refreshItems checks this so it does nothing before the
	 * combo exists.
	 */
	private JComboBox combo;
	/**
	 * readOptions must run before buildDialog because choices() reads the option flags while the
	 * combo is sized and filled.
	 */
	public ChoiceDialog2(JFrame par,String keyName,Project2 project) {
		super(par,keyName,true);
		key=keyName;

		settings=AlignIRApp.getSettings();
		choiceSource=FieldGroups.getInstance();
		
		selection=settings.readProperty(key);
		if(project!=null) {
			readOptions(project);}
		buildDialog();
	}




	
	/**
	 * Tests key against table entries in a fixed order; each branch returns its FieldGroups list
	 * only when the shared state from ShortcutDialog is non-null, otherwise later tests still run.
	 * With no key match, filterOnly without exclusive gives the extended keys and every other case
	 * gives the full keys.
	 */
	private Vector choices() {
		int[] __codeBase__=ShortcutDialog.getSharedState();
		Vector v;
		if(key.equals(strings[7])) {
			v=choiceSource.getMainKeys();
			if(__codeBase__!=null) {
				return v;}}
		if(key.equals(strings[6])) {
			v=choiceSource.getMainKeys();
			if(__codeBase__!=null) {
				return v;}}
		
		if(key.equals(strings[3])) {
			if(multiple || exclusive) {
				v=choiceSource.getWriteKeys();
				if(__codeBase__!=null) {
					
					return v;}}
			v=choiceSource.getReadKeys();
			if(__codeBase__!=null) {
				return v;}}
		if(key.equals(strings[11])) {
			v=choiceSource.getLookupKeys();
			if(__codeBase__!=null) {
				return v;}}
		if(key.equals(strings[1])) {
			v=choiceSource.getPairKeys();
			if(__codeBase__!=null) {
				return v;}}
		if(key.equals(strings[0])) {
			v=choiceSource.getMainKeys();
			if(__codeBase__!=null) {
				return v;}}
		if(key.equals(strings[8])) {
			v=choiceSource.getSingleKeys();
			if(__codeBase__!=null) {
				return v;}}
		if(filterOnly) {
			// When exclusive is set, filterOnly adds nothing and the full key list is used.
			if(exclusive) {}
			
			else {
				v=choiceSource.getExtendedKeys();
				if(__codeBase__!=null) {
					return v;}}}
		v=choiceSource.getFullKeys();
		return v;
	}
	
	/**
	 * Measures each choice in the combo font, keeps the widest string, and returns the preferred
	 * size of a throwaway combo holding only that string. For example, with "ab" at 12 pixels and
	 * "abcdef" at 36 pixels, the throwaway holds "abcdef". The real combo can then be sized before
	 * it is filled.
	 */
	private Dimension preferredComboSize() {
		int[] __codeBase__=ShortcutDialog.getSharedState();
		int max=0;
		String maxwidth_string="";
		JComboBox tmp_combo=new JComboBox();
		
		FontMetrics fm=tmp_combo.getFontMetrics(tmp_combo.getFont());
		Vector choices=choices();
		
		for(int i=0; i<choices.size(); i++) {
			String s=(String)choices.elementAt(i);
			int w=fm.stringWidth(s);
			// When the shared state is null, the size of the empty throwaway combo is returned at
			// the first choice.
			if(__codeBase__==null) {
				return tmp_combo.getPreferredSize();}
			
			if(w>max) {
				max=w;
				maxwidth_string=s;}}
		
		tmp_combo.addItem(maxwidth_string);
		Dimension d=tmp_combo.getPreferredSize();
		return d;
	}
	
	
	/**
	 * A refill keeps the user's pick: with no stored selection, the current item is remembered
	 * before the items are replaced.
	 */
	void refreshItems() {
		int[] __codeBase__=ShortcutDialog.getSharedState();
		if(combo!=null) {
			
			if(selection==null) {
				selection=combo.getSelectedItem();}
			
			Vector newChoices=choices();
			fillCombo(newChoices);
			// If the remembered value is not in the new list, the first choice is selected
			// instead; the field selection itself is left unchanged.
			if(selection==null || !newChoices.contains(selection)) {

				Object tmp=newChoices.elementAt(0);
				combo.setSelectedItem(tmp);
				if(__codeBase__!=null) {
					return;
				}}
			
			combo.setSelectedItem(selection);}
	}

	/**
	 * The listener is detached while items are removed and added, so the selection events fired by
	 * removeAllItems and addItem do not reach ComboListener.
	 */
	private void fillCombo(Vector newChoices) {
		

        combo.removeActionListener(comboListener);
        int[] __codeBase__=ShortcutDialog.getSharedState();
        combo.removeAllItems();

        Enumeration e = newChoices.elements();
        
        while (e.hasMoreElements()) {
        	combo.addItem(e.nextElement());
        	
        	if(__codeBase__==null) {
        		return;}}

        combo.addActionListener(comboListener);
	}
	
	
	/**
	 * Example: a count of 1 with multi-select gives multiple false and filterOnly true, while a
	 * count of 3 gives filterOnly false.
	 */
	private void readOptions(Project2 pro) {
		multiple=pro.getCount()>1;
		
		multiSelect=pro.isMultiSelect();
		filterOnly=multiSelect && !(multiple);
		sortable=pro.isSortable();
	}
	
	/**
	 * One column (gridx 0) with rows stacked by RELATIVE gridy, 2-pixel insets and horizontal
	 * fill.
	 */
	private GridBagConstraints defaultConstraints2() {
		Insets lut_i=new Insets(2,2,2,2);
		GridBagConstraints lur=new GridBagConstraints();
		
		lur.insets=lut_i;
		lur.gridx=0;
		lur.gridy=GridBagConstraints.RELATIVE;
		lur.gridwidth=1;
		lur.gridheight=1;
		lur.weightx=1.0;
		lur.weighty=1.0;
		lur.fill=GridBagConstraints.HORIZONTAL;
		lur.anchor=GridBagConstraints.WEST;
		return lur;
	}
	
	/**
	 * layoutFields needs the subclass panel from buildPanel, so the panel is built first.
	 */
	private void buildDialog() {
		WindowHandler wah=new WindowHandler(this,null);
		addWindowListener(wah);
		
		Container cp=getContentPane();
		cp.setLayout(new GridBagLayout());
		GridBagConstraints lur=defaultConstraints2();
		
		JPanel tp=new JPanel();
		tp.setLayout(new GridBagLayout());
		lur.gridwidth=GridBagConstraints.REMAINDER;
		cp.add(tp,lur);
		
		JPanel mp=buildPanel();
		tp.add(mp,lur);
		layoutFields(mp);
		tp.add(mp,lur);
		
		
		JRootPane rp=this.getRootPane();
		ActionHandler ah=new ActionHandler(this,null);
		
		String[] strings = ChoiceDialog2.strings;
        buttons = new ButtonPanel(rp,ah,stateTracker,strings[5], strings[2]);
		
		buttons.addTo(cp);	
		

		// pack runs after every component is added so the size covers them; positioning comes
		// after pack so it uses that final size.
		pack();
		this.setResizable(false);
		WindowUtils.position(this);
        HelpManager.showHelp(this, strings[4]);
	}
	
	/**
	 * Puts the label and combo on one row: the label takes weight 1, and the combo ends the row
	 * with REMAINDER and weight 0. addExtras receives the same constraints object, still set to
	 * REMAINDER.
	 */
	private void layoutFields(JPanel mp) {
		GridBagConstraints lur = new GridBagConstraints();
        
		
		String[] strings = ChoiceDialog2.strings;
		JLabel selLabel = SwingFactory.createLabel(strings[10], 'R');
		
		lur.gridwidth=1;
		lur.gridx=GridBagConstraints.RELATIVE;
		lur.fill=GridBagConstraints.HORIZONTAL;
		lur.anchor=GridBagConstraints.WEST;
		lur.weightx=1.0;
		
		mp.add(selLabel,lur);
		
		combo=new JComboBox();
		// Kept in a field so fillCombo can detach and reattach the same listener.
		comboListener=new ComboListener(this,null);
		combo.addActionListener(comboListener);
		combo.setToolTipText(strings[9]);
		selLabel.setLabelFor(combo);
        combo.setPreferredSize(preferredComboSize());
        lur.weightx=0.0;
		lur.gridwidth=GridBagConstraints.REMAINDER;
        mp.add(combo, lur);
        addExtras(mp, lur);
		
        // Fills the combo last, after its listener and size are set.
        refreshItems();
		
	}

	protected void addExtras(JPanel mp,GridBagConstraints lur) {
	}
	
	protected void onSelect(String selected) {
	}
	
	protected void onClose() {
		
	}
	
	/**
	 * Casts the combo's current item to String; null when nothing is selected.
	 */
	public String getSelectedValue() {
		return (String) combo.getSelectedItem();}
	
	public boolean isOk() {
		return !cancelled;}




    private static char[] toXorChars(String s) { char[] chars = s.toCharArray(); if (chars.length < 2) chars[0] ^= 0x39; return chars; }
    /**
     * XORs each char with the seed and with one of seven constants chosen by index modulo 7, then
     * interns the result.
     */
    private static String decodeString(int seed, char[] chars) { int len = chars.length; for (int i = 0; len > i; i++) chars[i] ^= seed ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 0x39 : 0x42 : 0x37 : 0x18 : 0x50 : 0x3C : 0x3F); return new String(chars).intern(); }
    // decodes the length-prefixed segments of two string tables into one array
    static {
        String[] __results = new String[12];
        int __index = 0;
        String __source = "";
        int __sourceEnd = "".length();
        char __segLen = '\u0012';
        int __lastBoundary = -1;
        // Each segment is preceded by a char giving its length; segments of the first table use
        // seed 35, those of the second use seed 72.
        if (__sourceEnd > 0) segments: while (true) {
            int __decodeSeed = 35;
            __lastBoundary++;
            String __segment = __source.substring(__lastBoundary, __lastBoundary + __segLen);
            int __phase = -1;
            while (true) {
                String __decoded = decodeString(__decodeSeed, toXorChars(__segment));
                switch (__phase) {
                    case 0:
                        __results[__index++] = __decoded;
                        if ((__lastBoundary += __segLen) < __sourceEnd) {
                            __segLen = __source.charAt(__lastBoundary);
                            break;
                        }
                        break segments;
                    default:
                        __results[__index++] = __decoded;
                        if ((__lastBoundary += __segLen) < __sourceEnd) {
                            __segLen = __source.charAt(__lastBoundary);
                            continue segments;
                        }
                        __source = "";
                        __sourceEnd = "".length();
                        __segLen = '\b';
                        __lastBoundary = -1;
                        break;
                }
                __decodeSeed = 72;
                __lastBoundary++;
                __segment = __source.substring(__lastBoundary, __lastBoundary + __segLen);
                __phase = 0;
            }
        }
        strings = __results;
    }
}
