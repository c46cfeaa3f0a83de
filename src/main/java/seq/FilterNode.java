package seq;

public class FilterNode {
}
