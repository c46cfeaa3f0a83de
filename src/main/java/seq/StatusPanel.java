/*
 * Shows a titled Swing panel that summarises task records: a summary line of total and active
 * record counts, a size figure from CacheManager, and one row each for statuses 0, 1 and 2 with
 * counts from TaskScheduler. The constructor creates the labels, fills them through
 * refreshDisplay, then places them with layoutComponents in a four-row GridBagLayout, and
 * refresh() repeats the fill later. The status 1 and 2 rows add a total from the MainApplication
 * session when a boolean setting allows it. Several updates check whether
 * MessageDialogs.getState() is null to choose whether a special case returns early.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Status panel showing a summary line, a size figure, a title and the record
 * counts for statuses 0, 1 and 2, the latter two with a stored total.
 */
public class StatusPanel extends JPanel {

    /**
     * Document summary display.
     */
    private JLabel summaryLabel = new JLabel();

    /**
     * Title and count labels of the status 0 row.
     */
    private JLabel pagesTitleLabel, pagesCountLabel;

    /**
     * Title and count labels of the status 1 row.
     */
    private JLabel missesTitleLabel, hitsCountLabel;

    /**
     * Title and count labels of the status 2 row.
     */
    private JLabel hitsTitleLabel, missesCountLabel;

    /**
     * Document size display.
     */
    private JLabel sizeLabel;

    /**
     * Status title label.
     */
    private JLabel titleLabel;

    /**
     * Status title text.
     */
    private String title;

    /**
     * Status panel element labels.
     */
    private static final String[] strings;

    static {
        // Holds 17 label texts, and every index from 0 to 16 is read somewhere in this class.
        String[] decoded = new String[17];
        int count = 0;
        String source = "";
        int length = ""
                .length();
        char segmentLength = '\u0017';
        int position = -1;
        // The walk runs only while the source has characters; each segment's length is the char
        // just after the previous segment, the first source's segments go through decrypt with key
        // 61, and after that source is used up the second source is walked the same way with key
        // 36.
        if (length > 0) outer:
        while (true) {
            int key = 61;
            position++;
            String segment = source.substring(position, position + segmentLength);
            int state = -1;
            while (true) {
                // toChars changes the lone char of a one-character segment before decrypt; longer
                // segments pass through unchanged.
                String value = decrypt(key, toChars(segment));
                switch (state) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += segmentLength) < length) {
                            segmentLength = source.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += segmentLength) < length) {
                            segmentLength = source.charAt(position);
                            continue outer;
                        }
                        source = "";
                        length = "".length();
                        segmentLength = '\u0013';
                        position = -1;
                        break;
                }
                key = 36;
                position++;
                segment = source.substring(position, position + segmentLength);
                state = 0;
            }
        }
        strings = decoded;
    }

    /**
     * Creates the status panel and fills its labels.
     */
    public StatusPanel() {
        // Only checked for null at the end of the constructor, where it decides whether
        // StateMarker gets a fresh two-slot marker array.
        int[] flags = MessageDialogs.getState();
        pagesTitleLabel = new JLabel();
        pagesCountLabel = new JLabel();
        missesTitleLabel = new JLabel();
        hitsCountLabel = new JLabel();
        hitsTitleLabel = new JLabel();
        missesCountLabel = new JLabel();
        sizeLabel = new JLabel();
        titleLabel = new JLabel();
        // Kept in a field so that every refreshDisplay call writes the same title back into
        // titleLabel.
        title = strings[7];

        setBorder(new TitledBorder(strings[9]));

        // Labels get their text before they are added to the grid.
        refreshDisplay();
        layoutComponents();
        if (flags == null) {
            StateMarker.setMarkers(new StateMarker[2]);
        }
    }

    /**
     * Layout components in grid.
     */
    private void layoutComponents() {
        // Row 0 holds the summary across columns 0 and 1 and the size in column 2; rows 1 to 3
        // hold a title in column 0, indented by SUB_LEVEL_PADDING, and its count in column 1;
        // titleLabel sits in column 2 of row 3.
        int TOP_PADDING = 2;
        int LEFT_PADDING = 5;
        int RIGHT_PADDING = 5;
        int SUB_LEVEL_PADDING = 15;
        int SECTION_SPACING = 10;

        setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // Each later `+=` on insets.left is paired with a `-=`, so every cell starts from
        // LEFT_PADDING; dropping one would shift all following cells.
        gc.insets.left = LEFT_PADDING;
        gc.insets.right = RIGHT_PADDING;
        gc.insets.top = TOP_PADDING;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 2;
        add(summaryLabel, gc);
        // Cells with weightx 1 (the size and title labels in column 2, hitsCountLabel in column 1)
        // let those columns take spare width, while column 0 keeps its preferred width.
        gc.weightx = 1;
        gc.gridx = 2;
        gc.gridwidth = 1;
        gc.insets.left += SECTION_SPACING;
        add(sizeLabel, gc);
        gc.insets.left -= SECTION_SPACING;

        gc.gridwidth = 1;
        gc.gridy = 1;
        gc.gridx = 0;
        gc.insets.left += SUB_LEVEL_PADDING;
        add(pagesTitleLabel, gc);

        gc.gridx = 1;
        gc.weightx = 0;
        gc.insets.left -= SUB_LEVEL_PADDING;
        add(pagesCountLabel, gc);

        gc.gridy = 2;
        gc.gridx = 0;
        gc.gridheight = 1;
        gc.weightx = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.left += SUB_LEVEL_PADDING;

        add(missesTitleLabel, gc);
        gc.gridx = 1;
        gc.weightx = 1;
        gc.insets.left -= SUB_LEVEL_PADDING;

        add(hitsCountLabel, gc);

        gc.gridy = 3;
        gc.gridx = 0;
        gc.weightx = 0;
        gc.insets.left += SUB_LEVEL_PADDING;

        add(hitsTitleLabel, gc);
        gc.gridx = 1;
        gc.weightx = 0;
        gc.insets.left -= SUB_LEVEL_PADDING;

        add(missesCountLabel, gc);
        gc.gridx = 2;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.insets.left += SECTION_SPACING;
        gc.weightx = 1;
        add(titleLabel, gc);
        gc.insets.left -= SECTION_SPACING;
    }

    /**
     * Refresh all labels.
     */
    private void refreshDisplay() {
        // Each update reads its own source when called, so one call refreshes every label with
        // current values.
        updateSummary();
        updatePagesRow();
        updateHitsRow();
        updateMissesRow();
        updateSize();
        titleLabel.setText(title);
    }

    /**
     * Update size display.
     */
    private void updateSize() {
        int size = CacheManager.getInstance().getSize();
        sizeLabel.setText(strings[8] + size + strings[2]);
    }

    /**
     * Updates the status 2 row.
     */
    private void updateMissesRow() {
        // hitsTitleLabel and missesCountLabel form the status 2 row; they sit in grid row 3.
        int[] flags = MessageDialogs.getState();
        hitsTitleLabel.setText(strings[5]);

        // When status 2 is filtered, the count shows strings[6]; it stays only if flags is
        // non-null, otherwise the count text below replaces it.
        if (MainWindow2.getInstance().isFiltered(2)) {
            missesCountLabel.setText(strings[6]);
            if (flags != null) {
                return;
            }
        }

        int localMisses = TaskScheduler.getInstance().countByStatus(2);
        ConfigStore2 session = MainApplication.getSession();
        boolean showMisses = session.getBoolean(strings[14], false);
        int totalMisses = 0;
        // With the setting off the total stays 0; for example, 3 local records with the setting on
        // and a stored 10 give "3" + strings[12] + "10".
        if (showMisses) {
            totalMisses = session.getInt(strings[1], 0);
        }

        missesCountLabel.setText(localMisses + strings[12] + totalMisses);
    }

    /**
     * Updates the status 1 row.
     */
    private void updateHitsRow() {
        missesTitleLabel.setText(strings[15]);

        // Same flow as updateMissesRow, but for status 1, using the session keys strings[13] and
        // strings[0].
        int[] flags = MessageDialogs.getState();
        if (MainWindow2.getInstance().isFiltered(1)) {
            hitsCountLabel.setText(strings[6]);
            if (flags != null) {
                return;
            }
        }

        int localHits = TaskScheduler.getInstance().countByStatus(1);
        ConfigStore2 session = MainApplication.getSession();
        boolean showHits = session.getBoolean(strings[13], false);
        int totalHits = 0;
        if (showHits) {
            totalHits = session.getInt(strings[0], 0);
        }

        hitsCountLabel.setText(localHits + strings[12] + totalHits);
    }

    /**
     * Updates the status 0 row.
     */
    private void updatePagesRow() {
        // Status 0 has no filter check and no session total, only the plain local count.
        int localHits = TaskScheduler.getInstance().countByStatus(0);

        pagesTitleLabel.setText(strings[4]);
        pagesCountLabel.setText(Integer.toString(localHits));
    }

    /**
     * Updates the summary line.
     */
    private void updateSummary() {
        // A non-null result keeps the short form shown for the special value 101 of active
        // records; when it is null, the longer form below replaces it.
        int[] recordIndices = MessageDialogs.getState();
        MainWindow2 console = MainWindow2.getInstance();
        int totalRecords = TaskScheduler.getInstance().size3();

        int activeRecords = console.getActiveRecords();
        String summary = "";

        // In this form the noun is strings[16] only when the total is exactly 1, so a total of 0
        // gets strings[11].
        if (activeRecords == 101) {
            summary = totalRecords + strings[10] + (totalRecords == 1 ? "" : "")
                    + " " + (totalRecords == 1 ? strings[16] : strings[11])
                    + strings[3];
            if (recordIndices != null) {
                summaryLabel.setText(summary);
                return;
            }
        }

        // For example, 5 total and 3 active give "5" + strings[12] + "3" + strings[10] + " " +
        // strings[11] + strings[3]; here strings[11] needs a total above 1, so 0 and 1 both get
        // strings[16].
        summary = totalRecords + strings[12] + activeRecords + strings[10]
                + (activeRecords > 1 ? "" : "") + " "
                + (totalRecords > 1 ? strings[11] : strings[16]) + strings[3];

        summaryLabel.setText(summary);
    }

    /**
     * Returns the current summary text.
     */
    public String getSummary() {
        // Returns the text set by the last refresh, not a newly computed summary.
        return summaryLabel.getText();
    }

    /**
     * Returns the current title text.
     */
    public String getTitle() {
        return titleLabel.getText();
    }

    /**
     * Returns the count text of the status 0 row.
     */
    public String getPagesCount() {
        return pagesCountLabel.getText();
    }

    /**
     * Refreshes all labels.
     */
    public void refresh() {
        // Only updates label text; the grid layout built in the constructor stays as it is.
        refreshDisplay();
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 16;
        }
        return chars;
    }

    private static String decrypt(int key, char[] enc) {
        // Each char is changed with the key and then with one of seven fixed values, picked by its
        // index mod 7, and the result is interned.
        for (int index = 0, encLength = enc.length; index < encLength; index++) {
            enc[index] ^= key;
            switch (index % 7) {
                case 0:
                    enc[index] ^= 's';
                    break;
                case 1:
                    enc[index] ^= 'o';
                    break;
                case 2:
                    enc[index] ^= 18;
                    break;
                case 3:
                    enc[index] ^= 'F';
                    break;
                case 4:
                    enc[index] ^= ':';
                    break;
                case 5:
                    enc[index] ^= '3';
                    break;
                default:
                    enc[index] ^= 16;
                    break;
            }
        }
        return new String(enc).intern();
    }
}
