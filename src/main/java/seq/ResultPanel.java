package seq;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.FontManager;
import seq.utilities.WindowUtils;

import sos.preview.ComponentPageable;
import sos.preview.PageableAdapter;
import sos.preview.PrintPreviewSupport;

public class ResultPanel extends JPanel implements PrintPreviewSupport.PageableFactory {

    private static final String decode(int key, char[] w) {
        int i = w.length;
        int pos = 0;
        do {
            if (i <= pos) {
                return new String(w).intern();
            }
            switch (pos % 7) {
                case 0:
                    w[pos] = (char)(w[pos] ^ (key ^ 0x50));
                    break;

                case 1:
                    w[pos] = (char)(w[pos] ^ (key ^ 0x24));
                    break;

                case 2:
                    w[pos] = (char)(w[pos] ^ (key ^ 0x21));
                    break;

                case 3:
                    w[pos] = (char)(w[pos] ^ (key ^ 0x39));
                    break;

                case 4:
                    w[pos] = (char)(w[pos] ^ (key ^ 0x79));
                    break;

                case 5:
                    w[pos] = (char)(w[pos] ^ (key ^ 0x67));
                    break;

                default:
                    w[pos] = (char)(w[pos] ^ (key ^ 0x1d));
                    break;
            }
            pos++;
        } while (true);
    }

    private static final char[] toChars(String s) {
        char w[] = s.toCharArray();
        if (w.length < 2)
            w[0] = (char)(w[0] ^ 0x1d);
        return w;
    }

    public ResultPanel(String name) {
        boldStyle = new SimpleAttributeSet();
        plainStyle = new SimpleAttributeSet();
        initStyles();
        textPane = new InvalidatableTextPane();
        textPane.addMouseListener(new ClickListener());
        title = name;
        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.addMouseListener(new ClickListener());
        setLayout(new BorderLayout());
        add(scrollPane, texts[25]);
        scrollPane.getViewport().setBackground(Color.white);
    }

    public void show(StringKeyMap model, String heading, int spacing, int renderSpacing, CursorState2 cursorState) {
        textPane.setFont(FontManager.fontForKind(7));
        boolean permanent = AlignIRApp.getConfig().isPersistent();
        int s = spacing;
        if (!permanent)
            s = renderSpacing;
        if (panelLayout != null)
            panelLayout.reset();
        render(heading, s, model, permanent, cursorState);
        validate();
        panelLayout.setSpacing(s);
    }

    private void render(String heading, int spacing, StringKeyMap model, boolean permanent, CursorState2 cursorState) {
        textPane.setEditable(true);
        boolean testing = ReportPanel2.getTitle() != null;
        textPane.setText("");
        ConfigSettings config = AlignIRApp.getConfig();
        EditorSettings appearance = config.getAppearance();
        boolean noAliases = config.getAliases().length == 0;
        appendHeader(heading, spacing, appearance);
        RendererPair rp = chooseRenderer(appearance);
        StyledTextRenderer renderer = rp.styler;
        panelLayout = rp.layout;
        int modelsSize = totalSize(renderer, model, appearance);
        int softLimit = config.getInt(texts[21], 5000);
        int hardLimit = config.getInt(texts[23], 30000);
        if (noAliases) {
            appendText(texts[26], boldStyle);
            if (!testing) {
                textPane.setEditable(false);
                textPane.setCaretPosition(0);
                return;
            }
        }
        if (appearance.getTabSize() == 3 && exceedsLimit(renderer, model, appearance)) {
            appendText(texts[6], boldStyle);
            if (!testing) {
                textPane.setEditable(false);
                textPane.setCaretPosition(0);
                return;
            }
        }
        if (modelsSize > hardLimit) {
            appendText(texts[8], boldStyle);
            if (!testing) {
                textPane.setEditable(false);
                textPane.setCaretPosition(0);
                return;
            }
        }
        if (modelsSize > softLimit && appearance.getTabSize() == 0) {
            appendText(texts[5], boldStyle);
            if (!testing) {
                textPane.setEditable(false);
                textPane.setCaretPosition(0);
                return;
            }
        }
        if (appearance.getShowRuler() || appearance.getTabSize() == 3)
            runFiller(model, spacing, permanent, appearance, renderer, cursorState);
        appendSummaries(model);
        textPane.setEditable(false);
        textPane.setCaretPosition(0);
    }

    private int totalSize(StyledTextRenderer renderer, StringKeyMap model, EditorSettings ds) {
        boolean testing = ReportPanel2.getTitle() != null;
        int modelsSize = 0;
        String modelName;
        for (Iterator it = model.keyIterator(); it.hasNext();) {
            modelName = (String)it.next();
            RowSet2 rows = model.getRowSet(modelName);
            boolean matches = renderer.matchesFilter(rows, ds);
            if (testing)
                return matches ? 1 : 0;
            if (!matches)
                continue;
            modelsSize += rows.size();
            if (testing)
                break;
        }

        return modelsSize;
    }

    private boolean exceedsLimit(StyledTextRenderer renderer, StringKeyMap model, EditorSettings ds) {
        boolean testing = ReportPanel2.getTitle() != null;
        int count = 0;
        String modelName;
        for (Iterator it = model.keyIterator(); it.hasNext();) {
            modelName = (String)it.next();
            RowSet2 rows = model.getRowSet(modelName);
            boolean matches = renderer.matchesFilter(rows, ds);
            while (matches && ++count > 600) {
                matches = true;
                if (!testing)
                    return matches;
            }
        }

        return false;
    }

    private void initStyles() {
        StyleConstants.setBold(boldStyle, true);
        StyleConstants.setBold(plainStyle, false);
    }

    private void appendHeader(String heading, int windowSize, EditorSettings settings) {
        String space = texts[16];
        if (!settings.getInsertSpaces())
            space = texts[15];
        String synt = texts[2];
        if (!settings.getHighlightSyntax())
            synt = texts[20];
        StringBuilder sb = new StringBuilder();
        sb.append(texts[11]).append(heading).append(texts[17]).append(windowSize);
        sb.append(texts[9]).append(space);
        sb.append(texts[19]).append(synt).append(texts[24]);
        String header = sb.toString();
        appendText(header, boldStyle);
    }

    private void appendText(String text, AttributeSet s) {
        Document doc = textPane.getDocument();
        try {
            doc.insertString(doc.getLength(), text, s);
        }
        catch (BadLocationException ex) {
            Application.logException(texts[18] + text, ex);
        }
    }

    private void runFiller(StringKeyMap model, int windowSize, boolean complete, EditorSettings settings, StyledTextRenderer renderer, CursorState2 cursorState) {
        renderer.renderChildren(model, windowSize, complete, settings, textPane, panelLayout, cursorState);
        renderer.onRefresh();
    }

    private void appendSummaries(StringKeyMap model) {
        EditorSettings settings = AlignIRApp.getConfig().getAppearance();
        if (settings.getShowRuler() && settings.getShowLineNumbers())
            appendSections(model);
        if (settings.getWrapLines())
            appendUnmatched(model);
    }

    private void appendUnmatched(StringKeyMap model) {
        boolean testing = ReportPanel2.getTitle() != null;
        Iterator it = model.keyIterator();
        StringBuffer sb = new StringBuffer();
        while (it.hasNext()) {
            String modelName = (String)it.next();
            int ss = model.getRowSet(modelName).size();
            if (testing)
                return;
            if (ss != 0)
                continue;
            appendItem(sb, modelName);
            if (testing)
                break;
        }

        appendBlock(texts[4], sb);
    }

    private void appendSections(StringKeyMap model) {
        Iterator it = model.keyIterator();
        StringBuffer failed = new StringBuffer();
        StringBuffer removed = new StringBuffer();
        boolean testing = ReportPanel2.getTitle() != null;
        StringBuffer updated = new StringBuffer();
        StringBuffer inserted = new StringBuffer();
        while (it.hasNext()) {
            String modelName = (String)it.next();
            int modelSize = model.getRowSet(modelName).size();
            if (modelSize == 1) {
                appendItem(failed, modelName);
                if (!testing)
                    continue;
            }
            if (modelSize == 2) {
                appendItem(removed, modelName);
                if (!testing)
                    continue;
            }
            if (modelSize == 3) {
                appendItem(updated, modelName);
                if (!testing)
                    continue;
            }
            if (modelSize < 4)
                continue;
            appendItem(inserted, modelName);
            if (testing)
                break;
        }

        EditorSettings ds = AlignIRApp.getConfig().getAppearance();
        if (ds.getShowGrid())
            appendBlock(texts[0], failed);
        if (ds.getAutoSave())
            appendBlock(texts[12], removed);
        if (ds.getAntialias())
            appendBlock(texts[3], updated);
        if (ds.getShowStatusBar())
            appendBlock(texts[1], inserted);
    }

    private void appendItem(StringBuffer buffer, String key) {
        if (buffer.length() > 0)
            buffer.append(texts[7]);
        buffer.append(key);
    }

    private void appendBlock(String title, StringBuffer row) {
        if (row.length() == 0)
            row.append(texts[22]);
        appendText(title, boldStyle);
        String text = new String(row);
        appendText(text, plainStyle);
    }

    public void cancel() {
        if (panelLayout != null)
            panelLayout.reset();
    }

    private RendererPair chooseRenderer(EditorSettings settings) {
        boolean testing = ReportPanel2.getTitle() != null;
        StyledTextRenderer styler;
        PanelLayout layout;
        int mode = settings.getTabSize();
        switch (mode) {
            case 2:
                layout = new PanelLayout();
                styler = new EmptyFiller();
                if (!testing)
                    break;
                // fall through

            case 1:
                layout = new ResettableList();
                styler = new BlockInserter();
                if (!testing)
                    break;
                // fall through

            case 0:
                layout = new SequenceRenderer();
                styler = new ChatMessageRenderer();
                if (!testing)
                    break;
                // fall through

            case 3:
                layout = new TableRenderer();
                styler = new ComponentTableLayout();
                if (!testing)
                    break;
                // fall through

            default:
                Application.logMessage(texts[10] + mode);
                layout = new PanelLayout();
                styler = new EmptyFiller();
        }
        RendererPair rp = new RendererPair(this);
        rp.styler = styler;
        rp.layout = layout;
        return rp;
    }

    @Override
    public Pageable createPageable(PageFormat pf) {
        boolean testing = ReportPanel2.getTitle() != null;
        if (savedSize == null)
            savedSize = getSize();
        ComponentPageable cp;
        build: {
            int tabSize = AlignIRApp.getConfig().getAppearance().getTabSize();
            if (tabSize != 3) {
                applySize(new Dimension((int)pf.getImageableWidth(), savedSize.height));
                cp = new ComponentPageable(textPane, pf, title + texts[13]);
                cp.fitWidth(true);
                if (!testing)
                    break build;
            }
            double widthRatio = savedSize.width / pf.getImageableWidth();
            double heightRatio = savedSize.height / pf.getImageableHeight();
            cp = new ComponentPageable(textPane, pf, title + texts[14]);
            if (widthRatio > 1.0D) {
                if (heightRatio > widthRatio) {
                    cp.fitHeight(true);
                    if (!testing)
                        break build;
                }
                cp.fitWidth(true);
                if (!testing)
                    break build;
            }
            if (heightRatio > 1.0D)
                cp.fitHeight(true);
        }
        pageableAdapter = new PageableAdapter(cp, pf, cp.getNumberOfPages());
        return pageableAdapter;
    }

    private void applySize(Dimension d) {
        setPreferredSize(d);
        setSize(d);
        WindowUtils.invokeLater(new LayoutTask(this));
    }

    public void release() {
        if (pageableAdapter != null) {
            pageableAdapter.cleanup();
            pageableAdapter = null;
        }
        if (savedSize != null) {
            applySize(savedSize);
            savedSize = null;
        }
    }

    @Override
    public void setCursor(Cursor c) {
        super.setCursor(c);
        textPane.setCursor(c);
    }

    public JTextPane getEditor() {
        return textPane;
    }

    public PanelLayout getRenderer() {
        return panelLayout;
    }

    InvalidatableTextPane textPane;
    PanelLayout panelLayout;
    private String title;
    SimpleAttributeSet boldStyle;
    SimpleAttributeSet plainStyle;
    private static final String texts[];
    private PageableAdapter pageableAdapter;
    private Dimension savedSize;

    // Builds the string table from the encoded chunks.
    static
    {
        String decoded[] = new String[27];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0011';
        int pos = -1;
        if (dataLength > 0) outer:
        while (true) {
            int key = 11;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        break outer;

                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 63;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        texts = decoded;
    }
}
