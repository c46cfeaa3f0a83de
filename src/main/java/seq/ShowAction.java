/*
 * Singleton action that switches on syntax highlighting and tab use in the application's shared
 * settings.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ShowAction extends ActionCommand2
{


    private ShowAction()
    {
        super(ActionIds.SHOW);
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        ConfigSettings configsettings = AlignIRApp.getSettings();
        configsettings.setHighlightSyntax(true);
        configsettings.setUseTabs(true);
    }

    public static ShowAction getInstance()
    {
        return instance;
    }

    /**
     * Created eagerly when the class loads; the private constructor keeps this as the only
     * instance.
     */
    private static ShowAction instance = new ShowAction();

}
