package seq;

public class EntrySetView {
}
