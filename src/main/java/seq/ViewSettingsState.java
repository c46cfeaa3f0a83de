package seq;

/*
 * the trace view settings a navigation test changes, kept to put them back
 */
class ViewSettingsState
{

    final NavigationKeysTest test;
    boolean autoAddTraces;
    int maxTraces;

    ViewSettingsState(NavigationKeysTest test) {
        this.test = test;
    }
}
