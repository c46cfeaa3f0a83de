package seq;

import java.io.StringReader;

import org.xml.sax.InputSource;

/**
 * An XML input read from a string in memory.
 */
class StringInput extends InputSource {

	StringInput(String xml) {
		super(new StringReader(xml));
	}
}
