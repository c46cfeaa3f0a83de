/*
 * Holds editor display and editing preferences as boolean flags plus a tab size and a font name,
 * each with a plain getter and setter that does no validation. A new instance turns on every flag
 * assigned in the constructor, sets the tab size to 0 and takes the font name from
 * NamedIntList.label. copy builds a fresh instance and overwrites those fields one by one. A
 * static int array sits beside the per-instance state and is shared by every instance.
 */
package seq;

public class EditorSettings {
   private boolean wrapLines;
   private boolean showRuler;
   private boolean showGrid;
   private boolean autoSave;
   private boolean antialias;
   private boolean showStatusBar;
   private boolean highlightSyntax;
   private boolean showLineNumbers;
   private boolean insertSpaces;
   /**
    * Starts at 0, and the setter accepts any int, negatives included.
    */
   private int tabSize;
   private String fontName;
   private boolean visible;
   /**
    * Static, so copy does not carry it; every instance sees the same array.
    */
   private static int[] sharedValues;

   public EditorSettings() {
      this.wrapLines = true;
      this.showRuler = true;
      this.showGrid = true;
      this.autoSave = true;
      this.antialias = true;
      this.showStatusBar = true;
      this.highlightSyntax = true;
      this.showLineNumbers = true;
      this.insertSpaces = true;
      this.tabSize = 0;
      // Read from NamedIntList.label when each instance is built, so changing that field later
      // does not affect existing settings.
      this.fontName = NamedIntList.label;
      this.visible = true;
   }

   public String getFontName() {
      return this.fontName;
   }

   public void setFontName(String fontName) {
      this.fontName = fontName;
   }

   public boolean getWrapLines() {
      return this.wrapLines;
   }

   public void setWrapLines(boolean wrapLines) {
      this.wrapLines = wrapLines;
   }

   public boolean getShowRuler() {
      return this.showRuler;
   }

   public void setShowRuler(boolean showRuler) {
      this.showRuler = showRuler;
   }

   public boolean getShowGrid() {
      return this.showGrid;
   }

   public void setShowGrid(boolean showGrid) {
      this.showGrid = showGrid;
   }

   public boolean getAutoSave() {
      return this.autoSave;
   }

   public void setAutoSave(boolean autoSave) {
      this.autoSave = autoSave;
   }

   public boolean getAntialias() {
      return this.antialias;
   }

   public void setAntialias(boolean antialias) {
      this.antialias = antialias;
   }

   public boolean getShowStatusBar() {
      return this.showStatusBar;
   }

   public void setShowStatusBar(boolean showStatusBar) {
      this.showStatusBar = showStatusBar;
   }

   public boolean getHighlightSyntax() {
      return this.highlightSyntax;
   }

   public void setHighlightSyntax(boolean highlightSyntax) {
      this.highlightSyntax = highlightSyntax;
   }

   public boolean getShowLineNumbers() {
      return this.showLineNumbers;
   }

   public void setShowLineNumbers(boolean showLineNumbers) {
      this.showLineNumbers = showLineNumbers;
   }

   public boolean getInsertSpaces() {
      return this.insertSpaces;
   }

   public void setInsertSpaces(boolean insertSpaces) {
      this.insertSpaces = insertSpaces;
   }

   public int getTabSize() {
      return this.tabSize;
   }

   public void setTabSize(int tabSize) {
      this.tabSize = tabSize;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   /**
    * The new instance already holds constructor defaults, and the assignments below replace the
    * twelve fields declared first. The seven flags declared after the static block are not
    * transferred, so they are false in the copy whatever they hold here. fontName is shared as the
    * same String reference.
    */
   public EditorSettings copy() {
      EditorSettings copy = new EditorSettings();
      copy.insertSpaces = this.insertSpaces;
      copy.showLineNumbers = this.showLineNumbers;
      copy.highlightSyntax = this.highlightSyntax;
      copy.showStatusBar = this.showStatusBar;
      copy.antialias = this.antialias;
      copy.autoSave = this.autoSave;
      copy.showGrid = this.showGrid;
      copy.wrapLines = this.wrapLines;
      copy.showRuler = this.showRuler;
      copy.tabSize = this.tabSize;
      copy.fontName = this.fontName;
      copy.visible = this.visible;
      return copy;
   }

   public static void setSharedValues(int[] values) {
      // Stores the caller's array reference, so later changes the caller makes to that array are
      // seen by getSharedValues.
      sharedValues = values;
   }

   public static int[] getSharedValues() {
      return sharedValues;
   }

   static {
      if (getSharedValues() != null) {
         setSharedValues(new int[3]);
      }

   }

   /**
    * The constructor never assigns these, so every new instance and every copy starts with them
    * false.
    */
   private boolean autoIndent, showWhitespace, showEndOfLine, bracketMatching, codeFolding, autoComplete, trimTrailingSpaces;

   public boolean isAutoIndent() {
      return autoIndent;
   }

   public void setAutoIndent(boolean autoIndent) {
      this.autoIndent = autoIndent;
   }

   public boolean isShowWhitespace() {
      return showWhitespace;
   }

   public void setShowWhitespace(boolean showWhitespace) {
      this.showWhitespace = showWhitespace;
   }

   public boolean isShowEndOfLine() {
      return showEndOfLine;
   }

   public void setShowEndOfLine(boolean showEndOfLine) {
      this.showEndOfLine = showEndOfLine;
   }

   public boolean isBracketMatching() {
      return bracketMatching;
   }

   public void setBracketMatching(boolean bracketMatching) {
      this.bracketMatching = bracketMatching;
   }

   public boolean isCodeFolding() {
      return codeFolding;
   }

   public void setCodeFolding(boolean codeFolding) {
      this.codeFolding = codeFolding;
   }

   public boolean isAutoComplete() {
      return autoComplete;
   }

   public void setAutoComplete(boolean autoComplete) {
      this.autoComplete = autoComplete;
   }

   public boolean isTrimTrailingSpaces() {
      return trimTrailingSpaces;
   }

   public void setTrimTrailingSpaces(boolean trimTrailingSpaces) {
      this.trimTrailingSpaces = trimTrailingSpaces;
   }
}
