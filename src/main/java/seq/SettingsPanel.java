package seq;

/**
 * The third page of the first tab of the main frame, beside PathOptionsPanel and SettingsPanel8; it holds no
 * settings of its own.
 */
public class SettingsPanel extends TitledPanel {

    public SettingsPanel() {
        super("");
    }
}
