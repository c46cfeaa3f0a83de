package seq.utilities;

/**
 * An entry of an EnabledItemComboBox, which may be shown but not chosen.
 */
public class ChoiceItem {

    private String label;
    private boolean enabled = true;

    public ChoiceItem(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
