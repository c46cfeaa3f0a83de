package seq.app;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

/**
 * The component listener for the size of the main application frame.
 */
class MinimumSizeListener extends ComponentAdapter {

    /**
     * The main window reference.
     */
    final MainWindow owner;

    /**
     * Creates a new listener for the frame size.
     *
     * @param owner the main window reference.
     */
    MinimumSizeListener(MainWindow owner) {
        this.owner = owner;
    }

    /**
     * Keep the window from shrinking below a certain size.
     *
     * @param event the event which generated this reaction.
     */
    @Override
    public void componentResized(final ComponentEvent event) {
        JFrame frame = (JFrame)event.getSource();
        boolean trouble = Application.isStrictMode();
        final int minimumHeight = 250;
        final int minimumWidth = 300;
        final int currentHeight = frame.getHeight();
        final int currentWidth = frame.getWidth();
        boolean heightIssue = currentHeight < minimumHeight;
        boolean widthIssue = currentWidth < minimumWidth;
        
        // If both dimensions are too small, set both back to the standard minimum.
        if (heightIssue && widthIssue) {
            frame.setSize(minimumWidth, minimumHeight);
            if (trouble) { return; }
        }

        if (heightIssue) {
            frame.setSize(currentWidth, minimumHeight);
            if (trouble) { return; }
        }

        if (widthIssue) {
            frame.setSize(minimumWidth, currentHeight);
        }
    }
}
