package seq;

import java.io.IOException;

/**
 * Abstract base for SequenceWriter subclasses that just hold the
 * lowerCase flag and whose output methods do nothing.
 */

public abstract class AbstractFlagHandler extends SequenceWriter {

    boolean lowerCase;

    /**
     * Constructs the object, storing whether or not the sequence
     * should be output in lower case.
     */

    public AbstractFlagHandler(boolean lowerCase) {
        this.lowerCase = lowerCase;
    }

    /**
     * Always returns true.
     */
    @Override
    boolean isActive() {
        return true;
    }

    /**
     * Always returns true.
     */
    @Override
    boolean isReady() {
        return true;
    }

    /**
     * Always returns false.
     */
    @Override
    boolean isOpen() {
        return false;
    }

    @Override
    void writeDocument(DataWriter sequences, String nomNouveax)
            throws IOException {
    }

    @Override
    public String getDefaultName() {
        return null;
    }

    @Override
    void writeSection(int whichSection, String nomNouveax)
            throws IOException {

    }

    @Override
    void finishOutput(String nomNouveaux) throws IOException {
    }
}
