package seq;

/** The store of the print settings. */
public class SettingsStore {
}
