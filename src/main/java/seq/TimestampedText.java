package seq;

import java.util.Date;

import seq.utilities.ObservableSubject;

/**
 * Observable text associated with a timestamp.
 */
abstract class TimestampedText extends ObservableSubject implements Activatable {

    /** Current text. */
    private String text;
    
    /* Indicates whether the text is active. */
    private boolean active;
    
    /* Moment of the last recorded update. */
    private long lastUpdate = System.currentTimeMillis();
    
    /**
     * @see seq.Activatable#getText()
     */
    @Override
    public String getText() {
        return(text);
    }
    
    /**
     * @see seq.Activatable#setText(java.lang.String)
     */
    @Override
    public void setText(String text) {
        this.setTextAndRefresh(text, true);
    }
    
    /**
     * Updates the text and optionally activates it and notifies observers of the change.
     * 
     * @param text the new text value
     * @param refresh indicates whether to activate and notify observers
     */
    public void setTextAndRefresh(String text, boolean refresh) {
        this.text = text;
        if (refresh) {
            this.activate();
            this.setChanged();
            this.notifyObservers(new ChangeEvent2(100));
        }
    }
    
    /**
     * @see seq.Activatable#isActive()
     */
    @Override
    public boolean isActive() {
        return(active);
    }
    
    /**
     * Returns the moment of the last recorded update.
     */
    public Date getLastUpdate() {
        return(new Date(lastUpdate));
    }
    
    /**
     * Sets the moment of the last recorded update.
     */
    public void setLastUpdate(Date date) {
        lastUpdate = date.getTime();
    }
    
    /**
     * @see seq.Activatable#activate()
     */
    @Override
    public void activate() {
        active = true;
        long now = System.currentTimeMillis();
        // Notify at most once per second.
        if (now > (lastUpdate+1000)) {
            lastUpdate = now;
            this.notifyObservers(new ChangeEvent2(102));
        }
    }
    
    /**
     * @see seq.Activatable#deactivate()
     */
    @Override
    public void deactivate() {
        active = false;
    }
}
