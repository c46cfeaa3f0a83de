package seq;

/** Escapes the text of a SQL string literal: each single quote is doubled. */
public final class StringEscaper {
    private StringEscaper() {
    }

    public static String escape(String s) {
        return s.replace("'", "''");
    }
}
