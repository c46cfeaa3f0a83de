package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import seq.app.AlignIRApp;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.WindowUtils;

public class ReportDialog extends ShortcutDialog {
    final private int maxWidth = 950;
    final private int maxHeight = 600;
    final private int margin = 6;
    final private int scrollPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
    final private int rowGap = 2;

    boolean accepted = false;
    private boolean checkListMode = false;
    private RecordCollection selection;
    private JPanel itemsPanel;
    PrintPreviewPageable mainPanel;
    String documentName;
    private AlignmentGraphPanel detailPanel;
    private static int[] sharedIds = null;

    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] table = new String[24];
        int count = 0;
        setSharedIds(null);
        String data = "";
        int length = "".length();
        char chunk = '\u0006';
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            int key = 124;
            pos++;
            String part = data.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String text = charsToText(key, toCharArray(part));
                switch (stage) {
                    case 0:
                        table[count++] = text;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        table[count++] = text;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunk = '\n';
                        pos = -1;
                        break;
                }
                key = 19;
                pos++;
                part = data.substring(pos, pos + chunk);
                stage = 0;
            }
        }
        messages = table;
    }

    public ReportDialog(Vector<AlignOptions2> models, Sequence sequence, String uti, String fileName) throws DialogException {
        super(AlignIRApp.getMainFrame());
        int[] shared = getSharedIds();
        checkListMode = false;
        ButtonPanel pg;

        done:
        {
            notEmpty:
            {
                selection = null;
                documentName = sequence.getName();
                StringBuilder builder = new StringBuilder();
                setTitle(builder.append(messages[7]).append(documentName).toString());
                mainPanel = new PrintPreviewPageable(this);
                mainPanel.setLabel(messages[15]);
                mainPanel.setLayout(new GridBagLayout());
                if (models != null && models.size() != 0) {
                    break notEmpty;
                }
                AlignIRApp.logMessage(messages[10]);
                pg = new ButtonPanel(this.getRootPane(), new CloseAction(this), null, messages[9], null);
                pg.setSecondaryVisible(false);
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.insets = new Insets(30, 30, 30, 30);
                mainPanel.add(new TextArea(messages[4]), gridBagConstraints);
                if (shared == null) {
                    break done;
                }
            }

            multiple:
            {
                if (models.size() != 1) {
                    break multiple;
                }
                AlignOptions2 model = models.elementAt(0);
                single:
                {
                    if (model.getRecordCount() == 0) {
                        pg = new ButtonPanel(this.getRootPane(), new CloseAction(this), null, messages[9], null);
                        pg.setSecondaryVisible(false);

                        try {
                            addInfoPanel(model);
                            break single;
                        } catch (Exception e) {
                            AlignIRApp.handleException(e);
                            GridBagConstraints gridBagConstraints = new GridBagConstraints();
                            gridBagConstraints.insets = new Insets(30, 30, 30, 30);
                            mainPanel.add(new JLabel(messages[13]), gridBagConstraints);
                            if (shared == null) {
                                break single;
                            }
                        }
                    }

                    JRootPane rootPane = this.getRootPane();
                    pg = new ButtonPanel(rootPane, new SubmitAction(this, this), new CancelAction5(this), new ExecuteAction3(this), messages[2], messages[23], messages[11], messages[12]);
                    try {
                        populateRows(model, sequence);
                        buildSelectionPanel(model, sequence, uti, fileName);
                    } catch (Exception e) {
                        AlignIRApp.handleException(e);
                        GridBagConstraints gridBagConstraints = new GridBagConstraints();
                        gridBagConstraints.insets = new Insets(30, 30, 30, 30);
                        PrintPreviewPageable panel = mainPanel;
                        panel.add(new TextArea(messages[20]), gridBagConstraints);
                        pg = new ButtonPanel(this.getRootPane(), new CloseAction(this), null, messages[9], null);
                        pg.setSecondaryVisible(false);
                    }
                }
                if (shared == null) {
                    break done;
                }
            }

            AlignIRApp.logMessage(messages[16]);
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(30, 30, 30, 30);
            mainPanel.add(new TextArea(messages[20]), gridBagConstraints);
            pg = new ButtonPanel(this.getRootPane(), new CloseAction(this), null, messages[9], null);
            pg.setSecondaryVisible(false);
        }

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        JScrollPane scrollPane = new JScrollPane(mainPanel, this.scrollPolicy, 30);
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new GridBagLayout());
        contentPane.add(scrollPane, constraints);
        pg.addTo(contentPane);
        this.fitToScreen(scrollPane);
        this.pack();
        WindowUtils.centerOnScreen(this);
    }

    private void fitToScreen(JScrollPane pane) {
        int prefWidth = (int) pane.getPreferredSize().getWidth();
        prefWidth += (int) pane.getVerticalScrollBar().getPreferredSize().getWidth();
        int prefHeight = (int) pane.getPreferredSize().getHeight();
        prefHeight += (int) pane.getHorizontalScrollBar().getPreferredSize().getHeight();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int maxScreenWidth = (int) screenSize.getWidth();
        int maxScreenHeight = (int) screenSize.getHeight();
        int maxDialogWidth = this.maxWidth;
        int maxDialogHeight = this.maxHeight;
        maxDialogWidth = Math.min(maxDialogWidth, maxScreenWidth - 10);
        maxDialogHeight = Math.min(maxDialogHeight, maxScreenHeight - 60);
        if (prefWidth > maxDialogWidth) {
            prefWidth = maxDialogWidth;
            pane.setPreferredSize(new Dimension(prefWidth, prefHeight));
        }

        if (prefHeight > maxDialogHeight) {
            pane.setPreferredSize(new Dimension(prefWidth, maxDialogHeight));
        }

    }

    private void populateRows(AlignOptions2 model, Sequence sequence) {
        List<StyledItem> rows = model.getRecords();
        int[] shared = getSharedIds();
        SequenceController controller = AlignIRApp.getSequenceController();
        controller.refresh();

        for (StyledItem row : rows) {
            int position = sequence.resolvePosition(row.getOffset());
            position = sequence.mapPosition(position);
            row.setOffset(position);
            SequenceSettings prefs = AlignIRApp.getActiveDocument().getFontSettings();
            String refLabel = LabelFormatter.buildLabel(prefs.getFlipped(), prefs.getShowGrid(), prefs.getShowTicks(), prefs.getShowLabels(), prefs.getInverted(), prefs.getSelection(), row.getKind(), prefs.getUnit(), sequence.getName(), row.getOffset(), row.length() - 1);
            row.setLabel(refLabel);
            if (shared != null) {
                break;
            }
        }

        AlignmentExporter exporter = new AlignmentExporter();
        exporter.export(rows);
    }

    private void buildSelectionPanel(AlignOptions2 model, Sequence sequence, String scriptName, String description) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = -1;
        constraints.gridx = 0;
        constraints.anchor = 18;
        itemsPanel = new JPanel();
        int[] shared = getSharedIds();
        itemsPanel.setLayout(new GridBagLayout());
        JButton selectAll = new JButton(messages[22]);
        JButton deselect = new JButton(messages[18]);
        JLabel title = new JLabel(messages[17]);
        JPanel buttonPanel = this.buildButtonBar(selectAll, deselect);
        GridBagConstraints sectionConstraints = new GridBagConstraints();
        sectionConstraints.anchor = 18;
        sectionConstraints.gridx = 0;
        sectionConstraints.gridy = -1;
        sectionConstraints.weightx = 1.0D;
        detailPanel = new AlignmentGraphPanel(this, model, sequence, scriptName, description);
        this.addSelectionSection(model, constraints, selectAll, deselect);
        int width = (int) itemsPanel.getPreferredSize().getWidth();
        int height = 68;
        if (model.getGapCount() > 0) {
            height += model.getGapCount() * 8;
            if (shared != null) {
                height += model.getRecordCount() * 8;
            }
        } else {
            height += model.getRecordCount() * 8;
        }

        detailPanel.setPreferredSize(new Dimension(width, height));
        if (model.isChanged() || model.isHasValue()) {
            this.addNotes(model, constraints);
        }

        sectionConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(detailPanel, sectionConstraints);
        sectionConstraints.fill = GridBagConstraints.NONE;
        mainPanel.add(title, sectionConstraints);
        mainPanel.add(buttonPanel, sectionConstraints);
        mainPanel.add(itemsPanel, sectionConstraints);
    }

    private JPanel buildButtonBar(JButton selectAll, JButton deselect) {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = 17;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets.top = 7;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        panel.add(selectAll, constraints);
        constraints.gridx = 1;
        constraints.insets.left = 0;
        panel.add(deselect, constraints);
        return panel;
    }

    private void addNotes(AlignOptions2 model, GridBagConstraints constraints) {
        JTextArea notes = new JTextArea();
        int hasNotes = 0;
        if (model.isHasValue()) {
            String right = model.getRightText();
            String left = model.getLeftText();
            if (left != null && left.length() != 0) {
                notes.append(messages[21]);
                notes.append(left);
                hasNotes = 1;
            }

            if (right != null && right.length() != 0) {
                if (hasNotes != 0) {
                    notes.append("\n");
                }

                notes.append(messages[6]);
                notes.append(right);
                hasNotes = 1;
            }
        }

        if (model.isChanged()) {
            if (hasNotes != 0) {
                notes.append("\n");
            }

            notes.append(messages[3]);
            this.appendComment(model, notes);
        }

        notes.setEditable(false);
        Border border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        notes.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), border));
        notes.setLineWrap(true);
        notes.setWrapStyleWord(true);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        itemsPanel.add(notes, constraints);
    }

    private void addSelectionSection(AlignOptions2 model, GridBagConstraints constraints, JButton selectAll, JButton deselect) {
        int[] shared = getSharedIds();
        if (model.getGapCount() > 0) {
            checkListMode = true;
            Vector gaps = model.getCategories();
            Vector tables = new Vector();
            Vector checkBoxes = new Vector();

            for (ScaleSettings item : (Vector<ScaleSettings>) gaps) {
                Vector items = model.getRecordsById(item.getIndex());
                SummaryPanel summary = new SummaryPanel(this, item, items);
                checkBoxes.add(summary.getCheckBox());
                tables.add(summary.getTable());
                itemsPanel.add(summary, constraints);
                if (shared != null) {
                    break;
                }
            }

            ToggleCheckBoxesAction toggleAction = new ToggleCheckBoxesAction(this, checkBoxes, itemsPanel);
            selectAll.addActionListener(toggleAction);
            deselect.addActionListener(toggleAction);
            this.sizeColumns(tables);
            if (shared == null) {
                return;
            }
        }

        this.checkListMode = false;
        Vector tables = new Vector();
        Vector items = model.getLeftRows();
        if (items != null && items.size() != 0) {
            tables.add(this.addTableSection(constraints, items, messages[5]));
        }

        items = model.getMiddleRows();
        if (items != null && items.size() != 0) {
            tables.add(this.addTableSection(constraints, items, messages[0]));
        }

        items = model.getRightRows();
        if (items != null && items.size() != 0) {
            tables.add(this.addTableSection(constraints, items, messages[1]));
        }

        ModelToggleAction toggleAction = new ModelToggleAction(this, tables);
        selectAll.addActionListener(toggleAction);
        deselect.addActionListener(toggleAction);
        this.sizeColumns(tables);
    }

    private ColumnRenderTable addTableSection(GridBagConstraints constraints, Vector<StyledItem> rows, String label) {
        SelectableResultTableModel model = new SelectableResultTableModel(this, rows);
        ColumnRenderTable table = new ColumnRenderTable(this, model);
        table.setFillsViewportHeight(true);
        table.setPreferredScrollableViewportSize(table.getPreferredSize());
        TitledTablePanel panel = new TitledTablePanel(this, table, label);
        itemsPanel.add(panel, constraints);
        return table;
    }

    // Sizes every column from the last table and applies the same widths to the other tables.
    private void sizeColumns(Vector<ColumnRenderTable> tables) {
        int[] shared = getSharedIds();
        if (tables != null && tables.size() != 0) {
            ColumnRenderTable lastTable = tables.lastElement();
            TableCellRenderer headerRenderer = lastTable.getTableHeader().getDefaultRenderer();
            ResultTableModel model = (ResultTableModel) lastTable.getModel();
            int i = 0;

        columns:
            while (i < model.getColumnCount()) {
                ColumnRenderTable referenceTable = lastTable;

        measure:
                while (true) {
                    TableColumn column = referenceTable.getColumnModel().getColumn(i);
                    int width = this.measureColumnWidth(lastTable, model, i, headerRenderer);
                    column.setPreferredWidth(width);
                    column.setMinWidth(20);
                    column.setMaxWidth(100 + width * 4);
                    int index = 0;

                    while (true) {
                        if (index >= tables.size() - 1) {
                            ++i;
                            if (shared != null) {
                                break columns;
                            }
                            continue columns;
                        }

                        ColumnRenderTable table = tables.elementAt(index);
                        TableColumn otherColumn = table.getColumnModel().getColumn(i);
                        referenceTable = table;
                        if (shared != null) {
                            break;
                        }

                        if (referenceTable != null) {
                            otherColumn.setPreferredWidth(width);
                            otherColumn.setMinWidth(20);
                            otherColumn.setMaxWidth(100 + width * 4);
                        }

                        ++index;
                        if (shared != null) {
                            break measure;
                        }
                    }
                }
            }

        }
    }

    private void addInfoPanel(AlignOptions2 model) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(15, 15, 5, 15);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        String title = messages[14];
        JTextArea area = new JTextArea(title);
        if (model.isHasValue()) {
            String summary = new String();
            String left = model.getLeftText();
            if (left != null) {
                summary = summary + messages[8] + left;
            }

            String right = model.getRightText();
            if (right != null) {
                summary = summary + messages[19] + right;
            }

            area.append("\n" + summary);
        }

        this.appendComment(model, area);
        area.setEditable(false);
        Border border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        area.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), border));
        area.setBackground(mainPanel.getBackground());
        JScrollPane pane = new JScrollPane(area);
        mainPanel.add(pane, constraints);
    }

    private void appendComment(AlignOptions2 model, JTextArea textArea) {
        String comment = model.buildSummary();
        if (comment != null) {
            textArea.append("\n" + comment);
        }

    }

    public boolean hasSelection() {
        if (selection == null) {
            return false;
        } else {
            return selection.getRecordCount() > 0;
        }
    }

    public RecordCollection getSelection() {
        return selection;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public boolean isCheckListMode() {
        return checkListMode;
    }

    private int measureColumnWidth(JTable table, ResultTableModel model, int column, TableCellRenderer headerRenderer) {
        int[] shared = getSharedIds();
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        int headerWidth = 25;
        int cellWidth = headerWidth;
        int sampleRows = Math.min(model.getRowCount(), 10);

        try {
            headerWidth = headerRenderer.getTableCellRendererComponent(null, tableColumn.getHeaderValue(), false, false, 0, 0).getPreferredSize().width;

            int row = 0;
            while (row < sampleRows) {
                cellWidth = Math.max(cellWidth, table.getCellRenderer(0, column).getTableCellRendererComponent(table, model.getValueAt(row, column), false, false, row, column).getPreferredSize().width);
                row = row + 1;
                if (shared != null) {
                    return row;
                }

                if (shared != null) {
                    break;
                }
            }
        } catch (Throwable e) {
            // rendering failures fall back to the widths measured so far
        }

        return Math.max(headerWidth, cellWidth) + 10;
    }

    final void collectSelection() {
        Component[] panels = itemsPanel.getComponents();
        int[] shared = getSharedIds();
        if (panels != null) {
            Vector ranges = null;
            Vector rows = new Vector();
            if (this.isCheckListMode()) {
                ranges = new Vector();
                int count = panels.length;

                for (int index = 0; index < count; ++index) {
                    Component component = panels[index];
                    if (shared != null) {
                        break;
                    }

                    if (component instanceof SummaryPanel) {
                        SummaryPanel summary = (SummaryPanel) component;
                        if (summary.isCheckBoxSelected()) {
                            ranges.add(summary.getStats());
                            rows.addAll(summary.getRows());
                        }
                    }

                    if (shared != null) {
                        break;
                    }
                }
            } else {
                int count = panels.length;

                outer:
                for (int index = 0; index < count; ++index) {
                    Component panel = panels[index];
                    if (shared != null) {
                        return;
                    }

                    if (panel instanceof TitledTablePanel) {
                        ColumnRenderTable table = ((TitledTablePanel) panel).getTable();
                        int rowCount = table.getRowCount();
                        SelectableResultTableModel model = (SelectableResultTableModel) table.getModel();

                        for (int row = 0; row < rowCount; ++row) {
                            boolean selected = (Boolean) table.getValueAt(row, 0);
                            if (shared != null) {
                                break outer;
                            }

                            if (selected) {
                                rows.add(model.getRow(row));
                            }

                            if (shared != null) {
                                break;
                            }
                        }
                    }
                }
            }

            RecordCollection rc = new RecordCollection(ranges, rows);
            selection = rc;
        }

    }

    public boolean hasItemsPanel() {
        if (itemsPanel == null) {
            return false;
        } else {
            return true;
        }
    }

    public Vector<StyledItem> getAllRows() {
        Vector result = new Vector();
        int[] shared = getSharedIds();
        Component[] components = itemsPanel.getComponents();
        if (this.checkListMode) {
            int numberOfComponents = components.length;

            for (int index = 0; index < numberOfComponents; ++index) {
                Component component = components[index];
                if (shared != null) {
                    return result;
                }

                if (component instanceof SummaryPanel) {
                    SummaryPanel summary = (SummaryPanel) component;
                    JTable table = summary.getTable();
                    Object tableModel = table.getModel();
                    Vector rows = ((ResultTableModel) tableModel).getRows();
                    result.addAll(rows);
                }

                if (shared != null) {
                    break;
                }
            }

            if (shared == null) {
                return result;
            }
        }

        int panelCount = components.length;
        int i = 0;

        while (i < panelCount) {
            Component panel = components[i];
            if (panel instanceof TitledTablePanel) {
                TitledTablePanel tablePanel = (TitledTablePanel) panel;
                ColumnRenderTable table = tablePanel.getTable();
                ResultTableModel rt = (ResultTableModel) table.getModel();
                Vector v = rt.getRows();
                result.addAll(v);
            }

            ++i;
            if (shared != null) {
                break;
            }
        }

        return result;
    }

    public void checkIds(int[] ids) {
        Component[] components = itemsPanel.getComponents();
        int[] shared = getSharedIds();
        int i = 0;

        while (i < ids.length) {
            int id = ids[i];
            int count = components.length;

            for (int index = 0; index < count; ++index) {
                Component component = components[index];
                boolean isSummary = component instanceof SummaryPanel;
                if (shared != null) {
                    return;
                }

                if (isSummary) {
                    SummaryPanel summary = (SummaryPanel) component;
                    if (summary.getStats().getIndex() == id) {
                        summary.setCheckBoxSelected(true);
                        if (shared == null) {
                            break;
                        }
                    }
                }
            }

            ++i;
            if (shared != null) {
                return;
            }
        }

    }

    public static void setSharedIds(int[] ids) {
        sharedIds = ids;
    }

    public static int[] getSharedIds() {
        return sharedIds;
    }

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    private static String charsToText(int key, char[] data) {
        int pos = 0;
        int len = data.length;
        if (len <= pos) {
            return (new String(data)).intern();
        } else {
            do {
                char current = data[pos];
                int mask;

                switch (pos % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 55;
                }

                data[pos] = (char) (current ^ (key ^ mask));
                ++pos;
            } while (len > pos);

            return (new String(data)).intern();
        }
    }
}
