/*
 * Runnable that opens a number-picker dialog titled from an encoded constant, fills it with the
 * six values from the settings, shows it, and then stores its outcome in fields that the creator
 * reads once run has finished.
 */
package seq;

import seq.app.AlignIRApp;

/**
 * Shows the confirmation dialog filled from the given settings and records
 * how it was closed.
 */
class DialogLauncher implements Runnable {
    DialogSettings settings;
    /**
     * false until run has completed, and after that set from the dialog's cancelled state.
     */
    boolean accepted;
    /**
     * true until run has completed, and after that set from the dialog's confirmed state.
     */
    boolean closed;
    final MainWindow owner;
    /**
     * Decoded once at class load with key 70.
     */
    private static final String title = decode(70, toChars(""));

    DialogLauncher(MainWindow w, DialogSettings ds) {
        owner = w;
        accepted = false;
        closed = true;
        settings = ds;
    }

    @Override
    public void run() {
        NumberPickerDialog dialog = new NumberPickerDialog(AlignIRApp.getMainFrame(), title);
        dialog.setFirstValue(settings.firstValue);
        dialog.setFifthValue(settings.fifthValue);
        dialog.setFourthValue(settings.fourthValue);
        dialog.setThirdValue(settings.thirdValue);
        dialog.setSecondValue(settings.secondValue);
        dialog.setSixthValue(settings.sixthValue);

        dialog.show();

        // Read only after show returns; accepted holds isCancelled and closed holds isConfirmed.
        accepted = dialog.isCancelled();
        closed = dialog.isConfirmed();
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1)
            cs[0] ^= 0x14;
        return cs;
    }

    /**
     * XORs each char with n and with a seven-entry key chosen by position, and interns the result.
     */
    private static String decode(int n, char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            char x = 0;
            switch (i % 7) {
            case 0:
                x = 26;
                break;
            case 1:
                x = 109;
                break;
            case 2:
                x = 2;
                break;
            case 3:
                x = 8;
                break;
            case 4:
                x = 37;
                break;
            case 5:
                x = 58;
                break;
            default:
                x = 20;
            }
            c[i] ^= n ^ x;
        }
        return String.valueOf(c).intern();
    }

}
