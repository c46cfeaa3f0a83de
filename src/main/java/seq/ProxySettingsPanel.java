/*
 * Settings panel holding one checkbox and one host name field, read from and written back to the
 * application's ConfigSettings. The constructor loads config values in buildUi, builds the widgets
 * in addComponents, and then copies the loaded values into them in bindData. validate2 stores the
 * trimmed host, its resolved IP address and the checkbox state in the config. apply shows warning
 * dialogs when the checkbox differs from the stored flag, and these may change the checkbox again.
 * Titles, labels and dialog texts come from a shared table filled once by the static initializer.
 */
package seq;

import seq.utilities.Platform;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.ScaledTextArea;

public class ProxySettingsPanel extends SettingsPanelBase {
    private final String title5;
    private final String label3;
    private JCheckBox useProxyBox;
    private JTextField hostField;
    private String host;
    private boolean useHostname;
    
    /**
     * Fourteen entries filled by the static block. UI titles, labels, dialog texts and a log
     * message are read from it by index.
     */
    private static final String[] strings;
    
    // Decodes the string table: two encoded blobs, split into length-prefixed chunks
    static
    {
        String[] magic=new String[14];
        int offset=0;
        String combined="";
        int expectedTotal="".length();
        char chunkLen=19;
        int position=-1;
        // Runs only for a positive first-blob length. Chunks are cut at position with length
        // chunkLen, the char after each chunk gives the next length, and position++ skips it. The
        // first blob uses key 45 and starting length 19. When it ends, the reset below switches to
        // the second blob with key 122, starting length 14 and stage 0, and the end of that blob
        // exits both loops.
        if (expectedTotal > 0) outer:
        while (true)
        {
            int decryptKey=45;
            position++;
            String strChunk=combined.substring(position,position+chunkLen);
            int stage=-1;
            while (true)
            {
                String slice=decryptString3(decryptKey,toCharArray(strChunk));
                switch (stage)
                {
                    case 0:
                    {
                        magic[offset++]=slice;
                        if ((position+=chunkLen)<expectedTotal)
                        {
                            chunkLen=combined.charAt(position);
                            break;
                        }
                        break outer;
                    }
                    
                    default:
                    {
                        magic[offset++]=slice;
                        if ((position+=chunkLen)<expectedTotal)
                        {
                            chunkLen=combined.charAt(position);
                            continue outer;
                        }
                        combined="";
                        expectedTotal="".length();
                        chunkLen=14;
                        position=-1;
                        break;
                    }
                }
                decryptKey=122;
                position++;
                strChunk=combined.substring(position,position+chunkLen);
                stage=0;
            }
        }
        strings=magic;
    }
    
    
    
    public ProxySettingsPanel()
    {
        String []s=strings;
        title5=s[12];
        label3=s[2];
        // summary and label are fields inherited from SettingsPanelBase, set to the same table
        // entries as title5 and label3.
        summary=s[12];
        label=s[2];
        
        // buildUi must come first so host and useHostname hold config values. addComponents must
        // precede bindData, because bindData writes into hostField and useProxyBox, which
        // addComponents creates.
        buildUi();
        addComponents();
        bindData();
        setTitle(s[0]);
        
    }
    
    private void addComponents() {
        add(this.createHostPanel(), createConstraints());
    }
    
    private JPanel createHostPanel()
    {
        final JPanel panel = new JPanel(new GridBagLayout());
        String []s=strings;
        
        panel.setBorder(new TitledBorder(s[12]));
        
        final GridBagConstraints gbc = new GridBagConstraints();
        // With the AWT constants, gridwidth 0 is REMAINDER, so every component ends its row and
        // the panel stacks vertically. fill 2 is HORIZONTAL and anchor 17 is WEST.
        gbc.gridwidth = 0;
        gbc.fill = 2;
        gbc.anchor = 17;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets.top = 5;
        gbc.insets.bottom = 5;
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        
        String txt=s[3];
        useProxyBox=new JCheckBox(txt);
        
        panel.add(useProxyBox, gbc);
        
        final JLabel hostLabel = new JLabel(s[10]);
        // Indents the label and the following field by 20 more pixels, giving a left inset of 25;
        // the value carries over to the field.
        gbc.insets.left += 20;
        panel.add(hostLabel, gbc);
        
        // ipadx stays 150 for the text area added below as well.
        gbc.ipadx = 150;
        hostField=new JTextField();
        
        ConfigSettings config=AlignIRApp.getConfig();
        
        // When this runs from the constructor, bindData later overwrites it with the host name
        // loaded in buildUi.
        hostField.setText(config.getDefaultHostName());
        
        panel.add(hostField, gbc);
        
        final String summary = s[8];
        final ScaledTextArea text=new ScaledTextArea();
        text.setRows(2);
        text.setEditable(false);
        text.setWrapStyleWord(true);
        text.setLineWrap(true);
        text.setOpaque(false);
        text.setText(summary);
        
        // Top inset drops from 5 to 0 and left returns to 5, so the note sits close under the
        // field without the indent.
        gbc.insets.top -= 5;
        gbc.insets.left = 5;
        
        panel.add(text,gbc);
        return panel;
    }
    
    @Override
    public void validate2() throws ConfigException
    {
        // An empty trimmed host skips the lookup and stores an empty address. A name that cannot
        // be resolved is logged and also leaves the address empty, while the name itself is still
        // saved. useHostname is updated here as well, and apply compares against it.
        host=this.hostField.getText().trim();
        useHostname=useProxyBox.isSelected();
        String ipAddr="";
        if (host.length() > 0)
        {
            try
            {
                final InetAddress addr = InetAddress.getByName(host);
                ipAddr = addr.getHostAddress();
            }
            catch (final UnknownHostException e)
            {
                Application.logException(strings[5]+host, e);
            }
        }
        
        ConfigSettings config=AlignIRApp.getConfig();
        
        config.setHostAddress(ipAddr);
        
        config.setHostName(host);
        config.setUseHostname(useHostname);
    }
    
    @Override
    public void apply() throws ConfigException
    {
        boolean newState=useProxyBox.isSelected();
        boolean savedSuspendState=SettingsPanelBase.isSuspended();
        
        // Nothing happens unless the checkbox differs from useHostname, the value loaded in
        // buildUi or last set by validate2. When the box is now checked, confirmDisableWarning
        // runs, and confirmEnableWarning follows only if the panel is not suspended. When the box
        // is now unchecked, only confirmEnableWarning runs.
        if (useHostname==newState) return;
        if (newState==true)
        {
            confirmDisableWarning();
            if (savedSuspendState==true) return;
        }
        confirmEnableWarning();
    }
    
    /**
     * Shows an OK/Cancel warning only when no document is open, and any result other than OK
     * unchecks the box. With a document open, the box is left as it is.
     */
    private void confirmDisableWarning()
    {
        boolean hasOpenDocument=Application.hasOpenDocument();
        
        boolean okState;
        String []s=strings;
        if (hasOpenDocument==false)
        {
            String title=s[1];
            String msg=s[7];
            String ok=s[3];
            String cancel=s[6];
            WarningDlg dlg=new WarningDlg(AlignIRApp.getMainFrame(),title,msg,0,true,ok,cancel);
            okState=dlg.isOk();
            if (okState!=true)
            {
                useProxyBox.setSelected(false);
            }
        }
    }
    
    /**
     * Shows its warning only on Windows. OK checks the box, while any other result leaves it
     * unchanged.
     */
    private void confirmEnableWarning()
    {
        boolean isWindows=Platform.isWindows();
        boolean okState;
        
        String []s=strings;
        if (isWindows==true)
        {
            String title=s[11];
            String msg=s[4];
            WarningDlg dlg=new WarningDlg(AlignIRApp.getMainFrame(),title,msg,
            0,true,s[9],s[13]);
            okState=dlg.isOk();
            if (okState==true) useProxyBox.setSelected(true);
        }
    }
    
    
    
    @Override
    protected void buildUi()
    {
        ConfigSettings config=AlignIRApp.getConfig();
        
        host=config.getHostName();
        useHostname=config.isUseHostname();
    }
    
    @Override
    protected void bindData()
    {
        hostField.setText(host);
        useProxyBox.setSelected(useHostname);
    }
    
    
    /**
     * A one-char chunk has that char XORed with 50 before decryptString3 runs. An empty chunk
     * would throw ArrayIndexOutOfBoundsException at arr[0].
     */
    private static char[] toCharArray(String str)
    {
        char[] arr=str.toCharArray();
        if (arr.length<2) arr[0]^=50;
        return arr;
    }
    
    /**
     * Each char is XORed in place with key and with a constant chosen by its index mod 7. For
     * example, index 10 uses 10 % 7 = 3, the 69 constant, which index 4 also uses. The result is
     * interned.
     */
    private static String decryptString3(int key,char[] encString)
    {
        int i=0;
        while (encString.length>i)
        {
            int part=i%7;
            char ch=encString[i];
            switch (part)
            {
                case 0: encString[i]=(char)(key^ch^23); break;
                case 1: encString[i]=(char)(key^ch^67); break;
                case 2: encString[i]=(char)(key^ch^28); break;
                case 3: encString[i]=(char)(key^ch^69); break;
                case 4: encString[i]=(char)(key^ch^69); break;
                case 5: encString[i]=(char)(key^ch^31); break;
                default: encString[i]=(char)(key^ch^50); break;
            }
            i++;
        }
        return(new String(encString).intern());
    }
}
