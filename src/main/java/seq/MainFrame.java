/*
 * Builds the main window: a status header above a tabbed pane that fills the rest of the space,
 * stacked in one GridBag column. Closing is left to a window listener and resizing to a size-lock
 * listener. The handler callbacks run the about action, run the license check, or make the frame
 * visible, while file drops and refresh do nothing.
 */
package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import seq.commondialogs.SizeLockListener;
import seq.utilities.MacActionHandler;

public class MainFrame extends JFrame implements MacActionHandler
{
    private final String title;

    private JTabbedPane tabPane;
    private StatusPanel header;

    private final int defaultWidth = 640;
    private final int defaultHeight = 550;
    private static final String titleText = decodeString(12, decodeKeyChars(""));

   ////////////////////////////////////////////////////////////////////////////////
   // Constructor
   public MainFrame()
   {
     this.title = titleText;
     super.setTitle(titleText);
     buildLayout();
     // With DO_NOTHING_ON_CLOSE, Swing does not hide the frame on its own, so closing depends
     // entirely on WindowCloseListener2.
     this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
     this.addWindowListener(new WindowCloseListener2(this));
     this.addComponentListener(new SizeLockListener(this.defaultWidth,
       this.defaultHeight));
     // pack must follow buildLayout, because the frame's size is taken from the preferred sizes of
     // the components already added.
     this.pack();
   }

   private void buildLayout()
   {
     Container cp = getContentPane();
     cp.setLayout(new GridBagLayout());
     GridBagConstraints c = new GridBagConstraints();
     // RELATIVE placement combined with a REMAINDER width ends each row after one component, so
     // the header and the tabs stack vertically.
     c.gridx = GridBagConstraints.RELATIVE;
     c.gridy = GridBagConstraints.RELATIVE;
     c.gridwidth = GridBagConstraints.REMAINDER;
     c.gridheight = GridBagConstraints.RELATIVE;
     c.fill = GridBagConstraints.HORIZONTAL;
     c.anchor = GridBagConstraints.NORTHWEST;
     c.weightx = 1.0;
     c.weighty = 0.0;
     this.header = new StatusPanel();
     cp.add(header, c);
     tabPane = TabbedLayout.createTabs();
     // The same constraints object is reused; GridBagLayout copies constraints when a component is
     // added, so the header keeps weighty 0 and only the tabs grow vertically.
     c.weighty = 1.0;
     c.fill = GridBagConstraints.BOTH;
     cp.add(this.tabPane, c);
   }

   public StatusPanel getHeaderPanel()
   {
     return this.header;
   }

    public JTabbedPane getTabbedPane()
    {
        return tabPane;
    }

    /** The table model of the scheduled jobs shown in the frame. */
    public JobTableModel getModel()
    {
        // The cast throws ClassCastException if the scheduler's model is not a JobTableModel.
        return (JobTableModel) TaskScheduler.getInstance().getTableModel();
    }

    @Override
    public void runSecondaryAction()
    {
        LicenseChecker licChecker = LicenseChecker.getInstance();
        licChecker.actionPerformed(null);
    }

    @Override
    public void showWindow()
    {
        this.setVisible(true);
    }

    @Override
    public void runPrimaryAction()
    {
        AboutAction aa = AboutAction.getInstance();
        aa.actionPerformed(null);
    }

    @Override
    public void onFilesDropped(List<File> dropped)
    {
    }

    @Override
    public void onRefresh()
    {
    }

    private static char[] decodeKeyChars(String pKeyStr)
    {

        char[] offset;
        offset = pKeyStr.toCharArray();
        // Only a one-character array is changed; an empty or longer input is returned as it is.
        if (offset.length==1) offset[0] ^= 43;
        return offset;
    }

    private static String decodeString(int pKeyValue, char[] pStrSrc)
    {
        for (int i = 0; i < pStrSrc.length; i++)
        {
            int prime;
            switch (i % 7)
            {
                case 0:prime = 96;break;
                case 1:prime = 69;break;
                case 2:prime = 70;break;
                case 3:prime = 78;break;
                case 4:prime = 11;break;
                case 5:prime = 70;break;
                default:prime = 43;
            }
            // Each character is XORed with the key XORed with a value chosen by position modulo 7;
            // for example, key 12 at position 0 gives the mask 12^96 = 108.
            pStrSrc[i] = (char) (pStrSrc[i] ^ (pKeyValue ^ prime));
        }
        return new String(pStrSrc).intern();
    }
}
