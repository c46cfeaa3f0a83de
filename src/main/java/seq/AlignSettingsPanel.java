/*
 * Builds a two-tab Swing panel of labeled number spinners that edits a SequenceSettings object.
 * The constructor creates the components and their number models, lays out both tabs with
 * GroupLayout, and then fills the spinners from the application's current font settings.
 * saveSettings and loadSettings copy values between a settings object and the spinners using a
 * fixed spinner-to-property mapping. validateInput checks that the second tab's min value is not
 * above its max; on failure it calls the host, shows a warning and puts focus on the bad field.
 * Every label and tab title is read by index from a static text array that a class initializer
 * fills.
 */
package seq;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;

public class AlignSettingsPanel extends JPanel
{
    /**
     * Callback whose toggle() is called when validation fails, before the second tab is selected
     * and the warning is shown.
     */
    private SequenceToggleListener host;
    
    /**
     * The order of the calls matters. The layout and load steps dereference component fields that
     * only initComponents creates. Loading comes last because setModel would otherwise replace any
     * values loaded earlier with the model defaults.
     */
    public AlignSettingsPanel(SequenceToggleListener host)
    { 
        this.host= host;
        initComponents();
        layoutTabs();
        loadCurrentSettings();
    }
    
    /**
     * Initializes the components.
     */
    private void initComponents()
    {
        tabbedPane = new javax.swing.JTabbedPane();
        firstTab = new javax.swing.JPanel();
        labelThickness = new javax.swing.JLabel();
        labelCount = new javax.swing.JLabel();
        labelGap = new javax.swing.JLabel();
        labelWidth = new javax.swing.JLabel();
        labelLength = new javax.swing.JLabel();
        labelHeight = new javax.swing.JLabel();
        labelMargin = new javax.swing.JLabel();
        labelOffset = new javax.swing.JLabel();
        labelDepth = new javax.swing.JLabel();
        spinnerThickness = new javax.swing.JSpinner();
        spinnerHeight = new javax.swing.JSpinner();
        spinnerMargin = new javax.swing.JSpinner();
        spinnerOffset = new javax.swing.JSpinner();
        spinnerDepth = new javax.swing.JSpinner();
        spinnerWidth = new javax.swing.JSpinner();
        spinnerLength = new javax.swing.JSpinner();
        spinnerCount = new javax.swing.JSpinner();
        spinnerGap = new javax.swing.JSpinner();
        secondTab = new javax.swing.JPanel();
        labelPitch = new javax.swing.JLabel();
        labelScale = new javax.swing.JLabel();
        labelRatio = new javax.swing.JLabel();
        labelTilt = new javax.swing.JLabel();
        labelMax = new javax.swing.JLabel();
        labelUnit = new javax.swing.JLabel();
        spinnerPercent = new javax.swing.JSpinner();
        spinnerMinOffset = new javax.swing.JSpinner();
        spinnerPitch = new javax.swing.JSpinner();
        spinnerScale = new javax.swing.JSpinner();
        spinnerRatio = new javax.swing.JSpinner();
        spinnerTilt = new javax.swing.JSpinner();
        // Each label takes its text from a fixed index in texts, and the indices do not follow the
        // order of the fields. Changing an index changes which caption appears beside which
        // spinner.
        labelThickness.setText(texts[8]);
        labelCount.setText(texts[12]);
        labelGap.setText(texts[11]);
        labelWidth.setText(texts[13]);
        labelLength.setText(texts[18]);
        labelHeight.setText(texts[0]);
        labelMargin.setText(texts[17]);
        labelOffset.setText(texts[2]);
        labelDepth.setText(texts[1]);
        // The float literals autobox to Float, so this model holds Float values, which
        // saveSettings later casts to Float. The null maximum leaves the spinner without an upper
        // bound, and the step is half a unit.
        spinnerThickness.setModel(new SpinnerNumberModel(9F, 0F, null, .5F));
        // Explicit Float bounds keep the value in 0 to 999.9. An Integer model here would make the
        // Float cast in saveSettings fail.
        spinnerHeight.setModel(new SpinnerNumberModel(Float.valueOf(47F), Float.valueOf(0F), Float.valueOf(999.9F), Float.valueOf(1F)));
        spinnerMargin.setModel(new SpinnerNumberModel(Float.valueOf(47F), Float.valueOf(0F), Float.valueOf(999.9F), Float.valueOf(1F)));
        spinnerLength.setModel(new SpinnerNumberModel(Float.valueOf(47F), Float.valueOf(0F), Float.valueOf(999.9F), Float.valueOf(0.5F)));
        // The int literals make this an Integer model, which matches the (Integer) casts in
        // saveSettings. This applies to spinnerOffset, spinnerCount and spinnerGap.
        spinnerOffset.setModel(new SpinnerNumberModel(0, 0, null, 1));
        spinnerDepth.setModel(new SpinnerNumberModel(12F, 0F, null, 1F));
        // The initial value and the maximum are both 5, so this spinner allows only 0 through 5 in
        // steps of 1.
        spinnerWidth.setModel(new SpinnerNumberModel(5, 0, 5, 1));
        spinnerCount.setModel(new SpinnerNumberModel(5, 0, null, 1));
        spinnerGap.setModel(new SpinnerNumberModel(0, 0, null, 1));
        labelPitch.setText(texts[5]);
        labelScale.setText(texts[14]);
        labelRatio.setText(texts[16]);
        labelTilt.setText(texts[15]);
        labelMax.setText(texts[20]);
        labelUnit.setText(texts[9]);
        // The max and min spinners share the range 0 to 100 with a step of .5. validateInput
        // compares these two values.
        spinnerPercent.setModel(new SpinnerNumberModel(Float.valueOf(100F), Float.valueOf(0F), Float.valueOf(100F), Float.valueOf(.5F)));
        spinnerMinOffset.setModel(new SpinnerNumberModel(Float.valueOf(0F), Float.valueOf(0F), Float.valueOf(100F), Float.valueOf(.5F)));
        spinnerPitch.setModel(new SpinnerNumberModel(100F, 0F, null, 1F));
        spinnerScale.setModel(new SpinnerNumberModel(Float.valueOf(47F), Float.valueOf(0F), Float.valueOf(999.9F), Float.valueOf(1F)));
        spinnerRatio.setModel(new SpinnerNumberModel(Float.valueOf(47F), Float.valueOf(0F), Float.valueOf(999.9F), Float.valueOf(1F)));
        spinnerTilt.setModel(new SpinnerNumberModel(24F, 0F, null, 1F));
    }
    
    /**
     * Lays out the tabs.
     */
    private void layoutTabs()
    {
        // Both tab panels are fully laid out before they are added as tabs. The titles come from
        // texts[4] and texts[3].
        layoutFirstTab();
        layoutSecondTab();
        tabbedPane.addTab(texts[4], firstTab);
        tabbedPane.addTab(texts[3], secondTab);
        // The panel's own layout holds only the tabbed pane, placed in parallel groups on both
        // axes.
        GroupLayout dialogLayout = new GroupLayout(this);
        this.setLayout(dialogLayout);
        dialogLayout.setHorizontalGroup(
            dialogLayout.createParallelGroup(GroupLayout.LEADING)
            .add(tabbedPane)
        );
        dialogLayout.setVerticalGroup(
            dialogLayout.createParallelGroup(GroupLayout.LEADING)
            .add(tabbedPane)
        );
    }
    /**
     * Lays out second tab.
     */
    private void layoutSecondTab()
    {
        GroupLayout layout = new GroupLayout(secondTab);
        secondTab.setLayout(layout);
        // The spinner width is the pixel width of texts[10] in this tab's font, so the spinners
        // widen or narrow with the font and the text.
        Font font= secondTab.getFont();
        FontMetrics metrics= secondTab.getFontMetrics(font);
        int width= metrics.stringWidth(texts[10]);
        // There is one right-aligned label column and one spinner column. The last row is a
        // sequence of min spinner, unit label and max spinner, which follows the same leading edge
        // as the spinners above it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, labelPitch)
                .add(GroupLayout.TRAILING, labelScale)
                .add(GroupLayout.TRAILING, labelRatio)
                .add(GroupLayout.TRAILING, labelTilt)
                .add(GroupLayout.TRAILING, labelMax)
            )
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(spinnerPitch, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE)
                .add(spinnerScale, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE)
                .add(spinnerRatio, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE)
                .add(spinnerTilt, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE)
                .add(layout.createSequentialGroup()
                    .add(spinnerMinOffset, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(labelUnit)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(spinnerPercent, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()
                )
            )
        )
        );
        // Linking gives all six spinners the width of the widest one, so the min and max spinners
        // in the last row line up with the column above.
        layout.linkSize(new Component[] {spinnerScale, spinnerRatio, spinnerTilt, spinnerPitch, spinnerMinOffset, spinnerPercent}, GroupLayout.HORIZONTAL);
        // Each parallel row pairs a label with its spinner, and the spinners are held at their
        // preferred height. The last row holds four components: labelMax, the two spinners and
        // labelUnit between them.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(4)
                .add(labelPitch)
                .add(spinnerPitch, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            )
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(4)
                .add(labelScale)
                .add(spinnerScale, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            )
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(4)
                .add(labelRatio)
                .add(spinnerRatio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            )
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(4)
                .add(labelTilt)
                .add(spinnerTilt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            )
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(4)
                .add(labelMax)
                .add(spinnerMinOffset, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(labelUnit)
                .add(spinnerPercent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            )
            .addContainerGap()
        )
        );
    }

    /**
     * Lays out first tab.
     */
    private void layoutFirstTab()
    {
        // The spinner width comes from ChartSettingsDialog.getUnitWidth(), not from a measured
        // text as on the second tab.
        int width= ChartSettingsDialog.getUnitWidth();
        GroupLayout layout = new GroupLayout(firstTab);
        firstTab.setLayout(layout);
        // This tab has two label/spinner column pairs separated by an UNRELATED gap, with the
        // labels right-aligned. The column a component is placed in here decides its horizontal
        // position. Its row comes from the vertical group further down.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, labelThickness)
                .add(GroupLayout.TRAILING, labelHeight)
                .add(GroupLayout.TRAILING, labelMargin)
                .add(GroupLayout.TRAILING, labelWidth)
                .add(GroupLayout.TRAILING, labelDepth)
            )
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(spinnerThickness, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE)
                .add(spinnerHeight, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE)
                .add(spinnerMargin, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE)
                .add(spinnerLength, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE)
                .add(spinnerDepth, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE)
            )
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, labelCount)
                .add(GroupLayout.TRAILING, labelGap)
                .add(GroupLayout.TRAILING, labelOffset)
                .add(GroupLayout.TRAILING, labelLength)
            )
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(spinnerGap, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE)
                .add(spinnerCount, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE)
                .add(spinnerOffset, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE)
                .add(spinnerWidth, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE)
            )
            .addContainerGap()
        )
        );
        // Each of the two spinner columns is linked separately, so widths are equal within a
        // column but not across the two columns.
        layout.linkSize(new Component[] {spinnerThickness, spinnerDepth, spinnerLength, spinnerHeight, spinnerMargin}, GroupLayout.HORIZONTAL);
        layout.linkSize(new Component[] {spinnerGap, spinnerWidth, spinnerOffset, spinnerCount}, GroupLayout.HORIZONTAL);
        // Rows one to four each pair components from both column pairs; row five has only
        // labelDepth and spinnerDepth. In row four, labelWidth sits in the left label column
        // beside spinnerLength, and labelLength sits in the right label column beside
        // spinnerWidth.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(4)
                .add(labelThickness)
                .add(spinnerThickness, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(labelCount)
                .add(spinnerCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            )
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(4)
                .add(labelHeight)
                .add(spinnerHeight, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(labelGap)
                .add(spinnerGap, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            )
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(4)
                .add(labelMargin)
                .add(spinnerMargin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(labelOffset)
                .add(spinnerOffset, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            )
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(4)
                .add(labelWidth)
                .add(labelLength)
                .add(spinnerLength, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(spinnerWidth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            )
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(4)
                .add(labelDepth)
                .add(spinnerDepth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            )
            .addContainerGap()
        )
        );
    }

    /**
     * Loads current settings.
     */
    private void loadCurrentSettings()
    {
        // Initial values come from the application-wide settings returned by getFontSettings.
        loadSettings(AlignIRApp.getSettings().getFontSettings());
    }
    /**
     * Stores the spinner values in the given settings.
     * @param s settings to fill
     */
    public void saveSettings(SequenceSettings s)
    {
        // The spinner-to-setter mapping does not follow the field names, for example
        // spinnerThickness goes to setFontSize and spinnerWidth goes to setThickness. Each cast
        // must match its model's number type. If a setter or cast throws, the error is logged with
        // the texts[19] prefix and the message. Setters that already ran keep their new values.
        try {
            s.setFontSize((Float)spinnerThickness.getValue());
            s.setHeight((Float)spinnerHeight.getValue());
            s.setRowHeight((Float)spinnerMargin.getValue());
            s.setColHeight((Float)spinnerLength.getValue());
            s.setMode((Integer)spinnerOffset.getValue());
            s.setLabelSize((Float)spinnerDepth.getValue());
            s.setThickness((Integer)spinnerWidth.getValue());
            s.setPadding((Integer)spinnerCount.getValue());
            s.setOffset((Integer)spinnerGap.getValue());

            // These are the second-tab values. Min and max are stored as given, with no check that
            // min is at most max; that check is done only by validateInput.
            s.setMaxValue((Float)spinnerPercent.getValue());
            s.setMinValue((Float)spinnerMinOffset.getValue());
            s.setLimit((Float)spinnerPitch.getValue());
            s.setDialHeight((Float)spinnerScale.getValue());
            s.setDialWidth((Float)spinnerRatio.getValue());
            s.setDialRadius((Float)spinnerTilt.getValue());
        } catch ( Exception e ) { AlignIRApp.logError(texts[19]+e.getMessage());}
    }
    /**
     * This is the inverse of saveSettings and must use the same spinner-to-property pairs. It has
     * no exception handling. SpinnerNumberModel.setValue does not apply the model bounds, so
     * out-of-range stored values are shown as they are.
     */
    public void loadSettings(SequenceSettings s)
    {
        spinnerThickness.setValue(s.getFontSize());
        spinnerHeight.setValue(s.getHeight());
        spinnerMargin.setValue(s.getRowHeight());
        spinnerOffset.setValue(s.getMode());
        spinnerDepth.setValue(s.getLabelSize());
        spinnerWidth.setValue(s.getThickness());
        spinnerLength.setValue(s.getColHeight());
        spinnerCount.setValue(s.getPadding());
        spinnerGap.setValue(s.getOffset());

        spinnerPercent.setValue(s.getMaxValue());
        spinnerMinOffset.setValue(s.getMinValue());
        spinnerPitch.setValue(s.getLimit());
        spinnerScale.setValue(s.getDialHeight());
        spinnerRatio.setValue(s.getDialWidth());
        spinnerTilt.setValue(s.getDialRadius());
    }
    
    /**
     * checks input for valid range
     */
    boolean validateInput()
    {
	// The Float values unbox to float for the comparison. Min 60 and max 40 fails; equal values
	// such as 50 and 50 pass.
	float maxValue= (Float)spinnerPercent.getValue();
	float minValue= (Float)spinnerMinOffset.getValue();
	if  ( minValue > maxValue )
	{
	    String msg= texts[6];
	    String ttl= texts[7];
            // The host is notified first, then the second tab is selected so the bad field is
            // visible before the warning appears.
            host.toggle();
            tabbedPane.setSelectedComponent(secondTab);
            new WarningDlg(AlignIRApp.getMainFrame(), ttl, msg, 0, false);
	    // The default editor of a number spinner is a JSpinner.DefaultEditor subclass. Its text
	    // field gets focus and has its text selected so the user can retype the min value
	    // directly.
	    JTextField spinnerField= ((JSpinner.DefaultEditor)spinnerMinOffset.getEditor()).getTextField();
            spinnerField.requestFocus();
	    spinnerField.selectAll();
	    return false;
	} 
	return true;
    }
    
    /**
     * All of these component fields are assigned only in initComponents. Any method that uses them
     * must run after it.
     */
    private JTabbedPane tabbedPane;
    private JLabel labelGap;
    private JSpinner spinnerGap;
    private JPanel firstTab;
    private JPanel secondTab;
    private JLabel labelThickness;
    private JSpinner spinnerThickness;
    private JLabel labelLength;
    private JSpinner spinnerLength;
    private JLabel labelWidth;
    private JSpinner spinnerWidth;
    private JLabel labelDepth;
    private JSpinner spinnerDepth;
    private JLabel labelOffset;
    private JSpinner spinnerOffset;
    private JLabel labelCount;
    private JSpinner spinnerCount;
    private JLabel labelHeight;
    private JSpinner spinnerHeight;
    private JLabel labelMargin;
    private JSpinner spinnerMargin;
    private JLabel labelScale;
    private JSpinner spinnerScale;
    private JLabel labelRatio;
    private JSpinner spinnerRatio;
    private JLabel labelTilt;
    private JSpinner spinnerTilt;
    private JLabel labelPitch;
    private JSpinner spinnerPitch;
    private JSpinner spinnerMinOffset;
    private JLabel labelMax;
    private JLabel labelUnit;
    private JSpinner spinnerPercent;

    /**
     * Holds the captions, tab titles and message texts used by index throughout the class. It has
     * 21 slots and is assigned once by the static initializer.
     */
    private static final String[] texts;

    /**
     * Turns the string into a mutable char array for xorDecode. When the string has fewer than two
     * characters, its first character is also XORed with 0x7e.
     */
    private static char[] toXorChars(String s)
    {
        char[] ca= s.toCharArray();
        if ( ca.length < 2 )
            ca[0]^= 0x007e;
        return ca;
    }
    /**
     * Changes ca in place. Each char is XORed with k ^ mask, where mask cycles through seven
     * values by i % 7. For example, with k = 8, positions 0 and 7 both use 8 ^ 16 = 24. The result
     * is interned.
     */
    private static String xorDecode(int k, char[] ca)
    {
        for (int i= 0; i < ca.length; ++i)
        {
            int mask;
            switch (i % 7)
            {
            case 0: mask= 16; break;
            case 1: mask= 99; break;
            case 2: mask= 31; break;
            case 3: mask= 121; break;
            case 4: mask= 6; break;
            case 5: mask= 53; break;
            default: mask= 126; break;
            }
            ca[i]^= (k ^ mask);
        }
        return new String(ca).intern();
    }
    // decodes the packed UI texts; each chunk is prefixed by its length
    static {
        // The packed string holds chunks, each preceded by a char giving its length, except the
        // first chunk, whose length is given directly as 23. The pos++ before each substring steps
        // over that length char. Starting at -1 makes the first chunk begin at index 0.
        String[] decoded= new String[21];
        int n= 0;
        String packed= "";
        int packedLength= packed.length();
        char chunkLength= '\u0017';
        int pos= -1;
        // The loop runs only when the packed string is non-empty. Chunks decoded in the default
        // stage use key 8. After the last chunk there, a second packed string is loaded with a
        // first length of 50, and its chunks use key 109 in stage 0.
        if (packedLength > 0) outer: for (;;)
        {
            int key= 8;
            pos++;
            String chunk= packed.substring(pos, pos + chunkLength);
            int stage= -1;
            for (;;)
            {
                String text= xorDecode(key, toXorChars(chunk));
                switch (stage)
                {
                case 0:
                    decoded[n++]= text;
                    // Once pos reaches the end of the string in stage 0, both strings are used up
                    // and the outer loop exits. Otherwise the next length is read and the inner
                    // loop decodes the next chunk with key 109.
                    if ( (pos+= chunkLength) < packedLength )
                    {
                        chunkLength= packed.charAt(pos);
                        break;
                    }
                    break outer;
                default:
                    decoded[n++]= text;
                    // While more chunks remain in the first string, continue outer restarts with
                    // key 8. The reset below switches to the second string, and the lines after
                    // the switch load its first chunk in stage 0.
                    if ( (pos+= chunkLength) < packedLength )
                    {
                        chunkLength= packed.charAt(pos);
                        continue outer;
                    }
                    packed= "";
                    packedLength= packed.length();
                    chunkLength= '2';
                    pos= -1;
                    break;
                }
                key= 109;
                pos++;
                chunk= packed.substring(pos, pos + chunkLength);
                stage= 0;
            }
        }
        // The array is assigned even if fewer than 21 entries were filled; any remaining slots
        // stay null.
        texts= decoded;
    }
}
