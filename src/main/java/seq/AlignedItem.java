package seq;

public class AlignedItem {
}
