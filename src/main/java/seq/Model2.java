package seq;

/** The options of a printout, as a print settings panel gives them; each kind of printout has its own subclass. */
public abstract class Model2 {
}
