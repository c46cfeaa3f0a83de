package seq.utilities;

/** Puts a message in the status panel; a warning or an error also marks the panel's button. */
class StatusMessageTask implements Runnable {
    final StatusPanel owner;
    final String message;
    final int type;
    final String title;
    final boolean manual;

    StatusMessageTask(StatusPanel owner, String message, int type, String title, boolean manual) {
        this.owner = owner;
        this.message = message;
        this.type = type;
        this.title = title;
        this.manual = manual;
    }

    public void run() {
        owner.textField.setContent(message == null ? "" : message, type, title, manual);
        if (type > owner.state) {
            owner.state = type;
            owner.button.setIcon(StatusPanel.getIcon(type));
        }
    }
}
