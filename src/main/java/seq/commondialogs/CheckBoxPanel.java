package seq.commondialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

public class CheckBoxPanel extends ChoiceDialog2{
    JCheckBox openBox;
    JCheckBox closeBox;
    JCheckBox saveBox;

    private final static String[]  strings9;

    static {
        // the string table is kept encoded and decoded once when the class loads
        String[] decoded=new String[5];
        int count=0;
        String packed="";
        int packedLength="".length();
        int chunkLength='\u000e';
        int pos=-1;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++]=decode(40,toChars(packed.substring(pos,pos+chunkLength)));
            pos+=chunkLength;
            if (pos>=packedLength) {
                break;
            }
            chunkLength=packed.charAt(pos);
        }
        packed="";
        packedLength="".length();
        chunkLength='\u000e';
        pos=-1;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++]=decode(16,toChars(packed.substring(pos,pos+chunkLength)));
            pos+=chunkLength;
            if (pos>=packedLength) {
                break;
            }
            chunkLength=packed.charAt(pos);
        }
        strings9=decoded;
    }

    public CheckBoxPanel(JFrame jf){
        super(jf,strings9[2],null);


    }

    @Override
    JPanel buildPanel(){
        JPanel checkBoxPanel;


        checkBoxPanel=new JPanel();
        checkBoxPanel.setLayout(new GridBagLayout());
        checkBoxPanel.setBorder(new TitledBorder(strings9[1]));
        openBox=SwingFactory.createCheckBox(strings9[4],true,'o');
        closeBox=SwingFactory.createCheckBox(strings9[0],false,'c');
        saveBox=SwingFactory.createCheckBox(strings9[3],
                false,'s');
//----------------centering---------------------------------------
        double b=openBox.getPreferredSize().getWidth();
        b=Math.max(b,closeBox.getPreferredSize().getWidth());
        b=Math.max(b,saveBox.getPreferredSize().getWidth());
        b=b/2.0;
        int bn=(int) Math.round(b);
        Insets insets=new Insets(2,bn,2,bn);
        CheckboxStateListener csl = new CheckboxStateListener(this);
        openBox.addActionListener(csl);
        closeBox.addActionListener(csl);
        saveBox.addActionListener(csl);
        WindowUtils.addToPanel(checkBoxPanel,openBox,0,0,1,1,1,1,GridBagConstraints.NONE,
                                GridBagConstraints.NORTHWEST,insets);
        WindowUtils.addToPanel(checkBoxPanel,closeBox,0,1,1,1,1,1,GridBagConstraints.NONE,
                                GridBagConstraints.NORTHWEST,insets);
        WindowUtils.addToPanel(checkBoxPanel,saveBox,0,2,1,1,1,1,GridBagConstraints.NONE,
                                GridBagConstraints.NORTHWEST,insets);

        JPanel mnPanel=new JPanel(new GridBagLayout());
        GridBagConstraints gbc=new GridBagConstraints();
        gbc.fill=GridBagConstraints.BOTH;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        mnPanel.add(checkBoxPanel,gbc);

        return mnPanel;
    }
//--------getters for the checkbox state----------------------------------------------
    public boolean isOpenSelected(){
        return openBox.isSelected();
    }
    public boolean isCloseSelected(){
        return closeBox.isSelected();
    }
    public boolean isSaveSelected(){
        return saveBox.isSelected();
    }

    private static char[] toChars(String packed) {
        char[] chars=packed.toCharArray();
        if (chars.length<2) {
            chars[0]^=0x55;
        }
        return chars;
    }

    private static String decode(int key,char[] chars) {
        for (int i=0;i<chars.length;i++) {
            int mask;
            switch (i%7) {
                case 0:
                    mask=124;
                    break;
                case 1:
                    mask=81;
                    break;
                case 2:
                    mask=118;
                    break;
                case 3:
                    mask=99;
                    break;
                case 4:
                    mask=64;
                    break;
                case 5:
                    mask=87;
                    break;
                default:
                    mask=85;
                    break;
            }
            chars[i]=(char)(chars[i]^(key^mask));
        }
        return new String(chars).intern();
    }
}
