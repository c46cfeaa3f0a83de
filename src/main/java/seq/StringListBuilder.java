package seq;

import java.util.LinkedHashSet;

/** Collects names for a DataFile, each once, in the order they come. */
class StringListBuilder {
    final DataFile owner;
    private final LinkedHashSet<String> names = new LinkedHashSet<String>();

    StringListBuilder(DataFile owner) {
        this.owner = owner;
    }

    StringListBuilder(DataFile owner, String[] initial) {
        this(owner);
        for (String s : initial)
            add(s);
    }

    void add(String name) {
        names.add(name);
    }

    String[] build() {
        return names.toArray(new String[names.size()]);
    }
}
