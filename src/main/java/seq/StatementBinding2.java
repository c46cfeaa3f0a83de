package seq;

import java.util.Properties;

/**
 * A module registered with the second engine: its name, the names of the
 * entries it brings and its properties.
 */
class StatementBinding2 {
    private final String name;
    private final HashBag entries = new HashBag();
    private final Properties properties;

    StatementBinding2(String name, Properties properties) {
        this.name = name;
        this.properties = properties == null ? new Properties() : properties;
    }

    String getName() {
        return name;
    }

    HashBag getEntries() {
        return entries;
    }

    boolean hasProperty(String key) {
        return Boolean.valueOf(properties.getProperty(key, "false").trim()).booleanValue();
    }
}
