package seq;

public class Row3 {
}
