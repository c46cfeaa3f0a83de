package seq;

import java.util.Properties;

/** The properties a PropertiesSaver reads from its file and writes back to it. */
class PropertyStore extends Properties {
}
