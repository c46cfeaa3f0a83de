package seq;

/** Colours the text of a printed document. */
public class SyntaxHighlighter {
}
