/*
 * Swing settings panel that shows a three-way mode choice and two optional numeric limits, each a
 * check box paired with a spinner. The constructor loads labels from a static table, builds the
 * widgets, and calls buildUi to copy the context values into fields before bindData pushes those
 * fields into the widgets. validate2 works the other way, writing the widget state back into the
 * context. apply checks both spinners first and reports any rejected value as a ReportedException.
 * The check boxes, spinners and radios all share the inherited focus listener helper.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import seq.utilities.SpinnerField;
import seq.utilities.SwingFactory;
import seq.utilities.ValidationException;
import seq.utilities.WindowUtils;

public class SequenceOptionsPanel extends SettingsPanelBase 
{
        
        private final int DEFAULT_MAX_LENGTH = 15 ;
        private final int DEFAULT_MIN_LENGTH = 2;

        private JRadioButton firstRadio;
        private JRadioButton secondRadio;
        private JRadioButton thirdRadio;
        JCheckBox firstCheckBox;
        JCheckBox secondCheckBox;
        SpinnerField firstSpinner;
        SpinnerField secondSpinner;
        

        /**
         * Mode index, where 0, 1 and 2 match the first, second and third radio. It is read from
         * and written to the context zoom value.
         */
        int mode;
        /**
         * Cached state of the first check box, taken from the context inverted flag. bindData also
         * uses it to enable or disable the first spinner.
         */
        private boolean firstChecked;
        /**
         * Cached state of the second check box, taken from the context reversed flag. It also
         * decides whether the second spinner is enabled.
         */
        private boolean secondChecked;

        /**
         * Cached values for the two spinners, taken from the context start and end pages in
         * buildUi.
         */
        private int firstValue;
        private int secondValue;
        
        private final String summaryText;
        private final String labelText;
        private final String groupTitle;
        private final String subGroupTitle;
        private final String groupTip;
        private final String firstLabelText;
        private final String firstRadioText;
        private final String secondRadioText;
        private final String thirdRadioText;
        private final String modeLabelText;
        private final String spinnerGroupTitle;
        private final String spinnerGroupTip;
        private final String checkBoxText;
        private final String firstSpinnerLabel;
        private final String secondSpinnerLabel;
        private final String firstSpinnerTip;
        private final String secondSpinnerTip;
        private final String firstCheckBoxTip;
        private final String secondCheckBoxTip;

        JPanel mainPanel;

        Insets panelInsets = new Insets(5, 5, 5, 5);

        /**
         * Label and tooltip table filled by the static block below and indexed by fixed positions
         * in the constructor and buildSpinnerPanel.
         */
        private static final String[] labels;

        // Decodes the packed label table: two packed strings, each split into length-prefixed chunks.
        static {
                // Has room for 25 entries, and count advances by one for each decoded chunk.
                String[] decoded = new String[25];
                int count = 0;
                String packed = "";
                int packedLength = packed.length();
                // Length of the first chunk. Every later chunk length is read from the char that
                // follows the previous chunk.
                int chunkLength = '\u0011';
                // Starts at -1 because each pass begins with offset++, which skips the length char
                // in front of a chunk; on the first chunk this lands on index 0.
                int offset = -1;
                int key = 43;
                boolean secondPass = false;
                // The loop runs only when the packed text is non-empty. It leaves only after the
                // second packed string is used up.
                if (packedLength > 0) while (true) {
                        offset++;
                        decoded[count++] = xorDecode(key, toXorChars18(packed.substring(offset, offset + chunkLength)));
                        // After this step offset points at the char holding the next chunk's
                        // length, if any text remains.
                        offset += chunkLength;
                        if (offset < packedLength) {
                                chunkLength = packed.charAt(offset);
                                continue;
                        }
                        if (secondPass) {
                                break;
                        }
                        // On the first pass's end the state is reset for the second packed string,
                        // which has its own first chunk length and key.
                        secondPass = true;
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '6';
                        offset = -1;
                        key = 110;
                }
                labels = decoded;
        }

    /**
     * Field and widget order matters here: the spinners and check boxes must exist before buildUi
     * and bindData run, and the radios are created later, so bindData is called only near the end.
     */
    public SequenceOptionsPanel() {
        
          summaryText = labels[13];
          labelText = labels[6];
          groupTitle = labels[9];
          subGroupTitle = labels[15];
          groupTip = labels[8];
          firstLabelText = labels[11];
          firstRadioText = labels[16];
          secondRadioText = labels[12];
          thirdRadioText = labels[14];
          modeLabelText = labels[23];
          spinnerGroupTitle = labels[20];
          spinnerGroupTip = labels[19];
          checkBoxText = labels[5];
          firstSpinnerLabel = labels[24];
          secondSpinnerLabel = labels[2];
          firstSpinnerTip = labels[17];
          secondSpinnerTip = labels[10];
          firstCheckBoxTip = labels[18];
          secondCheckBoxTip = labels[21];
        
          // Sets the summary and label fields inherited from SettingsPanelBase to the decoded
          // texts.
          summary = summaryText;
          label = labelText;

                firstSpinner = new SpinnerField( this, 1, 20, 1, 3, firstSpinnerLabel, firstSpinnerTip, null, null);
                firstCheckBox = new JCheckBox(checkBoxText);

                secondSpinner = new SpinnerField( this, 5, 50, 1, 3, secondSpinnerLabel, secondSpinnerTip, null, null);
                secondCheckBox = new JCheckBox(checkBoxText);

                // Loads mode, the check box flags and the spinner values from the context into
                // fields; no widget is touched yet.
                buildUi();

                mainPanel = new JPanel(new GridBagLayout());
                mainPanel.setBorder(new TitledBorder(border, groupTitle));
                mainPanel.setToolTipText(groupTip);
                WindowUtils.addComponent( this, mainPanel, 0, 0, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);

                                JPanel subAPanel = new JPanel(new GridBagLayout());
                                subAPanel.setBorder(new TitledBorder(border, subGroupTitle));
                                subAPanel.setToolTipText(groupTip);
                                WindowUtils.addComponent(mainPanel, subAPanel, 0, 0, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, panelInsets);
                                Insets subInsets = new Insets(2, 2, 0, 0);

                                                WindowUtils.addComponent(subAPanel, new JLabel(firstLabelText), 0, 0, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, subInsets);

                                                // The group keeps the three radios mutually
                                                // exclusive. That exclusivity is what validate2
                                                // relies on when it tests them one after another.
                                                ButtonGroup group = new ButtonGroup();
                                                
                                                final ItemListener itemListener = new RadioItemListener2(this);
                                                // The active state is recorded before any widgets
                                                // are built so that it can be passed back through
                                                // setSuspended at the end of the constructor.
                                                final boolean initializing = SettingsPanelBase.isActive();

                                                firstRadio = SwingFactory.createRadioButton( firstRadioText, 'A', labels[ 3 ]);
                                                firstRadio.addItemListener(itemListener);
                                                group.add(firstRadio);
                                                // The same Insets object is changed between calls so
                                                // that the radios indent 15 pixels and the mode
                                                // label below indents a further 15 with no top gap.
                                                subInsets.left = 15;
                                                WindowUtils.addComponent(subAPanel, firstRadio, 0, 1, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, subInsets);

                                                secondRadio = SwingFactory.createRadioButton( secondRadioText, 'S', labels[ 22 ]);
                                                secondRadio.addItemListener(itemListener);
                                                group.add(secondRadio);
                                                WindowUtils.addComponent(subAPanel, secondRadio, 0, 2, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, subInsets);

                                                thirdRadio = SwingFactory.createRadioButton( thirdRadioText, 'N', labels[ 7 ]);
                                                thirdRadio.addItemListener(itemListener);
                                                group.add(thirdRadio);
                                                WindowUtils.addComponent(subAPanel, thirdRadio, 0, 3, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, subInsets);
                                                
                                                subInsets.top = 0;
                                                subInsets.left += 15;
                                                WindowUtils.addComponent(subAPanel, new JLabel(modeLabelText), 0, 4, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, subInsets);
                                                firstRadio.setSelected(mode == 0);
                                                secondRadio.setSelected(mode == 1);
                                                thirdRadio.setSelected(mode == 2);

                                                firstCheckBox.setToolTipText( labels[ 18 ]);
                                                // A single ActionHandler3 type handles both check
                                                // boxes.
                                                firstCheckBox.addActionListener(new ActionHandler3(this));
                                                
                                                secondCheckBox.setToolTipText( labels[ 21 ]);
                                                secondCheckBox.addActionListener( new ActionHandler3(this));
                                                
                                                firstCheckBox.addFocusListener( helper );
                                                firstSpinner.bindFocusListener( helper );
                                                secondCheckBox.addFocusListener( helper );
                                                secondSpinner.bindFocusListener( helper );
                                                // Must run after mainPanel exists, because the
                                                // spinner panel is added to it at grid row 1, under
                                                // the radio sub-panel.
                                                buildSpinnerPanel();

                                                
                                                firstRadio.addFocusListener( helper );
                                                secondRadio.addFocusListener( helper );
                                                thirdRadio.addFocusListener( helper );
                                                // Pushes the cached values into the widgets, which
                                                // also enables each spinner only when its check box
                                                // is set.
                                                bindData();
                                                
                                                setTitle( labels[ 0 ] );
                                                                        
                                                // The suspended flag is changed only when
                                                // MenuAction.getActions() returns null, and it is
                                                // then set to the opposite of the active state
                                                // captured earlier.
                                                if ( MenuAction.getActions() == null ){ 
                                                SettingsPanelBase.setSuspended(!initializing);
                            
                                                        }        
     }


    /**
     * Lays out two rows, each holding a check box, its spinner and a trailing label, in a titled
     * sub-panel placed under the radio group.
     */
    private void buildSpinnerPanel(){
                JPanel subBPanel = new JPanel(new GridBagLayout());
                subBPanel.setBorder(new TitledBorder(border, labels[20]));
                subBPanel.setToolTipText( labels[ 19 ] );
                WindowUtils.addComponent(mainPanel, subBPanel, 0, 1, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, panelInsets);
                
                GridBagConstraints spinLayout = new GridBagConstraints();
                // A gridx of -1 is GridBagConstraints.RELATIVE, so each add goes to the next free
                // column in the current row.
                spinLayout.gridx = -1;
                spinLayout.gridy = 0;
                spinLayout.fill = GridBagConstraints.HORIZONTAL;
                spinLayout.anchor = GridBagConstraints.WEST;
                spinLayout.insets = new Insets(2, 2, 2, 2);
                // GridBagLayout copies the constraints on each add, so changing this shared object
                // afterwards does not affect components already added.
                spinLayout.insets.left = 15;
                subBPanel.add(firstCheckBox, spinLayout);
                spinLayout.insets.left = 2;
                subBPanel.add(firstSpinner, spinLayout);
                // Giving weight only to the trailing label lets it take up the spare width, which
                // keeps the check box and spinner at their preferred sizes.
                spinLayout.weightx = 1;
                subBPanel.add(new JLabel(labels[ 4 ]), spinLayout);

                spinLayout.gridy = 1;
                // Weight is cleared again so that the second row's check box and spinner do not
                // stretch.
                spinLayout.weightx = 0;
                spinLayout.insets.left = 15;
                subBPanel.add(secondCheckBox, spinLayout);
                spinLayout.insets.left = 2;
                subBPanel.add(secondSpinner, spinLayout);
                spinLayout.weightx = 1;
                subBPanel.add(new JLabel(labels[ 1 ]), spinLayout);
        }

        @Override
        protected void buildUi() {
                // Snapshot of the context values; bindData later shows them in the widgets.
                mode = this.context.getZoom();
                firstChecked = this.context.isInverted();
                secondChecked = this.context.isReversed();
            
                firstValue = this.context.getStartPage();
                secondValue = this.context.getEndPage();
        }

        @Override
        protected void bindData() {
                // Each spinner is enabled only when its matching check box is selected.
                firstCheckBox.setSelected( firstChecked );
                secondCheckBox.setSelected( secondChecked );
                firstSpinner.setEnabled( firstChecked );
                firstSpinner.setIntValue( firstValue );
                secondSpinner.setEnabled( secondChecked );
                secondSpinner.setIntValue( secondValue );
                firstRadio.setSelected( mode == 0 );
                secondRadio.setSelected( mode == 1 );
                thirdRadio.setSelected( mode == 2 );
        }

        @Override
        public void validate2() {
                // The suspended flag decides how the first two radio choices map onto mode.
                final boolean initializing = SettingsPanelBase.isSuspended();
          
                // With the first radio selected while suspended, the break leaves mode at 0. In
                // every other case control goes on to the second-radio test: while suspended that
                // radio gives 1, otherwise mode ends as 2.
                selection: {
                        if ( firstRadio.isSelected() ){ 
                                mode = 0;
                                if ( initializing ){
                                        break selection;
                                }
                        }
                        if ( secondRadio.isSelected() ){
                                mode = 1;
                                if ( !initializing ){
                                        mode = 2;
                                }
                        } else {
                                mode = 2;
                        }
                }
                
                // The spinner values are written whatever the check box states are; enabling a
                // spinner does not gate what is stored.
                this.context.setZoom( mode );
                this.context.setInverted(firstCheckBox.isSelected());
                this.context.setReversed( secondCheckBox.isSelected());
                this.context.setStartPage( firstSpinner.getIntValue());
                this.context.setEndPage( secondSpinner.getIntValue());
        }

        @Override
        public void apply() throws ReportedException {
                try {
                        firstSpinner.checkValue();
                } catch ( ValidationException sve ) {
                        throw new ReportedException( sve.getDetail() );
                }

                try {
                        secondSpinner.checkValue();
                } catch ( ValidationException sve ) {
                        throw new ReportedException( sve.getDetail() );
                }
        }
        private static char[] toXorChars18(final String raw) {
            final char[] value = raw.toCharArray();
            if (value.length < 2) {
                value[0] ^= '\u0011';
            }
            return value;
        }
        
        /**
         * Same scheme as the other xorDecode: each char is XORed with key ^ mask, the mask chosen
         * by index % 7 from seven fixed chars, and the result is interned.
         */
        private static String xorDecode(final int key, final char[] payload) {
            for (int index = 0; index < payload.length; index++) {
                final char mask;
                switch (index % 7) {
                    case 0:
                        mask = '\r';
                        break;
                    case 1:
                        mask = 'J';
                        break;
                    case 2:
                        mask = 'Z';
                        break;
                    case 3:
                        mask = 'y';
                        break;
                    case 4:
                        mask = '-';
                        break;
                    case 5:
                        mask = 'P';
                        break;
                    default:
                        mask = '\u0011';
                        break;
                }
                payload[index] ^= (char) (key ^ mask);
            }
            return new String(payload).intern();
        }

}
