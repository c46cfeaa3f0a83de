package seq;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

import seq.app.AlignIRApp;
import seq.utilities.Platform;

/**
 * A class that allows the user to select a page/paper format.
 */
public class PageSetupAction extends BaseAction {
    private static PageSetupAction INSTANCE = new PageSetupAction();

    private PageSetupAction() {
        super(CommandKeys.PAGE_SETUP);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        beginAction();

        try {
            // Gets the stored format from the configuration
            ConfigSettings cm = AlignIRApp.getConfig();

            // User will execute dialog
            PageFormat pf = pageSetupDialog(cm.getPageFormat());

            // Set and save it
            cm.setPageFormat(pf);
        } catch (Throwable t) {
            AlignIRApp.handleError(t);
        }
    }

    /**
     * Allow user to select a new PageFormat object.
     */
    public PageFormat pageSetupDialog(PageFormat pf) {
        // Show dialog and correct it for the current machine OS
        pf = adjustPageFormat(PrinterJob.getPrinterJob().
                pageDialog(pf));

        HelpIdTable.getHelpIds();
        if (MenuAction.getActions() == null) {
            String[] array = new String[2];
            HelpIdTable.setHelpIds(array);
        }

        return pf;
    }

    // Rounds the page values and corrects landscape values on Mac
    public PageFormat adjustPageFormat(PageFormat pf) {
        // Apply for Mac machines only
        if (!Platform.isMac()) {
            return pf;
        }

        // Object holds the page parameters returned by the dialog
        double width = pf.getWidth();
        double height = pf.getHeight();
        double iwidth = pf.getImageableWidth();
        double iheight = pf.getImageableHeight();
        double ix = pf.getImageableX();
        double iy = pf.getImageableY();
        int orientation = pf.getOrientation();

        // Round the printable area to hundredths of an inch
        iwidth = Math.round((iwidth * 100.0) / 72.0) * 72L / 100.0f;
        iheight = Math.round((iheight * 100.0) / 72.0) * 72L / 100.0f;
        ix = Math.round((ix * 100.0) / 72.0) * 72L / 100.0f;
        iy = Math.round((iy * 100.0) / 72.0) * 72L / 100.0f;

        if (orientation == PageFormat.LANDSCAPE) {
            double tempValue;
                
            // Fix the 90 rotation problem
            tempValue = iwidth;
            iwidth = iheight;
            iheight = tempValue;
            tempValue = ix;
            ix = iy;
            iy = tempValue;
            iy = Math.round(((width - iheight - iy) * 100.0) / 72.0) * 72L / 100.0f;

            // Switch directionality
            tempValue = width;
            width = height;
            height = tempValue;
        }

        // Fix in on new paper object
        Paper p = new Paper();
        p.setImageableArea(ix, iy, iwidth, iheight);
        p.setSize(width, height);
        pf = new PageFormat();
        pf.setPaper(p);

        // Set orientation from previous
        pf.setOrientation(orientation);

        return pf;
    }

    public static PageSetupAction getInstance() {
        return INSTANCE;
    }
}
