package seq;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import seq.commondialogs.ButtonPanel;
import seq.commondialogs.TextKeyDialog;
import seq.utilities.NucleotideUtils;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

public class SequenceInfoDialog2 extends TextKeyDialog {
    private final int textColumns = 25;
    private final int textRows = 30;
    private final String headerText;
    private final String buttonText;
    String seqName;
    JTextField nameField;
    JTextArea sequenceArea;
    private JTextArea notesArea;
    Frame owner;
    Sequence sequence;
    ItemTree handler;
    JCheckBox checkBox;
    ButtonPanel dialogButtons;
    private JButton actionButton;
    boolean readOnly;
    private SequenceInfoCloseAction closeAction;
    private static DecimalFormat formatter;
    private static final String[] labels;

    // Decodes the label table.
    static {
        String[] strings = new String[25];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        if (length > 0) decode:
        while ( true ) {
            int key = 116;
            offset++;
            String chunk = encoded.substring( offset, offset + chunkLength );
            int stage = -1;
            while ( true ) {
                String decoded = decodeString( key, prepareKey( chunk ) );
                switch ( stage ) {
                    case 0:
                        strings[count++] = decoded;
                        if ( ( offset += chunkLength ) < length ) {
                            chunkLength = encoded.charAt( offset );
                            break;
                        }
                        break decode;
                    default:
                        strings[count++] = decoded;
                        if ( ( offset += chunkLength ) < length ) {
                            chunkLength = encoded.charAt( offset );
                            continue decode;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0005';
                        offset = -1;
                        break;
                }
                key = 40;
                offset++;
                chunk = encoded.substring( offset, offset + chunkLength );
                stage = 0;
            }
        }
        labels = strings;
        formatter = labels[23] == null ? null : new DecimalFormat( labels[23] );
    }

    public SequenceInfoDialog2 ( Frame frame, Sequence sequence, ItemTree itemTree, boolean readOnly ) {
        super( frame, labels[7] + sequence.getName() );
        headerText = labels[22];
        buttonText = labels[16];
        boolean active = SettingsPanelBase.isSuspended();
        seqName = "";
        seqName = sequence.getName();
        this.sequence = sequence;
        this.handler = itemTree;
        owner = frame;
        this.readOnly = readOnly;
        this.addWindowListener( new DialogWindowListener( this ) );
        Container container = getContentPane();
        container.setLayout( new GridBagLayout() );
        JPanel jpanel = new JPanel( new GridBagLayout() );
        JLabel nameLabel = SwingFactory.createLabel( labels[12], 'N' );
        int i = 0;
        WindowUtils.addComponent( jpanel, nameLabel, 0, i, 1, 1, 0, 17 );
        nameField = new JTextField( seqName, 25 );
        nameLabel.setLabelFor( nameField );
        WindowUtils.addComponent( jpanel, nameField, 1, i++, 1, 1, 2, 17 );
        String baseCounts = describeBaseCounts();
        JLabel baseCountLabel = new JLabel( baseCounts );
        Insets insets = new Insets( 5, 3, 5, 3 );
        int weight = 0;
        WindowUtils.addComponentWithInsets( jpanel, baseCountLabel, 0, i++, 2, 1, weight, weight, 2, 17, insets );
        if ( sequence.hasQualities() ) {
            String lengthText = describeLength( sequence );
            JLabel lengthLabel = new JLabel( lengthText );
            int lengthWeight = 0;
            WindowUtils.addComponentWithInsets( jpanel, lengthLabel, 0, i++, 2, 1, lengthWeight, lengthWeight, 2, 17, insets );
        }
        JLabel commentLabel = SwingFactory.createLabel( labels[18], 'C' );
        WindowUtils.addComponent( jpanel, commentLabel, 0, i++, 2, 1, 0, 18 );
        String comment = sequence.getComment();
        if ( comment == null ) comment = "";
        sequenceArea = new JTextArea( comment, 5, 30 );
        commentLabel.setLabelFor( sequenceArea );
        Font font = new Font( labels[24], 0, 12 );
        sequenceArea.setFont( font );
        sequenceArea.setLineWrap( true );
        sequenceArea.setWrapStyleWord( true );
        JScrollPane jscrollpane = new JScrollPane( sequenceArea );
        jscrollpane.setHorizontalScrollBarPolicy( 31 );
        jscrollpane.setVerticalScrollBarPolicy( 22 );
        WindowUtils.addComponent( jpanel, jscrollpane, 0, i++, 2, 1, 2, 17 );
        if ( !readOnly ) {
            boolean showFeature = true;
            if ( sequence.hasSourceData() ) {
                byte[] bytes = null;
                try {
                    bytes = sequence.getSource().getData();
                } catch ( Exception exception ) {
                    /* empty */
                }
                String sourceText;
                if ( bytes == null || bytes.length < 1 ) {
                    sourceText = "";
                    if ( !active ) sourceText = new String( bytes );
                } else sourceText = new String( bytes );
                JLabel sourceLabel = SwingFactory.createLabel( labels[1], 'H' );
                WindowUtils.addComponent( jpanel, sourceLabel, 0, i++, 2, 1, 0, 18 );
                notesArea = new JTextArea( sourceText, 8, 30 );
                sourceLabel.setLabelFor( notesArea );
                notesArea.setFont( font );
                notesArea.setWrapStyleWord( true );
                notesArea.setEditable( false );
                JScrollPane sourcePane = new JScrollPane( notesArea );
                jscrollpane.setVerticalScrollBarPolicy( 22 );
                WindowUtils.addComponent( jpanel, sourcePane, 0, i++, 2, 1, 2, 17 );
                if ( active ) showFeature = false;
            }
            if ( showFeature ) {
                FeatureList featurelist = sequence.getFeatures();
                SequenceFeature sequencefeature = featurelist.findByTypeIgnoreCase( labels[20] );
                if ( sequencefeature != null ) {
                    String featureText = sequencefeature.getText();
                    if ( featureText != null && featureText.trim().length() > 0 ) {
                        JLabel featureLabel = new JLabel( labels[13] );
                        WindowUtils.addComponent( jpanel, featureLabel, 0, i++, 2, 1, 0, 18 );
                        notesArea = new JTextArea( featureText, 8, 30 );
                        featureLabel.setLabelFor( notesArea );
                        notesArea.setFont( font );
                        notesArea.setWrapStyleWord( true );
                        notesArea.setEditable( false );
                        JScrollPane featurePane = new JScrollPane( notesArea );
                        jscrollpane.setVerticalScrollBarPolicy( 22 );
                        WindowUtils.addComponent( jpanel, featurePane, 0, i++, 2, 1, 2, 17 );
                    }
                }
            }
        }
        actionButton = SwingFactory.createButton( labels[16], 't', labels[6] );
        actionButton.addActionListener( new SequenceInfoButtonAction( this ) );
        updateActionButton();
        WindowUtils.addComponent( jpanel, actionButton, 0, i++, 2, 1, 0, 17 );
        boolean addCheckBox = true;
        if ( readOnly ) {
            JCheckBox markedBox = new JCheckBox( labels[9], ( (Sequence2)sequence ).isMarked() );
            WindowUtils.addComponent( jpanel, markedBox, 0, 4, 2, 1, 0, 18 );
            markedBox.setEnabled( false );
            if ( active ) addCheckBox = false;
        }
        if ( addCheckBox ) {
            String checkBoxText = labels[14];
            boolean selected = !sequence.isExcluded();
            checkBox = SwingFactory.createCheckBox( checkBoxText, selected, 'm' );
            WindowUtils.addComponent( jpanel, checkBox, 0, i, 2, 1, 0, 18 );
        }
        WindowUtils.addComponent( container, jpanel, 0, 0, 1, 1, 0, 18 );
        closeAction = new SequenceInfoCloseAction( this );
        dialogButtons = new ButtonPanel( getRootPane(), new SequenceInfoOkAction( this ), closeAction );
        dialogButtons.addTo( container );
        this.pack();
        this.setResizable( false );
        WindowUtils.centerWindow( this );
        installShortcut();
        HelpManager.createHelpDialog( this, labels[5] );
    }

    private String describeLength ( Sequence sequence ) {
        int count20 = sequence.countQualitiesAtLeast( 20 );
        int count30 = sequence.countQualitiesAtLeast( 30 );
        double d = sequence.getTotalLength();
        StringBuilder stringbuilder = new StringBuilder();
        return (stringbuilder.append( "" ).append( labels[2] ).append( count20 ).append( labels[17] ).append(
                formatter.format( count20 / d ) ).append( labels[21] ).append( count30 ).append( labels[17] ).append(
                formatter.format( count30 / d ) ).append( "" ).toString());
    }

    private String describeBaseCounts () {
        String bases = sequence.getBases();
        int countA = NucleotideUtils.countCharIgnoreCase( bases, 'A' );
        int countC = NucleotideUtils.countCharIgnoreCase( bases, 'C' );
        int countG = NucleotideUtils.countCharIgnoreCase( bases, 'G' );
        int countT = NucleotideUtils.countCharIgnoreCase( bases, 'T' );
        int others = bases.length() - countA - countC - countG - countT;
        float f = ( countC + countG ) / ( ( float )bases.length() - others );
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append( "" ).append( bases.length() ).append( labels[0] );
        return (stringbuilder.append( formatter.format( f ) ).append( labels[10] ).append(
                countA ).append( labels[4] ).append( countC ).append( labels[3] ).append( countG ).append( labels[11] ).append(
                countT ).append( labels[19] ).append(
                others > 0 ? "" + labels[15] + others + labels[8] : "" ).append( "" ).toString());
    }

    final void updateActionButton () {
        boolean active = SettingsPanelBase.isSuspended();
        if ( sequence == null ) {
            actionButton.setText( labels[22] );
            actionButton.setEnabled( false );
        } else {
            FeatureList featurelist = sequence.getFeatures();
            if ( featurelist == null || !featurelist.hasDefinite() ) {
                actionButton.setText( labels[22] );
                actionButton.setEnabled( false );
                if ( active ) return;
            }
            actionButton.setText( labels[16] );
            actionButton.setEnabled( true );
        }
    }

    @Override
    protected void onEscape () {
        closeAction.actionPerformed( null );
    }

    @Override
    protected JTextComponent getTextComponent ( int i ) {
        boolean isFirst = i == 0;
        boolean isSecond = i == 1;
        boolean isFourth = i == 3;
        if ( nameField.hasFocus() && ( isFirst || isSecond || isFourth ) ) return nameField;
        if ( sequenceArea.hasFocus() && ( isFirst || isSecond || isFourth ) ) return sequenceArea;
        if ( notesArea != null && notesArea.hasFocus() && ( isFirst || isFourth ) ) return notesArea;
        return null;
    }

    private static char[] prepareKey ( String string ) {
        char[] chars = string.toCharArray();
        if ( chars.length < 2 ) chars[0] ^= ';';
        return chars;
    }

    private static String decodeString ( int key, char[] chars ) {
        int i = 0;
        int length = chars.length;
        while (i < length) {
            int mask;
            switch ( i % 7 ) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
            i++;
        }
        return new String( chars ).intern();
    }
}
