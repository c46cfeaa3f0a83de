package seq;

/** Counts the pages of a print job. */
public class PageCounter {
}
