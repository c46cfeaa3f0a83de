/*
 * Refreshes a batch of chart panels in the background while showing a status message and a
 * progress indicator. Each run increments a shared generation counter and keeps its own copy, so
 * starting a newer run makes an older one stop before its next item. The loop also stops once the
 * selection's component is gone or no longer showing. The finally block stops the indicator on
 * every exit path, including exceptions.
 */
package seq;

import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;

class ProgressRunnable implements Runnable {

    private int myGeneration;

    final Vector items;

    final SelectionModel selection;

    private final static String label = decrypt(85, mask(""));

    ProgressRunnable(SelectionModel mod, Vector dataVector) {
        selection = mod;
        items = dataVector;
    }

    @Override
    public void run() {
        // Incrementing before copying gives each run its own generation; a later run changes the
        // shared value, and this run's loop check then fails.
        SelectionModel.generation++;
        myGeneration = SelectionModel.generation;
        AlignIRApp.getStatusMessageInterface().showMessage(label);
        AlignIRApp.getStatusMessageInterface().setProgressIndicatorMaximum(items.size());
        try {
            Iterator it = items.iterator();
            while (it.hasNext() && selection.component != null && selection.component.isShowing() &&
                    myGeneration == SelectionModel.generation) {
                // The cast means the vector must hold only chart panels or nulls. Null entries are
                // skipped, but the indicator update below still runs for them.
                ChartPanel obj = (ChartPanel)it.next();
                if (obj != null) {
                    Sequence sequence = obj.getSequence();
                    if (sequence != null) {
                        // The renderer is built for the sequence and not kept, so any effect it
                        // has comes from its constructor.
                        new ChartRenderer(sequence);
                        if (obj != null) {
                            obj.updateView();
                            obj.repaint();
                        }
                    }
                }
                AlignIRApp.getStatusMessageInterface().showDefaultIndicator();
            }
            // These early returns, for a hidden component or a superseded generation, still pass
            // through the finally block.
            if (selection.component != null) {
                if (!selection.component.isShowing()) {

                    return;
                }
            }
            if (myGeneration != SelectionModel.generation) {

                return;
            }
        } finally {
            AlignIRApp.getStatusMessageInterface().stopProgressIndicator();
        }
    }

    /**
     * Only a one-character string has its character flipped by XOR with 0x6d; strings of any other
     * length pass through unchanged.
     */
    private static char[] mask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    /**
     * Each character is XORed with seed ^ key, where the key cycles through seven fixed values by
     * position, and the result is interned.
     */
    private static String decrypt(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 107;
                    break;
                case 4:
                    key = 74;
                    break;
                case 5:
                    key = 25;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
