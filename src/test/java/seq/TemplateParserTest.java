/*
 * Checks TemplateParser.render against a map of variables. A dotted name looks inside a nested
 * map, and a value that holds a placeholder is filled in turn ("${table}s" gives "SEQs"). An
 * unknown variable becomes empty.
 */
package seq;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The web console's templates take their values from the request's variables. */
public class TemplateParserTest {

    @Test
    public void fillsPlainAndDottedVariables() {
        Map<String, Object> vars = new HashMap<String, Object>();
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("name", "ann");
        vars.put("user", user);
        vars.put("table", "SEQ");
        vars.put("nested", "${table}s");
        assertEquals("<b>ann</b> reads SEQ and SEQs", TemplateParser.render("<b>${user.name}</b> reads ${table} and ${nested}", vars));
        assertEquals("none: ", TemplateParser.render("none: ${missing}", vars));
    }
}
