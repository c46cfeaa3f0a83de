/*
 * Builds a dialog over the main frame that holds a wrapped, read-only message, a group of radio
 * buttons and a row of OK and cancel buttons, then shows it from the constructor. choice starts as
 * hiddenLabel. The select action, the close action and the closing listener each receive this
 * object, and close disposes the dialog.
 */
package seq.commondialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import seq.app.AlignIRApp;
import seq.utilities.WindowUtils;

public class RadioChoiceDialog {
    private ShortcutDialog dialog;
    /**
     * Holds the radio buttons once buildPanel has run.
     */
    ButtonGroup buttonGroup;
    /**
     * Starts as hiddenLabel; getChoice returns it unless other code in the package assigns it.
     */
    String choice = hiddenLabel;
    
    /** Initial value of the choice. */
    private static final String hiddenLabel = decodeString(10,decodeChars(""));
    
    public RadioChoiceDialog(String title, String text,
        JRadioButton[] buttons, String okLabel, String cancelLabel) {
        JFrame frame = AlignIRApp.getMainFrame();
        dialog = new ShortcutDialog(frame, title, true);
        JPanel panel = buildPanel(text, buttons, okLabel, cancelLabel);
        dialog.getContentPane().add(panel);
        dialog.setResizable(false);
        // pack comes before positionRelativeTo so the dialog's final size is known when it is
        // placed.
        dialog.pack();
        dialog.addWindowListener(new ClosingListener(this));        
        WindowUtils.positionRelativeTo(dialog, frame);
        // Dialog.show is the older form of setVisible(true); for a modal dialog it returns only
        // after the dialog is hidden or disposed.
        dialog.show();  
    }
    
    private JPanel buildPanel(String text, JRadioButton[] buttons,
        String okLabel, String cancelLabel) { 
        JPanel panel = new JPanel(new GridBagLayout());
        int[] sharedState = ShortcutDialog.getSharedState();
        GridBagConstraints gc = new GridBagConstraints();          
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;        
        gc.insets.top = 10;
        gc.insets.left = 10;
        gc.insets.right = 10;        
        // maxChars becomes the length of the longest button caption and sets the text area's width
        // in columns. With a null shared state the loop stops after the first button.
        int maxChars = 0;
        for (int i = 0; i < buttons.length; i++) {
            maxChars = Math.max(maxChars, buttons[i].getText().length());
            if (sharedState == null) break;
        }           
        JTextArea textArea = new JTextArea();
        textArea.setColumns(maxChars);
        // Integer division: 95 chars with maxChars 20 gives 4 rows, and text shorter than maxChars
        // gives 0. A maxChars of zero, from no buttons or empty captions, throws
        // ArithmeticException here.
        textArea.setRows(text.length()/maxChars);
        textArea.setLineWrap(true);                
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        // Not opaque, so the area shows the panel's background and reads as a label.
        textArea.setOpaque(false);        
        textArea.setText(text);
        gc.weighty = 1;        
        panel.add(textArea, gc);
        gc.weighty = 0;
        gc.insets.top = 0;
        // The radio buttons sit 20 pixels in from the left, 10 more than the text, with no top
        // gap.
        gc.insets.left += 10;
        buttonGroup = new ButtonGroup();       
        for (int i = 0; i < buttons.length; i++) {
            JRadioButton button = buttons[i];
            buttonGroup.add(button);
            panel.add(button, gc);
            // The first button starts selected, so the group begins with a choice.
            if (i == 0) button.setSelected(true);           
            // With a null shared state, only the first button is added to the group and the panel.
            if (sharedState == null) break;
        }
        // Both actions receive this object; ButtonPanel gets the root pane and the two labels and
        // adds itself to the panel.
        new ButtonPanel(dialog.getRootPane(), new RadioSelectAction(this),
            new CloseAction(this), okLabel, cancelLabel).addTo(panel);                  
        return panel;
    }
    
    public String getChoice() {
        return choice;
    }
    
    final void close() {
        dialog.dispose();
    }
    
    private static char[] decodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= '+';
        return ac;
    }
    
    /**
     * Each char is XORed with key ^ mask, where mask is picked by index % 7; key 10 at index 0
     * gives 10 ^ 42 = 32.
     */
    private static String decodeString(int key, char ac[])
    {
        for(int index = 0; index < ac.length; index++)
        {
            int mask;
            switch(index % 7)
            {
            case 0:
                mask = 42;
                break;

            case 1:
                mask = 24;
                break;

            case 2:
                mask = 48;
                break;

            case 3:
                mask = 110;
                break;

            case 4:
                mask = 106;
                break;

            case 5:
                mask = 33;
                break;

            default:
                mask = 43;
                break;
            }
            ac[index] = (char)(ac[index] ^ (key ^ mask));
        }
        return new String(ac).intern();
    }
}
