/*
 * Builds a Swing panel for editing the alignment values of a SequenceSettings object: four float
 * spinners inside a titled inner panel, a file combo, and unit and mode combos. The constructor
 * creates the widgets, lays out the inner panel and then the outer one, and finally loads the
 * application's current settings into them. saveSettings copies spinner values, combo indexes and
 * the selected file name into a SequenceSettings, and loadSettings does the reverse. Label and
 * combo texts come from a static string table that the class initializer fills before any instance
 * exists. Several loops also check the shared ids held by SequenceSettingsPanel.
 */
package seq;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import seq.app.AlignIRApp;

public class AlignmentSettingsPanel extends JPanel {

  /**
   * Index 0 always holds the placeholder entry. initComponents replaces the array with the
   * placeholder followed by file names, and containsFileName searches it. labelTexts is a static
   * field, so it is already filled when this instance initializer runs.
   */
  private String[] fileNames = { labelTexts[ 9 ] };
  /**
   * Both arrays are built at the end of the static block from entries of labelTexts. Their order
   * matters because saveSettings stores the selected combo index, not the text.
   */
  public static final String[]
      unitNames,
      modeNames;

  private JLabel gapLabel;
  private JLabel extendLabel;
  private JSpinner gapSpinner;
  private JPanel borderPanel;
  private JLabel matchLabel;
  private JLabel matchLabelTwo;
  private JSpinner matchSpinner;
  private JLabel mismatchLabel;
  private JLabel mismatchLabelTwo;
  private JSpinner mismatchSpinner;
  private JComboBox fileCombo;
  private JLabel fileComboLabel;
  private JLabel widthLabel;
  private JLabel heightLabel;
  private JSpinner widthSpinner;
  private JComboBox modeCombo;
  private JLabel modeLabel;
  private JComboBox unitCombo;
  private JLabel unitLabel;

  /**
   * The order matters: the layout methods add the fields that initComponents creates, and loading
   * runs last because it sets values on spinners and combos that need their models already in
   * place.
   */
  public AlignmentSettingsPanel() {
    initComponents();
    layoutBorderPanel();
    layoutPanel();
    loadCurrentSettings();
  }

  private void initComponents() {
    String[] strings = labelTexts;
    fileComboLabel = new JLabel( strings[0] );
    
    int [] sharedIDs = SequenceSettingsPanel.getSharedIds();
    fileCombo = new JComboBox();
    borderPanel = new JPanel();
    widthLabel = new JLabel( strings[8] );
    widthSpinner = new JSpinner();
    gapLabel = new JLabel( strings[15] );
    gapSpinner = new JSpinner();
    extendLabel = new JLabel( strings[13] );
    heightLabel = new JLabel( strings[6] );
    matchLabel = new JLabel( strings[3] );
    matchSpinner = new JSpinner();
    matchLabelTwo = new JLabel( strings[6] );
    mismatchLabel = new JLabel( strings[5] );
    mismatchSpinner = new JSpinner();
    mismatchLabelTwo = new JLabel( strings[6] );
    unitLabel = new JLabel( strings[2] );
    modeLabel = new JLabel( strings[7] );
    modeCombo = new JComboBox();
    unitCombo = new JComboBox();
    borderPanel.setBorder( BorderFactory.createTitledBorder( strings[12] ) );
    // Each model is given as value, minimum, maximum and step, all Floats. Gap and width start at
    // 50.0 within 0 to 999 in steps of 0.5. Match starts at 1.5 and mismatch at 0.6, both in steps
    // of 0.1. saveSettings casts getValue() to Float, and that cast depends on these Float models.
    gapSpinner.setModel( new SpinnerNumberModel( Float.valueOf( 50.0F ),
        Float.valueOf( 0.0F ), Float.valueOf( 999F ), Float.valueOf( 0.5F ) ) );
    widthSpinner.setModel( new SpinnerNumberModel( Float.valueOf( 50.0F ),
        Float.valueOf( 0.0F ), Float.valueOf( 999F ), Float.valueOf( 0.5F ) ) );
    matchSpinner.setModel( new SpinnerNumberModel( Float.valueOf( 1.5F ),
        Float.valueOf( 0.0F ), Float.valueOf( 999F ), Float.valueOf( 0.1F ) ) );
    mismatchSpinner.setModel( new SpinnerNumberModel( Float.valueOf( 0.6F ),
        Float.valueOf( 0.0F ), Float.valueOf( 999F ), Float.valueOf( 0.1F ) ) );
    
    files: {
      try {
          // File.listFiles returns null when the directory cannot be listed. listFileNames then
          // throws a NullPointerException at f.length, and the catch below leaves only the
          // placeholder entry in the combo.
          Vector fileList = listFileNames( ConfigSettings.getDataDirectory().listFiles() );
          fill: {
            if( fileList == null ) {
              fileNames = new String[1];
              fileNames[ 0 ] = labelTexts[ 9 ];
              if( sharedIDs == null )
                break fill;
            }
            int n = fileList.size();
            // One slot more than the list size because slot 0 is the placeholder. For example,
            // files a.txt and b.txt give {placeholder, a.txt, b.txt}.
            fileNames = new String[ n + 1 ];
            fileNames[ 0 ] = labelTexts[ 9 ];
            for( int i = 0; i < n; i++ ) {
              fileNames[ i + 1 ] = (String) fileList.elementAt( i );
              if( sharedIDs != null )
                break files;
            }
          }
          fileCombo.setModel( new DefaultComboBoxModel( fileNames ) );
      } catch( Exception e ) {
          // Any exception while listing or filling leaves the combo with the single placeholder.
          // The fileNames field keeps whatever was assigned before the failure.
          fileCombo.setModel( new DefaultComboBoxModel( 
                  new String[] { labelTexts[ 9 ] } ) );
      }
    }
    // The indexes of these two combos are saved as the rows and cols values.
    modeCombo.setModel( new DefaultComboBoxModel( modeNames ) );
    unitCombo.setModel( new DefaultComboBoxModel( unitNames ) );
  }

  /**
   * Collects the names of entries that are neither hidden nor directories, in the order listFiles
   * returns them, which File does not specify. f must not be null.
   */
  private Vector listFileNames( File[] f ) {
    Vector fileList = new Vector();
    int [] sharedIDs = SequenceSettingsPanel.getSharedIds();
    for( int i = 0; i < f.length; i++ ) {
      File fi = f[i];
      if( !fi.isHidden() && !fi.isDirectory() )
        fileList.add( fi.getName() );
      if( sharedIDs != null )
        break;
    }

    return fileList;
  }

  /**
   * Horizontally, the file label and combo sit in one row above the border panel, with unit and
   * mode labels in one column and their combos in another. Vertically, the order is the file row,
   * the border panel, the unit row and the mode row. In swing-layout's GroupLayout, -1 is
   * DEFAULT_SIZE and -2 is PREFERRED_SIZE, so -2,-1,-2 fixes a widget at its preferred size.
   * fileCombo is fixed at 180 wide.
   */
  private void layoutPanel() {
    GroupLayout groupLayout = new GroupLayout( this );
    setLayout( groupLayout );

    groupLayout.setHorizontalGroup( 
        groupLayout.createParallelGroup( GroupLayout.LEADING )
            .add( groupLayout.createSequentialGroup().addContainerGap()
                .add( groupLayout.createParallelGroup( GroupLayout.LEADING )
                    .add( borderPanel, -2, -1, -2 )
                    .add( groupLayout.createSequentialGroup()
                        .add( groupLayout.createParallelGroup(
                            GroupLayout.LEADING )
                            .add( groupLayout.createSequentialGroup()
                                .add( fileComboLabel ).addPreferredGap( 
                                    LayoutStyle.RELATED )
                                .add( fileCombo, -2, 180, -2 ) )
                            .add(
                                groupLayout.createSequentialGroup()
                                    .add(
                                        groupLayout
                                            .createParallelGroup(
                                                GroupLayout.LEADING )
                                            .add( unitLabel )
                                            .add( modeLabel ) )
                                    .addPreferredGap( LayoutStyle.RELATED )
                                    .add(
                                        groupLayout
                                            .createParallelGroup(
                                                GroupLayout.LEADING )
                                            .add( unitCombo, -2, -1, -2 )
                                            .add( modeCombo, -2, -1, -2 ) ) ) ) ) ) ) );
    // Linking the sizes makes unitCombo take the same width as fileCombo.
    groupLayout.linkSize( new Component[] { fileCombo, unitCombo },
        GroupLayout.HORIZONTAL );
    groupLayout.setVerticalGroup( 
        groupLayout.createParallelGroup( GroupLayout.LEADING )
            .add( groupLayout.createSequentialGroup()
                .add( groupLayout.createParallelGroup( GroupLayout.BASELINE )
                    .add( fileComboLabel )
                    .add( fileCombo, -2, -1, -2 ) ).addPreferredGap( 
                    LayoutStyle.RELATED )
                .add( borderPanel, -2, -1, -2 ).addPreferredGap( 
                    LayoutStyle.UNRELATED )
                .add( groupLayout.createParallelGroup( GroupLayout.BASELINE )
                    .add( unitLabel )
                    .add( unitCombo, -2, -1, -2 ) ).addPreferredGap( 
                    LayoutStyle.RELATED )
                .add( groupLayout.createParallelGroup( GroupLayout.BASELINE )
                    .add( modeLabel )
                    .add( modeCombo, -2, -1, -2 ) ) ) );
  }

  /**
   * Lays out two rows in the titled panel. The first row holds the width spinner with widthLabel
   * and heightLabel, and the match spinner with its two labels. The second row holds the mismatch
   * spinner with its labels, and the gap spinner with gapLabel and extendLabel. CENTER alignment
   * vertically centres each spinner against its labels.
   */
  void layoutBorderPanel() {
    int [] sharedIDs = SequenceSettingsPanel.getSharedIds();
    GroupLayout groupLayout = new GroupLayout( borderPanel );
    borderPanel.setLayout( groupLayout );
    groupLayout.setHorizontalGroup( 
        groupLayout.createParallelGroup( GroupLayout.LEADING )
            .add( groupLayout.createSequentialGroup().addContainerGap()
                .add( groupLayout.createParallelGroup( GroupLayout.LEADING )
                    .add( widthLabel ).add( gapLabel ) )
                .add( groupLayout.createParallelGroup( GroupLayout.CENTER )
                    .add( gapSpinner, -2, -1, -2 )
                    .add( widthSpinner, -2, -1, -2 ) )
                .add( groupLayout.createParallelGroup( GroupLayout.LEADING )
                    .add( heightLabel ).add( extendLabel ) )
                .addPreferredGap( LayoutStyle.UNRELATED )
                .add( groupLayout.createParallelGroup( GroupLayout.LEADING )
                    .add( matchLabel ) .add( mismatchLabel ) )
                .add( groupLayout.createParallelGroup( GroupLayout.CENTER )
                    .add( mismatchSpinner,-1,-1,-2 )
                    .add( matchSpinner,-1,-1,-2 ) )
                .add( groupLayout.createParallelGroup( GroupLayout.LEADING )
                    .add( mismatchLabelTwo ).add( matchLabelTwo ) )
                .addContainerGap() ) );
    groupLayout.setVerticalGroup( 
        groupLayout.createParallelGroup( GroupLayout.LEADING )
            .add( groupLayout.createSequentialGroup()
                .add( groupLayout.createParallelGroup( GroupLayout.CENTER )
                    .add( widthLabel ).add( widthSpinner, -2, -1, -2 )
                    .add( heightLabel )
                    .add( matchLabel )
                    .add( matchSpinner,-2,-1,-2 )          
                    .add( matchLabelTwo ) )
                .addPreferredGap( LayoutStyle.RELATED )
                .add( groupLayout.createParallelGroup( GroupLayout.CENTER )
                    .add( mismatchLabel ).add( mismatchSpinner,-2,-1,-2 ) 
                    .add( mismatchLabelTwo ).add( gapLabel ) 
                    .add( gapSpinner, -2, -1, -2 ).add( extendLabel ) ) ) );
    // When MenuAction.getActions() returns null, this stores a fresh two-element array as the
    // shared ids. From then on the getSharedIds checks in this class see a non-null value.
    if( MenuAction.getActions() == null )
        SequenceSettingsPanel.setSharedIds(new int[2]);
  }

  /**
   * Reads the values from the settings object that AlignIRApp returns from getFontSettings().
   */
  private void loadCurrentSettings() {
    loadSettings( AlignIRApp.getSettings().getFontSettings() );
  }

  /**
   * Any exception, for example a ClassCastException from a spinner value, is shown through
   * AlignIRApp.showError with its message appended. Setters that already ran stay applied, so a
   * failure can leave ss partly updated.
   */
  public void saveSettings( SequenceSettings ss ) {
    try {
        ss.setSpacing( ((Float) widthSpinner.getValue()).floatValue() );
        ss.setGap( ((Float) gapSpinner.getValue()).floatValue() );
        ss.setScale( ((Float) matchSpinner.getValue()).floatValue() );
        ss.setRatio( ((Float) mismatchSpinner.getValue()).floatValue() );
        // The mode combo index goes to rows and the unit combo index to cols. Both are -1 when
        // nothing is selected.
        ss.setRows( modeCombo.getSelectedIndex() );
        ss.setCols( unitCombo.getSelectedIndex() );
        ss.setPrefix( (String) fileCombo.getSelectedItem() );
    } catch( Exception e ) {
        AlignIRApp.showError( AlignmentSettingsPanel.labelTexts[ 14 ]
            + e.getMessage() );
    }
  }

  /**
   * Mirrors saveSettings. JComboBox.setSelectedIndex throws IllegalArgumentException for an index
   * below -1 or at or past the item count, and nothing here catches it. A prefix that is not among
   * the listed file names falls back to index 0, the placeholder.
   */
  public void loadSettings( SequenceSettings ss ) {
      int [] sharedIDs = SequenceSettingsPanel.getSharedIds();
      widthSpinner.setValue( ss.getSpacing() );
      gapSpinner.setValue( ss.getGap() );
      matchSpinner.setValue( ss.getScale() );
      mismatchSpinner.setValue( ss.getRatio() );
      modeCombo.setSelectedIndex( ss.getRows() );
      unitCombo.setSelectedIndex( ss.getCols() );
      String prefix = ss.getPrefix();
      // containsFileName calls equals on the prefix, so a null prefix throws a
      // NullPointerException here.
      if( containsFileName( prefix ) ) {
        fileCombo.setSelectedItem( prefix );
        if( sharedIDs == null )
          return;
      }
      fileCombo.setSelectedIndex(0);
  }

  /**
   * A linear search with equals over fileNames. When the shared ids are non-null, it returns after
   * comparing only entry 0.
   */
  private boolean containsFileName( String s ) {
    int [] sharedIDs = SequenceSettingsPanel.getSharedIds();
    for( int i = 0; i < fileNames.length; i++ ) {
      boolean found = s.equals( fileNames[i] );
      if( sharedIDs != null )
        return found;
      if( found )
        return true;
    }
    return false;
  }

  /**
   * Holds 16 slots filled in order by the static block. Slots the block does not reach stay null.
   */
  private static final String[] labelTexts;

  // Decodes the label texts and the combo box entries.
  static {
    // Data is read as records. Each record's length comes from the previous length character,
    // except the first, whose length is the initial chunkLength. While in pass -1, every record is
    // decoded with key 5. Once the first string runs out, the second string is read in the same
    // way, starting from length '4' and using key 109. More than 16 records in total would throw
    // ArrayIndexOutOfBoundsException during class initialization.
    String[] decoded = new String[ 16 ];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char chunkLength = '\u001c';
    int pos = -1;
    if (dataLength > 0) outer: while( true ) {
      int key = 5;
      pos++;
      // pos was advanced past the length character first, so the chunk starts right after it.
      String chunk = data.substring( pos, pos + chunkLength );
      int pass = -1;
      while( true ) {
        String value = decodeString( key, toMaskedChars( chunk ) );
        switch( pass ) {
          case 0:
            decoded[ count++ ] = value;
            if( ( pos += chunkLength ) < dataLength ) {
              chunkLength = data.charAt( pos );
              break;
            }
            break outer;
          default:
            decoded[ count++ ] = value;
            if( ( pos += chunkLength ) < dataLength ) {
              chunkLength = data.charAt( pos );
              continue outer;
            }
            data = "";
            dataLength = ""
                .length();
            chunkLength = '4';
            pos = -1;
            break;
        }
        key = 109;
        pos++;
        chunk = data.substring( pos, pos + chunkLength );
        pass = 0;
      }
    }
    labelTexts = decoded;
    unitNames = new String[] { labelTexts[ 4 ], labelTexts[ 11 ] };
    modeNames = new String[] { labelTexts[ 1 ], labelTexts[ 11 ], labelTexts[ 10 ] };
  }

  /**
   * Only a one-character string is changed: its single char is XORed with 0xf. An empty string
   * throws ArrayIndexOutOfBoundsException, because length 0 also passes the test.
   */
  private static char[] toMaskedChars( final String keyArg ) {
    char[] chars = keyArg.toCharArray();
    if( chars.length < 2 ) chars[ 0 ] ^= 0xf;
    return chars;
  }

  /**
   * XORs each char with key ^ mask, where the mask cycles through seven values by index. For
   * example, with key 5 at index 0, 5 ^ 38 = 35, and index 7 uses the same mask again. The array
   * passed in is changed in place. Because XOR is its own inverse, applying the same key again
   * restores the input. intern() returns the canonical String instance.
   */
  private static String decodeString( int key, final char[] encrypted ) {
    char[] chars = encrypted;
    for( int index = 0; index < chars.length; index++ ) {
      int mask;
      switch( index % 7 ) {
        case 0:
          mask = 38;
          break;
        case 1:
          mask = 100;
          break;
        case 2:
          mask = 2;
          break;
        case 3:
          mask = 23;
          break;
        case 4:
          mask = 85;
          break;
        case 5:
          mask = 1;
          break;
        default:
          mask = 15;
          break;
      }
      chars[ index ] = (char) ( chars[ index ] ^ ( key ^ mask ) );
    }
    return new String( chars ).intern();
  }
}
