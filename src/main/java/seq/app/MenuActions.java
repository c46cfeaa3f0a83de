package seq.app;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.Timer;

import seq.ConfigSettings;
import seq.MainMenuBar;
import seq.RedoAction;
import seq.RedoAction2;
import seq.ToolItemProvider15;
import seq.ToolbarBuilder;

/**
 * The menus and the main toolbar of the main window: builds them onto the frame and keeps the state of their
 * actions up to date.
 */
class MenuActions
{
    final MainWindow owner;
    private MainMenuBar menuBar;
    private Timer timer;

    MenuActions(MainWindow owner)
    {
        this.owner = owner;
    }

    /** Puts the menu bar and the toolbar on the main window's frame. */
    void install(ConfigSettings settings)
    {
        JFrame frame = owner.getFrame();
        if (frame == null)
            return;

        menuBar = new MainMenuBar(settings);
        frame.setJMenuBar(menuBar);

        frame.getContentPane().add(new ToolbarBuilder(), BorderLayout.NORTH);
    }

    MainMenuBar getMenuBar()
    {
        return menuBar;
    }

    /** Once the window is activated: after a short pause the menus are updated and the focus goes back. */
    void start()
    {
        if (timer == null)
        {
            timer = new Timer(200, new MenuActionListener(owner));
            timer.setRepeats(false);
        }
        timer.restart();
    }

    /** Brings the menus up to date (the toolbar's buttons follow their actions): Undo and Redo follow the history. */
    void update()
    {
        ToolItemProvider15.getInstance().setEnabled(Application.canUndo());
        RedoAction.getInstance().setEnabled(Application.canRedo());
        RedoAction2.getInstance().setEnabled(Application.canRedo());
        if (menuBar != null)
            menuBar.updateMenus();
    }
}
