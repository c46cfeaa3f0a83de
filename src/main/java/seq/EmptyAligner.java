package seq;

/** Aligns a fragment one row of which is empty: the empty row becomes gaps. */
public class EmptyAligner implements Aligner {
    private Justify justification;

    @Override
    public Fragment align(final Fragment frg) {
        return frg.justify(justification == null ? Justify.FULL_GLOBAL : justification);
    }

    @Override
    public void setJustification(final Justify justify) {
        this.justification = justify;
    }
}
