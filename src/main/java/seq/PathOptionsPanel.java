package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import seq.utilities.SwingFactory;

public class PathOptionsPanel extends ActionPanel {
   private boolean useDefaultSource = true;
   private PairList includeList;
   private PairList excludeList;
   private EntryListPanel excludeEditor;
   private EntryListPanel includeEditor;
   private JRadioButton allButton;
   private JRadioButton linkedButton;
   private static final String[] strings4;

   // Unpacks the encoded string table: each chunk is prefixed by its length.
   static {
      String[] ids = new String[9];
      int count = 0;
      String packed = "";
      int length = "".length();
      char end = '\u000e';
      int idx = -1;
      if (length > 0) outer:
      while (true) {
         int seed = 29;
         ++idx;
         String chunk = packed.substring(idx, idx + end);
         int pass = -1;
         while (true) {
            String id = decodeString(seed, toXorChars(chunk));
            switch (pass) {
               case 0:
                  ids[count++] = id;
                  if ((idx += end) < length) {
                     end = packed.charAt(idx);
                     break;
                  }
                  break outer;
               default:
                  ids[count++] = id;
                  if ((idx += end) < length) {
                     end = packed.charAt(idx);
                     continue outer;
                  }
                  packed = "";
                  length = "".length();
                  end = '\u0013';
                  idx = -1;
                  break;
            }
            seed = 47;
            ++idx;
            chunk = packed.substring(idx, idx + end);
            pass = 0;
         }
      }
      strings4 = ids;
   }

   public PathOptionsPanel() {
      super(strings4[0]);
      buildLayout();
      initialize();
   }

   @Override
   void prepareData() {
      includeEditor.setEntries(includeList);
      excludeEditor.setEntries(excludeList);
      allButton.setSelected(useDefaultSource);
      linkedButton.setSelected(!useDefaultSource);
   }

   @Override
   void commitData() {
      excludeList = excludeEditor.getEntries();
      includeList = includeEditor.getEntries();
      useDefaultSource = allButton.isSelected();
      ConfigStore2 session = MainApplication.getSession();
      session.setStringArray(strings4[5], includeList);
      session.setStringArray(strings4[4], excludeList);
      session.setBoolean(strings4[7], useDefaultSource);
   }

   private void loadSettings() {
      ConfigStore2 session = MainApplication.getSession();
      useDefaultSource = session.getBoolean(strings4[7], true);
      includeList = session.getStringArray(strings4[5], new PairList());
      excludeList = session.getStringArray(strings4[4], new PairList());
   }

   private void buildLayout() {
      setLayout(new GridBagLayout());
      buildIncludePanel();
      buildFilterPanel();
      GridBagConstraints c = new GridBagConstraints();
      c.weighty = 0.0D;
      c.weightx = 1.0D;
      c.anchor = GridBagConstraints.EAST;
      add(buildPanel(), c);
      validate();
   }

   private void initialize() {
      loadSettings();
      prepareData();
   }

   private void buildFilterPanel() {
      JPanel filter = new JPanel(new GridBagLayout());
      filter.setBorder(new TitledBorder(strings4[6]));
      JLabel label = new JLabel(strings4[3]);
      GridBagConstraints c = new GridBagConstraints();
      c.weighty = 0.0D;
      c.weightx = 1.0D;
      c.gridwidth = 0;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.BOTH;
      filter.add(label, c);
      excludeEditor = new EntryListPanel(new ForwardingActionListener(this));
      c.weighty = 1.0D;
      filter.add(excludeEditor, c);
      add(filter, c);
   }

   private void buildIncludePanel() {
      JPanel include = new JPanel(new GridBagLayout());
      include.setBorder(new TitledBorder(strings4[1]));
      addRadioButtons(include);
      includeEditor = new EntryListPanel(new ForwardingActionListener(this));
      GridBagConstraints c = new GridBagConstraints();
      c.weightx = 1.0D;
      c.weighty = 1.0D;
      c.gridwidth = 0;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.BOTH;
      include.add(includeEditor, c);
      add(include, c);
   }

   private void addRadioButtons(JPanel panel) {
      allButton = SwingFactory.createRadioButton(strings4[2], 'A', "");
      linkedButton = SwingFactory.createRadioButton(strings4[8], 'L', "");
      ButtonGroup group = new ButtonGroup();
      group.add(allButton);
      group.add(linkedButton);
      allButton.setSelected(true);
      allButton.addActionListener(new ForwardingActionListener(this));
      linkedButton.addActionListener(new ForwardingActionListener(this));
      GridBagConstraints c = new GridBagConstraints();
      c.weightx = 1.0D;
      c.weighty = 0.0D;
      c.gridwidth = 0;
      c.anchor = GridBagConstraints.WEST;
      panel.add(allButton, c);
      panel.add(linkedButton, c);
   }

   @Override
   public void prepare() throws CancelException {
      includeEditor.commitAll();
      excludeEditor.commitAll();
   }

   private static char[] toXorChars(String s){ char[] cs = s.toCharArray(); if(cs.length<2){ cs[0]^= 0x21; } return cs; }
   private static String decodeString(int seed, char[] src) {

      char[] cs = src;
      for (int i = 0,n = cs.length; i < n; ++i) {
         int key;
         switch (i % 7) {
            case 0: key = 95; break;
            case 1: key = 102; break;
            case 2: key = 15; break;
            case 3: key = 74; break;
            case 4: key = 80; break;
            case 5: key = 114; break;
            default: key = 33; break;
         }
         cs[i] ^= (char) (seed ^ key);
      }
      return new String(cs).intern();
   }
}
