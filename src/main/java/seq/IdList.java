package seq;

/** The tracks of a sequence state: the commands that run on it, by their names, in the order they were added. */
public class IdList extends MemberList {
}
