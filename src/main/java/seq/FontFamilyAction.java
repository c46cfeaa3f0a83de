package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Chooses a font family of the font submenu. */
public class FontFamilyAction extends BaseAction {
    private static FontFamilyAction instance = new FontFamilyAction();
    /** The family name: a hidden entry, empty here. */
    private static final String familyName = "";

    private FontFamilyAction() {
        super(ActionIds.FONT_FAMILY);
    }

    @Override
    protected void perform(ActionEvent e) {
        ConfigSettings config = AlignIRApp.getConfig();
        config.setTitle(familyName);
        config.reset();
    }

    public static FontFamilyAction getInstance() {
        return instance;
    }
}
