package seq;

/** The tracks of a sequence state: the commands that run on it. */
public class IdList extends ObjectVector {
}
