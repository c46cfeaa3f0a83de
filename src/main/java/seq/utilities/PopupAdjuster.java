/*
 * Runnable that hands a stored popup back to ComboPopupListener.adjustPopupWidth when it runs.
 */
package seq.utilities;

import javax.swing.plaf.basic.BasicComboPopup;

// just a class to do the adjustPopupWidth
class PopupAdjuster implements Runnable {

    final ComboPopupListener listener;
    final Object popup;

    PopupAdjuster(ComboPopupListener listener, Object popup) {
        this.listener = listener;
        this.popup = popup;
    }

    public void run() {
        // The popup is stored as Object and cast here; the listener always stores a
        // BasicComboPopup.
        listener.adjustPopupWidth((BasicComboPopup) popup);
    }

}
