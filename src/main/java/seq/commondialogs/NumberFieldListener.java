/*
 * Reruns a NumberEntryDialog's updateOkState on each text edit.
 */
package seq.commondialogs;

class NumberFieldListener extends InputTextListener {

    NumberFieldListener(NumberEntryDialog owner) {
        super(owner::updateOkState);
    }
}
