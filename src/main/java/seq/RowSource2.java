package seq;

public class RowSource2 {
}
