package seq;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import seq.app.AlignIRApp;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.FontManager;
import seq.utilities.Platform;
import seq.utilities.WindowUtils;

/**
 * Modal dialog that shows a result in two tables.
 * This class is a singleton--only one needed.
 */
public class DialogWindow extends ShortcutDialog {

    // instance of this class
    private static DialogWindow instance;

    // panels and text areas for display
    private JPanel leftPanel;
    private JPanel topPanel;
    private JPanel rightPanel;
    private JTextArea headerArea;
    private JTextArea footerArea;
    // tables shown in titled panels
    private JTable leftTable;
    private JTable rightTable;
    private StringTableModel leftModel;
    private StringTableModel rightModel;

    private HighlightCellRenderer cellRenderer;

    // the result selected from the last shown context, null if none
    private TimedRecord selectedResult;
    boolean searching;

    ButtonPanel buttonPanel;

    // texts for the buttons and the footer
    private final String primaryButtonText;
    private final String alternateButtonText;
    private final String footerText;
    private final String primaryToolTip;
    private final String secondaryToolTip;
    private final String tertiaryToolTip;
    private final String searchSecondaryToolTip;

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[20];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = ',';
        int index = -1;
        if (length > 0) outer:
        while (true) {
            int key = 109;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                String text = decrypt(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = text;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0004';
                        index = -1;
                        break;
                }
                key = 25;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                pass = 0;
            }
        }
        strings = decoded;
    }

    /**
     * Private constructor; use getInstance.
     */
    private DialogWindow() {
        super(AlignIRApp.getMainFrame(), strings[8]);
        primaryButtonText = strings[6];
        alternateButtonText = strings[16];
        footerText = strings[15];
        primaryToolTip = strings[19];
        secondaryToolTip = strings[2];
        tertiaryToolTip = strings[14];
        searchSecondaryToolTip = strings[7];

        leftPanel = new JPanel(new GridBagLayout());
        topPanel = new JPanel(new GridBagLayout());
        rightPanel = new JPanel(new GridBagLayout());
        headerArea = new JTextArea(4, (Platform.isMac()) ? 60 : 40);
        footerArea = new JTextArea(4, (Platform.isMac()) ? 60 : 40);
        selectedResult = null;
        searching = false;
        setModal(true);
        setResizable(false);

        initComponents();
        setSearching(false);
        layoutComponents();

        // center the dialog
        WindowUtils.centerOnScreen(this);
    }

    /**
     * Layout the components
     */
    private void layoutComponents() {
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        // first set up top panel
        topPanel.add(headerArea, c);

        // add the two tables and their titled panels
        addTablePanel(leftPanel, strings[1], leftTable, c);
        addTablePanel(rightPanel, strings[17], rightTable, c);

        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        c.weighty = 0;
        c.insets = new Insets(5, 5, 5, 5);
        contentPane.add(topPanel, c);
        c.weightx = 1.0;
        c.weighty = 1;
        contentPane.add(leftPanel, c);
        contentPane.add(rightPanel, c);
        c.weighty = 0;
        contentPane.add(footerArea, c);
        buttonPanel.addTo(contentPane);
        pack();
    }

    private void addTablePanel(JPanel thePanel, String title, JTable theTable, GridBagConstraints c) {
        thePanel.setBorder(new TitledBorder(title));
        JScrollPane theScroll = new JScrollPane(theTable,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // resize scroll pane to 6 rows of table
        int lineHeight = theTable.getRowHeight();
        int theWidth = theScroll.getPreferredSize().width;
        theScroll.setPreferredSize(new Dimension(theWidth, 6 * lineHeight));
        thePanel.add(theScroll, c);
    }

    /**
     * Initialize the components
     */
    private void initComponents() {
        JRootPane rootPane = getRootPane();
        DialogCloseListener closeListener = new DialogCloseListener(this);
        HideAndCloseListener hideListener = new HideAndCloseListener(this);
        OwnerResetListener resetListener = new OwnerResetListener(this);
        buttonPanel = new ButtonPanel(rootPane, closeListener, hideListener, resetListener,
                strings[3], strings[18], strings[10]);

        headerArea.setEditable(false);
        headerArea.setOpaque(false);
        headerArea.setLineWrap(true);
        headerArea.setWrapStyleWord(true);
        headerArea.setText("");

        footerArea.setEditable(false);
        footerArea.setOpaque(false);
        footerArea.setLineWrap(true);
        footerArea.setWrapStyleWord(true);
        footerArea.setText(strings[15]);

        int[] flags = AppUtils.getState();

        // table models start with one empty row
        leftModel = new StringTableModel(this, new String[][]{new String[0]}, null);
        leftTable = new JTable(leftModel);
        leftTable.setCellSelectionEnabled(false);
        leftTable.setRowSelectionAllowed(false);
        leftTable.setColumnSelectionAllowed(false);

        int[] altflags = flags;
        rightModel = new StringTableModel(this, new String[][]{new String[0]}, null);
        rightTable = new JTable(rightModel);
        rightTable.setCellSelectionEnabled(false);
        rightTable.setRowSelectionAllowed(false);
        rightTable.setColumnSelectionAllowed(false);

        // Get a color using Label to get default colors for the system.
        JLabel label = new JLabel();
        // selection colors of the table
        Color selectedBackground = rightTable.getSelectionBackground();
        Color selectedForeground = rightTable.getSelectionForeground();
        // default colors from label
        Color defaultForeground;
        Color defaultBackground;
        if (Platform.isMac()) {
            // use label colors
            defaultForeground = label.getForeground();
            defaultBackground = label.getBackground();
            if (altflags != null) {
                defaultForeground = Color.BLACK;
                defaultBackground = Color.WHITE;
            }
        } else {
            // defaults for other platforms
            defaultForeground = Color.BLACK;
            defaultBackground = Color.WHITE;
        }

        cellRenderer = new HighlightCellRenderer(this, selectedForeground, selectedBackground,
                defaultForeground, defaultBackground);

    }

    /**
     * This class is a singleton
     * Returns the instance of this class, creating if needed
     * @return the instance of this type
     */
    public static DialogWindow getInstance() {
        if (instance == null) {
            instance = new DialogWindow();
        }
        return instance;
    }

    /**
     * Is this dialog searching?
     * Sets the labels and tool tips and the searching field.
     * @param value the new value
     */
    public void setSearching(boolean value) {
        int[] flags = AppUtils.getState();
        searching = value;
        int[] altflags = flags;
        // set State dependent text
        if (searching) {
            buttonPanel.setSecondaryText(strings[11]);
            buttonPanel.setTertiaryVisible(true);
            buttonPanel.setSecondaryToolTip(strings[7]);
            buttonPanel.setTertiaryToolTip(strings[14]);
            if (altflags == null) {
                buttonPanel.setPrimaryToolTip(strings[19]);
                return;
            }
        }
        buttonPanel.setSecondaryText(strings[18]);
        buttonPanel.setTertiaryVisible(false);
        buttonPanel.setSecondaryToolTip(strings[2]);
        buttonPanel.setPrimaryToolTip(strings[19]);
    }

    /**
     * Show a result.
     * If the context has a result, keeps its selected result and hides the dialog.
     * @param result the context to show
     */
    public void showResult(TaskContext result) {
        int[] flags = AppUtils.getState();
        if (result.hasResult()) {
            selectedResult = result.getSelected();
            setVisible(false);
            if (flags == null) {
                return;
            }
        }
        String tempString;
        if (searching) {
            tempString = strings[5];
            boolean hasChanges = AlignIRApp.getInstance().isSaveNeeded();
            buttonPanel.setSecondaryEnabled(hasChanges);
            buttonPanel.setTertiaryEnabled(hasChanges);
            if (flags != null) {
                tempString = strings[12];
                buttonPanel.setSecondaryEnabled(true);
            }
        } else {
            tempString = strings[12];
            buttonPanel.setSecondaryEnabled(true);
        }
        int resultCount = result.getCount();
        tempString += describeCount(resultCount);
        headerArea.setText(tempString);
        HighlightCellRenderer.applyHighlightRow(cellRenderer, resultCount);
        String[][] headerData = result.getHeaderRows();
        leftModel.setData(headerData);
        String[][] dataData = result.getDataRows();
        rightModel.setData(dataData);
        fitColumns(rightTable, cellRenderer);
        fitColumns(leftTable, null);
        pack();
    }

    /**
     * Fit the columns. Renderers needed in columns for right table.
     * @param theTable the table to fit to contents
     * @param theRenderer the renderer to use, null for no renderer
     */
    private void fitColumns(JTable theTable, HighlightCellRenderer theRenderer) {
        int[] flags = AppUtils.getState();
        TableColumnModel model = theTable.getColumnModel();
        int columnCount = model.getColumnCount();
        int[] altflags = flags;
        for (int i = 0; i < columnCount; i++) {
            TableColumn column = model.getColumn(i);
            if (theRenderer != null) {
                column.setCellRenderer(theRenderer);
            }
            int theHeight = FontManager.lineHeightOf(theTable.getFont(), theTable);
            // set column widths
            String headerTitle = (String) column.getHeaderValue();
            int maxValueWidth = maxValueLength(theTable, i);
            int columnCharLength = Math.max(headerTitle.length(), maxValueWidth);
            column.setPreferredWidth(columnCharLength * theHeight);
            if (altflags != null) {
                return;
            }
        }
    }

    /**
     * Get the length of the longest value in a column
     * @param theTable the table in consideration
     * @param column the column in consideration
     * @return the length of the longest value
     */
    private int maxValueLength(JTable theTable, int column) {
        int[] flags = AppUtils.getState();
        int result = 0;
        int rows = theTable.getRowCount();
        for (int r = 0; r < rows; r++) {
            String value = (String) theTable.getValueAt(r, column);
            result = Math.max(result, value.length());
            if (flags != null) {
                return result;
            }
        }
        return result;
    }

    /**
     * Helper. Describes the number of sequences option as a string
     * @param count the number of sequences
     * @return an appropriate string for the number
     */
    private String describeCount(int count) {
        if (count == 0) {
            return strings[13];
        }
        if (count == 1) {
            return strings[0];
        }
        StringBuilder builder = new StringBuilder();
        return builder.append(strings[4]).append(count).append(strings[9]).toString();
    }

    /**
     * Get the selected result.
     * @return the selected result, null if none
     */
    TimedRecord getResult() {
        return selectedResult;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
