package seq;

/** A command line of a check script split into its type (the first word) and its argument text. */
final class TypedSpec {
    final String type;
    final String value;

    TypedSpec(SequenceParser owner, String line, Object unused) {
        line = line.trim();
        int i = 0;
        while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
            i++;
        }
        type = line.substring(0, i);
        value = line.substring(i).trim();
    }
}
