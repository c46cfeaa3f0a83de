package seq.commondialogs;

import java.util.HashMap;
import java.util.Map;

/** Remembers, per data panel, which of the alternative options the user chose last. */
class OptionSelector {

    final InputOptionsDialog owner;
    private final Map<Object, Integer> selections = new HashMap<Object, Integer>();

    OptionSelector(InputOptionsDialog owner) {
        this.owner = owner;
    }

    int selectionFor(Object key) {
        Integer selection = selections.get(key);
        return selection == null ? 0 : selection.intValue();
    }

    void select(Object key, int selection) {
        selections.put(key, Integer.valueOf(selection));
    }
}
