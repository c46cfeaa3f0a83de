package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Chooses the font of the font submenu that OpenFileAction2 and AlignAction5 also name, in its third style. */
public class FontStyleAction extends BaseAction {
    private static FontStyleAction instance = new FontStyleAction();
    /** The font name: a hidden entry, empty here. */
    private static final String fontName = "";

    private FontStyleAction() {
        super(ActionIds.FONT_STYLE);
    }

    @Override
    protected void perform(ActionEvent e) {
        ConfigSettings config = AlignIRApp.getConfig();
        config.setTitle(fontName);
        config.setMarginLeft(3);
        config.reset();
    }

    public static FontStyleAction getInstance() {
        return instance;
    }
}
