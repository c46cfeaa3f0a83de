package seq;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import seq.app.Application;

/**
 * SuperTemplate for StyledText renderer classes.
 */
public abstract class StyledTextRenderer {
   /** Bold text formatting */
   SimpleAttributeSet boldAttributes = new SimpleAttributeSet();
   /** Plain text formatting */
   SimpleAttributeSet plainAttributes = new SimpleAttributeSet();
   private static final String[] STRINGS;

   // Decodes the class's string table.
   static {
      String[] strings = new String[2];
      int count = 0;
      String packed = "";
      int length = ""
              .length();
      char partLength = '\u0002';
      int pos = -1;
      if (length > 0) while (true) {
         pos++;
         strings[count++] = decode(61, toChars(packed.substring(pos, pos + partLength)));
         if ((pos += partLength) >= length) {
            break;
         }
         partLength = packed.charAt(pos);
      }
      STRINGS = strings;
   }

   /**
    * Constructor performs initializations.
    */
   StyledTextRenderer() {
      initStyles();
   }

   /**
    * Called by the build method after rendering to decide whether the paragraphs get indented.
    *
    * @return boolean flag indicating if the indent is applied
    */
   boolean shouldContinue() {
      return false;
   }

   /**
    * Renders each entry of the model that passes the filter through renderItem.
    * Then it may apply an indent before calling the apply layout sub-template method.
    *
    * @see #renderItem
    * @see #applyIndent
    * @see #applyLayout
    * @param model entries to render
    * @param depth
    * @param format formatting flag passed to renderItem
    * @param settings view settings used by the filter
    * @param pane text pane receiving the output
    * @param panelTable supplies the panels to lay out
    * @param glyph passed to renderItem
    */
   void renderChildren(StringKeyMap model, int depth, boolean format, EditorSettings
           settings, InvalidatableTextPane pane, PanelLayout panelTable, 
           CursorState2 glyph) {
      int maxNameWidth = 0;
      pane.setTracksViewportWidth(true);
      Iterator it = model.keyIterator();
      String linePrefix = ReportPanel2.getTitle();
      Font font = pane.getFont();
      FontMetrics rend = pane.getFontMetrics(font);
      boolean doCollapse;

      int startPos = pane.getDocument().getLength();
      while (true) {
         if (it.hasNext()) {
            String name = (String)it.next();
            RowSet2 row = model.getRowSet(name);
            doCollapse = this.matchesFilter(row, settings);
            if (linePrefix != null) {
               break;
            }
            if (!doCollapse) {
               continue;
            }

            this.renderItem(name, row, depth, format, settings, pane, panelTable, glyph);

            int length = rend.stringWidth(new String(buildLine(name, row.size())));
            maxNameWidth = Math.max(maxNameWidth, length);
            if (linePrefix == null) {
               continue;
            }
         }
         doCollapse = this.shouldContinue();
         break;
      }
      if (doCollapse) {
         this.applyIndent(pane, maxNameWidth, font.getSize(), startPos);
      }
      applyLayout(depth, panelTable.copyPanels());
   }

   /**
    * This sub-template method sets the scale parameters of each panel.
    *
    * @see #computeMaxWidth
    * @see #computeIndent
    * @param depth
    * @param sliceList Vector of horizontal alignment panels
    */
   void applyLayout(int depth, Vector sliceList) {
      int minWidth = 0;
      int autoCollapseDepth = 0;
      String cString = ReportPanel2.getTitle();
      if (sliceList != null && sliceList.size() > 0) {
         minWidth = computeMaxWidth(sliceList);
         autoCollapseDepth = computeIndent(depth, (SequencePanel3)sliceList.elementAt(0));
      }
      if (sliceList == null) {
         return;
      }
      for (Iterator it = sliceList.iterator(); it.hasNext(); ) {
          SequencePanel3 panel = (SequencePanel3)it.next();
            panel.getScale().setOffsets(minWidth, autoCollapseDepth);
            if (cString != null) {
               break;
            }
      }
   }

   /**
    * Hook supplying the first scale parameter for the panels.
    * This method returns 0 if it is not overriden.
    *
    * @return int minimum width
    */
   int computeMaxWidth(Vector sliceList) {
      return 0;
   }

   /**
    * Hook supplying the second scale parameter for the panels.
    * This method returns 0 if it is not overriden.
    *
    * @return int indent
    */
   int computeIndent(int depth, SequencePanel3 manifold) {
      return 0;
   }

   /**
    * This sub-template method is called from the renderChildren method
    * for every entry that passes the filter.
    *
    * @see #renderChildren
    * @param name String
    * @param model entry to render
    * @param depth 
    * @param pane text pane receiving the output
    */
   abstract void renderItem(String name, RowSet2 model, int depth, boolean formatOn,
           EditorSettings settings, JTextPane pane, PanelLayout panelTable, 
           CursorState2 glyph);

   /**
    * Filters entries by their size according to the view settings.
    *
    * @see #renderChildren
    * @param row RowSet
    * @param settings view settings
    * @return boolean flag which is True if row is passed by filter
    */
   boolean matchesFilter(RowSet2 row, EditorSettings settings) {

      int size = row.size();

         return ((size == 1 && settings.getShowGrid())
                || (size == 2 && settings.getAutoSave())
                || (size == 3 && settings.getAntialias())
                || (size >= 4 && settings.getShowStatusBar()));
   }

   /**
    * This method sets up the bold and plain text styles.
    */
   private void initStyles() {
      StyleConstants.setBold(boldAttributes, true);
      StyleConstants.setBold(plainAttributes, false);
   }

   /**
    * This method adds a hanging indent to the text from charoff on.
    */
   private void applyIndent(JTextPane widget, int maxWidth, int size, int charoff) {
      SimpleAttributeSet attrset = new SimpleAttributeSet();
      int indent = Math.min(maxWidth + 20, ((size * 12)));
      TabStop [] tabs = new TabStop[1];
      tabs[0] = new TabStop(0.0f);
      TabSet tabset = new TabSet(tabs);
      StyleConstants.setTabSet(attrset, tabset);
      StyleConstants.setLeftIndent(attrset, indent);

      StyleConstants.setFirstLineIndent(attrset, indent * -1);
      int offset = widget.getDocument().getLength();
      widget.getStyledDocument().setParagraphAttributes(charoff, 
              offset - charoff, attrset, false);
   }

   /**
    * Write a name and size in bold to the text pane.
    *
    * @param size size written after the name
    * @param string item name
    * @param widget text pane
    */
   void appendLine(int size, String string, JTextPane widget) {
      StringBuffer sb = buildLine(string, size);
      sb.append("\t");
      this.insertText(new String(sb), boldAttributes, widget);
   }

   private StringBuffer buildLine(String name, int size) {
      StringBuffer out = new StringBuffer(name);
      out.append(STRINGS[0]);
      out.append(size);
      out.append("");
      
      return out;
   }

   /**
    * Insert text in the renderings document.
    * Catches any (optional) exceptions.
    *
    * @param text String
    * @param style attributes for text
    */
   void insertText(String text, AttributeSet style, JTextPane widget) {
      Document doc = widget.getDocument();
      try {
         doc.insertString(doc.getLength(), text, style);
      } catch (BadLocationException ex) {
         Application.logException(STRINGS[1] + text, ex);
      }
   }

  /**
   * Refresh hook; does nothing by default.
   */
  public void onRefresh() {
  }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         int i = 0;
         chars[i] = (char) (chars[i] ^ 0x34);
      }
      return chars;
   }

   private static String decode(int n, char[] chars) {
      String s;
      for (int i = 0; i < chars.length; i++) {
         char c = chars[i];
         switch (i % 7) {
            case 0:
               c ^= 26 ^ n;
               c = (char) c;
               break;
            case 1:
               c ^= 39 ^ n;
               c = (char) c;
               break;
            case 2:
               c ^= 55 ^ n;
               c = (char) c;
               break;
            case 3:
               c ^= 19 ^ n;
               c = (char) c;
               break;
            case 4:
               c ^= 44 ^ n;
               c = (char) c;
               break;
            case 5:
               c ^= 53 ^ n;
               c = (char) c;
               break;
            default:
               c ^= 52 ^ n;
               c = (char) c;
               break;
         }
         chars[i] = c;
      }
      s = new String(chars);
      return s.intern();
   }
 }
