package seq;

public class Journal {
}
