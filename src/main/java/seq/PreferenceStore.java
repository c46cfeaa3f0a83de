package seq;

/** The store the program keeps its user preferences in (the item tree). */
public interface PreferenceStore {
}
