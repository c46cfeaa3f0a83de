package seq;

/**
 * Chooses the records of a table that an iteration hands out.
 */
interface RecordFilter {

    boolean accepts(StateModel record);
}
