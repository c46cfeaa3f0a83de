package seq;

public class AdapterIterator {
}
